// Stand-in for the Cauly ad SDK's interstitial: it shows no ad; every request ends as one that found no ad.
package com.fsn.cauly;

import android.app.Activity;

public class CaulyInterstitialAd {
	static final int NO_FILL = 200;

	private CaulyInterstitialAdListener mListener;

	public void setAdInfo(CaulyAdInfo info) {
	}

	public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
		mListener = listener;
	}

	public void requestInterstitialAd(Activity activity) {
		if (mListener != null) {
			mListener.onFailedToReceiveInterstitialAd(this, NO_FILL, "No ad");
		}
	}

	public void show() {
	}
}
