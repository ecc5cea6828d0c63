// Stand-in for the Band SDK's BandManager (not served by any registry). There is no Band service here: the
// signed-in person, their bands and the members of each band come from a JSON file that the person running
// the app names with the system property band.data (format in the README). Every call ends, on the UI
// thread, in onSuccess or onError with {"result_code":1,"result_data":{...}} as the Band API answers; what
// the app posts, sends and invites is recorded in SENT. The sign-in is kept in memory while the app's process
// runs.
package com.campmobile.android.bandsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.campmobile.android.bandsdk.listener.BandJsonListener;
import com.campmobile.android.bandsdk.listener.BandLoginListener;
import com.campmobile.android.bandsdk.option.ListOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BandManager {

	public static final String DATA_PROPERTY = "band.data";
	/** result_code of a call made without a valid sign-in. */
	public static final int TOKEN_ERROR = 10401;

	/** Every post, message and invitation, in order: {"type", "target", "body", ...}. */
	public static final List<JSONObject> SENT = Collections.synchronizedList(new ArrayList<JSONObject>());

	private static BandManager sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAccessToken;

	public static synchronized BandManager getInstance() {
		if (sInstance == null) {
			sInstance = new BandManager();
		}
		return sInstance;
	}

	public void login(Activity activity, final BandLoginListener listener) {
		try {
			JSONObject profile = data().getJSONObject("profile");
			mAccessToken = "band-token-" + profile.getString("user_key");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess();
				}
			});
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFail(error(-1, String.valueOf(e.getMessage())));
				}
			});
		}
	}

	/** The sign-in completes without a screen of its own, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, BandLoginListener listener) {
	}

	public boolean hasAccessToken() {
		return mAccessToken != null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void getProfile(BandJsonListener listener) {
		answer(listener, new Call() {
			public JSONObject run(JSONObject data) throws JSONException {
				JSONObject p = data.getJSONObject("profile");
				return new JSONObject().put("user_key", p.getString("user_key"))
						.put("name", p.getString("name"))
						.put("profile_image_url", p.optString("profile_image_url"));
			}
		});
	}

	/** Another member's profile, with whether they use this app and accept messages. */
	public void getProfile(final String userKey, BandJsonListener listener) {
		answer(listener, new Call() {
			public JSONObject run(JSONObject data) throws JSONException {
				JSONObject m = members(data).get(userKey);
				if (m == null) {
					throw new JSONException("no member " + userKey);
				}
				return new JSONObject().put("user_key", userKey).put("name", m.getString("name"))
						.put("profile_image_url", m.optString("profile_image_url"))
						.put("is_app_member", m.optBoolean("is_app_member", false))
						.put("message_allowed", m.optBoolean("message_allowed", true));
			}
		});
	}

	public void listBands(BandJsonListener listener, final ListOption option) {
		answer(listener, new Call() {
			public JSONObject run(JSONObject data) throws JSONException {
				List<JSONObject> bands = bands(data, option);
				JSONArray out = new JSONArray();
				for (JSONObject b : bands) {
					out.put(new JSONObject().put("band_key", b.getString("band_key"))
							.put("name", b.getString("name"))
							.put("cover_image_url", b.optString("cover_image_url")));
				}
				return new JSONObject().put("bands", out);
			}
		});
	}

	/**
	 * The members of all the signed-in person's bands, once each, with the keys of the bands they
	 * share, a page at a time; a page past the end is empty.
	 */
	public void listBandMembers(BandJsonListener listener, final ListOption option) {
		answer(listener, new Call() {
			public JSONObject run(JSONObject data) throws JSONException {
				List<JSONObject> all = new ArrayList<JSONObject>(members(data).values());
				int size = option.getPageSize();
				int from = Math.min((option.getPage() - 1) * size, all.size());
				int to = Math.min(from + size, all.size());
				JSONArray page = new JSONArray();
				for (JSONObject m : all.subList(from, to)) {
					page.put(m);
				}
				return new JSONObject()
						.put("cache_info", new JSONObject().put("complete", true).put("total", all.size())
								.put("cached", all.size()))
						.put("page_info", new JSONObject().put("total", all.size()).put("page_size", size)
								.put("page", option.getPage()))
						.put("members_of_bands", page);
			}
		});
	}

	public void sendMessage(String userKey, String message, String title, String imageUrl,
			Map<String, String> params, BandJsonListener listener) {
		send("message", userKey, message, title, imageUrl, params, listener);
	}

	public void sendInvitation(String userKey, String message, String title, String imageUrl,
			Map<String, String> params, BandJsonListener listener) {
		send("invitation", userKey, message, title, imageUrl, params, listener);
	}

	public void writePost(final String bandKey, final String body, final String imageUrl, final String subTitle,
			final String subText, final Map<String, String> params, BandJsonListener listener) {
		answer(listener, new Call() {
			public JSONObject run(JSONObject data) throws JSONException {
				boolean found = false;
				for (JSONObject b : bands(data, null)) {
					found |= b.getString("band_key").equals(bandKey);
				}
				if (!found) {
					throw new JSONException("no band " + bandKey);
				}
				record(new JSONObject().put("type", "post").put("target", bandKey).put("body", body)
						.put("image_url", imageUrl).put("sub_title", subTitle).put("sub_text", subText)
						.put("params", new JSONObject(params == null ? new LinkedHashMap<String, String>() : params)));
				return new JSONObject().put("band_key", bandKey);
			}
		});
	}

	private void send(final String type, final String userKey, final String message, final String title,
			final String imageUrl, final Map<String, String> params, BandJsonListener listener) {
		answer(listener, new Call() {
			public JSONObject run(JSONObject data) throws JSONException {
				JSONObject m = members(data).get(userKey);
				if (m == null || ("message".equals(type) && !m.optBoolean("message_allowed", true))) {
					throw new JSONException("cannot send to " + userKey);
				}
				record(new JSONObject().put("type", type).put("target", userKey).put("body", message)
						.put("title", title).put("image_url", imageUrl)
						.put("params", new JSONObject(params == null ? new LinkedHashMap<String, String>() : params)));
				return new JSONObject().put("user_key", userKey);
			}
		});
	}

	private void record(JSONObject entry) {
		SENT.add(entry);
	}

	private interface Call {
		JSONObject run(JSONObject data) throws JSONException;
	}

	/** Runs the call on the data file and answers on the UI thread. */
	private void answer(final BandJsonListener listener, Call call) {
		JSONObject reply;
		boolean ok;
		if (mAccessToken == null) {
			reply = error(TOKEN_ERROR, "invalid access token");
			ok = false;
		} else {
			try {
				reply = new JSONObject().put("result_code", 1).put("result_data", call.run(data()));
				ok = true;
			} catch (Exception e) {
				reply = error(-1, String.valueOf(e.getMessage()));
				ok = false;
			}
		}
		final JSONObject result = reply;
		final boolean success = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					listener.onSuccess(result);
				} else {
					listener.onError(result);
				}
			}
		});
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("result_code", code)
					.put("result_data", new JSONObject().put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The data file, read at every call, so that a change shows at once. */
	private static JSONObject data() throws JSONException {
		String path = System.getProperty(DATA_PROPERTY);
		if (path == null) {
			throw new JSONException("no Band data file: set -D" + DATA_PROPERTY);
		}
		try {
			InputStream in = new FileInputStream(new File(path));
			try {
				byte[] bytes = new byte[(int) new File(path).length()];
				int off = 0;
				while (off < bytes.length) {
					off += in.read(bytes, off, bytes.length - off);
				}
				return new JSONObject(new String(bytes, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new JSONException("cannot read " + path + ": " + e.getMessage());
		}
	}

	private static List<JSONObject> bands(JSONObject data, ListOption option) throws JSONException {
		JSONArray arr = data.optJSONArray("bands");
		List<JSONObject> bands = new ArrayList<JSONObject>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			bands.add(arr.getJSONObject(i));
		}
		if (option != null && option.sortsBandsByName()) {
			final int sign = option.isDescending() ? -1 : 1;
			Collections.sort(bands, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return sign * a.optString("name").compareTo(b.optString("name"));
				}
			});
		}
		return bands;
	}

	/** Every member of every band but the signed-in person, by user_key, with band_keys added. */
	private static Map<String, JSONObject> members(JSONObject data) throws JSONException {
		String self = data.getJSONObject("profile").getString("user_key");
		Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
		for (JSONObject band : bands(data, null)) {
			JSONArray arr = band.optJSONArray("members");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject m = arr.getJSONObject(i);
				String key = m.getString("user_key");
				if (key.equals(self)) {
					continue;
				}
				JSONObject entry = out.get(key);
				if (entry == null) {
					entry = new JSONObject(m.toString()).put("band_keys", new JSONArray());
					out.put(key, entry);
				}
				entry.getJSONArray("band_keys").put(band.getString("band_key"));
			}
		}
		return out;
	}
}
