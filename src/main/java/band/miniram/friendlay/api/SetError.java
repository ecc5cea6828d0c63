/*
 * Sends an error report to /log/error with a body, a URL and a parameter string under the keys
 * body, url and param. The response is only logged, and parse sets none of the fields, so
 * pin_match and unmatch_str keep their defaults of false and null.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetError extends AbstractResource{

	public String body;
	public String url;
	public String param;
	
	public boolean pin_match;
	public String unmatch_str;
	
	public SetError(String body, String url, String params){
		this.body = body;
		this.url = url;
		this.param = params;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("body", body);
		params.putString("url", url);
		params.putString("param", param);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetError : " + data.toString(4));
		
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/log/error");
		return sb.toString();
	}

}
