/*
 * Builds one fixed-size row for a horizontal two-way list. The row is a vertical container holding
 * an unstyled text view and a right-aligned styled text view. Every pixel size is a design value
 * multiplied by the inverse-scale factor from ApDisplaySetterForXHigh. MakeItemListView constructs
 * the row and then gives it TwoWayAbsListView layout parameters, which a plain constructor call
 * does not set.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.common.ApDisplaySetterForXHigh;
import com.igaworks.adpopcorn.cores.listview.model.APCouponListModel;
import com.igaworks.adpopcorn.jess.ui.TwoWayAbsListView;

public class APLandCouponItemRow extends LinearLayout{
	public static APLandCouponItemRow MakeItemListView(Context context, APCouponListModel couponInfo, APLanguage jsonParser){

		APLandCouponItemRow mRowView = new APLandCouponItemRow(context, couponInfo, jsonParser);

		// This is the same factor the constructor uses, so the row's width matches the inner
		// container's scaled 500 units; at a factor of 0.75 both become 375 px.
		double scale = ApDisplaySetterForXHigh.getInverseOfScale(context);

		TwoWayAbsListView.LayoutParams mParams = 
				new TwoWayAbsListView.LayoutParams((int)((500) * scale), LayoutParams.MATCH_PARENT);

		mRowView.setLayoutParams(mParams);

		return mRowView;
	}


	//특정 아래의 view 그룹을 생성한다.
	public APLandCouponItemRow(Context context, APCouponListModel couponInfo, APLanguage jsonParser){
		super(context);

		double scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);


		LinearLayout couponItemLayout = new LinearLayout(context);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams((int)(scaleFactor * 500), (int)(scaleFactor * 124));
		couponItemLayout.setGravity(Gravity.CENTER_VERTICAL);
		couponItemLayout.setOrientation(LinearLayout.VERTICAL);
		couponItemLayout.setLayoutParams(listParams);
		// The numeric ids 0, 1 and 2 let code that holds the row find the container and both text
		// views again with findViewById, so they must stay distinct within the row.
		couponItemLayout.setId(0);

		TextView couponNumberView = new TextView(context);
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams((int)(scaleFactor * 500), LayoutParams.WRAP_CONTENT);
        numberParams.leftMargin = (int)(scaleFactor*18);
        couponNumberView.setLayoutParams(numberParams);
        couponNumberView.setId(1);
        
		TextView itemNameView = new TextView(context);
        LinearLayout.LayoutParams itemNameParams = new LinearLayout.LayoutParams((int)(scaleFactor * 142), (int)(scaleFactor*64));
        itemNameParams.gravity=Gravity.RIGHT;
        itemNameParams.rightMargin = (int)(scaleFactor*18);
        itemNameView.setLayoutParams(itemNameParams);
        itemNameView.setTextColor(Color.parseColor("#ea3a08"));
        // Text size is in raw pixels, so it scales with the same factor as the layout; the int
        // cast truncates, so 26 at 0.75 gives 19 px.
        itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scaleFactor * 26));
        itemNameView.setGravity(Gravity.CENTER);
        itemNameView.setId(2);
        
        couponItemLayout.addView(couponNumberView);
        couponItemLayout.addView(itemNameView);
        
        this.addView(couponItemLayout);
	}
}
