/*
 * Fetches a page of candidate friends, chosen by offset and limit and optionally narrowed by
 * filter_band_key, and keeps only candidates whose band is recorded on this device. Each reply
 * entry becomes a CanListData. Its band_keys value is looked up through a DBBandList opened on the
 * stored Context, and entries for which no band name is found are dropped. need_candy and
 * no_result_msg are read from the same reply.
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

public class GetCanList extends AbstractResource {

    /*	***************************************************
     * 	Input
	 *		user_key				(필수)
	 *		session_key			    (필수)
	 * 		offset 				    (필수)
	 * 		limit 				    (필수)
	 *  ***************************************************
	 */
    public String user_key;
    public String session_key;
    public String offset;
    public String limit;
    /**
     * The constructor does not set this; assign it before the request is built, or the bundle gets
     * whatever the field holds, which is null by default.
     */
    public String filter_band_key;

    /**
     * Used only in parse, to open the local band database.
     */
    private Context mContext;

    public GetCanList(
            String param_user_key,
            String param_session_key,
            String param_offset,
            String param_limit,
            Context context
    ) {
        user_key = param_user_key;
        session_key = param_session_key;
        offset = param_offset;
        limit = param_limit;
        mContext = context;
    }

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
        nvps.putString("user_key", user_key);
        nvps.putString("session_key", session_key);
        nvps.putString("offset", offset);
        nvps.putString("limit", limit);
        nvps.putString("filter_band_key", filter_band_key);
    }

    /*  Output
     *      no_result_msg  		- can list 결과 메시지.
     * 	*/
    public String no_result_msg;
    public int need_candy;
    public ArrayList<CanListData> mList;

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        if (jObject != null)
            LogUtils.vv("parse", "GetCanList : " + jObject.toString(4));
        if (jObject.has("no_result_msg")) no_result_msg = jObject.getString("no_result_msg");
        if (jObject.has("need_candy")) need_candy = jObject.getInt("need_candy");
        // The list is new for each parse, so results of earlier replies are not carried over;
        // without a list key it stays empty.
        mList = new ArrayList<CanListData>();
        if (jObject.has("list")) {
            JSONArray jArray = jObject.getJSONArray("list");
            // The database is opened once for the whole loop and closed in the finally block, so
            // it is released even when a malformed entry throws JSONException.
            DBBandList dbBand = new DBBandList(mContext);
            dbBand.open();
            try {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);

                CanListData canData = new CanListData();
                canData.user_key_other = jObj.getString("user_key_other");
                canData.mem_name = jObj.getString("mem_name");
                canData.main_img_url = jObj.getString("main_img_url");
                canData.band_keys = jObj.getString("band_keys");
                canData.sort = String.valueOf(jObj.getInt("sort"));

                //현재 핸드폰에 기록된 밴드이면 노출한다.
                if (!TextUtils.isEmpty(dbBand.getBandName(canData.band_keys))) mList.add(canData);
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
        return Config.getString("API_SERVER_URL") + "/friend/canList";
    }
}
