// Stand-in for the Band SDK (not served by any registry): the reply of a data call.
package com.campmobile.android.bandsdk.listener;

import org.json.JSONObject;

public interface BandJsonListener {
	void onSuccess(JSONObject result);

	void onError(JSONObject result);
}
