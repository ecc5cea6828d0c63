// Stand-in for the Band SDK (not served by any registry).
package com.campmobile.android.bandsdk.option;

public enum SortingOrder {
	ASC, DESC
}
