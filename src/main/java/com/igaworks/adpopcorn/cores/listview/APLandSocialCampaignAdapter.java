/*
 * Fills landscape rows of social campaigns. Each row shows an icon with an optional badge image, a
 * title, a description, a link-or-coupon type label with the platform, an optional last-deal tag
 * and reward text. On first use getView builds a row through APLandSocialCampaignItemRow and
 * caches its child views in an APSocialCampaignItemViewHolder tag; every field is rebound on each
 * call. A click on a row's parent layout is forwarded to the given handler as a message carrying
 * the row position. Badge bitmaps are decoded from classpath resources into a static cache shared
 * by all instances, and recycle releases the tracked views and clears both bitmap collections.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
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

import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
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

public class APLandSocialCampaignAdapter extends BaseAdapter{
	
	private Context context;
	private List<APSocialCampaignModel> data;
	private APLanguage jsonParser;
	private Handler clickHandler;
	
	/**
	 * Every bitmap put into the cache is also appended here, and recycle clears this list together
	 * with the cache.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Because the cache is static, badge bitmaps decoded by one adapter instance are reused by any
	 * other, and recycle on any instance empties it for all of them.
	 */
	private static HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	
	private LayerDrawable layerDrawable;
	private GradientDrawable endBadgeBg, innerLayerDrawable, outerLayerDrawable;
	private Drawable[] layers;
	
	public APLandSocialCampaignAdapter(Context context, List<APSocialCampaignModel> data, APLanguage jsonParser, Handler handler){
		
		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;
		this.clickHandler = handler;
		// This is the corner radius in pixels for the last-deal tag; 8 at a factor of 0.75 gives
		// 6. All eight radii use it, so every corner is rounded equally.
		int rad = (int)(8*ApDisplaySetterForXHigh.getInverseOfScale(this.context));
		
		this.endBadgeBg = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xff555657,0xff555657} );
			this.endBadgeBg.setShape(GradientDrawable.RECTANGLE);
			this.endBadgeBg.setCornerRadii(new float[]{rad,rad,rad,rad,rad,rad,rad,rad});
			this.endBadgeBg.setGradientType(GradientDrawable.RECTANGLE);
			
			this.outerLayerDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {0xffffffff,0xffffffff} );
				this.outerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
				this.outerLayerDrawable.setGradientType(GradientDrawable.RECTANGLE);
				this.outerLayerDrawable.setStroke(2, Color.parseColor("#7bb833"));
				
				this.innerLayerDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] {0xffffffff,0xffffffff} );
					this.innerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
					this.innerLayerDrawable.setGradientType(GradientDrawable.RECTANGLE);
					
					layers = new Drawable[2];
					layers[0] = this.outerLayerDrawable;
					layers[1] = this.innerLayerDrawable;
					
					// Layer 0 carries the 2-pixel stroke over the full bounds. Layer 1 is plain
					// white and inset 2 pixels on the right and bottom, so it hides the stroke
					// except along those two edges.
					layerDrawable = new LayerDrawable(layers);
					layerDrawable.setLayerInset(0, 0,0,0,0); //L T R B
					layerDrawable.setLayerInset(1, 0,0,2,2); //L T R B
	}
	
	public void setList(List<APSocialCampaignModel> data){
		this.data = data;
	}

	@Override
	public int getCount() {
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

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView, unboxed from the Integer stored there.
			int position = (Integer)v.getTag();
			
			// Without a handler, clicks are ignored; the message's arg1 carries the position and
			// arg2 is 0.
			if (clickHandler != null)
			{
				// 10001: item click event
				clickHandler.sendMessage(Message.obtain(clickHandler, 10001, position, 0)); 
			}
		}
	};
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		APSocialCampaignItemViewHolder LVHolder = null;
		
		APSocialCampaignModel model = data.get(position);
		double scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
		
		String imageUrl = model.getIconImgUrl(); 
		String campaignName = model.getTitle();
		String desc = model.getDesc();
		String campaignItemRewardInfo = model.getCampaignRewardInfo();
		int socialBadge = model.getSocialBadge();
		boolean lastDeal = model.getLastMinuteDeal();
		int socialTypeCode = model.getSocialTypeCode();
		String platform = model.getPlatform();
		
		if (v == null) {
			
			LVHolder = new APSocialCampaignItemViewHolder();
			// The lookups by ids 0 to 9 rely on the row builder giving these views those ids.
			v = APLandSocialCampaignItemRow.MakeItemListView(context);
			
			LVHolder.parentLayout = (LinearLayout) v.findViewById(0);
			LVHolder.campaignIcon = (ImageView) v.findViewById(1);
			LVHolder.badgeIcon = (ImageView) v.findViewById(2);
			LVHolder.contentsLayout = (LinearLayout) v.findViewById(3);
			LVHolder.titleTv = (TextView) v.findViewById(4);
			LVHolder.descTv = (TextView) v.findViewById(5);
			LVHolder.socialTypeTv = (TextView) v.findViewById(6);
			LVHolder.rewardLayout = (LinearLayout) v.findViewById(7);
			LVHolder.endBadgeTv = (TextView) v.findViewById(8);
			LVHolder.rewardTv = (TextView) v.findViewById(9);
			LVHolder.cached_view = v;
			LVHolder.position = position;
			
			v.setTag(LVHolder);
			
		} else {
			LVHolder = (APSocialCampaignItemViewHolder) v.getTag();
		}
		
		LVHolder.parentLayout.setBackgroundDrawable(layerDrawable);
		// The tag and listener are reset on every call, so a reused row reports its current
		// position rather than the one it was built for.
		LVHolder.parentLayout.setTag(position);
		LVHolder.parentLayout.setOnClickListener(itemClickListener);
		
		// Badge type 0 means no badge: the icon gets no top margin, and the badge view is hidden
		// but still takes up its space. Any other type shifts the icon down by a scaled 6 units (4
		// px at 0.75) and shows the matching bitmap.
		if(socialBadge == 0)
		{
			// LANDSCAPE_ICON_SIZE is used as given, while the margins are scaled here.
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE, ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE);
			iconParams.leftMargin = (int)(scaleFactor*18);
			LVHolder.campaignIcon.setLayoutParams(iconParams);
			
			
			LVHolder.badgeIcon.setVisibility(View.INVISIBLE);
			
		}
		else
		{
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE, ApOfferWallActivity_NT.LANDSCAPE_ICON_SIZE);
			iconParams.leftMargin = (int)(scaleFactor*18);
			iconParams.topMargin = (int)(scaleFactor*6);
			LVHolder.campaignIcon.setLayoutParams(iconParams);
			
			
			LVHolder.badgeIcon.setVisibility(View.VISIBLE);
			LVHolder.badgeIcon.setImageBitmap(getBadgeIconImage(socialBadge));
		}
		
		if(lastDeal)
		{
			LVHolder.endBadgeTv.setVisibility(View.VISIBLE);
			
			// The arguments 18 and 0 are the size and maxWidth, and a zero maxWidth skips
			// setMaxWidth. The color passed in is then replaced by white on the next line.
			makeTextView(LVHolder.endBadgeTv, jsonParser.lastDeal, 18, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, false, TruncateAt.END, true);
			LVHolder.endBadgeTv.setTextColor(Color.WHITE);
			LVHolder.endBadgeTv.setBackgroundDrawable(endBadgeBg);
		}
		else
		{
			// GONE rather than INVISIBLE, so the tag takes no space when the row is not a
			// last-minute deal.
			LVHolder.endBadgeTv.setVisibility(View.GONE);
		}
		
		makeTextView(LVHolder.titleTv, campaignName, 32, 0, Color.parseColor("#355b07"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		makeTextView(LVHolder.descTv, desc, 24, 0, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
	
		// 1: link type, 2: coupon type
		if(socialTypeCode == 1)
		{
			// Only codes 1 and 2 set the type label. For any other code the label is cleared, so
			// a reused row does not keep what it last showed.
			makeTextView(LVHolder.socialTypeTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			
			// Html.fromHtml renders the platform name in its own font color after the label text
			// from jsonParser.linkType.
			LVHolder.socialTypeTv.setText(Html.fromHtml(jsonParser.linkType + " " + "<font color=#355b07>"+ platform + "</font>"));
		}
		else if(socialTypeCode == 2)
		{
			makeTextView(LVHolder.socialTypeTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			LVHolder.socialTypeTv.setText(Html.fromHtml(jsonParser.couponType + " " + "<font color=#355b07>"+ platform + "</font>"));
		}
		else
		{
			LVHolder.socialTypeTv.setText("");
		}
		
		// Multi-line is used here because the label and the reward info are joined with a newline
		// and shown on two lines.
		makeTextView(LVHolder.rewardTv, "", 24, 0, Color.parseColor("#ea3a08"), null, Typeface.NORMAL, false, TruncateAt.END, true);
		LVHolder.rewardTv.setText(jsonParser.earnedPerInvite + "\n" + campaignItemRewardInfo);
		
		// The downloader receives the image view itself, so a reused row's icon is handed over
		// with the current item's URL.
		APListImageDownloader.download(imageUrl, LVHolder.campaignIcon, false);
		
		// Each call adds a weak reference, so reused rows appear in the list more than once.
		mRecycleList.add(new WeakReference<View>(v));
		
		return v;
	}
	
	
	
	/**
	 * Applies text and style in one place; size is a design pixel value scaled by the
	 * inverse-scale factor, and maxWidth is applied only when it is non-zero.
	 */
	private void makeTextView(TextView textView, 
			String text, 
			int size, 
			int maxWidth,
			int color, 
			Typeface tf, 
			int style, 
			boolean isSingleLine, 
			TruncateAt ellipsize, 
			boolean bold){
		
		textView.setText(text);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				(int)(size*ApDisplaySetterForXHigh.getInverseOfScale(context)));
		
		if(maxWidth != 0)
		textView.setMaxWidth(maxWidth);
		
		textView.setTextColor(color);
		
		if(tf == null)
			textView.setTypeface(Typeface.DEFAULT, style);
		else
			textView.setTypeface(tf, style);
		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
		// Fake bold is only ever added here, never cleared, on the given view.
		if(bold)
		textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	/**
	 * Returns the badge bitmap for a type: type 1 loads ic_new.png and type 2 loads ic_hot.png. A
	 * non-null result is cached by type, so each is decoded once while the cache holds it. A
	 * decode that yields null is not cached, so the next call for that type tries again.
	 */
	private Bitmap getBadgeIconImage(int badgeType){
		String path="";
		Bitmap bm;
		
		if(mImageCache.containsKey(badgeType)){
			bm = mImageCache.get(badgeType);
		}else{
			switch(badgeType){
			case 1:
				path = "com/igaworks/adpopcorn/res/ic_new.png";
				break;
			case 2:
				path = "com/igaworks/adpopcorn/res/ic_hot.png";
				break;
			default:
				break;
			}
			
			if(badgeType == 999)
			{
				bm = APListImageDownloaderTask.getRoundedCornerBitmap(
						decodeResource(path));
				
			}else{
				bm = decodeResource(path);
			}
			
			if(bm != null){
				bitmaps.add(bm);
				mImageCache.put(badgeType, bm);
			}
				
			
			
		}
		
		return bm;
	}
	
	private Bitmap decodeResource(String path){
		// The image is read from the classpath through the context's class loader, not from
		// Android resources.
		InputStream is = context.getClassLoader().getResourceAsStream(path);
		try{
			return BitmapFactory.decodeStream(is);
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(IOException e){
				}
			}
		}
	}
	
	public void recycle(){
		try{
			// Views are released first, then the bitmap list and the shared cache are cleared; an
			// exception stops the remaining steps and is swallowed.
			if(mRecycleList != null){
				for(WeakReference<View> ref : mRecycleList){
					RecycleUtils.recursiveRecycle(ref.get());
				}
				
				mRecycleList.clear();					
				mRecycleList = null;
			}
			
			if(bitmaps != null)
				bitmaps.clear();
			
			if(mImageCache != null)
				mImageCache.clear();
			
			
		}catch(Exception e){
			
		}
		
	}
}
