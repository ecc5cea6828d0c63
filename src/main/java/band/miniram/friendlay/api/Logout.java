/*
 * Carries a logout request that sends the user key and session key under their own names to the
 * /member/logout path on the configured API server. The response is only pretty-printed to the
 * log, and no result fields are kept.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends AbstractResource{

	public String user_key;	
	public String session_key;
	
	public Logout(String user_key, String session_key){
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
		
		// toString(4) indents the logged JSON by four spaces.
		LogUtils.vv("parse", "Logout : " + data.toString(4));
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/logout");
		return sb.toString();
	}
}
