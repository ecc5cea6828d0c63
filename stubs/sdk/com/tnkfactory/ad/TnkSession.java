// Stand-in for the Tnk offerwall SDK (not served by any registry): it has no offers to show.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

public class TnkSession {
	public static void showAdList(Activity activity, String title) {
	}

	public static void setUserName(Context context, String userName) {
	}
}
