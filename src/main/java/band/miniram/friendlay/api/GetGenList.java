/*
 * Fetches the gender list of other members for one user session and turns the JSON reply into
 * GenderData2 items. makeParam sends the two keys, parse fills mList and no_result_msg, and
 * getList hands back mList, which stays null until parse has run.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.GenderData2;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGenList extends AbstractResource {
	public String user_key;
	public String session_key;
	/**
	 * Replaced by a fresh list on each parse, and empty rather than null when the reply has no
	 * "list" array.
	 */
	public ArrayList<GenderData2> mList;
	public String no_result_msg;

	public GetGenList(String user_key, String session_key) {
		this.user_key = user_key;
		this.session_key = session_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
	}

	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "GetGenList : " + param.toString(4));
		mList = new ArrayList<GenderData2>();
		
		if (param.has("no_result_msg")) {
			no_result_msg = param.getString("no_result_msg");
		}

		if (param.has("list")) {
			JSONArray jArray = param.getJSONArray("list");
			// Each element must carry all four keys; getString throws JSONException on a missing
			// one, so one bad element aborts the whole parse.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				GenderData2 bandData = new GenderData2();
				bandData.user_key_other = jObj.getString("user_key_other");
				bandData.mem_name = jObj.getString("mem_name");
				bandData.main_img_url = jObj.getString("main_img_url");
				bandData.band_key = jObj.getString("band_key");
				mList.add(bandData);
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/genList";
	}
}
