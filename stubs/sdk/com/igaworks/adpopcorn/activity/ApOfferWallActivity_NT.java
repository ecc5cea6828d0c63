// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. The landscape row sizes, in pixels.
package com.igaworks.adpopcorn.activity;

public class ApOfferWallActivity_NT {
	public static int LADNSCAPE_ITEM_HEIGHT = 160;
	public static int LANDSCAPE_ICON_SIZE = 100;
}
