/*
 * Sends an application for the event given by event_no to /event/apply, along with the user and
 * session keys and a msg text, then keeps the server's reply text in message.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetEventApply extends AbstractResource{

	public String user_key;
	public String session_key;
	public String event_no;
	public String msg;
	
	/**
	 * Response text, separate from the outgoing msg; it stays null when the reply has no "message"
	 * key.
	 */
	public String message;
	
	public SetEventApply(String user_key, String session_key, String event_no, String msg){
		this.user_key = user_key;
		this.session_key = session_key;
		this.event_no = event_no;
		this.msg = msg;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("event_no", event_no);
		params.putString("msg", msg);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetEventApply : " + data.toString(4));
		
		// It is written only when the key exists, so a reused object keeps its earlier message.
		if(data.has("message")){
			message = data.getString("message");
		}
		
	}

	@Override
	public List getList() {
		return null;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/event/apply");
		return sb.toString();
	}

}
