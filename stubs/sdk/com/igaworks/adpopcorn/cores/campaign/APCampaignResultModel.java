// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. A request's reply.
package com.igaworks.adpopcorn.cores.campaign;

public class APCampaignResultModel {
	private final boolean timeout;
	private final String response;

	public APCampaignResultModel(boolean timeout, String response) {
		this.timeout = timeout;
		this.response = response;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public String getResponseString() {
		return response;
	}
}
