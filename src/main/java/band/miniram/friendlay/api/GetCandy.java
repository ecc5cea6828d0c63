/*
 * Reads the user's candy state together with app update and event information in one call. The
 * constructor takes only the user and session keys, which makeParam sends. parse then fills the
 * candy counters, the version and update fields, and the event number and link, each only when the
 * reply contains its key. Fields whose key is missing keep their defaults: 0 for counters, false
 * for update_must and null for strings.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCandy extends AbstractResource {

    /*	***************************************************
     * 	Input
	 *		user_key			(필수)
	 *		session_key			(필수)
	 *  ***************************************************
	 */
    public String user_key;
    public String session_key;

    /*  Output
     * 		candy_count         - 유저가 가지고 있는 사탕개수
     * 		candy_timer         - 사탕이 충전되기까지 남은 시간
     * 		refill_sec    		- 사탕이 채워지기까지 걸리는 시간
     * 		max_candy    		- 최대 사탕 수
     *      cur_version         - 현재 서버 버전스트링
     *      cur_version_code    - 현재 서버 버전코드
     *      update_url          - 정보스트링 클릭시 이동할 URL
     *      update_str          - 정보스트링 출력문구
     *      update_must         - true 필수, false 선택
     * */

    public int candy_count;
    public int candy_timer;
    public int refill_sec;
    public int max_candy;

    public String cur_version;
    /**
     * The version code is read with getString and held as a string, not a number.
     */
    public String cur_version_code;
    public String update_url;
    public String update_str;
    public boolean update_must;
    public String event_no;
    public String event_url;

    public GetCandy(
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
        LogUtils.vv("parse", "GetCandy : " + jObject.toString(4));
        if (jObject.has("candy_count")) candy_count = jObject.getInt("candy_count");
        if (jObject.has("candy_timer")) candy_timer = jObject.getInt("candy_timer");
        if (jObject.has("refill_sec")) refill_sec = jObject.getInt("refill_sec");
        if (jObject.has("max_candy")) max_candy = jObject.getInt("max_candy");

        if (jObject.has("cur_version")) cur_version = jObject.getString("cur_version");
        if (jObject.has("cur_version_code"))
            cur_version_code = jObject.getString("cur_version_code");
        if (jObject.has("update_url")) update_url = jObject.getString("update_url");
        if (jObject.has("update_str")) update_str = jObject.getString("update_str");
        // An absent update_must key leaves the field false, which the output notes above treat as
        // an optional update.
        if (jObject.has("update_must")) update_must = jObject.getBoolean("update_must");

        // event_no and event_url are not in the output notes above; they are read the same
        // optional way and stay null without their keys.
        if (jObject.has("event_no")) event_no = jObject.getString("event_no");
        if (jObject.has("event_url")) event_url = jObject.getString("event_url");

    }

    @Override
    public List getList() {
        // The reply has no list part; callers read the public fields instead.
        return null;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/member/getCandy";
    }
}
