/*
 * Fetches the user's message list and maps each element of "list" into a MessageListData. parse
 * sets no_result_msg when present and builds mList only if the reply contains "list"; getList
 * returns mList.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.api.data.MessageListData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageList extends AbstractResource {
	public String user_key;
	public String session_key;
	public ArrayList<MessageListData> mList;
	public String no_result_msg;

	public GetMessageList(String user_key, String session_key) {
		this.user_key = user_key;
		this.session_key = session_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
	}

	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "GetMessageList : " + param.toString(4));
		if(param.has("no_result_msg")) {
			no_result_msg = param.getString("no_result_msg");
		}
		
		if (param.has("list")) {
			// Created only inside this branch, so without a "list" key mList is not replaced and
			// is null on a fresh instance, rather than empty.
			mList = new ArrayList<MessageListData>();
			JSONArray jArray = param.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				MessageListData data = new MessageListData();
				// All six keys are required for each element; getString throws JSONException on a
				// missing one.
				JSONObject jObj = jArray.getJSONObject(i);
				data.message_no = jObj.getString("message_no");
				data.user_key_other = jObj.getString("user_key_other");
				data.mem_name = jObj.getString("mem_name");
				data.body = jObj.getString("body");
				data.create_date = jObj.getString("create_date");
				// The reply key is main_img_url, but the target field is main_image_url.
				data.main_image_url = jObj.getString("main_img_url");
				mList.add(data);
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/member/messageList";
	}
}
