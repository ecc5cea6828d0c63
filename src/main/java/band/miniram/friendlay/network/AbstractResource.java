/*
 * Base class for one JSON API call. A subclass supplies the URL, fills request parameters in
 * makeParam and reads the reply in parse; this class adds shared device fields, form-encodes the
 * request and reads the reply's error fields. request stores a Callback and hands this object to
 * NetworkTask.execute, and both the response and the failure path of its listener pass this same
 * object to the callback. setResponseContent sets the success flag and error code before calling
 * parse, and a "token_error" code posts a message that shows a login-token dialog. put and get
 * keep extra values in a lazily created Hashtable.
 */
package band.miniram.friendlay.network;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.network.INetworkListener;
import band.miniram.gaf.network.INetworkResource;
import band.miniram.gaf.network.NetworkTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResource implements INetworkResource, IParam, IResource {

	/**
	 * Called with the same resource after either outcome of the network task, so it must check
	 * isSuccessed and the error getters to tell the two apart.
	 */
	public static interface Callback {
		void onResult(IResource resource);
	}

	private String mErrorMsg = null;
	private String mErrorCode;
	/**
	 * False until setResponseContent runs. It becomes true when err_msg_body is missing or empty,
	 * and false when that field has text or the JSON cannot be parsed.
	 */
	private boolean mSucceed;
	private Callback mCallback;
	private StringBuffer mHtmlBuffer;
	private Hashtable<String, Object> mHashtable;

	public AbstractResource() {
		super();
	}

	@Override
	public String getName() {
		// Falls back to an empty string if the class name lookup throws.
		String s = "";

		try {
			s = getClass().getSimpleName();
		} catch (Exception e) {

		}

		return s;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public boolean isSuccessed() {
		return mSucceed;
	}

	@Override
	public abstract String getURL();

	@Override
	public StringBuffer getHtml() {
		return mHtmlBuffer;
	}

	@Override
	public String getRequestContent() {
		String content = null;
		try {
			Bundle bun = new Bundle();
			// makeParam runs before setCommonParams, so a subclass entry named version, device,
			// locale, tz, model or osver is overwritten by the common value. A JSONException from
			// either step leaves content null.
			makeParam(bun);
			setCommonParams(bun);
			LogUtils.vv("cor","bun : "+bun.toString());

			content = encodeUrl(bun);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.vv("cor","content : "+content);
		return content;
	}

	public static String encodeUrl(Bundle parameters) {
		if (parameters != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			// Entries are joined with & in keySet order. With q="a b" and t="x&y" the result is
			// q=a+b&t=x%26y, or the two pairs reversed. A null Bundle gives an empty string.
			for (String key : parameters.keySet()) {
				if (first) first = false;
				else sb.append("&");
				// getString yields null for values that are not Strings, and that null goes
				// through Common.notNullString before encoding. The one-argument URLEncoder.encode
				// uses the platform default charset.
				sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(Common.notNullString(parameters.getString(key))));
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	@Override
	public String getMultipartContentPath() {
		return null;
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public String getImgKey() {
		return null;
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute() {

	}

	protected abstract void makeParam(Bundle parameters) throws JSONException;

	private void setCommonParams(Bundle bun) throws JSONException {

		Calendar c = Calendar.getInstance();
		TimeZone tz = c.getTimeZone();
		
		// Offset from UTC in seconds at the current instant, including daylight saving. A UTC+9
		// zone gives 32400000 ms, which is sent as "32400".
		int offsetFromUtc = tz.getOffset(System.currentTimeMillis()) / 1000;
		bun.putString("version", String.valueOf(Common.VERSION_CODE));
		bun.putString("device", DEVICE);
		bun.putString("locale", Locale.getDefault().toString());
		bun.putString("tz", "" + offsetFromUtc);
		bun.putString("model", "" + Build.MODEL);

		bun.putString("osver", "" + Build.VERSION.RELEASE);
	}

	@Override
	public void setResponseContent(String content) {
		try {
		
		JSONObject jObj = new JSONObject(content);
		
		// A present but empty err_msg_body counts as success, and mErrorMsg is assigned only when
		// the message has text.
		if(jObj.has(ERROR_MSG)){
			if (!TextUtils.isEmpty(jObj.getString(ERROR_MSG))){
				mSucceed = false;
				mErrorMsg = jObj.getString(ERROR_MSG);	
			}else{
				mSucceed = true;
			}
		}else{
			mSucceed = true;		
		}
		
		if(jObj.has(ERROR_CODE)){
			mErrorCode = jObj.getString(ERROR_CODE);	
			// Matched without regard to case. The no-argument Handler is bound to the looper of
			// the thread that constructed this resource, so the dialog is shown on that thread.
			if(mErrorCode.equalsIgnoreCase("token_error")){
				handler.obtainMessage(0).sendToTarget();
			}
		}
		
		// Runs even when err_msg_body reported an error, so parse must cope with error replies. A
		// JSONException from parse also leads to the report below.
		parse(jObj);

		} catch (JSONException e) {
			e.printStackTrace();
			mSucceed = false;
			// On unparsable JSON or a failed parse the success flag is set to false.
			// The report below is a blocking network call on the calling thread, and
			// getRequestContent runs makeParam a second time.
			try {
				URL url = new URL(Config.getString("API_SERVER_URL")+"/log/error");
				HttpURLConnection httpURLCon = (HttpURLConnection) url.openConnection();
				httpURLCon.setDefaultUseCaches(false);
				httpURLCon.setDoInput(true);
				httpURLCon.setDoOutput(true);
				httpURLCon.setRequestMethod("POST");
				httpURLCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");

				StringBuffer sb = new StringBuffer();
				sb.append("body").append("=").append(URLEncoder.encode(content)).append("&");
				sb.append("url").append("=").append(URLEncoder.encode(getURL())).append("&");
				// String.valueOf turns a null exception message into the text "null" instead of
				// failing.
				sb.append("error").append("=").append(URLEncoder.encode(String.valueOf(e.getMessage()))).append("&");
				sb.append("param").append("=").append(URLEncoder.encode(getRequestContent()));
				
				PrintWriter pw = new PrintWriter(new OutputStreamWriter(httpURLCon.getOutputStream(), "UTF-8"));

				pw.write(sb.toString());
				pw.flush();
				BufferedReader bf = new BufferedReader(new InputStreamReader(httpURLCon.getInputStream(), "UTF-8"));
				StringBuilder buff = new StringBuilder();
				String line = null;
				while ((line = bf.readLine()) != null) {
					buff.append(line);
				}
				LogUtils.vv("temp", "send error 응답: " + buff.toString());
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	protected abstract void parse(JSONObject content) throws JSONException;
	
	public void request(Callback callback) {

		mCallback = callback;

		// Each call replaces the stored callback, so only the latest one is notified.
		NetworkTask.execute(this, new INetworkListener() {

			@Override
			public void onResponse(INetworkResource resource) {
				notifyResult();
			}

			@Override
			public void onFailed() {
				notifyResult();
			}
		});
	}

	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// token error: show dialog 8 on the current activity
				Activity activity = Common.getActivity();
				if(activity != null){
					activity.showDialog(Constants.DLG_LOGIN_TOKEN_FAIL);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void notifyResult() {

		if (mCallback != null) {
			mCallback.onResult(this);
		}

	}

	@Override
	public void put(String key, Object value) {
		// Hashtable rejects null keys and null values with a NullPointerException.
		if(mHashtable==null) mHashtable = new Hashtable<String, Object>();
		mHashtable.put(key, value);
	}

	@Override
	public Object get(String key) {
		return mHashtable==null ? null : mHashtable.get(key);
	}

	@Override
	public abstract List getList();
}
