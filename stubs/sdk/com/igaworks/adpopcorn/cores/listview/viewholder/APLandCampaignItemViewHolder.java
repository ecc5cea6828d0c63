// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APLandCampaignItemViewHolder {
	public LinearLayout parentLayout1, contentsLayout1, rootLayout1, dimRootLl1, parentLayout2, contentsLayout2, rootLayout2, dimRootLl2, parentLayout3, contentsLayout3, rootLayout3, dimRootLl3, parentLayout4, contentsLayout4, rootLayout4, dimRootLl4, topLayout;
	public ImageView campaignIcon1, campaignIcon2, campaignIcon3, campaignIcon4, specialIv;
	public TextView titleTv1, titleTv2, titleTv3, titleTv4, conditionTv1, conditionTv2, conditionTv3, conditionTv4, rewardTv1, rewardTv2, rewardTv3, rewardTv4, specialRewardTv;
	public View cached_view;
	public int position;
}
