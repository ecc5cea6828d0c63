/*
 * Sends one chat message to /chat/write and reads back the message as the server stored it.
 * Request values live in the r_-prefixed fields plus session_key and match_no. This lets parse
 * fill the plainly named response fields, among them user_key, chat_body and client_key, without
 * overwriting what was sent. Each response field is set only when its key is present.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLetterSend extends AbstractResource{
	
	/**
	 * The constructor's user_key argument is stored here, not in the user_key field, which holds
	 * the user key from the response.
	 */
	public String r_user_key;
	public String session_key;
	public String match_no;
	public String r_chat_body;
	public String r_client_key;
	
	public String chat_no;
	
	public String user_key;
	public String mem_name;
	public String main_img_url;
	public String create_date;
	
	public String timestamp;
	public String chat_body;
	public String client_key;
	/**
	 * These stay false when the reply leaves them out.
	 */
	public boolean mine;
	public boolean is_read;
	
	public SetLetterSend(String user_key, String session_key, String match_no, String client_key, String chat_body){
		this.r_user_key = user_key;
		this.session_key = session_key;
		this.match_no = match_no;
		this.r_chat_body = chat_body;
		r_client_key = client_key;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", r_user_key);
		params.putString("session_key", session_key);
		params.putString("match_no", match_no);
		params.putString("chat_body", r_chat_body);
		// The client key is sent under "cli_key", and parse reads the returned value from the same
		// key into client_key.
		params.putString("cli_key", r_client_key);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
	
		LogUtils.vv("parse", "SetLetterSend : " + data.toString(4));
		
		if(data.has("chat_no"))
			chat_no = data.getString("chat_no");
		
		if(data.has("create_date"))
			create_date = data.getString("create_date");
		
		if(data.has("timestamp"))
			timestamp = data.getString("timestamp");

		if(data.has("user_key"))
			user_key = data.getString("user_key");
		
		if(data.has("mem_name"))
			mem_name = data.getString("mem_name");
		
		if(data.has("main_img_url"))
			main_img_url = data.getString("main_img_url");
		
		if(data.has("chat_body"))
			chat_body = data.getString("chat_body");
		
		if(data.has("mine"))
			mine = data.getBoolean("mine");
		
		if(data.has("is_read"))
			is_read = data.getBoolean("is_read");
		
		if(data.has("cli_key"))
			client_key = data.getString("cli_key");
		
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/chat/write");
		return sb.toString();
	}

}
