/*
 * Sends a request to add candy for a user and session, along with purchase details, and reads back
 * the user's updated candy counters. The constructor sets every input field. makeParam copies each
 * one into the request bundle under its own key, and parse copies the four counters out of the
 * JSON reply. getURL builds the endpoint from the API_SERVER_URL value held in Config, so that
 * value must be present when getURL runs.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCandy extends AbstractResource {

    /*	***************************************************
     * 	Input
	 *		user_key			(필수)
	 *		session_key			(필수)
	 *		add_candy_count 	(필수)
	 *  ***************************************************
	 */
    public String user_key;
    public String session_key;
    public String add_candy_count;
    public String memo;
    public String order_id;
    public String market_type;
    public String currency;
    public String price;

    /*  Output
     *      candy_count  			- 사탕 갯수
     *      candy_timer 			- 사탕 충전 타이머
     *      refill_sec  			- 리필되는 초
     *      max_candy   			- 최대 사탕 갯수
     * 	*/
    public int candy_count;
    public int candy_timer;
    public int refill_sec;
    public int max_candy;

    public AddCandy(
            String param_user_key,
            String param_session_key,
            String param_add_candy_count,
            String param_memo,
            String param_order_id,
            String param_market_type,
            String param_currency,
            String param_price
    ) {
        // All eight arguments are stored as given, with no checks or conversion, so the count and
        // price travel as strings exactly as the caller formatted them.
        user_key = param_user_key;
        session_key = param_session_key;
        add_candy_count = param_add_candy_count;
        memo = param_memo;
        order_id = param_order_id;

        market_type = param_market_type;
        currency = param_currency;
        price = param_price;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("add_candy_count", add_candy_count);
        nvps.putString("memo", memo);
        nvps.putString("order_id", order_id);

        nvps.putString("market_type", market_type);
        nvps.putString("currency", currency);
        nvps.putString("price", price);
    }


    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "AddCandy : " + jObject.toString(4));
        // Each counter is overwritten only when its key is present; a missing key leaves the field
        // at its current value, which is 0 on a new object.
        if (jObject.has("candy_count")) candy_count = jObject.getInt("candy_count");
        if (jObject.has("candy_timer")) candy_timer = jObject.getInt("candy_timer");
        if (jObject.has("refill_sec")) refill_sec = jObject.getInt("refill_sec");
        if (jObject.has("max_candy")) max_candy = jObject.getInt("max_candy");
    }

    @Override
    public List getList() {
        // This reply carries no list, so callers get null here rather than an empty list.
        return null;
    }

    @Override
    public String getURL() {
        return Config.getString("API_SERVER_URL") + "/member/addCandy";
    }
}
