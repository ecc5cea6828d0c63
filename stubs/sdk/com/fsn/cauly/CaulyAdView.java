// Stand-in for the Cauly ad SDK's banner: an empty view; every request ends as one that found no ad.
package com.fsn.cauly;

import android.content.Context;
import android.view.View;

public class CaulyAdView extends View {
	private CaulyAdViewListener mListener;

	public CaulyAdView(Context context) {
		super(context);
	}

	public void setAdInfo(CaulyAdInfo info) {
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		mListener = listener;
	}

	public void reload() {
		if (mListener != null) {
			mListener.onFailedToReceiveAd(this, CaulyInterstitialAd.NO_FILL, "No ad");
		}
	}
}
