/*
 * Describes one request to the friend reqSuccess endpoint: the constructor stores the caller's
 * keys, makeParam copies them into a Bundle, and parse copies candy counters and a message out of
 * the JSON reply into public fields. The outcome flag decides which parameter name carries the
 * other user's key.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReqSuccess extends AbstractResource{
	
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;

	public String message;
	
	public String user_key;
	public String session_key;
	public String user_key_other;
	public String isSuccess;

	public SetReqSuccess(String user_key, String session_key, String user_key_other, String isSuccess) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.user_key_other = user_key_other;
		this.isSuccess = isSuccess;
	}
		
	@Override
	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
		// Any casing of "success", such as "SUCCESS", sends the key as user_key_other; every other
		// value sends it as fail_user_key_other.
		if(isSuccess.equalsIgnoreCase("success")){			
			param.putString("user_key_other", user_key_other);
		}
		else{
			param.putString("fail_user_key_other", user_key_other);			
		}
	}

	@Override
	protected void parse(JSONObject root) throws JSONException {
		LogUtils.vv("parse", "SetReqSuccess : "+root.toString(4));
		// Each field is set only when its key is present, so an absent key leaves an int at 0 or
		// message at null.
		if(root.has("candy_count")) candy_count = root.getInt("candy_count");
		if(root.has("candy_timer")) candy_timer = root.getInt("candy_timer");
		if(root.has("refill_sec")) refill_sec = root.getInt("refill_sec");
		if(root.has("max_candy")) max_candy = root.getInt("max_candy");
		if(root.has("message")) message = root.getString("message");

	}
	@Override
	public List getList() {
		return null;
	}
	
	@Override
	public String getURL() {
		return Config.getString("API_SERVER_URL")+ "/friend/reqSuccess";
	}


}
