// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.listview.model;

public class APCampaignHistoryListModel {
	private String campaginTitle;
	private String participationTime;
	private String rewardItem;
	private String campaginStatus;

	public String getCampaginTitle() {
		return campaginTitle;
	}

	public String getParticipationTime() {
		return participationTime;
	}

	public String getRewardItem() {
		return rewardItem;
	}

	public String getCampaginStatus() {
		return campaginStatus;
	}
}
