/*
 * Sends a candy count for the user and session to /member/setCandy and reads the resulting candy
 * state back. The outgoing count is held in r_candy_count, so it is not overwritten when parse
 * stores the server's candy_count, candy_timer, refill_sec and max_candy.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.CandyOkData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCandy extends AbstractResource{

	public String user_key;
	public String session_key;
	public String r_candy_count;
	
	/**
	 * Response values; each stays 0 when its key is absent, and getInt also accepts a numeric
	 * string such as "5".
	 */
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;

	
	public ArrayList<CandyOkData> mList;
	public String no_result_msg;
	
	public SetCandy(String user_key, String session_key, String candy_count){
		this.user_key = user_key;
		this.session_key = session_key;
		this.r_candy_count = candy_count;
	}
	
	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("candy_count", r_candy_count);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetCandy : " + data.toString(4));
		
		if(data.has("candy_count"))
			candy_count = data.getInt("candy_count");
	
		if(data.has("candy_timer"))
			candy_timer = data.getInt("candy_timer");
		
		if(data.has("refill_sec"))
			refill_sec = data.getInt("refill_sec");
		
		if(data.has("max_candy"))
			max_candy = data.getInt("max_candy");
	}

	@Override
	public List getList() {
		// parse never fills mList, so this returns whatever was assigned to the public field,
		// which is null by default.
		return mList;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/setCandy");
		return sb.toString();
	}
}
