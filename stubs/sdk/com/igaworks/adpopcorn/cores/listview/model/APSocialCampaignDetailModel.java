// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.model;

public class APSocialCampaignDetailModel {
	private String period;
	private String desc;
	private int invitedCnt;
	private int maxCnt;
	private String earnedRewardQuantity;
	private String rewardUnit;
	private String promotingContent;
	private String promotinMsg;
	private int typeCode;
	private boolean hasRanking;
	private String rewardImgURL;

	public String getPeriod() {
		return period;
	}

	public String getDesc() {
		return desc;
	}

	public int getInvitedCnt() {
		return invitedCnt;
	}

	public int getMaxCnt() {
		return maxCnt;
	}

	public String getEarnedRewardQuantity() {
		return earnedRewardQuantity;
	}

	public String getRewardUnit() {
		return rewardUnit;
	}

	public String getPromotingContent() {
		return promotingContent;
	}

	public String getPromotinMsg() {
		return promotinMsg;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public boolean getHasRanking() {
		return hasRanking;
	}

	public String getRewardImgURL() {
		return rewardImgURL;
	}
}
