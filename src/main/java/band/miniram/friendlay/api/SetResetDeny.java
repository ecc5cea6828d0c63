/*
 * Sends user_key and session_key to the member resetDeny endpoint; parse only logs the reply and
 * stores nothing, so callers get no result fields from this request.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetResetDeny extends AbstractResource{
	
	public String user_key;
	public String session_key;

	public SetResetDeny(String user_key, String session_key) {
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
		// toString(4) prints the JSON with four-space indentation for the verbose log.
		LogUtils.vv("parse", "SetResetDeny : "+root.toString(4));
	}
	@Override
	public List getList() {
		return null;
	}
	
	@Override
	public String getURL() {
		return Config.getString("API_SERVER_URL")+ "/member/resetDeny";
	}


}
