/*
 * Fetches the list of people who liked this user, as HintListData items, for the current session.
 * parse reads no_result_msg first, then builds mList from "list" and folds page-level values into
 * each item. getList returns mList, which is null before parse.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.HintListData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLikeMeList extends AbstractResource {
	public String user_key;
	public String session_key;
	public ArrayList<HintListData> mList;
	public String no_result_msg;
	public String hint_msg;
	public int hint_candy;

	public GetLikeMeList(String user_key, String session_key) {
		this.user_key = user_key;
		this.session_key = session_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
	}

	protected void parse(JSONObject param) throws JSONException {
		
		LogUtils.vv("parse", "GetLikeMeList : " + param.toString(4));
		
		if(param.has("no_result_msg")) {
			no_result_msg = param.getString("no_result_msg");
		}
		
		// Created even without a "list" key, so an absent list gives an empty list.
		mList = new ArrayList<HintListData>();
		if(param.has("list")) {
			JSONArray jarry = param.getJSONArray("list");
			for(int i=0; i<jarry.length(); i++) {
				JSONObject jobj = jarry.getJSONObject(i);
				HintListData data = new HintListData(); 
				data.seq_no = jobj.getString("seq_no");
				data.create_date = jobj.getString("create_date");
				data.result_code = jobj.getString("result_code");
				data.haschat = jobj.getString("has_chat");
				data.anony_chat = jobj.getString("anony_chat");
				data.anony_match_no = jobj.getString("anony_match_no");
				data.message = jobj.getString("message");
				data.sort = jobj.getString("sort");
				// chat_candy and chat_msg come from the top-level reply, not the element, so every
				// item gets the same pair; if "list" is non-empty and either key is missing,
				// getInt or getString throws.
				data.chat_candy = param.getInt("chat_candy");
				data.chat_msg = param.getString("chat_msg");
				// Copied after being read above, so it is null in each item when the reply had no
				// no_result_msg.
				data.no_result_msg = no_result_msg;
				mList.add(data);
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/likeMeList";
	}
}
