// Stand-in for the app store's in-app billing service (not in this project, and not rebuilt): no store is
// reached and nothing is charged. A purchase answers unpaid (null) unless a test has called answerPaid.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class StoreBilling {

	/** The market_type the app reports for this store. */
	public static final String MARKET = "google";

	public interface Listener {
		/** The completed purchase, or null when nothing was bought. */
		void onPurchase(Purchase purchase);
	}

	public static class Purchase {
		public final String sku;
		public final String orderId;
		public final String currency;
		public final String price;

		public Purchase(String sku, String orderId, String currency, String price) {
			this.sku = sku;
			this.orderId = orderId;
			this.currency = currency;
			this.price = price;
		}
	}

	private static Purchase sAnswer;

	/** For tests only: the answer the next purchase gets; null goes back to unpaid. */
	public static void answerPaid(Purchase purchase) {
		sAnswer = purchase;
	}

	public static void purchase(Activity activity, String sku, final Listener listener) {
		final Purchase answer = sAnswer != null && sAnswer.sku.equals(sku) ? sAnswer : null;
		sAnswer = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchase(answer);
			}
		});
	}
}
