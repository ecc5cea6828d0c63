/*
 * Loads recent chat messages for one match. parse turns each element of "list" into a LetterData,
 * reformats its timestamp into local date and time parts, reverses the list, and then calls
 * readedTime so date headers fall on the first message of each day in that order.
 * last_read_chat_no comes from the "last_read" key, and getList returns mList.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;
import android.text.TextUtils;

import band.miniram.friendlay.api.data.LetterData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecent extends AbstractResource {
	public String user_key;
	public String session_key;
	public String match_no;
	public String last_read_chat_no;

	public ArrayList<LetterData> mList;

	public GetRecent(String user_key, String session_key, String match_no) {
		this.user_key = user_key;
		this.session_key = session_key;
		this.match_no = match_no;
	}

	protected void makeParam(Bundle param) throws JSONException {
		param.putString("user_key", user_key);
		param.putString("session_key", session_key);
		param.putString("match_no", match_no);
	}

	protected void parse(JSONObject param) throws JSONException {
		LogUtils.vv("parse", "GetRecent : " + param.toString(4));

		if (param.has("last_read")) {
			last_read_chat_no = param.getString("last_read");
		}

		mList = new ArrayList<LetterData>();
		if (param.has("list")) {
			JSONArray jArray = param.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				LetterData data = new LetterData();
				data.chat_no = jObj.getString("chat_no");
				// Booleans are turned into the strings "1" and "0", the form LetterData holds.
				if (jObj.getBoolean("is_read")) {
					data.is_read = "1";
				} else {
					data.is_read = "0";
				}
				if (jObj.getBoolean("mine")) {
					data.mine = "1";
				} else {
					data.mine = "0";
				}

				if (jObj.has("mem_name")) {
					data.mem_name = jObj.getString("mem_name");
				}
				data.main_img_url = jObj.getString("main_img_url");
				data.chat_body = jObj.getString("chat_body");

				data.create_date = jObj.getString("create_date");

				data.timestamp = jObj.getString("timestamp");

				if (jObj.has("cli_key")) {
					data.client_key = jObj.getString("cli_key");
				}

				// Parses the server form with a numeric zone such as +0900 and reprints it in the
				// device's default zone as "yyyy-MM-dd HH:mm:ss"; f_date gets the part before the
				// space and l_hour the part after it.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				try {
					Date d = sdf.parse(data.create_date);
					String formatedDate = sdf2.format(d);
					data.f_date = formatedDate.split(" ")[0];
					data.l_hour = formatedDate.split(" ")[1];
					data.create_date = formatedDate;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				mList.add(data);
			}
			// Reverses the server order; readedTime must run after this, since its markers depend
			// on which message comes first.
			Collections.reverse(mList);

			readedTime(mList);
		}
	}

	// Marks the first message of each day so a date header can be shown above it.
	public void readedTime(List<LetterData> list) {
		// Holds the day of the last dated item; items with an empty create_date are skipped and
		// are neither marked nor compared. Example: days A, A, B give true, false, true.
		String mTempDay = "";

		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).create_date)) {
				String[] strDate = list.get(i).create_date.split(" ");
				if (!strDate[0].equalsIgnoreCase(mTempDay)) {
					list.get(i).topDateCheck = true;
				} else {
					list.get(i).topDateCheck = false;
				}
				mTempDay = strDate[0];
			}
		}
	}

	public List getList() {
		return mList;
	}

	public String getURL() {
		return Config.getString("API_SERVER_URL") + "/chat/recent";
	}
}
