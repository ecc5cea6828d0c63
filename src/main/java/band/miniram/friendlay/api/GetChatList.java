/*
 * Loads a page of chat messages for one match and prepares them for display. makeParam sends the
 * paging inputs. parse turns each reply entry into a LetterData with "1"/"0" flags and a
 * reformatted creation time split into date and time parts, then reverses the list. readedTime
 * then marks the first message of each calendar day.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;
import android.text.TextUtils;

import band.miniram.friendlay.api.data.LetterData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChatList extends AbstractResource {

    /*	***************************************************
     * 	Input
     *		user_key			(필수)
     *		session_key			(필수)
     *		match_no 			(필수)
     *		timestamp			(선택)
     *		read_count			(필수)
     *		operator			(선택)
     *	***************************************************
     */
    //API 파라미터
    public String user_key;
    public String session_key;
    public String match_no;
    public String timestamp;
    public String read_count;
    public String operator;

    //API 리턴값
    public String no_result_msg;
    public String warnStr;
    public ArrayList<LetterData> mList;

    public GetChatList(
            String param_user_key,
            String param_session_key,
            String param_match_no,
            String param_timestamp,
            String param_read_count,
            String param_operator
    ) {
        user_key = param_user_key;
        session_key = param_session_key;
        match_no = param_match_no;
        timestamp = param_timestamp;
        read_count = param_read_count;
        operator = param_operator;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("match_no", match_no);
        // The field is named timestamp, but it is sent under the key read_timestamp.
        nvps.putString("read_timestamp", timestamp);
        nvps.putString("read_count", read_count);
        nvps.putString("operator", operator);
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "GetChatList : " + jObject.toString(4));
        if (jObject.has("no_result_msg")) no_result_msg = jObject.getString("no_result_msg");
        if (jObject.has("warn_str")) warnStr = jObject.getString("warn_str");
        // A new list is created for each parse; without a list key it stays empty and readedTime
        // is not run.
        mList = new ArrayList<LetterData>();
        if (jObject.has("list")) {
            JSONArray jArray = jObject.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);

                LetterData data = new LetterData();
                data.chat_no = jObj.getString("chat_no");
                data.user_key = jObj.getString("User_Key");

                // JSON booleans are stored as the strings "1" and "0". is_read and mine are
                // required, so a missing one throws JSONException and ends parsing.
                if (jObj.getBoolean("is_read")) {
                    data.is_read = "1";
                } else {
                    data.is_read = "0";
                }

                if (jObj.getBoolean("mine")) {
                    data.mine = "1";
                } else {
                    data.mine = "0";
                }

                // mem_name and cli_key are optional; the other entry fields are required and throw
                // JSONException if absent.
                if (jObj.has("mem_name")) data.mem_name = jObj.getString("mem_name");
                data.main_img_url = jObj.getString("main_img_url");
                data.chat_body = jObj.getString("chat_body");
                data.create_date = jObj.getString("create_date");
                data.timestamp = jObj.getString("timestamp");
                if (jObj.has("cli_key")) data.client_key = jObj.getString("cli_key");
                // ISO 형식의 생성 일시를 "yyyy-MM-dd HH:mm:ss"로 바꾸고 날짜와 시간으로 나눈다
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    Date d = null;
                    d = sdf.parse(data.create_date);
                    String formatedDate = sdf2.format(d);
                    // The formatted text has exactly one space, so index 0 is the date part and
                    // index 1 the time part; a value ending in 14:05:09 gives l_hour "14:05:09".
                    data.f_date = formatedDate.split(" ")[0];
                    data.l_hour = formatedDate.split(" ")[1];
                    data.create_date = formatedDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mList.add(data);
            }
            // Reversing puts the messages in the opposite order to the reply, and readedTime
            // depends on this order to decide which message opens each day.
            Collections.reverse(mList);
            readedTime(mList);
        }
    }

    /**
     * Walks the list in order and sets topDateCheck true only when an entry's date part differs
     * from that of the previous dated entry; for example, dates A, A, B give true, false, true.
     * Entries with an empty create_date are skipped and do not reset the comparison.
     */
    public void readedTime(List<LetterData> list) {
        String[] strDate;
        String mTempDay = "";
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).create_date)) {
                strDate = list.get(i).create_date.split(" ");
                if (strDate[0].equalsIgnoreCase(mTempDay)) {
                    list.get(i).topDateCheck = false;
                } else {
                    list.get(i).topDateCheck = true;
                }
                mTempDay = strDate[0];
            }
        }
    }

    @Override
    public List getList() {
        return mList;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/chat/list";
    }
}
