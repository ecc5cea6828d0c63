/*
 * Fills landscape rows that show a user's campaign participation history. On first use getView
 * builds a row through APLandHistoryItemRow and caches its child views in an
 * APHistoryItemViewHolder stored as the view's tag. It then writes the title, date and reward,
 * plus a status label whose text and border depend on the status string. The background and border
 * drawables are built once in the constructor and shared by every row. Each returned view is
 * tracked weakly so that recycle can release them all together.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APCampaignHistoryListModel;
import com.igaworks.adpopcorn.cores.listview.viewholder.APHistoryItemViewHolder;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class APLandHistoryAdapter extends BaseAdapter {
	
	private Context context;
	private APLanguage jsonParser;
	private List<APCampaignHistoryListModel> data;
	
	/**
	 * Only this status value is shown as waiting; any other status string is shown as reward
	 * completed.
	 */
	private String WAIT_STATUS = "1";
	/**
	 * Weak references keep the adapter from holding discarded rows alive, and recycle walks this
	 * list.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();	
	
	private LayerDrawable layerDrawable;
	private GradientDrawable completeBorder, waitBorder, innerLayerDrawable, outerLayerDrawable;
	
	public APLandHistoryAdapter(Context context, List<APCampaignHistoryListModel> data, APLanguage jsonParser){
		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;
		
		this.completeBorder = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffffffff,0xffffffff} );
		this.completeBorder.setShape(GradientDrawable.RECTANGLE);
		this.completeBorder.setCornerRadius(5);
		this.completeBorder.setGradientType(GradientDrawable.RECTANGLE);
		this.completeBorder.setStroke(2, Color.parseColor("#ff8d6c"));
		
		this.waitBorder = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffffffff,0xffffffff} );
		this.waitBorder.setShape(GradientDrawable.RECTANGLE);
		this.waitBorder.setCornerRadius(5);
		this.waitBorder.setGradientType(GradientDrawable.RECTANGLE);
		this.waitBorder.setStroke(2, Color.parseColor("#007aff"));
		
		this.innerLayerDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffffffff,0xffffffff} );
		this.innerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		this.innerLayerDrawable.setGradientType(GradientDrawable.RECTANGLE);
		this.innerLayerDrawable.setStroke(2, Color.parseColor("#7bb833"));
		
		this.outerLayerDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffffffff,0xffffffff} );
		this.outerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		this.outerLayerDrawable.setGradientType(GradientDrawable.RECTANGLE);
		
		Drawable[] layers = {innerLayerDrawable, outerLayerDrawable};
		// Layer 0 draws a 2-pixel stroke around the full bounds. Layer 1 is an unstroked white
		// rectangle inset 2 pixels on the right and bottom, and it covers that stroke everywhere
		// else, so the line shows only along the right and bottom edges.
		this.layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(0, 0,0,0,0); //L T R B
		layerDrawable.setLayerInset(1, 0,0,2,2); //L T R B
	}
	
	public void setList(List<APCampaignHistoryListModel> data){
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, so the list asks for no rows until setList supplies
		// data.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		APHistoryItemViewHolder historyListVH = null;
		// The model is read before the null check on v, so the lookup runs for both new and reused
		// rows, and position must lie within the current list.
		APCampaignHistoryListModel campaignHistoryInfo = data.get(position);
		String campaginTitle = campaignHistoryInfo.getCampaginTitle();
		String participationTime = campaignHistoryInfo.getParticipationTime();
		String rewardItem = campaignHistoryInfo.getRewardItem();
		String campaginStatus = campaignHistoryInfo.getCampaginStatus();
		
		
		if(v == null){
			historyListVH = new APHistoryItemViewHolder();
			v = APLandHistoryItemRow.MakeItemListView(context, campaignHistoryInfo, jsonParser);
			// These ids must match the ones the row builder assigns; a mismatch leaves a holder
			// field null, and the setters below then fail.
			historyListVH.rootLayout = (LinearLayout) v.findViewById(0);
			historyListVH.titleTv = (TextView) v.findViewById(2);
			historyListVH.participateDateTv = (TextView) v.findViewById(3);
			historyListVH.earnRewardTv = (TextView) v.findViewById(4);
			historyListVH.statusTv = (TextView) v.findViewById(5);
			
			// cached_view and position are recorded only when the row is created, so a reused row
			// keeps the position it was first built for.
			historyListVH.cached_view = v;
			historyListVH.position = position;
			
			v.setTag(historyListVH);
		}else{
			historyListVH = (APHistoryItemViewHolder) v.getTag();
		}
		
		// Every field is rewritten on each call because a reused row still holds the previous
		// item's text and border.
		historyListVH.rootLayout.setBackgroundDrawable(layerDrawable);
		makeTextView(historyListVH.titleTv, campaginTitle, 32, Color.parseColor("#355b07"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		// For example, status "1" takes the else branch and shows participate_complete with the
		// wait border, while "2" or any other value shows send_reward_complete with the complete
		// border.
		boolean campaignRewardComplete = campaginStatus.equals(WAIT_STATUS) ? false : true;
		
		if(campaignRewardComplete)
		{
			makeTextView(historyListVH.participateDateTv, participationTime, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);			
			makeTextView(historyListVH.earnRewardTv, "+ " + rewardItem, 26, Color.parseColor("#ff8d6c"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			makeTextView(historyListVH.statusTv, jsonParser.send_reward_complete, 26, Color.parseColor("#ff8d6c"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			historyListVH.statusTv.setBackgroundDrawable(completeBorder);
		}
		else
		{
			makeTextView(historyListVH.participateDateTv, participationTime, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);			
			makeTextView(historyListVH.earnRewardTv, "+ " + rewardItem, 26, Color.parseColor("#ff8d6c"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			makeTextView(historyListVH.statusTv, jsonParser.participate_complete, 26, Color.parseColor("#007aff"), null, Typeface.NORMAL, true, TruncateAt.END, true);;
			historyListVH.statusTv.setBackgroundDrawable(waitBorder);
		}

		// Each call adds another reference, reused rows included, so the same view can appear in
		// the list several times.
		mRecycleList.add(new WeakReference<View>(v));
		
		return v;
	}

	/**
	 * Applies text and style in one place; size is a design pixel value scaled by the
	 * inverse-scale factor, so 32 at 0.75 becomes 24 px.
	 */
	private void makeTextView(TextView textView, 
			String text, 
			int size, 
			int color, 
			Typeface tf, 
			int style, 
			boolean isSingleLine, 
			TruncateAt ellipsize, 
			boolean bold){
		
		textView.setText(text);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				(int)(size*ApDisplaySetterForXHigh.getInverseOfScale(context)));
		
		textView.setTextColor(color);
		
		// A null typeface falls back to Typeface.DEFAULT with the given style.
		if(tf == null)
			textView.setTypeface(Typeface.DEFAULT, style);
		else
			textView.setTypeface(tf, style);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
		// The fake-bold flag is only ever added here, so passing false leaves a flag set by an
		// earlier call in place.
		if(bold)
		textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}

	public void recycle(){
		// Exceptions during release are caught and ignored, so recycle returns normally.
		try{
			if(mRecycleList != null){
				for(WeakReference<View> ref : mRecycleList){
					// An entry whose view has already been collected yields null from get().
					RecycleUtils.recursiveRecycle(ref.get());
				}	
				
				mRecycleList.clear();					
				// The list is nulled after clearing, so a second call to recycle skips the loop.
				mRecycleList = null;
			}
		}catch(Exception e){
			
		}
		
	}
}
