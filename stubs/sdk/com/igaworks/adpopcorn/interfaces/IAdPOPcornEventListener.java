// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry).
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornEventListener {
	void OnClosedOfferWallPage();
}
