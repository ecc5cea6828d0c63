/*
 * Fetches the API, web and CDN domains and stores them in Config under API_SERVER_URL,
 * WEB_SERVER_URL and CDN_SERVER_URL, the keys the other resources read to build their addresses.
 * It sends no input and must finish before any request whose getURL reads those keys.
 */
package band.miniram.friendlay.api;

import android.os.Bundle;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDomain extends AbstractResource {

    /*	***************************************************
     * 	Input
	 *	***************************************************
	 */
	/*  Output
     * 		api_domain     - api 도메인 
     * 		web_domain     - 웹 도메인 
     * 		cdn_domain     - cdn 도메인 
     * 	*/
    public String api_domain;
    public String web_domain;
    public String cdn_domain;

    @Override
    protected void makeParam(Bundle nvps) throws JSONException {
    }

    @Override
    protected void parse(JSONObject jObject) throws JSONException {
        LogUtils.vv("parse", "GetDomain : " + jObject.toString(4));
        if (jObject.has("api_domain")) api_domain      = jObject.getString("api_domain");
        if (jObject.has("web_domain")) web_domain      = jObject.getString("web_domain");
        if (jObject.has("cdn_domain")) cdn_domain      = jObject.getString("cdn_domain");
        // All three keys are written on every parse, even when a domain is missing from the reply;
        // in that case the field's current value, null on a new object, is stored.
        Config.put("API_SERVER_URL", api_domain);
        Config.put("WEB_SERVER_URL", web_domain);
        Config.put("CDN_SERVER_URL", cdn_domain);
    }

	@Override
	public List getList() {
		return null;
	}

    @Override
    public String getURL() {
        // The address is fixed rather than read from Config, because this call is what fills those
        // Config keys.
        return  "https://api.example/init/domain";
    }
}
