/*
 * Sends a like decision about another user to /friend/doLike and parses the reply: candy state, an
 * optional message and a list of candidates. Each entry becomes a CanListData. When mType is
 * "filter_type", an entry is kept only if the local band list database gives a band name for its
 * band_keys; otherwise every entry is kept. The database is opened once per list and closed in a
 * finally block.
 */
package band.miniram.friendlay.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import band.miniram.friendlay.api.data.CanListData;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDoLike extends AbstractResource{

	public String user_key;
	public String session_key;
	public String do_result;
	public String user_key_other;
	public String need_next;
	public String use_candy;
	
	/**
	 * The constructor does not set this field, so it is sent as null unless it is assigned before
	 * makeParam runs.
	 */
	public String filter_band_key;
	
	public int candy_count;
	public int candy_timer;
	public int refill_sec;
	public int max_candy;
	public int need_candy;
	
	
	private final String FILTER_TYPE = "filter_type";
	private final String NOMAL_TYPE = "normal_type";
	
	/**
	 * Compared case-insensitively with FILTER_TYPE. It must be non-null whenever the response
	 * carries a list, or the comparison throws NullPointerException.
	 */
	private String mType;
	
	public ArrayList<CanListData> mList;
	public String no_result_msg;
	private Context mContext;
	
	public SetDoLike(String user_key, String session_key, String do_result, String user_key_other, String need_next, String use_candy, Context context, String type){
		this.user_key = user_key;
		this.session_key = session_key;
		this.do_result = do_result;
		this.user_key_other = user_key_other;
		this.need_next = need_next;
		this.use_candy = use_candy;
		mContext = context;
		mType = type;
	}

	@Override
	protected void makeParam(Bundle params) throws JSONException {
		params.putString("user_key", user_key);
		params.putString("session_key", session_key);
		params.putString("do_result", do_result);
		params.putString("user_key_other", user_key_other);
		params.putString("need_next", need_next);
		params.putString("use_candy", use_candy);
		params.putString("filter_band_key", filter_band_key);
	}

	@Override
	protected void parse(JSONObject data) throws JSONException {
		LogUtils.vv("parse", "SetDoLike : " + data.toString(4));
		
		if(data.has("candy_count"))
			candy_count = data.getInt("candy_count");
	
		if(data.has("candy_timer"))
			candy_timer = data.getInt("candy_timer");
		
		if(data.has("refill_sec"))
			refill_sec = data.getInt("refill_sec");
		
		if(data.has("max_candy"))
			max_candy = data.getInt("max_candy");
		
		if(data.has("no_result_msg"))
			no_result_msg = data.getString("no_result_msg");
		
		if(data.has("need_candy"))
			need_candy = data.getInt("need_candy");
		
		// The list is replaced on every parse, so after a response without "list", getList returns
		// an empty list, not null or old entries.
		mList = new ArrayList<CanListData>();
		CanListData canData;
		JSONArray jArray;
		
		if(data.has("list")){
			jArray = data.getJSONArray("list");

			DBBandList dbBand = new DBBandList(mContext);
			dbBand.open();
			try {

			for(int i = 0 ; i < jArray.length() ; i++){
				JSONObject jObj = jArray.getJSONObject(i);

				canData = new CanListData();

				// These four keys are required in each entry. If one is missing, getString throws
				// and parsing stops, and the finally block still closes the database.
				canData.user_key_other = jObj.getString("user_key_other");
				canData.mem_name = jObj.getString("mem_name");
				canData.main_img_url = jObj.getString("main_img_url");
				canData.band_keys = jObj.getString("band_keys");


				if(mType.equalsIgnoreCase(FILTER_TYPE)){
					// Example: in filter mode, an entry is dropped when its band_keys give a null
					// or empty band name from the database; TextUtils.isEmpty treats both the same
					// way.
					if(!TextUtils.isEmpty(dbBand.getBandName(canData.band_keys))){
						mList.add(canData);
					}
				} else {
					mList.add(canData);
				}

			}
			} finally {
				dbBand.close();
			}
		}

	}

	@Override
	public List getList() {
		return mList;
	}

	@Override
	public String getURL() {
		StringBuilder sb = new StringBuilder();
		sb.append(Config.getString("API_SERVER_URL"));
		sb.append("/friend/doLike");
		return sb.toString();
	}

}
