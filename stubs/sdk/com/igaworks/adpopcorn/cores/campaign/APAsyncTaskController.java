// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. There is no offerwall
// server here, so every request answers as one that timed out.
package com.igaworks.adpopcorn.cores.campaign;

import android.content.Context;

import com.igaworks.adpopcorn.interfaces.IAPNetEventListener;

public class APAsyncTaskController {
	public APAsyncTaskController(Context context) {
	}

	public void sendRequest(int requestType, String url, String auth, IAPNetEventListener listener) {
		listener.onNetResponseListener(requestType, new APCampaignResultModel(true, ""));
	}
}
