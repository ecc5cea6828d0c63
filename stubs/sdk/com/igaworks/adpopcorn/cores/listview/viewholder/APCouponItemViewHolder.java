// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APCouponItemViewHolder {
	public LinearLayout couponItem;
	public TextView couponNumberView, itemNameView;
	public View cached_view;
	public int position;
}
