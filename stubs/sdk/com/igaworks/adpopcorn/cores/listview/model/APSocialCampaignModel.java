// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.model;

public class APSocialCampaignModel {
	private String title;
	private String iconImgUrl;
	private String campaignRewardInfo;
	private String desc;
	private String auth;
	private String platform;
	private int socialBadge;
	private boolean lastMinuteDeal;
	private int socialTypeCode;

	public String getTitle() {
		return title;
	}

	public String getIconImgUrl() {
		return iconImgUrl;
	}

	public String getCampaignRewardInfo() {
		return campaignRewardInfo;
	}

	public String getDesc() {
		return desc;
	}

	public String getAuth() {
		return auth;
	}

	public String getPlatform() {
		return platform;
	}

	public int getSocialBadge() {
		return socialBadge;
	}

	public boolean getLastMinuteDeal() {
		return lastMinuteDeal;
	}

	public int getSocialTypeCode() {
		return socialTypeCode;
	}
}
