/*
 * Asks whether candy use is blocked for the user. The user and session keys go into the request
 * bundle, and parse sets deny_candy from the reply.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDenyCandy extends AbstractResource {

    /*	***************************************************
     * 	Input
     *		user_key			(필수)
     *		session_key			(필수)
     *	***************************************************
     */
    public String user_key;
    public String session_key;

    /*  Output
    *      deny_candy    		- 사탕사용금지여부, true이면 사탕사용금지
    * */
    public boolean deny_candy;

    public GetDenyCandy(
            String param_user_key,
            String param_session_key
    ) {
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
        LogUtils.vv("parse", "GetDenyCandy : " + jObject.toString(4));
        // Without the key, deny_candy stays false on a new object, so a reply lacking it reads as
        // candy allowed.
        if (jObject.has("deny_candy")) deny_candy = jObject.getBoolean("deny_candy");
    }

    @Override
    public List getList() {
        return null;
    }

    @Override
    public String getURL() {
        // The address is composed from the API_SERVER_URL value in Config each time getURL is
        // called.
        return Config.getString("API_SERVER_URL") + "/member/getDenyCandy";
    }
}
