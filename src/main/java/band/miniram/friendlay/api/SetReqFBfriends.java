/*
 * Sends the user and session keys to /member/syncFB and keeps the success text from the reply in
 * msg. The two keys are the only request inputs, and the response is also written to the log.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReqFBfriends extends AbstractResource{

	public String user_key;
	public String session_key;
	
	/**
	 * Filled from the response key "success_msg", not "msg"; it stays null when that key is
	 * absent.
	 */
	public String msg;
	
	public SetReqFBfriends(String user_key, String session_key){
		this.user_key = user_key;
		this.session_key = session_key;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetReqFBfriends : " + data.toString(4));
		
		if(data.has("success_msg"))
			msg = data.getString("success_msg");
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/syncFB");
		return sb.toString();
	}

}
