/*
 * Makes an anonymous chat request tagged with a sequence number and reads back the chat state and
 * the user's candy counters. The caller's sequence number is stored in r_seq_no and sent as
 * seq_no. The seq_no returned in the reply lands in the separate seq_no field, so neither value
 * overwrites the other.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDoAnonyChat extends AbstractResource {

    /*	***************************************************
     * 	Input
     *		user_key			(필수)
     *		session_key			(필수)
     *		seq_no 				(필수-최초는 check)
     *	***************************************************
     */
    public String user_key;
    public String session_key;

    /*  Output
     * seq_no - 요청을 구분하기 위한 넘버
     * has_chat - 채팅내용이 있으면 1
     * anony_chat - 채팅 내용, 0의 경우 채팅내용 없다의 기본값쓸것.
     * anony_match_no - 채팅 요청에 응답이 되어 매치가 된경우 이값이 0이 아니고 이값으로 chatView를 오픈해줌.
     * */

    public String seq_no;
    /**
     * These are read with getString, so they stay null when their keys are absent, unlike the int
     * counters below, which stay 0.
     */
    public String has_chat;
    public String anony_chat;
    public String anony_match_no;

    public String r_seq_no;
    public int candy_count;
    public int candy_timer;
    public int refill_sec;
    public int max_candy;

    public GetDoAnonyChat(
            String param_user_key,
            String param_session_key,
            String param_seq_no
    ) {
        user_key = param_user_key;
        session_key = param_session_key;
        // The constructor does not set seq_no; only r_seq_no carries the request value.
        r_seq_no = param_seq_no;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("seq_no", r_seq_no);
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "GetDoAnonyChat : " + jObject.toString(4));
        if (jObject.has("seq_no")) seq_no = jObject.getString("seq_no");
        if (jObject.has("has_chat")) has_chat = jObject.getString("has_chat");
        if (jObject.has("anony_chat")) anony_chat = jObject.getString("anony_chat");
        if (jObject.has("anony_match_no")) anony_match_no = jObject.getString("anony_match_no");
        // The candy counters come back in this same reply, so a caller can update its candy state
        // without a separate GetCandy request.
        if (jObject.has("candy_count")) candy_count = jObject.getInt("candy_count");
        if (jObject.has("candy_timer")) candy_timer = jObject.getInt("candy_timer");
        if (jObject.has("refill_sec")) refill_sec = jObject.getInt("refill_sec");
        if (jObject.has("max_candy")) max_candy = jObject.getInt("max_candy");
    }

    @Override
    public List getList() {
        return null;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/friend/doAnonyChat";
    }
}
