// Stand-in for the IGAWorks AdPOPcorn offerwall: it has no offers, so the wall closes as soon as it opens.
package com.igaworks.adpopcorn;

import android.app.Activity;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class IgawAdpopcorn {
	private static IAdPOPcornEventListener sListener;

	public static void setEventListener(Activity activity, IAdPOPcornEventListener listener) {
		sListener = listener;
	}

	public static void openOfferWall(Activity activity) {
		if (sListener != null) {
			sListener.OnClosedOfferWallPage();
		}
	}
}
