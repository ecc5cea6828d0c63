/*
 * Binds coupon models to rows built by APLandCouponItemRow.MakeItemListView. The views with ids 0,
 * 1 and 2 are kept in an APCouponItemViewHolder set as the view tag. Every bind sets the row
 * background to one shared layered drawable and restyles the coupon-number and item-name views,
 * scaling their text sizes by the inverse display scale. setList only swaps the list reference.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APCouponListModel;
import com.igaworks.adpopcorn.cores.listview.viewholder.APCouponItemViewHolder;

import java.util.HashMap;
import java.util.List;

public class APLandCouponAdapter extends BaseAdapter{
	
	private Context context;
	private double scaleFactor;
	private List<APCouponListModel> data;
	/**
	 * Overwritten at the start of each getView and read later in the same call, so they hold the
	 * last bound item rather than per-row state.
	 */
	private String couponItemName, couponCode;
	private APLanguage jsonParser;
	private HashMap<Integer, Bitmap> mImageCache = new HashMap<Integer, Bitmap>();

	private GradientDrawable rewardBorder, innerLayerDrawable, outerLayerDrawable;
	private LayerDrawable layerDrawable;

	public APLandCouponAdapter(Context context, List<APCouponListModel> data, APLanguage jsonParser){
		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;
		this.scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);

		rewardBorder = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF,0xFFFFFFFF});
		rewardBorder.setShape(GradientDrawable.RECTANGLE);
		rewardBorder.setCornerRadius(5);
		rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBorder.setStroke(2, Color.parseColor("#ea3a08"));

		innerLayerDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF,0xFFFFFFFF});
		innerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		innerLayerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		innerLayerDrawable.setStroke(2, Color.parseColor("#7bb833"));

		outerLayerDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF,0xFFFFFFFF});
		outerLayerDrawable.setShape(GradientDrawable.RECTANGLE);
		outerLayerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		Drawable[] layers = new Drawable[2];
		layers[0] = innerLayerDrawable;
		layers[1] = outerLayerDrawable;

		layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		// Layer 1 draws over layer 0. Layer 0 fills the bounds with a 2 px green stroke; layer 1
		// is plain white and inset 2 px on the right and bottom. It therefore hides the green on
		// the top and left, leaving a green edge only along the right and bottom.
		layerDrawable.setLayerInset(1, 0, 0, 2, 2);
	}

	public void setList(List<APCouponListModel> data){
		this.data = data;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no rows are requested.
		return (this.data == null) ? 0 : this.data.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		APCouponItemViewHolder couponListVH = null;		

		APCouponListModel couponInfo = data.get(position);

		couponCode = couponInfo.getCouponCode();
		couponItemName = couponInfo.getItemName();

		// The ids 0, 1 and 2 must match those set by APLandCouponItemRow, since recycled rows only
		// reuse the holder.
		if (v == null) {
			couponListVH = new APCouponItemViewHolder();
			v = APLandCouponItemRow.MakeItemListView(context, couponInfo, this.jsonParser);

			couponListVH.couponItem = (LinearLayout) v.findViewById(0);
			couponListVH.couponNumberView = (TextView) v.findViewById(1);
			couponListVH.itemNameView = (TextView) v.findViewById(2);

			couponListVH.cached_view = v;
			couponListVH.position = position;
			v.setTag(couponListVH); 
		} else {
			couponListVH = (APCouponItemViewHolder) v.getTag();
		}

		// The same drawable instance is the background of every row.
		couponListVH.couponItem.setBackgroundDrawable(layerDrawable);

		// Coupon Number setting
		couponListVH.couponNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32 * scaleFactor));
		couponListVH.couponNumberView.setTextColor(Color.parseColor("#355b07"));
		// OR-ing the flag on each bind leaves fake bold set without duplicating anything.
		couponListVH.couponNumberView.setPaintFlags(couponListVH.couponNumberView.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		// The coupon label from APLanguage followed directly by the code.
		couponListVH.couponNumberView.setText(this.jsonParser.couponNumber + couponCode);

		// Reward Item Name setting
		couponListVH.itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * scaleFactor));
		couponListVH.itemNameView.setTextColor(Color.parseColor("#ea3a08"));
		couponListVH.itemNameView.setPaintFlags(couponListVH.itemNameView.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		couponListVH.itemNameView.setText(couponItemName);
		// A white rounded rectangle with a red-orange stroke, shared by every item-name view.
		couponListVH.itemNameView.setBackgroundDrawable(rewardBorder);
		return v;
	}
}
