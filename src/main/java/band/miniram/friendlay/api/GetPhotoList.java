/*
 * Fetches another member's photo URLs, identified by fb_id_other, and keeps them as plain strings
 * in mList. getList returns mList, which parse creates only when the reply has "photo_url".
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoList extends AbstractResource {
	public String user_key;
	public String session_key;
	public String fb_id_other;
	public ArrayList<String> mList;
	
	public String no_result_msg;

	public GetPhotoList(String user_key, String session_key, String fb_id_other) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.fb_id_other = fb_id_other;
	}

	protected void makeParam(Bundle param) throws JSONException {
		// The user_key value is sent under the "fb_id" parameter name, unlike the sibling
		// requests.
		param.putString("fb_id", user_key);
		param.putString("session_key", session_key);
		param.putString("fb_id_other", fb_id_other);
	}

	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "GetPhotoList : " + param.toString(4));
		if(param.has("no_result_msg")) {
			no_result_msg = param.getString("no_result_msg");
		}
		
		if (param.has("photo_url")) {
			// Without "photo_url", getList can return null, so callers must check for null as well
			// as for an empty list.
			mList = new ArrayList<String>();
			JSONArray jArray = param.getJSONArray("photo_url");
			for (int i = 0; i < jArray.length(); i++) {
				// getString converts non-string entries, such as numbers, to text.
				mList.add(jArray.getString(i));
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/photoList";
	}
}
