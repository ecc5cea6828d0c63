/*
 * Retrieves the event list for a user and session and turns each entry into an EventData holding
 * the event number, title, creation date, link and type. All five entry fields are required, so an
 * entry missing one throws JSONException and stops parsing.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.EventData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventList extends AbstractResource {
    /*	***************************************************
     * 	Input
     * 		user_key
     * 		session_key
     */
    public String user_key;
    public String session_key;

    /**
     * Set only when the reply has no_result_msg; otherwise it keeps its previous value.
     */
    public String no_result_msg;
    public ArrayList<EventData> mList;

    public GetEventList(String param_user_key, String param_session_key) {
        user_key = param_user_key;
        session_key = param_session_key;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "GetEventInfo : " + jObject.toString(4));
        if(jObject.has("no_result_msg")) no_result_msg = jObject.getString("no_result_msg");
        // mList is created only inside this branch. A reply without a list key leaves it null on a
        // new object, or keeps the list from an earlier parse, and getList returns that.
        if(jObject.has("list")) {
            mList = new ArrayList<EventData>();
            JSONArray jarry = jObject.getJSONArray("list");
            for(int i = 0 ; i < jarry.length() ; i++) {
                JSONObject jobj = jarry.getJSONObject(i);

                EventData data = new EventData();
                data.event_no = jobj.getString("event_no");
                data.title = jobj.getString("title");
                data.create_date = jobj.getString("create_date");
                data.url = jobj.getString("url");
                data.type = jobj.getString("type");
                mList.add(data);
            }
        }
    }

    @Override
    public List getList() {
        return mList;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/event/list";
    }
}
