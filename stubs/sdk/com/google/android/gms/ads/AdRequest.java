// Stand-in for Google Mobile Ads' AdRequest (no ad SDK is served here).
package com.google.android.gms.ads;

public class AdRequest {
	/** The error code of a request that found no ad. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
