/*
 * Calls the init endpoint with no parameters and reads version, update and event values into
 * fields. It then publishes the version code, version name and update URL through Config for other
 * code to read. getList returns null.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitInfo extends AbstractResource {

	public String cur_version;
	public String cur_version_code;
	public String update_url;
	public String update_str;
	public String event_no;
	public String event_url;
	public boolean update_must;

	public InitInfo() {
	}

	/**
	 * Left empty because this request carries no parameters.
	 */
	protected void makeParam(Bundle param) throws JSONException {
	}

	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "Init Info : " + param.toString(4));
		if (param.has("cur_version")) {
			cur_version = param.getString("cur_version");
		}

		if (param.has("cur_version_code")) {
			cur_version_code = param.getString("cur_version_code");
		}

		if (param.has("update_url")) {
			update_url = param.getString("update_url");
		}

		if (param.has("update_str")) {
			update_str = param.getString("update_str");
		}

		if (param.has("update_must")) {
			update_must = param.getBoolean("update_must");
		}

		if (param.has("event_no")) {
			event_no = param.getString("event_no");
		}

		if (param.has("event_url")) {
			event_url = param.getString("event_url");
		}

		// Runs even when these keys were absent, so Config then receives null for those entries;
		// update_str, update_must and the event values stay only in the fields.
		Config.put("server_ver_code", cur_version_code);
		Config.put("server_ver_name", cur_version);
		Config.put("update_url", update_url);
	}

	public List getList() {
		return null;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/init/info";
	}
}
