// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.model;

import java.util.List;

public class APOfferwallCampaignModel {
	private boolean isSpecialOffer;
	private String specialOfferImgURL;
	private String iconImgUrl;
	private String title;
	private String campaignRewardInfo;
	private String campaignKey;
	private String dialogConstructor;
	private int campaignTypeCode;
	private List<?> rewardItem;

	public boolean getIsSpecialOffer() {
		return isSpecialOffer;
	}

	public String getSpecialOfferImgURL() {
		return specialOfferImgURL;
	}

	public String getIconImgUrl() {
		return iconImgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getCampaignRewardInfo() {
		return campaignRewardInfo;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public String getDialogConstructor() {
		return dialogConstructor;
	}

	public int getCampaignTypeCode() {
		return campaignTypeCode;
	}

	public List<?> getRewardItem() {
		return rewardItem;
	}
}
