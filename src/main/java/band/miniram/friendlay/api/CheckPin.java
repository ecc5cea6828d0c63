/*
 * Checks a PIN for a logged-in user. The three constructor arguments go into the request bundle
 * unchanged, and parse reads the reply's match flag and mismatch message into public fields. The
 * endpoint is built from the API_SERVER_URL value in Config.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPin extends AbstractResource {

    /*	***************************************************
     * 	Input
     *		user_key			(필수)
     *		session_key			(필수)
     *		pin 				(필수)
     *	***************************************************
     */
    public String user_key;
    public String session_key;
    public String pin;

    /*  Output
     *      pin_match			- 핀 번호 일치 여부
     *      unmatch_str         - 핀 번호 틀린 메시지
     * */
    public boolean pin_match;
    public String unmatch_str;

    public CheckPin(
            String param_user_key,
            String param_session_key,
            String param_pin
    ) {
        user_key = param_user_key;
        session_key = param_session_key;
        pin = param_pin;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("pin", pin);
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "CheckPin : " + jObject.toString(4));
        // If pin_match is absent, the field stays false on a new object, so a reply without the
        // flag reads as a mismatch; unmatch_str likewise stays null.
        if (jObject.has("pin_match")) pin_match = jObject.getBoolean("pin_match");
        if (jObject.has("unmatch_str")) unmatch_str = jObject.getString("unmatch_str");
    }

    @Override
    public List getList() {
        // The reply has no list part, so this is always null.
        return null;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/member/checkPin";
    }
}
