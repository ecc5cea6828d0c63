/*
 * Requests one page of the like list, paged by read_start and read_count and filtered by type, all
 * sent as strings, and turns the reply into LikeListData items. parse first reads the page-wide
 * cancel-deny values and then copies them into every item, so each row carries them on its own.
 * getList returns mList, which is null before parse.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.LikeListData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLikeList extends AbstractResource {
	public String user_key;
	public String session_key;
	public String read_start;
	public String read_count;
	public String type;
	
	public String cancel_deny_msg;
	/**
	 * Stays 0 when the reply lacks the key, so items then get the string "0".
	 */
	public int cancel_deny_sec;
	public String no_result_msg;
	
	public ArrayList<LikeListData> mList;

	public GetLikeList(String user_key, String session_key, String read_start, String read_count, String type) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.read_start = read_start;
		this.read_count = read_count;
		this.type = type;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
		param.putString("read_start", read_start);
		param.putString("read_count", read_count);
		param.putString("type", type);
	}

	protected void parse(JSONObject param) throws JSONException {
		
		LogUtils.vv("parse", "GetLikeList : " + param.toString(4));
		mList = new ArrayList<LikeListData>();
		
		if(param.has("no_result_msg")) {
			no_result_msg = param.getString("no_result_msg");
		}
		
		// These page-wide fields are read before the loop because each item built below copies
		// them.
		if(param.has("cancel_deny_msg")) {
			cancel_deny_msg = param.getString("cancel_deny_msg");
		}
		
		if(param.has("cancel_deny_sec")) {
			cancel_deny_sec = param.getInt("cancel_deny_sec");
		}
		
		if (param.has("list")) {
			JSONArray jArray = param.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				LikeListData likeList = new LikeListData();
				likeList.user_key_other = jObj.getString("user_key_other");
				likeList.mem_name = jObj.getString("mem_name");
				likeList.main_img_url = jObj.getString("main_img_url");
				likeList.create_date = jObj.getString("create_date");
				likeList.haschat = jObj.getString("has_chat");
				likeList.anony_match_no = jObj.getString("anony_match_no");
				likeList.band_key = jObj.getString("band_key");
				likeList.sort = jObj.getString("sort");
				likeList.cancel_deny_msg = cancel_deny_msg;
				// Stored as text; for example, a reply value of 30 becomes "30".
				likeList.cancel_deny_sec = String.valueOf(cancel_deny_sec);
				// "message" is the only optional element key; the eight keys read above throw
				// JSONException if absent.
				if(jObj.has("message")) {
					likeList.message = jObj.getString("message");
				}
				mList.add(likeList);
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/likeList";
	}
}
