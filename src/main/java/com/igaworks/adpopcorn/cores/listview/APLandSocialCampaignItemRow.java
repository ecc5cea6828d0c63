/*
 * Builds, entirely in code, one fixed-width item row for a social campaign list. A vertical root
 * holds a horizontal row with three parts: an icon frame (the campaign icon with a badge image
 * stacked on it), a weighted text column (title, description and type line), and a right column
 * (deal badge above the reward text). Every scaled size is a design value multiplied by the factor
 * from ApDisplaySetterForXHigh.getInverseOfScale, then truncated to int. The children are not kept
 * in fields but carry ids 0 to 9, so whoever binds data must reach them with findViewById using
 * those numbers. The ids and view types match those in APSocialCampaignItemRow, so the adapter's
 * lookup-and-cast sequence fits either row.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.jess.ui.TwoWayAbsListView;

public class APLandSocialCampaignItemRow extends LinearLayout{

	private Context context;
	
	/**
	 * Multiplier read once in the constructor and applied to each scaled design-pixel size below;
	 * with a factor of 0.5 the 648 row width becomes 324 pixels.
	 */
	private double scaleFactor;
	
	 /**
	  * Factory that attaches TwoWayAbsListView LayoutParams, fixing the row width at 648 scaled
	  * pixels while the height fills the parent, unlike the portrait row whose width fills the
	  * parent.
	  */
	 public static APLandSocialCampaignItemRow MakeItemListView(Context context) {
	    	APLandSocialCampaignItemRow mRowView = new APLandSocialCampaignItemRow(context);
	    	double scale = ApDisplaySetterForXHigh.getInverseOfScale(context);
	    	TwoWayAbsListView.LayoutParams mParams
				= new TwoWayAbsListView.LayoutParams(
						(int)(648*scale),
						LayoutParams.FILL_PARENT);
	    	mRowView.setLayoutParams(mParams);
	    	return mRowView;
		}
	
	 	public APLandSocialCampaignItemRow(Context mcontext) {
	 		super(mcontext);
	 		this.context = mcontext;
	 		// Must be set before any child is built, because every scaled size below reads it.
	 		this.scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(this.context);
		    	// root layout
		    	LinearLayout rootLayout = new LinearLayout(this.context);
		    	// The height is the constant LADNSCAPE_ITEM_HEIGHT used as is, not multiplied by
		    	// the scale factor, while the width is scaled.
		    	LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
		    			(int)(648*scaleFactor),
		    			ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT);
		    	rootLayout.setLayoutParams(rootParams);
		    	rootLayout.setOrientation(LinearLayout.VERTICAL);
		    	
		    		// parent layout
			    	LinearLayout parentLayout = new LinearLayout(this.context);
			    	LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
			    			(int)(648*scaleFactor),
			    			ApOfferWallActivity_NT.LADNSCAPE_ITEM_HEIGHT);
			    	parentLayout.setLayoutParams(parentParams);
			    	parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			    	parentLayout.setGravity(Gravity.CENTER_VERTICAL);
			    	// The ids 0 to 9 set in this constructor are the only handle callers get on
			    	// these children; changing one means changing every findViewById that reads
			    	// it.
			    	parentLayout.setId(0);
			    	
			    		// icon framelayout
			    		FrameLayout iconFl = new FrameLayout(this.context);
				    	LinearLayout.LayoutParams iconFlParams = new LinearLayout.LayoutParams(
				    			LayoutParams.WRAP_CONTENT,
				    			LayoutParams.WRAP_CONTENT);
				    	// Only below platform level 11 does the icon frame get an extra left
				    	// padding of 18 scaled pixels, added to the icon's own left margin of 18.
				    	if (Build.VERSION.SDK_INT < 11) {
				    		iconFl.setPadding((int) (18 * scaleFactor), 0, 0, 0);
				    	}
				    	iconFlParams.rightMargin = (int)(12*scaleFactor);
				    	iconFl.setLayoutParams(iconFlParams);
				    	
				    		// campaign icon
				    		ImageView campaignIcon = new ImageView(this.context);
					    	// The icon size comes from LANDSCAPE_ICON_SIZE unscaled, while its
					    	// margins below are scaled.
					    	FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
					    			ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE,
					    			ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE);
					    	
					    	iconParams.leftMargin = (int)(18*scaleFactor);
					    	iconParams.topMargin = (int)(6*scaleFactor);
					    	campaignIcon.setLayoutParams(iconParams);
					    	campaignIcon.setId(1);
					    	iconFl.addView(campaignIcon);
					    	
					    	// badge icon
					    	ImageView badgeIcon = new ImageView(this.context);
					    	FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
					    			(int)(56*scaleFactor),
					    			(int)(40*scaleFactor));
					    	badgeParams.leftMargin = (int)(4*scaleFactor);
					    	badgeIcon.setLayoutParams(badgeParams);
					    	badgeIcon.setScaleType(ScaleType.FIT_XY);
					    	badgeIcon.setId(2);
					    	iconFl.addView(badgeIcon);
					    	
			    		parentLayout.addView(iconFl);
					    	
			    		LinearLayout contentsLayout = new LinearLayout(this.context);
				    	// Zero width with weight 1 gives the text column whatever the icon frame
				    	// and the 142-pixel reward column leave, so long text is cut instead of
				    	// pushing the reward column off the row.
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
				    	// Narrows the glyphs to 90 percent width so more of a single-line title
				    	// fits.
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
				    // The right margin of 18 keeps the reward text off the row's right edge; the
				    // portrait row gets that gap from its parent padding instead.
				    rewardParams.leftMargin = (int)(12*scaleFactor);
				    rewardParams.rightMargin = (int)(18*scaleFactor);
				    rewardLayout.setLayoutParams(rewardParams);
				    rewardLayout.setOrientation(LinearLayout.VERTICAL);
				    rewardLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				    rewardLayout.setId(7);
				    
				    	// Deal badge view; its text, colours, background and visibility are left
				    	// to the code that binds the row.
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
				    	rewardTv.setLayoutParams(new LinearLayout.LayoutParams(
				    			(int)(142*scaleFactor),
				    			(int)(64*scaleFactor)));
				    	rewardTv.setId(9);
				    	rewardTv.setGravity(Gravity.RIGHT);
				    	
				    	// Adding order matters: the badge sits above the reward text in this
				    	// vertical column.
				    	rewardLayout.addView(endBadgeTv);
				    	rewardLayout.addView(rewardTv);
					    
				    parentLayout.addView(rewardLayout);
				    
					rootLayout.addView(parentLayout);
					// Only the root is added here, so the row itself is a LinearLayout wrapping a
					// single child.
					addView(rootLayout);
		}
	 	
}
