// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. Only the row layout
// parameters of its two-way list are used.
package com.igaworks.adpopcorn.jess.ui;

import android.view.ViewGroup;

public class TwoWayAbsListView {
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
