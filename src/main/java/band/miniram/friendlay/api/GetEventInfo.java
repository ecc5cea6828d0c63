/*
 * Requests the message for one event, identified by event_no, for the given user and session, and
 * keeps the reply's publish_message text.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventInfo extends AbstractResource {
	
	/*	***************************************************
	 * 	Input
	 * 		user_key
	 * 		session_key
	 * 		event_no
	 */
    public String user_key;
    public String session_key;
    public String event_no;

	
	/*  Output
	 *      publish_message  		        -이벤트 정보 
	 * */
    public String publish_message;
	
	public GetEventInfo(String param_user_key, String param_session_key, String param_event_no) {
		user_key = param_user_key;
		session_key = param_session_key;
		event_no = param_event_no;
	}

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("event_no", event_no);
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "GetEventInfo : " + jObject.toString(4));
        // publish_message stays null when the reply has no such key.
        if(jObject.has("publish_message")) publish_message = jObject.getString("publish_message");
    }

	@Override
	public List getList() {		
		return null;
	}

    @Override
    public String getURL() { return Config.getString("API_SERVER_URL") + "/event/info"; }
}
