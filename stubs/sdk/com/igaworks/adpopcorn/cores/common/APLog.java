// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.common;

import android.util.Log;

public class APLog {
	public void logging(String tag, String msg, int level) {
		Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, msg);
	}
}
