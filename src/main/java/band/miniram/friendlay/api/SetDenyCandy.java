/*
 * Sends a deny-candy setting to /member/setDenyCandy and reads back the server's value. The
 * requested setting travels as the string deny_candy2 under the key deny_candy. parse stores the
 * response's deny_candy in the boolean field of that name and leaves it false when the key is
 * missing.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDenyCandy extends AbstractResource{

	public String user_key;
	public String session_key;
	public String deny_candy2;
	
	public boolean deny_candy;
	
	public SetDenyCandy(String user_key, String session_key, String deny_candy){
		this.user_key = user_key;
		this.session_key = session_key;
		this.deny_candy2 = deny_candy;
	}
	
	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("deny_candy", deny_candy2);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "GetDenyCandy : " + data.toString(4));
        
		// getBoolean accepts a boolean or the strings "true" and "false" in any case; any other
		// value throws JSONException.
		if(data.has("deny_candy"))
			deny_candy = data.getBoolean("deny_candy");
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/setDenyCandy");
		return sb.toString();
	}
}
