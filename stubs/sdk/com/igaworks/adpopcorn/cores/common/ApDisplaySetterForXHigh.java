// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. The files size rows in
// pixels of a 720-pixel-wide design; this is the factor to the screen's width.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

public class ApDisplaySetterForXHigh {
	public static double getInverseOfScale(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 720.0;
	}
}
