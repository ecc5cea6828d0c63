/*
 * Carries one login request. The constructor stores the user key, profile image URL, name and
 * access token, and makeParam copies them into the request Bundle under keys of the same names.
 * parse reads session_key and gender from the JSON response into public fields, which stay null
 * until parse has run.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AbstractResource{

	public String user_key;
	public String profile_image_url;
	public String name;
	public String access_token;
	
	public String session_key;
	public String gender;
	
	public Login(String user_key, String profile_image_url, String name, String access_token){
		this.user_key = user_key;
		this.profile_image_url = profile_image_url;
		this.name = name;
		this.access_token = access_token;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("profile_image_url", profile_image_url);
		params.putString("name", name);
		params.putString("access_token", access_token);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		
		LogUtils.vv("parse", "Login : " + data.toString(4));
		
		// Each key is optional; when one is absent the field keeps its value, which is null on a
		// new object.
		if(data.has("session_key"))
			session_key = data.getString("session_key");
		
		if(data.has("gender"))
			gender = data.getString("gender");
	
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/login");
		return sb.toString();
	}

}
