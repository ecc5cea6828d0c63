/*
 * Asks the server how many members liked this user, along with the texts of a posting prompt, and
 * stores each reply value in its own public field. There is no list: getList always returns null,
 * and callers read the fields after parse.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLikeMeCount extends AbstractResource {
	public String user_key;
	public String session_key;

	public String result_msg;
	/**
	 * Kept as the server's text, not converted to a number.
	 */
	public String like_me_count;
	public String posting_body;
	public String posting_sub_title;
	public String posting_sub_text;
	public String posting_custom_url_text;
	public String last_posting_date_msg;
	public boolean is_posting;

	public GetLikeMeCount(String user_key, String session_key) {
		this.user_key = user_key;
		this.session_key = session_key;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
	}

	/**
	 * Every key is optional; an absent one leaves its field untouched, which is null for the
	 * strings and false for is_posting on a fresh instance.
	 */
	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "GetLikeMeCount : " + param.toString(4));
		if (param.has("result_msg")) {
			result_msg = param.getString("result_msg");
		}
		if (param.has("like_me_count")) {
			like_me_count = param.getString("like_me_count");
		}
		if (param.has("posting_body")) {
			posting_body = param.getString("posting_body");
		}
		if (param.has("posting_sub_title")) {
			posting_sub_title = param.getString("posting_sub_title");
		}

		if (param.has("posting_sub_text")) {
			posting_sub_text = param.getString("posting_sub_text");
		}

		if (param.has("posting_custom_url_text")) {
			posting_custom_url_text = param.getString("posting_custom_url_text");
		}

		if (param.has("last_posting_date_msg")) {
			last_posting_date_msg = param.getString("last_posting_date_msg");
		}

		// getBoolean accepts a JSON boolean or the strings "true" and "false", and throws for
		// anything else.
		if (param.has("is_posting")) {
			is_posting = param.getBoolean("is_posting");
		}

	}

	public List getList() {
		return null;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/friend/likeMeCount";
	}
}
