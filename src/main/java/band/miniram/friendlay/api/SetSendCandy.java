/*
 * Sends a candy count, passed as a string, with the user and session keys to the member setCandy
 * endpoint, and reads the updated candy counters back from the JSON reply into int fields.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSendCandy extends AbstractResource{
	
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;

	public String user_key;
	public String session_key;
	/**
	 * The outgoing count is kept as text apart from candy_count, which holds the number the server
	 * returns.
	 */
	public String s_candy_count;

	public SetSendCandy(String user_key, String session_key, String candy_count) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.s_candy_count = candy_count;
	}
		
	@Override
	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
		param.putString("candy_count", s_candy_count);
	}

	@Override
	protected void parse(JSONObject root) throws JSONException {
		LogUtils.vv("parse", "SetSendCandy : "+root.toString(4));
		// Missing keys leave the counters at 0, so a reply without candy_count cannot be told
		// apart from a real zero.
		if(root.has("candy_count")) candy_count = root.getInt("candy_count");
		if(root.has("candy_timer")) candy_timer = root.getInt("candy_timer");
		if(root.has("refill_sec")) refill_sec = root.getInt("refill_sec");
		if(root.has("max_candy")) max_candy = root.getInt("max_candy");
	}
	@Override
	public List getList() {
		return null;
	}
	
	@Override
	public String getURL() {
		return Config.getString("API_SERVER_URL")+ "/member/setCandy";
	}


}
