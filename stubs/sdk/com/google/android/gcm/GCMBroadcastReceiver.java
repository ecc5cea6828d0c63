// Stand-in for Google's GCM client library (gcm.jar, not served by any registry): the receiver the manifest
// declares; it hands each GCM intent on to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(),
				context.getPackageName() + GCMConstants.DEFAULT_INTENT_SERVICE_CLASS_NAME);
		context.startService(service);
	}
}
