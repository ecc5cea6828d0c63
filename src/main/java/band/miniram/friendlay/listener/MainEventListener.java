/*
 * Callbacks from screens to their host, covering page moves, band resync, billing by SKU, timers,
 * error and title-bar events, candy counts, ads, photo viewing and dialogs. The interface fixes no
 * threading or call order.
 */
package band.miniram.friendlay.listener;

import java.util.ArrayList;

public interface MainEventListener
{
	public void onPageMove(String name , boolean isInit);
	public void onBandReSync();
	public void onBilling(String sku);
	public void onTimerTaskCall(int parent_id , int child_id , int seconds , boolean isstart); 
	public void onResErrorEventCall(String ecode , String msg);
	public void onTitleBarEventCall(Object fragmentObject , Object objData);
	public void onCandyCountPlus(int candy);
	public void onAdShow();
	public void onSetAdsContainer(int layoutId);
	public void onAddShow(boolean boolean1);
	public void onPhotoShow(ArrayList<String> pArLists);
	public void onShowDialog();
	public void onDismissDialog();
	public void onAddBind();
}
