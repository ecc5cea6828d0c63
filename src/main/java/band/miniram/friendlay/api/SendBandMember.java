/*
 * Uploads a file to the friend upload endpoint as a multipart request. Only the user and session
 * keys go into the Bundle. filePath is not a parameter: getMultipartContentPath returns it, and
 * getImgKey names its form field "attachment". The response is only logged.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendBandMember extends AbstractResource{
	
	public String user_key;
	public String session_key;
	/**
	 * Path of the file to attach; it is read through getMultipartContentPath, not through
	 * makeParam.
	 */
	public String filePath;
	
	public SendBandMember(String user_key, String session_key, String filePath){
		this.user_key = user_key;
		this.session_key = session_key;
		this.filePath = filePath;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SendBandMember : " + data.toString(4));
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/friend/upload");
		return sb.toString();
	}
	
	@Override
	public String getMultipartContentPath() {
		return filePath;
	}
	
	@Override
	public String getImgKey() {
		return "attachment";
	}

}
