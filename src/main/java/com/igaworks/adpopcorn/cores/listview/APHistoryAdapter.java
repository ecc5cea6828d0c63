/*
 * Binds a list of campaign history models to the rows of a ListView. getView takes the model at
 * the requested position. When no view is being recycled, it builds a row with
 * APHistoryItemRow.MakeItemListView and keeps that row's text views, found by numeric id, in an
 * APHistoryItemViewHolder stored as the view's tag. Every bind then restyles the text views
 * through makeTextView and picks one of two shared bordered drawables by the status string.
 * setList only replaces the list reference and does not call notifyDataSetChanged.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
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

import java.util.List;

public class APHistoryAdapter extends BaseAdapter {
	
	private Context context;
	private List<APCampaignHistoryListModel> data;
	private APLanguage jsonParser;
	/**
	 * White rounded rectangles with a 2 px stroke, orange for a sent reward and blue otherwise;
	 * one instance of each is shared as the background of every status view.
	 */
	private GradientDrawable completeBorder, waitBorder;
	
	public APHistoryAdapter(Context context, List<APCampaignHistoryListModel> data, APLanguage jsonParser){
		this.context = context;
		this.data = data;
		this.jsonParser = jsonParser;
		
		completeBorder = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF,0xFFFFFFFF});
		completeBorder.setShape(GradientDrawable.RECTANGLE);
		completeBorder.setCornerRadius(5);
		completeBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		completeBorder.setStroke(2, Color.parseColor("#ff8d6c"));
		
		waitBorder = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFFFFFFFF,0xFFFFFFFF});
		waitBorder.setShape(GradientDrawable.RECTANGLE);
		waitBorder.setCornerRadius(5);
		waitBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		waitBorder.setStroke(2, Color.parseColor("#007aff"));
	}
	
	public void setList(List<APCampaignHistoryListModel> data){
		this.data = data;
	}

	@Override
	public int getCount() {
		
		// A null list counts as empty, so the list asks for no rows.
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

	/**
	 * Every field is restyled on each call because a recycled row still carries the styling of the
	 * item it showed before. Status "1" gets participate_complete in blue with waitBorder; any
	 * other value gets send_reward_complete in orange with completeBorder. The date and the "+ "
	 * reward text are styled the same in both cases. The status must be non-null, since equals is
	 * called on it.
	 */
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		APHistoryItemViewHolder historyListVH = null;		
		
		APCampaignHistoryListModel campaignHistoryInfo = data.get(position);
		
		String campaginTitle = campaignHistoryInfo.getCampaginTitle();
		String participationTime = campaignHistoryInfo.getParticipationTime();
		String rewardItem = campaignHistoryInfo.getRewardItem();
		String campaginStatus = campaignHistoryInfo.getCampaginStatus();
		
		// Only a freshly built row is searched; the ids 0, 2, 3, 4 and 5 must match those set in
		// APHistoryItemRow.
		if (v == null) {
			historyListVH = new APHistoryItemViewHolder();
			v = APHistoryItemRow.MakeItemListView(context, campaignHistoryInfo, this.jsonParser);

			// Id 0 is the padded horizontal layout inside the row; the row itself has no id set.
			historyListVH.rootLayout = (LinearLayout) v.findViewById(0);
			historyListVH.titleTv = (TextView) v.findViewById(2);
			historyListVH.participateDateTv = (TextView) v.findViewById(3);
			historyListVH.earnRewardTv = (TextView) v.findViewById(4);
			historyListVH.statusTv = (TextView) v.findViewById(5);

			historyListVH.cached_view = v;
			// This stays the position the row was first built for; it is not updated when the view
			// is recycled.
			historyListVH.position = position;
			v.setTag(historyListVH); 
		} else {
			historyListVH = (APHistoryItemViewHolder) v.getTag();
		}
		
		// listview item row background
		historyListVH.rootLayout.setBackgroundColor(Color
				.parseColor("#ffffff"));

		// title
		makeTextView(historyListVH.titleTv, campaginTitle, 32,
				Color.parseColor("#355b07"), null, 0, true,
				TruncateAt.END, true);
		
		// status "1" : participation complete, otherwise : reward sent
		boolean campaignRewardComplete = (campaginStatus.equals("1")) ? false : true;
		
				
		// reward status
		// if reward status is complete
		

		if (campaignRewardComplete) {
			// participation date
			makeTextView(historyListVH.participateDateTv, participationTime, 24,
					Color.parseColor("#222c23"), null, 0, true, 
					TruncateAt.END, false);
			
			// earn reward
			makeTextView(historyListVH.earnRewardTv, "+ " + rewardItem, 26,
					Color.parseColor("#ff8d6c"), null, 0, true, 
					TruncateAt.END, true);
	
			// status_text
			makeTextView(historyListVH.statusTv, this.jsonParser.send_reward_complete, 26,
					Color.parseColor("#ff8d6c"), null, 0, true, 
					TruncateAt.END, true);
	
			// status background
			historyListVH.statusTv.setBackgroundDrawable(completeBorder);
		} else {
			// participation date
			makeTextView(historyListVH.participateDateTv, participationTime, 24,
					Color.parseColor("#222c23"), null, 0, true, 
					TruncateAt.END, false);
			
			// earn reward
			makeTextView(historyListVH.earnRewardTv, "+ " + rewardItem, 26,
					Color.parseColor("#ff8d6c"), null, 0, true, 
					TruncateAt.END, true);
	
			// status_text
			makeTextView(historyListVH.statusTv, this.jsonParser.participate_complete, 26,
					Color.parseColor("#007aff"), null, 0, true, 
					TruncateAt.END, true);
	
			// status background
			historyListVH.statusTv.setBackgroundDrawable(waitBorder);
		}

		return v;
	}
	

	/**
	 * Applies text, pixel size, color, typeface, single-line mode and ellipsis in one call. The
	 * size is multiplied by the inverse display scale and truncated; with a factor of 0.75, 26
	 * becomes 19 px.
	 */
	private void makeTextView(TextView textView, String text, int size,
			int color, Typeface tf, int style, boolean isSingleLine,
			TruncateAt ellipsize, boolean isPaintFlags) {

		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * ApDisplaySetterForXHigh.getInverseOfScale(context)));
		textView.setTextColor(color);

		// A null typeface falls back to Typeface.DEFAULT with the given style; every caller here
		// passes null and style 0.
		if (tf == null) {
			textView.setTypeface(Typeface.DEFAULT, style);
		} else {
			textView.setTypeface(tf, style);
		}

		textView.setSingleLine(isSingleLine);
		textView.setEllipsize(ellipsize);
		
		// Fake bold is only added, never cleared, so each text view relies on always getting the
		// same value; only the date view gets false.
		if(isPaintFlags) {
			textView.setPaintFlags(textView.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
}
