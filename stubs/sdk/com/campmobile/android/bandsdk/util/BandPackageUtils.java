// Stand-in for the Band SDK (not served by any registry): the Band app counts as installed.
package com.campmobile.android.bandsdk.util;

import android.app.Activity;
import android.content.Context;

public class BandPackageUtils {
	public static boolean isBandInstalled(Context context) {
		return true;
	}

	public static void installBand(Activity activity) {
	}
}
