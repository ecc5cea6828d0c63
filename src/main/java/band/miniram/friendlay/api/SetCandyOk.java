/*
 * Sends message_no together with the user and session keys to /member/candyOk, then copies the
 * returned candy_count, candy_timer, refill_sec and max_candy into int fields. The request takes
 * its values only from the constructor, and each result field holds 0 until parse sees the
 * matching key.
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

public class SetCandyOk extends AbstractResource{

	public String user_key;
	public String session_key;
	public String message_no;
	
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;

	
	public ArrayList<CandyOkData> mList;
	public String no_result_msg;
	
	public SetCandyOk(String user_key, String session_key, String message_no){
		this.user_key = user_key;
		this.session_key = session_key;
		this.message_no = message_no;
	}
	
	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("message_no", message_no);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		// toString(4) pretty-prints with a four-space indent and can itself throw JSONException.
		LogUtils.vv("parse", "SetCandyOk : " + data.toString(4));
		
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
		// parse does not set mList, so the value returned is null unless the public field was
		// assigned.
		return mList;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/member/candyOk");
		return sb.toString();
	}
}
