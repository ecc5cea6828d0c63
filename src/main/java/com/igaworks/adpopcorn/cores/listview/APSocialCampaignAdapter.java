/*
 * Binds a list of APSocialCampaignModel entries to rows built by APSocialCampaignItemRow. On first
 * use getView builds a row, looks up its id-numbered children once and caches them in an
 * APSocialCampaignItemViewHolder stored as the view's tag. On a recycled view it reuses that
 * holder, and in both cases it rewrites the row's fields, since a reused row still shows the
 * previous item. Text styling goes through makeTextView, badge images come from a static per-type
 * bitmap cache filled by getBadgeIconImage, and icons are loaded by APListImageDownloader. Every
 * row returned is remembered weakly so that recycle can later release the views and clear the
 * caches.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.APListImageDownloader;
import com.igaworks.adpopcorn.cores.common.APListImageDownloaderTask;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APSocialCampaignModel;
import com.igaworks.adpopcorn.cores.listview.viewholder.APSocialCampaignItemViewHolder;
import com.igaworks.util.RecycleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 소셜 offerwall의 list ui를 만드는 Adapter 입니다.
 * */
public class APSocialCampaignAdapter extends BaseAdapter {

	private Context context;
	private List<APSocialCampaignModel> data;
	/**
	 * Supplies the localized strings for the deal badge, the link and coupon labels and the reward
	 * caption.
	 */
	private APLanguage jsonParser;
	private GradientDrawable rewardBorder;
	private GradientDrawable checkBorder;
	/**
	 * A single drawable instance set as the deal-badge background of every row that shows the
	 * badge.
	 */
	private GradientDrawable endBadgeBg;
	/**
	 * Static, so one cache serves all adapter instances; recycle on any adapter empties it for all
	 * of them.
	 */
	private static HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	
	/**
	 * Each bitmap decoded by getBadgeIconImage is also appended here; recycle clears the list.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Weak references to rows returned by getView, so rows the list has dropped can still be
	 * collected; recycle walks this list.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	/**
	 * Constructor.
	 * */
	public APSocialCampaignAdapter(Context context, 
			int w, 
			int h, 
			List<APSocialCampaignModel> data,
			APLanguage jsonParser) {
		
		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;
		rewardBorder = new GradientDrawable(Orientation.TOP_BOTTOM,
						new int[] {-1, -1});
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius(5);
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBorder.setStroke(2, Color.parseColor("#ff8d6c"));
		
		checkBorder = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] {-1, -1});
		checkBorder.setShape(GradientDrawable.RECTANGLE);
		checkBorder.setCornerRadius(5);
		checkBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		checkBorder.setStroke(2, Color.parseColor("#007aff"));
		
		// Design radius 8 times the display scale factor; a factor of 0.5 gives 4 pixels on all
		// four corners.
		int rad = (int)(8*ApDisplaySetterForXHigh.getInverseOfScale(context));
		endBadgeBg = 
				new GradientDrawable(Orientation.TOP_BOTTOM,
						new int[] {-11249833, -11249833});
		endBadgeBg.setShape(GradientDrawable.RECTANGLE);
		endBadgeBg.setCornerRadii(new float[] {rad, rad, rad, rad, rad, rad, rad, rad});
		endBadgeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
	}
	
	/**
	 * Only swaps the backing list; it does not call notifyDataSetChanged, so the refresh has to be
	 * triggered separately.
	 */
	public void setList(List<APSocialCampaignModel> data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		//파싱 결과인 Offer 리스트의 사이즈를 반환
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// 리스트에서 한줄 한줄마다 보여주는 뷰에 대해서 처리 (썸넨일, 이름, 설명)
		APSocialCampaignModel model = data.get(position);
		double scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(this.context);

		String imageUrl = model.getIconImgUrl(); //icon 이미지 url
		String campaignName = model.getTitle(); //광고 이름
		String desc = model.getDesc(); //텍스트	
		
		String campaignItemRewardInfo = model.getCampaignRewardInfo();

		int socialBadge = model.getSocialBadge(); // social icon 
		boolean lastDeal = model.getLastMinuteDeal(); // last deal icon
		int socialTypeCode = model.getSocialTypeCode();
		String platform = model.getPlatform();

		APSocialCampaignItemViewHolder LVHolder;
		// New row: each child is looked up once by the ids 0 to 9 set in APSocialCampaignItemRow;
		// these casts fail if those ids or view types change there.
		if(v == null){
			LVHolder = new APSocialCampaignItemViewHolder();
			v = APSocialCampaignItemRow.MakeItemListView(context);
			LVHolder.parentLayout = (LinearLayout)v.findViewById(0);
			LVHolder.campaignIcon = (ImageView)v.findViewById(1);
			LVHolder.badgeIcon = (ImageView)v.findViewById(2);
			LVHolder.contentsLayout = (LinearLayout)v.findViewById(3);
			LVHolder.titleTv = (TextView)v.findViewById(4);
			LVHolder.descTv = (TextView)v.findViewById(5);
			LVHolder.socialTypeTv = (TextView)v.findViewById(6);
			LVHolder.rewardLayout = (LinearLayout)v.findViewById(7);
			LVHolder.endBadgeTv = (TextView)v.findViewById(8);
			LVHolder.rewardTv = (TextView)v.findViewById(9);
			LVHolder.cached_view = v;
			LVHolder.position = position;
			v.setTag(LVHolder);
		} else{
			// Recycled row: the holder from the tag is reused, so no id lookups happen on this
			// path.
			LVHolder = (APSocialCampaignItemViewHolder) v.getTag();
		}
		
		// parent layout
		LVHolder.parentLayout.setBackgroundColor(Color.WHITE);
		// social icon
		if(socialBadge == 0){
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
	    			(int)(128*scaleFactor),
	    			(int)(128*scaleFactor));
	    	iconParams.leftMargin = (int)(12*scaleFactor);
	    	LVHolder.campaignIcon.setLayoutParams(iconParams);
			LVHolder.badgeIcon.setVisibility(View.INVISIBLE);
		}else{
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
	    			(int)(128*scaleFactor),
	    			(int)(128*scaleFactor));
	    	iconParams.leftMargin = (int)(12*scaleFactor);
	    	iconParams.topMargin = (int)(6*scaleFactor);
	    	LVHolder.campaignIcon.setLayoutParams(iconParams);
			LVHolder.badgeIcon.setVisibility(View.VISIBLE);
			LVHolder.badgeIcon.setImageBitmap(getBadgeIconImage(socialBadge));
		}
		// end deal icon
		if(lastDeal){
			LVHolder.endBadgeTv.setVisibility(View.VISIBLE);
			makeTextView(
					LVHolder.endBadgeTv,
					jsonParser.lastDeal, 
					18, 
					0, 
					Color.parseColor("#222c23"), 
					null,
					Typeface.NORMAL,
					false, 
					TruncateAt.END,
					true);
			// makeTextView has just set a dark colour; this overrides it with white, so the call
			// order must stay.
			LVHolder.endBadgeTv.setTextColor(Color.WHITE);
			LVHolder.endBadgeTv.setBackgroundDrawable(endBadgeBg);
		}else {
			// GONE rather than INVISIBLE, so the reward text moves up when there is no deal badge.
			LVHolder.endBadgeTv.setVisibility(View.GONE);
		}
		// campaign title
		makeTextView(LVHolder.titleTv,
				campaignName, 
				32, 
				0, 
				Color.parseColor("#355b07"), 
				null,
				Typeface.NORMAL,
				true, 
				TruncateAt.END,
				true);
		
		// campaign desc
		makeTextView(LVHolder.descTv,
				desc, 
				24, 
				0, 
				Color.parseColor("#222c23"), 
				null,
				Typeface.NORMAL,
				true, 
				TruncateAt.END,
				false);
		// campaign tag
		if(socialTypeCode == 1){
			makeTextView(LVHolder.socialTypeTv,
					"",
					24,
					0,
					Color.parseColor("#ea3a08"),
					null,
					Typeface.NORMAL,
					true,
					TruncateAt.END,
					false);
			LVHolder.socialTypeTv.setText(Html.fromHtml(jsonParser.linkType + " " +
					"<font color=#355b07>" + platform + "</font>"));
		}else if(socialTypeCode == 2){
			makeTextView(LVHolder.socialTypeTv,
					"",
					24,
					0,
					Color.parseColor("#ea3a08"),
					null,
					Typeface.NORMAL,
					true,
					TruncateAt.END,
					false);
			LVHolder.socialTypeTv.setText(Html.fromHtml(jsonParser.couponType + " " +
					"<font color=#355b07>" + platform + "</font>"));
		}else{
			LVHolder.socialTypeTv.setText("");
		}
		
		// campaign reward 
		makeTextView(LVHolder.rewardTv, 
				"", 
				24, 
				0, 
				Color.parseColor("#ea3a08"), 
				null,
				Typeface.NORMAL,
				false, 
				TruncateAt.END,
				true);
		// Writes two lines, the caption and then the campaign's reward info; the reward view is 64
		// scaled pixels high and not single-line, so both can show.
		LVHolder.rewardTv.setText(jsonParser.earnedPerInvite+"\n"+campaignItemRewardInfo);

		APListImageDownloader.download(imageUrl, LVHolder.campaignIcon, false);
		// A recycled row is added again on every bind, so the list can hold several references to
		// the same view.
		mRecycleList.add(new WeakReference<View>(v));
		return v;
	}

	/**
	 * Applies one style to a TextView. textSize is in design pixels and is scaled and truncated,
	 * so 32 at a factor of 0.75 becomes 24 pixels. A maxWidth of 0 leaves the width limit
	 * untouched, and a null font falls back to the default typeface in the given style. The bold
	 * flag is only ever added here, so passing false keeps bold set by an earlier call.
	 */
	private void makeTextView(TextView textView,
			String text, 
			int textSize,
			int maxWidth, 
			int textColor,
			Typeface font,
			int style,
			boolean singleLine,
			TruncateAt ellipsize,
			boolean bold) {
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        		(int)(textSize*ApDisplaySetterForXHigh.getInverseOfScale(context)));
		if (maxWidth != 0) {
			textView.setMaxWidth(maxWidth);
		}
		textView.setTextColor(textColor);
		if (font == null) {
			textView.setTypeface(Typeface.DEFAULT, style);
		} else {
			textView.setTypeface(font, style);
		}
		textView.setSingleLine(singleLine);
		textView.setEllipsize(ellipsize);
		
		if (bold) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
	

	private Bitmap getBadgeIconImage(int badgeType){
		String path = "";
		Bitmap bm ;
		// A cache hit returns the stored bitmap without reading the resource again.
		if(mImageCache.containsKey(badgeType)) {
			bm = mImageCache.get(badgeType);
		} else {
			// Only types 1 and 2 map to a resource path.
			switch (badgeType) {
				case 1: // 신규
					path = "com/igaworks/adpopcorn/res/ic_new.png";
					break;
				case 2: // 인기
					path = "com/igaworks/adpopcorn/res/ic_hot.png";
					break;
				default:
					break;
			}
			
			// Read from the class path through the context's class loader, not through Android
			// resources.
			InputStream is = context.getClassLoader().getResourceAsStream(path);
			try {
				if(badgeType == 999){
					bm = APListImageDownloaderTask.getRoundedCornerBitmap(BitmapFactory.decodeStream(is));
				}else {
					bm = BitmapFactory.decodeStream(is);
				}
			} finally {
				closeStream(is);
			}
			
			// Failed decodes are not cached, so a later call for that type tries again.
			if (bm != null) {
				bitmaps.add(bm);
				mImageCache.put(badgeType, bm);
			}
		}
		return bm;
	}
	
	/**
	 * Accepts a null stream and ignores close errors, so callers can use it unconditionally in a
	 * finally block.
	 */
	private static void closeStream(InputStream is) {
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Passes every remembered row to RecycleUtils.recursiveRecycle, then clears and nulls the
	 * list, so a second call skips that step. It also empties the bitmap list and the static badge
	 * cache shared with other adapters. Any exception ends the method silently.
	 */
	public void recycle(){
		try {
			if(mRecycleList != null){
				for(WeakReference<View> ref : mRecycleList){
					RecycleUtils.recursiveRecycle(ref.get());
				}
				mRecycleList.clear();
				mRecycleList = null;
			}
			
			if(bitmaps != null){
				bitmaps.clear();
			}
			
			if(mImageCache != null){
				mImageCache.clear();
			}
		} catch (Exception e) {
			return;
		}
	}
}
