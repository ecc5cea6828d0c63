// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APSocialCampaignItemViewHolder {
	public LinearLayout parentLayout, contentsLayout, rewardLayout;
	public ImageView campaignIcon, badgeIcon;
	public TextView titleTv, descTv, socialTypeTv, endBadgeTv, rewardTv;
	public View cached_view;
	public int position;
}
