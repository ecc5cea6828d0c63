/*
 * Sends user_key and session_key as request parameters to the member reset endpoint and keeps the
 * reply's success_msg in a public field.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReset extends AbstractResource{
	
	public String success_msg;

	public String user_key;
	public String session_key;

	public SetReset(String user_key, String session_key) {
		this.user_key = user_key;
		this.session_key = session_key;
	}
		
	@Override
	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
	}

	@Override
	protected void parse(JSONObject root) throws JSONException {
		LogUtils.vv("parse", "SetReset : "+root.toString(4));
		// success_msg stays null when the reply lacks the key.
		if(root.has("success_msg")) success_msg = root.getString("success_msg");
	}
	@Override
	public List getList() {
		return null;
	}
	
	@Override
	public String getURL() {
		// The endpoint is the configured API_SERVER_URL value with /member/reset appended
		// directly.
		return Config.getString("API_SERVER_URL")+ "/member/reset";
	}


}
