/*
 * Requests one page of the friend-request list, starting at read_start and holding up to
 * read_count entries, and turns each JSON entry into an FBListData. parse replaces mList with a
 * new list before reading any entry. As a result, getList returns the entries of the latest reply
 * only, or an empty list when the reply has no list key.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.FBListData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Get4List extends AbstractResource {

    /*	***************************************************
     * 	Input
     *		user_key				(필수)
     *		session_key			    (필수)
     * 		read_start 				(필수)
     * 		read_count 				(필수)
     *	***************************************************
     */
    public String user_key;
    public String session_key;
    public String read_start;
    public String read_count;

    public Get4List(
            String param_user_key,
            String param_session_key,
            String param_read_start,
            String param_read_count
    ) {
        user_key = param_user_key;
        session_key = param_session_key;
        read_start = param_read_start;
        read_count = param_read_count;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("read_start", read_start);
        nvps.putString("read_count", read_count);
    }

    /*  Output
     *      no_result_msg  		- 친구요청 리스트 결과 메시지.
     * 	*/
    public String no_result_msg;
    public ArrayList<FBListData> mList;

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "GetFBList : " + jObject.toString(4));
        if (jObject.has("no_result_msg")) no_result_msg = jObject.getString("no_result_msg");
        // The list is created before the list key is checked, so a reply without entries yields an
        // empty list rather than null.
        mList = new ArrayList<FBListData>();
        if (jObject.has("list")) {
            JSONArray jArray = jObject.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {
                // All five fields are read with get methods, so an entry missing any of them
                // throws JSONException and stops parsing, leaving mList with only the entries
                // before it.
                JSONObject jObj = jArray.getJSONObject(i);

                FBListData fbList = new FBListData();
                fbList.user_key_other = jObj.getString("user_key_other");
                fbList.mem_name = jObj.getString("mem_name");
                // sort arrives as a JSON number and is stored as text; for example, 3 becomes "3".
                fbList.sort = String.valueOf(jObj.getInt("sort"));
                fbList.main_img_url = jObj.getString("main_img_url");
                fbList.band_key = jObj.getString("band_key");

                mList.add(fbList);
            }
        }
    }

    @Override
    public List getList() {
        return mList;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/friend/list4req";
    }
}
