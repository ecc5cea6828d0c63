/*
 * Backs a list of reward campaigns in which each row shows up to four campaign tiles, and the
 * first row can instead show one large special-offer image beside two tiles. getCount and getView
 * use the same mapping from row position to data index: whether the first campaign is a special
 * offer shifts every later row back by one index. getView builds or reuses a row and fills its
 * slots from the models. It reads two preference files, keyed by campaign key, to dim tiles and to
 * pick a check badge. Tapped views carry their data index as a tag, and itemClickListener passes
 * that index to the caller's Handler. recycle() frees the drawables of every row view created so
 * far, and the adapter must not build rows after that call.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.APListImageDownloader;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APOfferwallCampaignModel;
import com.igaworks.adpopcorn.cores.listview.viewholder.APLandCampaignItemViewHolder;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Row adapter whose rows are not single items, so getItem and getItemId return placeholders and
 * taps are reported by data index through the Handler.
 */
public class APLandCampaignAdapter extends BaseAdapter{

	/**
	 * The caller's list, held by reference; the special-offer layout depends on element 0 only.
	 */
	private List<APOfferwallCampaignModel> data;
	private Context context;
	private APLanguage apLanguage;
	/**
	 * May be null, in which case taps are ignored.
	 */
	private Handler clickHandler;
	/**
	 * One instance of each drawable is created in the constructor and set as a background on many
	 * rows at once.
	 */
	private GradientDrawable rewardBorder, checkBorder, outerLayerDrawable, innerLayerDrawable, dimBg;
	private LayerDrawable layerDrawable;
	private Drawable[] layers = new Drawable[2];
	/**
	 * Weak references let row views be collected while the list still tracks them for recycle().
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	
	public APLandCampaignAdapter(Context context, List<APOfferwallCampaignModel> data, APLanguage apLanguage, Handler h){		
		this.context = context;
		this.data = data;
		this.apLanguage = apLanguage;
		this.clickHandler = h;
		
		// Both gradient stops are the same opaque white, so every drawable built from this array
		// is a flat white fill that differs only in its stroke.
		int[] colors1 = {0xffffffff, 0xffffffff};
		
		rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius(5.0f);
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBorder.setStroke(2, Color.parseColor("#ff8d6c"));
		
		checkBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		checkBorder.setShape(GradientDrawable.RECTANGLE);
		checkBorder.setCornerRadius(5.0f);
		checkBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkBorder.setStroke(2, Color.parseColor("#007aff"));
		
		outerLayerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		outerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		outerLayerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		outerLayerDrawable.setStroke(2, Color.parseColor("#7bb833"));
		
		innerLayerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
		innerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		innerLayerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// Same colour at both stops gives a flat, partly transparent grey that is laid over a
		// completed tile.
		int[] dimColor = {0xb3d9d9d9, 0xb3d9d9d9};
		dimBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, dimColor);
		dimBg.setShape(GradientDrawable.RECTANGLE);
		dimBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		// The outer layer carries the 2px green stroke and the stroke-less white inner layer
		// covers it.
		layers[0] = (Drawable)outerLayerDrawable;
		layers[1] = (Drawable)innerLayerDrawable;
		layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		// The inner layer stops 2px short of the right and bottom edges, so the outer stroke shows
		// only along those two sides and gives each tile a right and bottom edge line.
		layerDrawable.setLayerInset(1, 0, 0, 2, 2);		
	}
	
	/**
	 * Only swaps the reference; nothing is redrawn until the caller calls notifyDataSetChanged.
	 */
	public void setList(List<APOfferwallCampaignModel> data){
		 this.data = data;
	}

	@Override
	public int getCount() {
		// Returning 0 on a null or empty list is what keeps getView, which reads data.get(0)
		// without checks, from running.
		if(data == null || data.size() == 0) return 0;
		
		// With a special offer the first row holds the offer and two campaigns, every other row four campaigns
		boolean special = data.get(0).getIsSpecialOffer();
		int temp = 0;
		// Any list that fits in one row yields one row: up to 3 items with a special offer (offer
		// plus two tiles), up to 4 without.
		if(special && data.size() < 4)
			return 1;
		else if(!special && data.size() < 5)
			return 1;
		else{
			if(special){
				// Subtract the three items of the first row and round up the rest by four.
				// Example: 10 items with an offer gives temp 7, 7 % 4 = 3, so 7/4 + 2 = 3 rows
				// (0-2, 3-6, 7-9); 7 items gives temp 4 and 4/4 + 1 = 2 rows.
				temp = data.size() - 3;
				if(temp % 4 != 0)
					return (temp / 4) + 2;
				else
					return (temp / 4) + 1;
			}else
				return (data.size()%4 == 0) ? (data.size()/4) : ((data.size()/4) + 1);
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a row built earlier by this method, with its view holder
		// stored as its tag.
		View v = convertView;
		
		APOfferwallCampaignModel tempModel1 = null;
		String imageUrl1 = "";
		String campaignName1 = "";
		String campaignItemRewardInfo1 = "";
		String campaignKey1 = "";
		String rewardCondition1 = "";
		int badgeTypeCode1 = 0;
		boolean earnInfo1 = true;
		
		APOfferwallCampaignModel tempModel2 = null;
		String imageUrl2 = "";
		String campaignName2 = "";
		String campaignItemRewardInfo2 = "";
		String campaignKey2 = "";
		String rewardCondition2 = "";
		int badgeTypeCode2 = 0;
		boolean earnInfo2 = true;
		
		APOfferwallCampaignModel tempModel3 = null;
		String imageUrl3 = "";
		String campaignName3 = "";
		String campaignItemRewardInfo3 = "";
		String campaignKey3 = "";
		String rewardCondition3 = "";
		int badgeTypeCode3 = 0;
		boolean earnInfo3 = true;
		
		APOfferwallCampaignModel tempModel4 = null;
		String imageUrl4 = "";
		String campaignName4 = "";
		String campaignItemRewardInfo4 = "";
		String campaignKey4 = "";
		String rewardCondition4 = "";
		int badgeTypeCode4 = 0;
		boolean earnInfo4 = true;
		
		// plus is 1 when element 0 is a special offer; it reduces how many items the first row
		// takes and shifts the start index of every later row.
		int plus = 0;
		int row_pos = 0, initIdx = 0;
		if(data.get(0).getIsSpecialOffer()) plus = 1;		
		else plus = 0;
		
		if(position == 0){
			row_pos = 0;
			// With a special offer only three items are read here, and items 1 and 2 go into slots
			// 3 and 4. Slot 2 stays null, because slots 1 and 2 are replaced by the offer image in
			// that layout.
			for(int i = 0; i < 4 - plus; i++){
				if(i < data.size()) {
					if(i == 0) tempModel1 = data.get(i);
					else if(i == 1) {
						if(plus == 0) tempModel2 = data.get(i);
						else tempModel3 = data.get(i);
					} else if(i == 2) {
						if(plus == 0) tempModel3 = data.get(i);
						else tempModel4 = data.get(i);
					} else if(i == 3) {
						tempModel4 = data.get(i);
					}
				} else {
					break;
				}
			}
		} else {
			// Start index of this row. Example: with an offer, row 1 starts at 4 - 1 = 3 and row 2
			// at 7; without one, row 2 starts at 8.
			initIdx = position*4 - plus;
			row_pos = initIdx;
			// Past the end of the list the loop stops and the remaining slots stay null; the
			// binding code below then hides them. Example: 9 items, no offer, row 2 fills only
			// slot 1 with item 8.
			for(int i = initIdx; i < initIdx+4; i++){
				if(i < data.size()) {
					if(i == initIdx) tempModel1 = data.get(i);
					else if(i == (initIdx+1)) tempModel2 = data.get(i);
					else if(i == (initIdx+2)) tempModel3 = data.get(i);
					else if(i == (initIdx+3)) tempModel4 = data.get(i);
				} else {
					break;
				}
			}
		}
		
		// A special-offer model in slot 1 uses its large banner URL, which the first row shows in
		// the special image view instead of a tile icon.
		if(tempModel1 != null){
			if(tempModel1.getIsSpecialOffer())
				imageUrl1 = tempModel1.getSpecialOfferImgURL();
			else
				imageUrl1 = tempModel1.getIconImgUrl();
			
			campaignName1 = tempModel1.getTitle();
			campaignItemRewardInfo1 = tempModel1.getCampaignRewardInfo();
			badgeTypeCode1 = tempModel1.getCampaignTypeCode();
			campaignKey1 = tempModel1.getCampaignKey();
			// The condition text comes from the model's dialog JSON; see getRewardCondition for
			// when it is empty.
			rewardCondition1 = getRewardCondition(tempModel1.getDialogConstructor());
			
			// earnInfo stays true when the reward list is null or has zero or several entries. It
			// is false only for exactly one entry, which later drops the reward prefix and uses a
			// larger font.
			if(tempModel1.getRewardItem() != null){
				int s = tempModel1.getRewardItem().size();
				if(s == 1)
					earnInfo1 = false;
				else
					earnInfo1 = true;
			}
		}
		
		if(tempModel2 != null){
			imageUrl2 = tempModel2.getIconImgUrl();
			campaignName2 = tempModel2.getTitle();
			campaignItemRewardInfo2 = tempModel2.getCampaignRewardInfo();
			badgeTypeCode2 = tempModel2.getCampaignTypeCode();
			campaignKey2 = tempModel2.getCampaignKey();
			rewardCondition2 = getRewardCondition(tempModel2.getDialogConstructor());
			
			if(tempModel2.getRewardItem() != null){
				int s = tempModel2.getRewardItem().size();
				if(s == 1)
					earnInfo2 = false;
				else
					earnInfo2 = true;
			}
		}
		
		if(tempModel3 != null){
			imageUrl3 = tempModel3.getIconImgUrl();
			campaignName3 = tempModel3.getTitle();
			campaignItemRewardInfo3 = tempModel3.getCampaignRewardInfo();
			badgeTypeCode3 = tempModel3.getCampaignTypeCode();
			campaignKey3 = tempModel3.getCampaignKey();
			rewardCondition3 = getRewardCondition(tempModel3.getDialogConstructor());
			
			if(tempModel3.getRewardItem() != null){
				int s = tempModel3.getRewardItem().size();
				if(s == 1)
					earnInfo3 = false;
				else
					earnInfo3 = true;
			}
		}
		
		if(tempModel4 != null){
			imageUrl4 = tempModel4.getIconImgUrl();
			campaignName4 = tempModel4.getTitle();
			campaignItemRewardInfo4 = tempModel4.getCampaignRewardInfo();
			badgeTypeCode4 = tempModel4.getCampaignTypeCode();
			campaignKey4 = tempModel4.getCampaignKey();
			rewardCondition4 = getRewardCondition(tempModel4.getDialogConstructor());
			
			if(tempModel4.getRewardItem() != null){
				int s = tempModel4.getRewardItem().size();
				if(s == 1)
					earnInfo4 = false;
				else
					earnInfo4 = true;
			}
		}
		
		APLandCampaignItemViewHolder LVHolder;
		// badge is read only when participateFlag is true, and the branch that sets that flag also
		// assigns badge, so a value left over from an earlier slot is never shown.
		String badge = "";
        boolean mypSpeicalPartiFlag = false;
		
		// A new row gets a holder whose views are found by fixed integer ids. Each slot uses eight
		// consecutive ids (0-7, 8-15, 16-23, 24-31) and the top area uses 100-102, so these must
		// match the ids the row builder assigns.
		if (v == null) {
			LVHolder = new APLandCampaignItemViewHolder();
			v = APLandCampaignItemRow.MakeItemListView(context);
			
			LVHolder.parentLayout1 = (LinearLayout)v.findViewById(0);
			LVHolder.campaignIcon1 = (ImageView)v.findViewById(1);
			LVHolder.contentsLayout1 = (LinearLayout)v.findViewById(2);
			LVHolder.titleTv1 = (TextView)v.findViewById(3);
			LVHolder.conditionTv1 = (TextView)v.findViewById(4);
			LVHolder.rewardTv1 = (TextView)v.findViewById(5);
			LVHolder.rootLayout1 = (LinearLayout)v.findViewById(6);
			LVHolder.dimRootLl1 = (LinearLayout)v.findViewById(7);
			LVHolder.dimRootLl1.setVisibility(View.GONE);
			
			LVHolder.parentLayout2 = (LinearLayout)v.findViewById(8);
			LVHolder.campaignIcon2 = (ImageView)v.findViewById(9);
			LVHolder.contentsLayout2 = (LinearLayout)v.findViewById(10);
			LVHolder.titleTv2 = (TextView)v.findViewById(11);
			LVHolder.conditionTv2 = (TextView)v.findViewById(12);
			LVHolder.rewardTv2 = (TextView)v.findViewById(13);
			LVHolder.rootLayout2 = (LinearLayout)v.findViewById(14);
			LVHolder.dimRootLl2 = (LinearLayout)v.findViewById(15);
			LVHolder.dimRootLl2.setVisibility(View.GONE);
			
			LVHolder.parentLayout3 = (LinearLayout)v.findViewById(16);
			LVHolder.campaignIcon3 = (ImageView)v.findViewById(17);
			LVHolder.contentsLayout3 = (LinearLayout)v.findViewById(18);
			LVHolder.titleTv3 = (TextView)v.findViewById(19);
			LVHolder.conditionTv3 = (TextView)v.findViewById(20);
			LVHolder.rewardTv3 = (TextView)v.findViewById(21);
			LVHolder.rootLayout3 = (LinearLayout)v.findViewById(22);
			LVHolder.dimRootLl3 = (LinearLayout)v.findViewById(23);
			LVHolder.dimRootLl3.setVisibility(View.GONE);
			
			LVHolder.parentLayout4 = (LinearLayout)v.findViewById(24);
			LVHolder.campaignIcon4 = (ImageView)v.findViewById(25);
			LVHolder.contentsLayout4 = (LinearLayout)v.findViewById(26);
			LVHolder.titleTv4 = (TextView)v.findViewById(27);
			LVHolder.conditionTv4 = (TextView)v.findViewById(28);
			LVHolder.rewardTv4 = (TextView)v.findViewById(29);
			LVHolder.rootLayout4 = (LinearLayout)v.findViewById(30);
			LVHolder.dimRootLl4 = (LinearLayout)v.findViewById(31);
			LVHolder.dimRootLl4.setVisibility(View.GONE);
			
			LVHolder.topLayout = (LinearLayout)v.findViewById(100);
			LVHolder.specialIv = (ImageView)v.findViewById(101);
			LVHolder.specialRewardTv = (TextView)v.findViewById(102);
			LVHolder.specialRewardTv.setVisibility(View.GONE);
						
			v.setTag(LVHolder);
		} else {
			// A reused row may still show the dim overlays or badge from the data it showed
			// before, so these are hidden before binding.
			LVHolder = (APLandCampaignItemViewHolder)v.getTag();
			LVHolder.dimRootLl1.setVisibility(View.GONE);
			LVHolder.dimRootLl2.setVisibility(View.GONE);
			LVHolder.dimRootLl3.setVisibility(View.GONE);
			LVHolder.dimRootLl4.setVisibility(View.GONE);
			LVHolder.specialRewardTv.setVisibility(View.GONE);
		}
				
		// Three layouts: a first row without an offer (four tiles), a first row with an offer
		// (image plus tiles 3 and 4), and any later row (four tiles). Each branch sets every slot
		// it uses to visible or gone, so hidden slots from an earlier binding cannot show through.
		if(position == 0){
			if(plus == 0){
				LVHolder.specialIv.setVisibility(View.GONE);
				LVHolder.specialRewardTv.setVisibility(View.GONE);
				LVHolder.topLayout.setVisibility(View.VISIBLE);
								
				if(tempModel1 != null){
					APListImageDownloader.download(imageUrl1, LVHolder.campaignIcon1, false);
					LVHolder.rootLayout1.setVisibility(View.VISIBLE);
					// Each visible slot is tagged with its data index, and row_pos rises by one
					// per filled slot. Example: row 1 without an offer tags slots 1-4 with 4, 5,
					// 6, 7.
					LVHolder.rootLayout1.setTag(row_pos++);					
				} else {
					LVHolder.rootLayout1.setVisibility(View.GONE);
				}				
				if(tempModel2 != null){
					APListImageDownloader.download(imageUrl2, LVHolder.campaignIcon2, false);
					LVHolder.rootLayout2.setVisibility(View.VISIBLE);
					LVHolder.rootLayout2.setTag(row_pos++);
				} else {
					LVHolder.rootLayout2.setVisibility(View.GONE);
				}
				if(tempModel3 != null){
					APListImageDownloader.download(imageUrl3, LVHolder.campaignIcon3, false);
					LVHolder.rootLayout3.setVisibility(View.VISIBLE);
					LVHolder.rootLayout3.setTag(row_pos++);
				} else {
					LVHolder.rootLayout3.setVisibility(View.GONE);
				}
				if(tempModel4 != null){
					APListImageDownloader.download(imageUrl4, LVHolder.campaignIcon4, false);
					LVHolder.rootLayout4.setVisibility(View.VISIBLE);
					LVHolder.rootLayout4.setTag(row_pos++);
				} else {
					LVHolder.rootLayout4.setVisibility(View.GONE);
				}
			} else {
				// The offer image takes data index 0 as its tag, so tiles 3 and 4 get indices 1
				// and 2, which matches the items loaded for this row.
				if(tempModel1 != null){
					APListImageDownloader.download(imageUrl1, LVHolder.specialIv, false);
					LVHolder.specialIv.setVisibility(View.VISIBLE);
					LVHolder.rootLayout1.setVisibility(View.GONE);
					LVHolder.rootLayout2.setVisibility(View.GONE);
					
					LVHolder.specialIv.setOnClickListener(itemClickListener);
					LVHolder.specialIv.setTag(row_pos++);
					
					// Only type 7 offers can show the check label on the banner, and only when the
					// participation preference for this campaign key is true; for every other code
					// it is hidden.
					if(badgeTypeCode1 == 7){
						// A new translucent dark border is built on each bind, unlike the tile
						// borders, which are shared fields.
						GradientDrawable checkBorder1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x992b2b2b, 0x992b2b2b});
						checkBorder1.setShape(GradientDrawable.RECTANGLE);
						checkBorder1.setCornerRadius(5.0f);
						checkBorder1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						checkBorder1.setStroke(1, Color.parseColor("#99ffffff"));
				        
						LVHolder.specialRewardTv.setText(" "+apLanguage.install_check+" ");
				        LVHolder.specialRewardTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26 * ApDisplaySetterForXHigh.getInverseOfScale(context)));			        				        
				        LVHolder.specialRewardTv.setTextColor(Color.parseColor("#ffffff"));				        
				        LVHolder.specialRewardTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);				        
				        LVHolder.specialRewardTv.setSingleLine(false);
				        LVHolder.specialRewardTv.setEllipsize(TruncateAt.END);
				        LVHolder.specialRewardTv.setPaintFlags(LVHolder.specialRewardTv.getPaintFlags() |Paint.FAKE_BOLD_TEXT_FLAG);
				        LVHolder.specialRewardTv.setBackgroundDrawable(checkBorder1);
				        
				        // The participateFlag preference file stores a per-campaign-key boolean; a
				        // missing key reads as false, so no label is shown.
				        SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				        mypSpeicalPartiFlag = localPref.getBoolean(campaignKey1, false);
				        
				        if(mypSpeicalPartiFlag){
				        	LVHolder.specialRewardTv.setVisibility(View.VISIBLE);
				        }else{
				        	LVHolder.specialRewardTv.setVisibility(View.GONE);
				        }
					} else {
						LVHolder.specialRewardTv.setVisibility(View.GONE);
					}				
				}				
				if(tempModel3 != null){
					APListImageDownloader.download(imageUrl3, LVHolder.campaignIcon3, false);
					LVHolder.rootLayout3.setVisibility(View.VISIBLE);
					LVHolder.rootLayout3.setTag(row_pos++);
				} else {
					LVHolder.rootLayout3.setVisibility(View.GONE);
				}
				if(tempModel4 != null){
					APListImageDownloader.download(imageUrl4, LVHolder.campaignIcon4, false);
					LVHolder.rootLayout4.setVisibility(View.VISIBLE);
					LVHolder.rootLayout4.setTag(row_pos++);
				} else {
					LVHolder.rootLayout4.setVisibility(View.GONE);
				}
			}
		} else {
			// Later rows never show the offer image or its label, even when the reused view last
			// showed row 0.
			LVHolder.specialIv.setVisibility(View.GONE);
			LVHolder.specialRewardTv.setVisibility(View.GONE);
			if(tempModel1 != null){
				APListImageDownloader.download(imageUrl1, LVHolder.campaignIcon1, false);
				LVHolder.rootLayout1.setVisibility(View.VISIBLE);
				LVHolder.rootLayout1.setTag(row_pos++);
			} else {
				LVHolder.rootLayout1.setVisibility(View.GONE);
			}				
			if(tempModel2 != null){
				APListImageDownloader.download(imageUrl2, LVHolder.campaignIcon2, false);
				LVHolder.rootLayout2.setVisibility(View.VISIBLE);
				LVHolder.rootLayout2.setTag(row_pos++);
			} else {
				LVHolder.rootLayout2.setVisibility(View.GONE);
			}
			if(tempModel3 != null){
				APListImageDownloader.download(imageUrl3, LVHolder.campaignIcon3, false);
				LVHolder.rootLayout3.setVisibility(View.VISIBLE);
				LVHolder.rootLayout3.setTag(row_pos++);
			} else {
				LVHolder.rootLayout3.setVisibility(View.GONE);
			}
			if(tempModel4 != null){
				APListImageDownloader.download(imageUrl4, LVHolder.campaignIcon4, false);
				LVHolder.rootLayout4.setVisibility(View.VISIBLE);
				LVHolder.rootLayout4.setTag(row_pos++);
			} else {
				LVHolder.rootLayout4.setVisibility(View.GONE);
			}
		}
		
		// The four blocks below bind the slots the same way; participateFlag is reset before each
		// one so one tile's state cannot carry into the next.
		boolean participateFlag = false;
		if(tempModel1 != null){
			// With a special offer, slot 1 holds the offer, so these calls also run on the hidden
			// first tile, while taps on the offer come from the image listener set above.
			LVHolder.rootLayout1.setOnClickListener(itemClickListener);
			
			boolean dimFlag = false;
			
			String compFlag = "completeFlag";
			// The completeFlag preference file marks finished campaigns; a true value lays the dim
			// background over the tile and also suppresses the check badge below.
			SharedPreferences dimPreferences = context.getSharedPreferences(compFlag, Context.MODE_PRIVATE);
			
			dimFlag =  dimPreferences.getBoolean(campaignKey1, false);
						
			if(dimFlag){
				LVHolder.dimRootLl1.setBackgroundDrawable(dimBg);
				
				LVHolder.dimRootLl1.setVisibility(View.VISIBLE);
			}
			else
				LVHolder.dimRootLl1.setVisibility(View.GONE);
			
			// The shared layered border is set on every filled tile; the content area is made
			// transparent so the border's white fill shows through.
			LVHolder.parentLayout1.setBackgroundDrawable(layerDrawable);
			
			LVHolder.contentsLayout1.setBackgroundColor(Color.TRANSPARENT);
			
			// Sizes passed to makeTextView are base pixel values that it scales for the screen.
			makeTextView(LVHolder.titleTv1, campaignName1, 32, 0, Color.parseColor("#355b07"), null, 0, true,
					TextUtils.TruncateAt.END, true);			
			makeTextView(LVHolder.conditionTv1, rewardCondition1, 24, 0, Color.parseColor("#222c23"), null, 0, true,
					TextUtils.TruncateAt.END, false);
			
			// Codes 7 and 9 use the install-check text, codes 3 and 4 use the participate-check
			// text, and any other code never reads the participation flag, so it always shows the
			// reward text.
			if(badgeTypeCode1 == 7 || badgeTypeCode1 == 9){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey1, false);	
		        if(participateFlag)
		        	badge = apLanguage.install_check;
			}else if(badgeTypeCode1 == 4){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey1, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}else if(badgeTypeCode1 == 3){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey1, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}
						
			// A dimmed (completed) tile always shows its reward text, even if participation was
			// also recorded.
			if(participateFlag && !dimFlag){
				makeTextView(LVHolder.rewardTv1, " "+badge+" ", 26, 0, Color.parseColor("#007aff"), null, 0, true,
						TextUtils.TruncateAt.END, true);
		        LVHolder.rewardTv1.setBackgroundDrawable(checkBorder);
			}else{
				// With several rewards, or none listed, the text gets the language prefix at size
				// 24; a single reward is shown alone at size 26.
				if(earnInfo1){
					makeTextView(LVHolder.rewardTv1, apLanguage.rewardInfo1+campaignItemRewardInfo1, 24, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}else{
					makeTextView(LVHolder.rewardTv1, campaignItemRewardInfo1, 26, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}				
		        LVHolder.rewardTv1.setBackgroundDrawable(rewardBorder);
			}				
		}
		
		// Reset so a participation flag read for slot 1 cannot give slot 2 a badge.
		participateFlag = false;
		if(tempModel2 != null){
			LVHolder.rootLayout2.setOnClickListener(itemClickListener);
			
			boolean dimFlag = false;
			
			String compFlag = "completeFlag";
			SharedPreferences dimPreferences = context.getSharedPreferences(compFlag, Context.MODE_PRIVATE);
			
			dimFlag =  dimPreferences.getBoolean(campaignKey2, false);
			
			if(dimFlag){
				LVHolder.dimRootLl2.setBackgroundDrawable(dimBg);
				
				LVHolder.dimRootLl2.setVisibility(View.VISIBLE);
			}
			else
				LVHolder.dimRootLl2.setVisibility(View.GONE);
			
			LVHolder.parentLayout2.setBackgroundDrawable(layerDrawable);
			LVHolder.contentsLayout2.setBackgroundColor(Color.TRANSPARENT);
						
			makeTextView(LVHolder.titleTv2, campaignName2, 32, 0, Color.parseColor("#355b07"), null, 0, true,
					TextUtils.TruncateAt.END, true);
			makeTextView(LVHolder.conditionTv2, rewardCondition2, 24, 0, Color.parseColor("#222c23"), null, 0, true,
					TextUtils.TruncateAt.END, false);
			
			// Same badge rules as slot 1, applied to the second campaign's type code and key.
			if(badgeTypeCode2 == 7 || badgeTypeCode2 == 9){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey2, false);	
                if(participateFlag)
                	badge = apLanguage.install_check;
			}else if(badgeTypeCode2 == 4){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey2, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}else if(badgeTypeCode2 == 3){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey2, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}
			
			if(participateFlag && !dimFlag){
				makeTextView(LVHolder.rewardTv2, " "+badge+" ", 26, 0, Color.parseColor("#007aff"), null, 0, true,
						TextUtils.TruncateAt.END, true);
		        LVHolder.rewardTv2.setBackgroundDrawable(checkBorder);
			}else{
				if(earnInfo2){
					makeTextView(LVHolder.rewardTv2, apLanguage.rewardInfo1+campaignItemRewardInfo2, 24, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}else{
					makeTextView(LVHolder.rewardTv2, campaignItemRewardInfo2, 26, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}								
				LVHolder.rewardTv2.setBackgroundDrawable(rewardBorder);
			}				
		}
		
		// Reset before slot 3 for the same reason as before slot 2.
		participateFlag = false;
		if(tempModel3 != null){
			LVHolder.rootLayout3.setOnClickListener(itemClickListener);
			
			boolean dimFlag = false;
			
			String compFlag = "completeFlag";
			SharedPreferences dimPreferences = context.getSharedPreferences(compFlag, Context.MODE_PRIVATE);
			
			dimFlag =  dimPreferences.getBoolean(campaignKey3, false);
			
			if(dimFlag){
				LVHolder.dimRootLl3.setBackgroundDrawable(dimBg);
				
				LVHolder.dimRootLl3.setVisibility(View.VISIBLE);
			}
			else
				LVHolder.dimRootLl3.setVisibility(View.GONE);
			
			LVHolder.parentLayout3.setBackgroundDrawable(layerDrawable);
			LVHolder.contentsLayout3.setBackgroundColor(Color.TRANSPARENT);
			
			makeTextView(LVHolder.titleTv3, campaignName3, 32, 0, Color.parseColor("#355b07"), null, 0, true,
					TextUtils.TruncateAt.END, true);
			makeTextView(LVHolder.conditionTv3, rewardCondition3, 24, 0, Color.parseColor("#222c23"), null, 0, true,
					TextUtils.TruncateAt.END, false);
			
			// Same badge rules as slot 1, applied to the third campaign.
			if(badgeTypeCode3 == 7 || badgeTypeCode3 == 9){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey3, false);	
                if(participateFlag)
                	badge = apLanguage.install_check;
			}else if(badgeTypeCode3 == 4){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey3, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}else if(badgeTypeCode3 == 3){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey3, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}
			
			if(participateFlag && !dimFlag){
				makeTextView(LVHolder.rewardTv3, " "+badge+" ", 26, 0, Color.parseColor("#007aff"), null, 0, true,
						TextUtils.TruncateAt.END, true);
		        LVHolder.rewardTv3.setBackgroundDrawable(checkBorder);
			}else{
				if(earnInfo3){
					makeTextView(LVHolder.rewardTv3, apLanguage.rewardInfo1+campaignItemRewardInfo3, 24, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}else{
					makeTextView(LVHolder.rewardTv3, campaignItemRewardInfo3, 26, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}								
				LVHolder.rewardTv3.setBackgroundDrawable(rewardBorder);
			}
		}
		
		// Reset before slot 4 for the same reason as before slot 2.
		participateFlag = false;
		if(tempModel4 != null){
			LVHolder.rootLayout4.setOnClickListener(itemClickListener);
			
			boolean dimFlag = false;
			
			String compFlag = "completeFlag";		
			SharedPreferences dimPreferences = context.getSharedPreferences(compFlag, Context.MODE_PRIVATE);
			
			dimFlag =  dimPreferences.getBoolean(campaignKey4, false);
			
			if(dimFlag){
				LVHolder.dimRootLl4.setBackgroundDrawable(dimBg);
				
				LVHolder.dimRootLl4.setVisibility(View.VISIBLE);
			}
			else
				LVHolder.dimRootLl4.setVisibility(View.GONE);
			
			LVHolder.parentLayout4.setBackgroundDrawable(layerDrawable);
			LVHolder.contentsLayout4.setBackgroundColor(Color.TRANSPARENT);
			
			makeTextView(LVHolder.titleTv4, campaignName4, 32, 0, Color.parseColor("#355b07"), null, 0, true,
					TextUtils.TruncateAt.END, true);
			makeTextView(LVHolder.conditionTv4, rewardCondition4, 24, 0, Color.parseColor("#222c23"), null, 0, true,
					TextUtils.TruncateAt.END, false);
			
			// Same badge rules as slot 1, applied to the fourth campaign.
			if(badgeTypeCode4 == 7 || badgeTypeCode4 == 9){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey4, false);	
                if(participateFlag)
                	badge = apLanguage.install_check;
			}else if(badgeTypeCode4 == 4){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey4, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}else if(badgeTypeCode4 == 3){
				SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
				participateFlag = localPref.getBoolean(campaignKey4, false);
				if(participateFlag)
		        	badge = apLanguage.participate_check;
			}
			
			if(participateFlag && !dimFlag){
				makeTextView(LVHolder.rewardTv4, " "+badge+" ", 26, 0, Color.parseColor("#007aff"), null, 0, true,
						TextUtils.TruncateAt.END, true);
		        LVHolder.rewardTv4.setBackgroundDrawable(checkBorder);
			}else{
				if(earnInfo4){
					makeTextView(LVHolder.rewardTv4, apLanguage.rewardInfo1+campaignItemRewardInfo4, 24, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}else{
					makeTextView(LVHolder.rewardTv4, campaignItemRewardInfo4, 26, 0, Color.parseColor("#ea3a08"), null, 0, true,
							TextUtils.TruncateAt.END, true);
				}								
				LVHolder.rewardTv4.setBackgroundDrawable(rewardBorder);
			}
		}
		
		// A reference is added only when a row view is newly created, so each view is held once.
		// getView must not run after recycle(),
		// which sets this list to null.
		if(convertView == null)
			mRecycleList.add(new WeakReference<View>(v));
				
		return v;
	}
	
	/**
	 * Applies text and style to a TextView. A maxWidth of 0 leaves the width unset, and a null
	 * typeface means Typeface.DEFAULT with style tfs, so 0 gives the normal style.
	 */
	private void makeTextView(TextView textView, String text, int textsize, int maxWidth, int textColor, Typeface tf,
			int tfs, boolean singleLine, TruncateAt end, boolean bold){
		textView.setText(text);
		// The base size is multiplied by the display factor and cut to an int before being set in
		// raw pixels; if the factor were 0.75, 32 would become 24 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textsize * ApDisplaySetterForXHigh.getInverseOfScale(context)));
		if(maxWidth != 0)
			textView.setMaxWidth(maxWidth); 
		textView.setTextColor(textColor);
		if(tf == null)
			textView.setTypeface(Typeface.DEFAULT, tfs);
		else
			textView.setTypeface(tf, tfs);
		textView.setSingleLine(singleLine); 
		textView.setEllipsize(end);
		// The fake-bold flag is only added, never cleared. Each TextView here is always called
		// with the same bold value (titles and rewards true, conditions false), so reused views
		// keep a consistent look.
		if(bold)
			textView.setPaintFlags(textView.getPaintFlags() |Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	/**
	 * Set only on views that getView has tagged with an Integer data index, which makes the cast
	 * below valid for them.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int row_pos = (Integer)view.getTag();
			// Sends what 10000 with the data index as arg1 and 0 as arg2; the caller's Handler
			// looks up the campaign from that index.
			if(clickHandler != null)
				clickHandler.sendMessage(Message.obtain(clickHandler, 10000, row_pos, 0));
		}
	};
	
	/**
	 * Returns the RewardCondition string from the campaign's dialog JSON. It returns an empty
	 * string for null, empty or "null" text, for a missing key, and for JSON that fails to parse
	 * (the stack trace is printed). Example: {"RewardCondition":"Install and open"} gives "Install
	 * and open".
	 */
	private String getRewardCondition(String dialogConstructor){
		String condition = "";
		try{
			if(dialogConstructor != null && dialogConstructor.length() > 0){
				if(dialogConstructor.equalsIgnoreCase("null"))
					return condition;
				JSONObject jsonObj = new JSONObject(dialogConstructor);
				condition = (jsonObj.has("RewardCondition")) ? jsonObj.getString("RewardCondition") : "";
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return condition;
	}
	
	// Recycles the drawables of every row view handed out by getView
	public void recycle(){
		// Any exception while recycling is swallowed, so a failure on one view also skips the rest
		// of the list and the clearing below.
		try{
			if(mRecycleList != null){
				
				// A reference may already be cleared if its view was collected, in which case null
				// is passed on.
				for(WeakReference<View> ref : mRecycleList){
					View target = ref.get();
					RecycleUtils.recursiveRecycle(target);
				}
				
				mRecycleList.clear();
				// Setting the list to null makes later calls to recycle() do nothing.
				mRecycleList = null;
			}
			
		}catch(Exception e){
			
		}
	}
}
