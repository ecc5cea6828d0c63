// Stand-in for Google's GCM client library (gcm.jar, not served by any registry): the intent names it uses.
package com.google.android.gcm;

final class GCMConstants {
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String DEFAULT_INTENT_SERVICE_CLASS_NAME = ".GCMIntentService";
}
