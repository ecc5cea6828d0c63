/*
 * Builds one history list row in code. A fixed-height vertical root holds a padded horizontal
 * layout, followed by two 2 px divider lines. The horizontal layout places a weighted column of
 * three single-line text views beside a fixed-size status box. The views carry numeric ids so
 * APHistoryAdapter can find them with findViewById and fill in their text and style.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APCampaignHistoryListModel;

public class APHistoryItemRow extends LinearLayout {

	// parentLayout id : 0
	
	// titleTv id : 2
	// participateDateTv id : 3
	// earnRewardTv id : 4
	// statusTv id : 5
	
	private double scaleFactor;
	 
		/**
		 * Uses AbsListView.LayoutParams, the type a ListView expects for its child views, filling
		 * both directions.
		 */
		public static APHistoryItemRow MakeItemListView(Context context, APCampaignHistoryListModel couponInfo, APLanguage jsonParser) {
		 
			APHistoryItemRow mRowView = new APHistoryItemRow(context, couponInfo, jsonParser);
			AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		 
			mRowView.setLayoutParams(mParams);
		 
			return mRowView;
		}
	
	
	public APHistoryItemRow(Context context, APCampaignHistoryListModel couponInfo, APLanguage jsonParser) {
		super(context);
		// Each size below is a base number times this factor, truncated to int; with a factor of
		// 0.5 the 160 root height becomes 80 px.
		scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
		
		// root layout
		LinearLayout rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(160 * scaleFactor));
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
				
		// transparent parent layout
		LinearLayout parentLayout = new LinearLayout(context);
		// Four pixels shorter than the root. The two border lines below are a fixed 2 px
		// each and are not scaled.
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(160 * scaleFactor) - 4);
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);
		parentLayout.setId(0);
		// A padding of 26 base units on the left and right; the vertical gravity centres both the
		// text column and the status box.
		parentLayout.setPadding((int) (26 * scaleFactor),0,(int) (26 * scaleFactor),0);
		

		// contents linear layout
		LinearLayout contentsLayout = new LinearLayout(context);
		// Width 0 with weight 1 lets the text column take all the width left after the status box,
		// which is 142 units wide plus a 12 unit left margin.
		contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentsLayout.setId(1);
		
		
		// title tv
		TextView titleTv = new TextView(context);
		LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The title and the date each keep 6 units below them; the reward line, last in the
		// column, has no margin.
		titleTvParams.bottomMargin = (int) (6 * scaleFactor);
		titleTv.setLayoutParams(titleTvParams);
		titleTv.setId(2);
		titleTv.setSingleLine();

		contentsLayout.addView(titleTv);
		
		
		// participate date
		TextView participateDateTv = new TextView(context);
		LinearLayout.LayoutParams participateTvParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		participateTvParams.bottomMargin = (int) (6 * scaleFactor);
		participateDateTv.setLayoutParams(participateTvParams);
		participateDateTv.setId(3);
		participateDateTv.setSingleLine();
		
		
		contentsLayout.addView(participateDateTv);
		
		// earn reward
		TextView earnRewardTv = new TextView(context);
		earnRewardTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		earnRewardTv.setId(4);
		earnRewardTv.setSingleLine();

		contentsLayout.addView(earnRewardTv);
		parentLayout.addView(contentsLayout);


		// status textview
		TextView statusTv = new TextView(context);
		
		// A fixed 142 × 64 box with centred text; the adapter supplies its text, color and rounded
		// border.
		LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams((int) (142 * scaleFactor), (int) (64 * scaleFactor));
		statusParams.leftMargin = (int) (12 * scaleFactor);
		statusTv.setLayoutParams(statusParams);
		statusTv.setId(5);
		statusTv.setGravity(Gravity.CENTER);
		statusTv.setPadding(0,0,0,0);
		parentLayout.addView(statusTv);
		
		
		// add parentlayout to rootlayout
		rootLayout.addView(parentLayout);		
		
		// item border(upper green line)
		ImageView borderLayout1 = new ImageView(context);
		borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		borderLayout1.setBackgroundColor(Color.parseColor("#7bb833"));
		
		// item border(below white line)
		ImageView borderLayout2 = new ImageView(context);
		borderLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		borderLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
				
		// Added after parentLayout so they sit below it, green first and then white, together
		// filling the 4 px left over by the shorter parentLayout.
		rootLayout.addView(borderLayout1);
		rootLayout.addView(borderLayout2);		
		addView(rootLayout);		
	}
}
