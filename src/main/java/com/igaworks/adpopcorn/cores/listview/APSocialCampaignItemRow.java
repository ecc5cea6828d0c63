/*
 * Builds, in code, the portrait item row that APSocialCampaignAdapter binds data into. A vertical
 * root 160 scaled pixels high holds a horizontal content row and, under it, two 2-pixel separator
 * lines. The content row has three parts: an icon frame (the campaign icon with a badge image
 * stacked on it), a weighted text column (title, description and type line), and a 142-pixel right
 * column (deal badge above the reward text). Sizes are design pixels times the factor from
 * ApDisplaySetterForXHigh.getInverseOfScale, truncated to int. The children carry ids 0 to 9 and
 * the adapter reaches them by those numbers, so the ids and view types here must change together
 * with the adapter's lookups and casts.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;

/**
 * 소셜 offerwall 리스트에 대한 Row(item) 정의되어 있습니다.
 * 
 * */

public class APSocialCampaignItemRow extends LinearLayout{

	private Context context;
	
	/**
	 * Read once in the constructor; with a factor of 0.5 the 128-pixel icon becomes 64 pixels.
	 */
	private double scaleFactor;
	
	 /**
	  * Factory the adapter calls; it attaches AbsListView LayoutParams so the row's width fills
	  * the list.
	  */
	 public static APSocialCampaignItemRow MakeItemListView(Context context) {
	    	APSocialCampaignItemRow mRowView = new APSocialCampaignItemRow(context);
	    	AbsListView.LayoutParams mParams
				= new AbsListView.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
	    	mRowView.setLayoutParams(mParams);
	    	return mRowView;
		}
	
	 	public APSocialCampaignItemRow(Context mcontext) {
	 		super(mcontext);
	 		this.context = mcontext;
	 		// Must be set before any child is built, since every scaled size below reads it.
	 		this.scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(this.context);
		    	// root layout
		    	LinearLayout rootLayout = new LinearLayout(this.context);
		    	LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
		    			LayoutParams.FILL_PARENT,
		    			(int)(160*scaleFactor));
		    	rootLayout.setLayoutParams(rootParams);
		    	rootLayout.setOrientation(LinearLayout.VERTICAL);
		    	
		    		// parent layout
			    	LinearLayout parentLayout = new LinearLayout(this.context);
			    	LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
			    			LayoutParams.FILL_PARENT,
			    			(int)(158*scaleFactor));
			    	parentLayout.setLayoutParams(parentParams);
			    	parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			    	parentLayout.setGravity(Gravity.CENTER_VERTICAL);
			    	// The ids 0 to 9 set in this constructor are the adapter's only way to reach
			    	// these views.
			    	parentLayout.setId(0);
			    	// From platform level 11 on the left padding is 14 scaled pixels; below that
			    	// it is 26, matching the right side.
			    	if (Build.VERSION.SDK_INT >= 11) {
			    		parentLayout.setPadding((int)(14*scaleFactor),
				    			0,
				    			(int)(26*scaleFactor),
				    			0);
			    	}else {
			    		parentLayout.setPadding((int)(26*scaleFactor),
				    			0,
				    			(int)(26*scaleFactor),
				    			0);
			    	}
			    	
				    	// icon framelayout
			    		FrameLayout iconFl = new FrameLayout(this.context);
				    	LinearLayout.LayoutParams iconFlParams = new LinearLayout.LayoutParams(
				    			LayoutParams.WRAP_CONTENT,
				    			LayoutParams.WRAP_CONTENT);
				    	iconFlParams.rightMargin = (int)(12*scaleFactor);
				    	iconFl.setLayoutParams(iconFlParams);
				    	
				    		// campaign icon
				    		ImageView campaignIcon = new ImageView(this.context);
					    	FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
					    			(int)(128*scaleFactor),
					    			(int)(128*scaleFactor));
					    	// The adapter replaces these params on every bind with a left margin
					    	// of 12, so these values last only until the first bind.
					    	iconParams.leftMargin = (int)(18*scaleFactor);
					    	iconParams.topMargin = (int)(6*scaleFactor);
					    	campaignIcon.setLayoutParams(iconParams);
					    	campaignIcon.setId(1);
					    	iconFl.addView(campaignIcon);
					    	
					    	// badge icon
					    	ImageView badgeIcon = new ImageView(this.context);
					    	// The badge has no margin and is added after the icon, so it is drawn
					    	// over the icon's top-left corner.
					    	FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
					    			(int)(56*scaleFactor),
					    			(int)(40*scaleFactor));
					    	badgeIcon.setLayoutParams(badgeParams);
					    	badgeIcon.setScaleType(ScaleType.FIT_XY);
					    	badgeIcon.setId(2);
					    	iconFl.addView(badgeIcon);
					    	
				    	parentLayout.addView(iconFl);
					    	
				    	LinearLayout contentsLayout = new LinearLayout(this.context);
				    	// Zero width plus weight 1 gives the text column whatever width the icon
				    	// frame and reward column leave, so long text is cut rather than pushing
				    	// the reward column out.
				    	contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				    			0,
				    			LayoutParams.FILL_PARENT,
				    			1.0F));
				    	contentsLayout.setOrientation(LinearLayout.VERTICAL);
				    	contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
				    	contentsLayout.setId(3);
				    	
						    	// title textview
						    	TextView titleTv = new TextView(this.context);
						    	LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(
						    			LayoutParams.FILL_PARENT,
						    			LayoutParams.WRAP_CONTENT);
						    	titleTv.setLayoutParams(titleTvParams);
						    	titleTv.setId(4);
						    	titleTv.setSingleLine();
						    	// A horizontal text scale of 0.9 fits more characters on the
						    	// single line.
						    	titleTv.setTextScaleX(0.9f);
						    	contentsLayout.addView(titleTv);
						    	
						    	// desc textview
						    	TextView descTv = new TextView(this.context);
						    	descTv.setLayoutParams(new LinearLayout.LayoutParams(
						    			LayoutParams.FILL_PARENT,
						    			LayoutParams.WRAP_CONTENT));
						    	descTv.setId(5);
						    	descTv.setSingleLine();
						    	descTv.setTextScaleX(0.9f);
						    	contentsLayout.addView(descTv);
						    	
						    	// sub textview
						    	TextView socialTypeTv = new TextView(this.context);
						    	socialTypeTv.setLayoutParams(new LinearLayout.LayoutParams(
						    			LayoutParams.FILL_PARENT,
						    			LayoutParams.WRAP_CONTENT));
						    	socialTypeTv.setId(6);
						    	socialTypeTv.setSingleLine();
						    	contentsLayout.addView(socialTypeTv);
				    	
				    parentLayout.addView(contentsLayout);
				    
				    // reward layout
				    LinearLayout rewardLayout = new LinearLayout(this.context);
				    LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams(
				    		(int)(142*scaleFactor),
				    		LayoutParams.WRAP_CONTENT);
				    rewardParams.leftMargin = (int)(12*scaleFactor);
				    rewardLayout.setLayoutParams(rewardParams);
				    rewardLayout.setOrientation(LinearLayout.VERTICAL);
				    rewardLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				    rewardLayout.setId(7);
				    
					    	// The adapter sets this view's text, background and visibility per
					    	// item, and makes it GONE when there is no deal.
					    	TextView endBadgeTv = new TextView(this.context);
					    	LinearLayout.LayoutParams endParams = new LinearLayout.LayoutParams(
					    			LayoutParams.WRAP_CONTENT,
					    			LayoutParams.WRAP_CONTENT);
					    	endParams.bottomMargin = (int)(6*scaleFactor);
					    	endBadgeTv.setLayoutParams(endParams);
					    	endBadgeTv.setId(8);
					    	endBadgeTv.setPadding((int)(8*scaleFactor),
					    			(int)(4*scaleFactor),
					    			(int)(8*scaleFactor),
					    			(int)(4*scaleFactor));
					    	endBadgeTv.setGravity(Gravity.RIGHT);
					    	
					    	TextView rewardTv = new TextView(this.context);
					    	// Fixed at 64 scaled pixels high; the adapter writes two lines of 24
					    	// scaled pixels each into it.
					    	rewardTv.setLayoutParams(new LinearLayout.LayoutParams(
					    			(int)(142*scaleFactor),
					    			(int)(64*scaleFactor)));
					    	rewardTv.setId(9);
					    	rewardTv.setGravity(Gravity.RIGHT);
					    	
					    	// Adding order puts the badge above the reward text.
					    	rewardLayout.addView(endBadgeTv);
					    	rewardLayout.addView(rewardTv);
					    
				    parentLayout.addView(rewardLayout);
				    
					rootLayout.addView(parentLayout);
					
					// separator
			 		ImageView borderLayout1 = new ImageView(this.context);
			 		borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(
			 				LayoutParams.FILL_PARENT,
			 				2));
			 		borderLayout1.setBackgroundColor(Color.parseColor("#7bb833"));
			 		ImageView borderLayout2 = new ImageView(this.context);
			 		borderLayout2.setLayoutParams(new LinearLayout.LayoutParams(
			 				LayoutParams.FILL_PARENT,
			 				2));
			 		borderLayout2.setBackgroundColor(Color.parseColor("#ffffff"));
			 		
			 		rootLayout.addView(borderLayout1);
			 		rootLayout.addView(borderLayout2);
					// The row itself only wraps this single root layout.
					addView(rootLayout);
		}
	 	
}
