/*
 * Fetches the session's settings: current app version name and code, update URL, a developer flag
 * and deny_candy. The values land in public fields, and getList returns null.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSetting extends AbstractResource {
	public String user_key;
	public String session_key;

	public String cur_version;
	/**
	 * Kept as the text sent by the server, not parsed into a number.
	 */
	public String cur_version_code;
	public String update_url;
	public boolean is_dev;
	public boolean deny_candy;

	public GetSetting(String user_key, String session_key) {
		this.user_key = user_key;
		this.session_key = session_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
	}

	/**
	 * Every key is optional; an absent key leaves its field unchanged, null for the strings and
	 * false for the two flags on a fresh instance.
	 */
	protected void parse(JSONObject param) throws JSONException {

		LogUtils.vv("parse", "GetSetting : " + param.toString(4));
		
		if (param.has("deny_candy")) {
			deny_candy = param.getBoolean("deny_candy");
		}
		
		if (param.has("cur_version")) {
			cur_version = param.getString("cur_version");
		}

		if (param.has("cur_version_code")) {
			cur_version_code = param.getString("cur_version_code");
		}

		if (param.has("update_url")) {
			update_url = param.getString("update_url");
		}

		if (param.has("is_dev")) {
			is_dev = param.getBoolean("is_dev");
		}

	}

	public List getList() {
		return null;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/member/getSetting";
	}
}
