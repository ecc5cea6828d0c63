/*
 * Sends a pin and a type string with the user and session keys to /member/setPin. Every value
 * comes from the constructor, and parse only logs the response, so this object keeps no response
 * value.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPin extends AbstractResource{

	public String user_key;
	public String session_key;
	public String pin;
	public String type;
	
	
	public SetPin(String user_key, String session_key, String pin, String type){
		this.user_key = user_key;
		this.session_key = session_key;
		this.pin = pin;
		this.type = type;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("pin", pin);
		// type is passed on unchanged; this class does not check its value.
		params.putString("type", type);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetPin : " + data.toString(4));
		
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/setPin");
		return sb.toString();
	}

}
