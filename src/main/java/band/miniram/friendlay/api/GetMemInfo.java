/*
 * Sends the session keys together with reg_id and model, and reads back the member's name, gender,
 * main image and two "new" counters into fields. No list is produced, so getList returns null.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemInfo extends AbstractResource {
	public String user_key;
	public String session_key;
	public String reg_id;
	public String model;
	public String mem_name;
	public String gender;
	public String main_img_url;
	public int message_new;
	public int match_new;

	public GetMemInfo(String user_key, String session_key, String reg_id, String model) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.reg_id = reg_id;
		this.model = model;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
		param.putString("reg_id", reg_id);
		param.putString("model", model);
	}

	/**
	 * Each key is optional; a missing one leaves its field as it was, null for the strings and 0
	 * for the counters on a fresh instance.
	 */
	protected void parse(JSONObject param) throws JSONException {

		LogUtils.vv("parse", "GetMemInfo : " + param.toString(4));
		
		if (param.has("mem_name")) {
			mem_name = param.getString("mem_name");
		}
		if (param.has("gender")) {
			gender = param.getString("gender");
		}
		if (param.has("main_img_url")) {
			main_img_url = param.getString("main_img_url");
		}
		if (param.has("message_new")) {
			// getInt also accepts numeric strings such as "3" and throws on non-numeric values.
			message_new = param.getInt("message_new");
		}
		if (param.has("match_new")) {
			match_new = param.getInt("match_new");
		}
	}

	public List getList() {
		return null;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/member/info";
	}
}
