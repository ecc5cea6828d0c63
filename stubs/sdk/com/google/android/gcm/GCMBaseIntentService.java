// Stand-in for Google's GCM client library (gcm.jar, not served by any registry): the IntentService that
// turns the intents GCMBroadcastReceiver hands on into the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	/**
	 * The sender ids are dropped in this stub, unlike gcm.jar, which keeps them for getSenderIds.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
			String unregistered = intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED);
			if (error != null) {
				onError(context, error);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else {
				onRegistered(context, intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID));
			}
		} else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
