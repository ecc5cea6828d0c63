// Stand-in for Google's GCM client library (gcm.jar, not served by any registry). There is no GCM server here:
// register gives the device an id of its own, kept on the device, and hands it to the app's
// <package>.GCMIntentService as a registration intent, as GCMBroadcastReceiver would, so that it reaches
// onRegistered.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";

	public static void register(Context context, String... senderIds) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(GCMConstants.EXTRA_REGISTRATION_ID, null);
		if (id == null) {
			id = "gcm-" + UUID.randomUUID();
			prefs.edit().putString(GCMConstants.EXTRA_REGISTRATION_ID, id).commit();
		}
		Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(context.getPackageName(),
				context.getPackageName() + GCMConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME);
		intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, id);
		context.startService(intent);
	}
}
