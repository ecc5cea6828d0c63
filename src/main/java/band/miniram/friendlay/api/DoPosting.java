/*
 * Submits a posting for the user and session, then reads back whether a posting is recorded and a
 * message about the last posting date. Inputs are copied from the constructor into the request
 * bundle under the same key names. parse fills the two output fields only for keys the reply
 * contains.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoPosting extends AbstractResource {

    /*	***************************************************
     * 	Input
     *		user_key			(필수)
     *		session_key			(필수)
     *		posting 			 (필수)
     *	***************************************************
     */
    public String user_key;
    public String session_key;
    public String posting;

    /*  Output
     *      last_posting_date_msg		- 마지막 포스팅 일자
     *      is_posting	                - 포스팅 여부
     * 	*/
    public String last_posting_date_msg;
    public boolean is_posting;

    public DoPosting(
            String param_user_key,
            String param_session_key,
            String param_posting
    ) {
        user_key = param_user_key;
        session_key = param_session_key;
        posting = param_posting;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("posting", posting);
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "DoPosting : " + jObject.toString(4));
        // last_posting_date_msg is kept as the server's ready text; nothing here parses it as a
        // date, and it stays null when the key is missing.
        if (jObject.has("last_posting_date_msg"))
            last_posting_date_msg = jObject.getString("last_posting_date_msg");
        // is_posting stays false on a new object when the key is absent.
        if (jObject.has("is_posting"))
            is_posting = jObject.getBoolean("is_posting");
    }

    @Override
    public List getList() {
        return null;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/member/doPosting";
    }
}
