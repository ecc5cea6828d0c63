/*
 * Sends a vote from one user about another, with the voter's gender and session key, to
 * /friend/doVote. All four request values come from the constructor and are written under matching
 * keys. The response is only logged, so nothing is read back.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDoVote extends AbstractResource{

	public String user_key;
	public String user_key_other;
	public String session_key;
	public String gender;
	
	/**
	 * Watch the argument order: user_key_other comes second and session_key third, while the other
	 * requests here pass the session key second.
	 */
	public SetDoVote(String user_key, String user_key_other, String session_key, String gender){
		this.user_key = user_key;
		this.user_key_other = user_key_other;
		this.gender = gender;
		this.session_key = session_key;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("user_key_other", user_key_other);
		params.putString("gender", gender);
		params.putString("session_key", session_key);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetDoVote : " + data.toString(4));
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/friend/doVote");
		return sb.toString();
	}

}
