// Stand-in for the Band SDK (not served by any registry): what a list is sorted on.
package com.campmobile.android.bandsdk.option;

public enum Domain {
	BAND
}
