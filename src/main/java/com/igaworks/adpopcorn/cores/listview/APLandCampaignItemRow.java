/*
 * Builds a landscape offer-wall item in code that stacks four campaign rows vertically, each 648
 * base units wide. The first two rows sit in a FrameLayout together with a hidden image two rows
 * tall and a reward text box, so the image can cover that pair when shown. The last two rows
 * follow below. makeRow builds each row with ids offset by its base (0, 8, 16 or 24), giving every
 * row its own block of eight ids; the shared views use ids 100 to 102.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.jess.ui.TwoWayAbsListView;

public class APLandCampaignItemRow extends LinearLayout {
 
	private double scaleFactor;
	private Context context;
 
	
	public static APLandCampaignItemRow MakeItemListView(Context context) {
 
		APLandCampaignItemRow mRowView = new APLandCampaignItemRow(context);
 
		// The width matches the inner layout's 648 scaled units, and the height fills; the params
		// are of the type TwoWayAbsListView needs for its children.
		double scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
		TwoWayAbsListView.LayoutParams mParams = new TwoWayAbsListView.LayoutParams(
				(int)(648 * scaleFactor), LayoutParams.FILL_PARENT);
 
		mRowView.setLayoutParams(mParams);
 
		return mRowView;
	}
 
	public APLandCampaignItemRow(Context mcontext) {
		super(mcontext);
		context = mcontext;
		scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
		
		LinearLayout layoutList = new LinearLayout(context);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams((int)(648 * scaleFactor), LayoutParams.WRAP_CONTENT);
		layoutList.setLayoutParams(listParams);
		layoutList.setOrientation(LinearLayout.VERTICAL);
		layoutList.setBackgroundColor(Color.WHITE);
				
		// add framelayout ( spacial item )
		FrameLayout specialFl = new FrameLayout(context);
		FrameLayout.LayoutParams specialParams = new FrameLayout.LayoutParams((int)(648 * scaleFactor), LayoutParams.WRAP_CONTENT);
		specialFl.setLayoutParams(specialParams);
		specialFl.setBackgroundColor(Color.WHITE);
		
		// add top item layout
		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams((int)(648 * scaleFactor), LayoutParams.WRAP_CONTENT);
		topLayout.setLayoutParams(topParams);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setId(100);
		
		// add top item image
		ImageView specialIv = new ImageView(context);
		// The cast binds before the multiplication, so the row height is truncated first and the
		// image is exactly two row heights tall, covering both rows in topLayout.
		FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams((int)(648 * scaleFactor), (int) ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT * 2);
		specialIv.setLayoutParams(ivParams);
		specialIv.setId(101);

		// Starts hidden, leaving the two top rows visible.
		specialIv.setVisibility(View.GONE);
		
		// reward status
		TextView rewardTv = new TextView(context);
		
		// A 142 × 64 box anchored to the bottom right of the frame with 12 unit insets; it is
		// added after the image, so it draws above it.
		FrameLayout.LayoutParams rewardFlParams = new FrameLayout.LayoutParams((int)(142 * scaleFactor), (int)(64 * scaleFactor));
		rewardFlParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		rewardFlParams.rightMargin = (int) (12 * scaleFactor);
		rewardFlParams.bottomMargin = (int) (12 * scaleFactor);
		
		rewardTv.setLayoutParams(rewardFlParams);
		rewardTv.setGravity(Gravity.CENTER);
		rewardTv.setId(102);

		// add top item
		topLayout.addView(makeRow(0));
		// Bases 0 and 8 give these rows ids 0 to 15; the rows below take 16 to 31.
		topLayout.addView(makeRow(8));
		
		// add special item
		specialFl.addView(topLayout);
		specialFl.addView(specialIv);
		specialFl.addView(rewardTv);
		
		// add special framelayout
		layoutList.addView(specialFl);
		
		// add normal item
		layoutList.addView(makeRow(16));
		layoutList.addView(makeRow(24));
		
		this.addView(layoutList);
	}
	

	/**
	 * Ids are base plus an offset: parent +0, icon +1, contents +2, title +3, condition +4, reward
	 * +5, root +6 and dim overlay +7. For example, makeRow(16) gives the title id 19 and the
	 * overlay id 23. Bases step by 8, so blocks never overlap.
	 */
	private FrameLayout makeRow(int position){
		FrameLayout rootFl = new FrameLayout(context);
		// The item height from ApOfferWallActivity_NT is used as is, without scaleFactor, unlike
		// the widths.
		rootFl.setLayoutParams(new FrameLayout.LayoutParams((int)(648 * scaleFactor), ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT));
		
		LinearLayout rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams((int)(648 * scaleFactor), (int)ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setId(position + 6);
		
				
		// add horizontal ( icon + contents )
		LinearLayout parentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams((int)(648 * scaleFactor), (int)ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT);
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLayout.setId(position + 0);
		
		
		// contentsImage
		ImageView campaignIcon = new ImageView(context);
		
		// The icon size is also taken unscaled; only its margins are scaled.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE, (int) ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE);
		iconParams.leftMargin = (int) (18 * scaleFactor);
		iconParams.rightMargin = (int) (12 * scaleFactor);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		campaignIcon.setLayoutParams(iconParams);
		campaignIcon.setId(position + 1);	

		
		// add icon
		parentLayout.addView(campaignIcon);
		
		// contents linear layout
		LinearLayout contentsLayout = new LinearLayout(context);
		// Width 0 with weight 1 lets the contents take the width left after the icon and its
		// margins.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, (int)ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT, 1);
		contentParams.rightMargin = (int) (12 * scaleFactor);
		contentsLayout.setLayoutParams(contentParams);
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.setId(position + 2);
		
		// title tv
		TextView titleTv = new TextView(context);
		
		LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleTvParams.topMargin = (int) (10 * scaleFactor);
		titleTv.setLayoutParams(titleTvParams);
		titleTv.setSingleLine();
		// Squeezes the glyphs horizontally to 90% so more of the title fits on one line.
		titleTv.setTextScaleX(0.9f);
		titleTv.setId(position + 3);
		
		LinearLayout contentsLayout2 = new LinearLayout(context);
		// Height 0 with weight 1 makes the second line fill the height below the title.
		contentsLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		contentsLayout2.setOrientation(LinearLayout.HORIZONTAL);
		
		// condition tv
		TextView conditionTv = new TextView(context);
		// The condition text takes the width left beside the fixed-size reward box.
		LinearLayout.LayoutParams conditionParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		conditionParams.gravity = Gravity.LEFT | Gravity.TOP;
		conditionTv.setLayoutParams(conditionParams);
		conditionTv.setSingleLine();
		conditionTv.setId(position + 4);
		conditionTv.setTextScaleX(0.9f);

		contentsLayout2.addView(conditionTv);
		
		TextView rewardTv = new TextView(context);
		
		LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams((int)(142 * scaleFactor), (int)(64 * scaleFactor));
		rewardParams.bottomMargin = (int) (6 * scaleFactor);
		rewardParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		rewardTv.setLayoutParams(rewardParams);
		rewardTv.setSingleLine();
		rewardTv.setId(position + 5);
		rewardTv.setGravity(Gravity.CENTER);
		contentsLayout2.addView(rewardTv);
		
		contentsLayout.addView(titleTv);
		contentsLayout.addView(contentsLayout2);
		
		
		// add contents layout
		parentLayout.addView(contentsLayout);
		

		// add parentlayout to rootlayout
		rootLayout.addView(parentLayout);   
		rootFl.addView(rootLayout);
		
		LinearLayout dimRootLl = new LinearLayout(context);
		// The overlay shares rootLayout's LayoutParams object, so it has the same size. Added
		// after rootLayout in the FrameLayout, it draws over the row when made visible.
		dimRootLl.setLayoutParams(rootParams);
		dimRootLl.setId(position + 7);
		dimRootLl.setVisibility(View.GONE);
		rootFl.addView(dimRootLl);

		return rootFl;		
	}
}
