// Stand-in for the IGAWorks analytics SDK (not served by any registry): sessions are not reported anywhere.
package com.igaworks;

import android.app.Activity;

public class IgawCommon {
	public static void startSession(Activity activity) {
	}

	public static void endSession() {
	}

	public static void setUserId(String userId) {
	}
}
