// Stand-in for the Band SDK (not served by any registry): the end of a sign-in.
package com.campmobile.android.bandsdk.listener;

import org.json.JSONObject;

public interface BandLoginListener {
	void onSuccess();

	void onCancel();

	void onFail(JSONObject result);
}
