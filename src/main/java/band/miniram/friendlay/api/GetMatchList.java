/*
 * Fetches one page of matches, selected by read_start and read_count, and turns each element of
 * "list" into a MatchListData. no_result_msg is read first and stays null when absent; mList is
 * rebuilt on every parse and is empty if there is no "list" key. getList returns it.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.MatchListData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchList extends AbstractResource {
	public String user_key;
	public String session_key;
	/**
	 * Paging values are strings passed unchanged into the request.
	 */
	public String read_start;
	public String read_count;
	public ArrayList<MatchListData> mList;
	
	public String no_result_msg;

	public GetMatchList(String user_key, String session_key, String read_start, String read_count) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.read_start = read_start;
		this.read_count = read_count;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
		param.putString("read_start", read_start);
		param.putString("read_count", read_count);
	}

	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "GetMatchList : " + param.toString(4));
		if(param.has("no_result_msg")) {
			no_result_msg = param.getString("no_result_msg");
		}
		
		mList = new ArrayList<MatchListData>();
		if (param.has("list")) {
			JSONArray jArray = param.getJSONArray("list");
			// Every element needs all eight keys; a missing one makes getString or getBoolean
			// throw JSONException, and the whole parse fails.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				MatchListData likeList = new MatchListData();
				likeList.match_no = jObj.getString("match_no");
				likeList.user_key_other = jObj.getString("user_key_other");
				likeList.mem_name = jObj.getString("mem_name");
				likeList.main_img_url = jObj.getString("main_img_url");
				likeList.create_date = jObj.getString("create_date");
				likeList.message = jObj.getString("message");
				// getBoolean accepts JSON booleans and the strings "true" or "false" in any case;
				// anything else throws.
				likeList.is_new = jObj.getBoolean("is_new");
				likeList.is_new_chat = jObj.getBoolean("is_new_chat");
				mList.add(likeList);
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/matchList";
	}
}
