/*
 * Sends the member's session and device details, plus profile data, to the member info endpoint
 * and reads back status values. The seven private request fields are set only through the
 * constructor and written by makeParam under matching keys. parse fills the public fields gender,
 * the four *_new flags, message_count and stat_str from the response, each only when its key is
 * present.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemInfo extends AbstractResource{

	private String user_key;
	private String session_key;
	
	private String reg_id;
	private String model;
	
	private String profile_image_url;
	private String name;
	private String access_token;
	
	public String gender;
	/**
	 * These flags default to false and stay false when the response leaves them out, so a missing
	 * key reads the same as false.
	 */
	public boolean message_new;
	public boolean match_new;
	public boolean like_new;
	public boolean like_chat_new;
	public String message_count;
	
	public String stat_str;
	
	
	public MemInfo(String user_key, String session_key, String reg_id, String model, String profile_image_url, String name, String access_token){
		this.user_key = user_key;
		this.session_key = session_key;
		this.reg_id = reg_id;
		this.model = model;
		
		this.profile_image_url = profile_image_url;
		this.name = name;
		this.access_token = access_token;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("reg_id", reg_id);
		params.putString("model", model);
		
		params.putString("profile_image_url", profile_image_url);
		params.putString("name", name);
		params.putString("access_token", access_token);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "MemInfo : " + data.toString(4));
		
		if(data.has("gender"))
			gender = data.getString("gender");
		
		if(data.has("message_new"))
			message_new = data.getBoolean("message_new");
		
		if(data.has("match_new"))
			match_new = data.getBoolean("match_new");
		
		if(data.has("like_new"))
			like_new = data.getBoolean("like_new");
		
		if(data.has("like_chat_new"))
			like_chat_new = data.getBoolean("like_chat_new");
		
		// message_count is kept in string form; getString also converts a number, so a value of 3
		// becomes "3".
		if(data.has("message_count"))
			message_count = data.getString("message_count");
		
		if(data.has("stat_str"))
			stat_str = data.getString("stat_str");
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/info");
		return sb.toString();
	}

}
