// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. The landscape
// history row: the ids that APLandHistoryAdapter looks up (0 the row, 2 to 5 its texts).
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.jess.ui.TwoWayAbsListView;
import com.igaworks.adpopcorn.cores.listview.model.APCampaignHistoryListModel;

public class APLandHistoryItemRow {
	public static View MakeItemListView(Context context, APCampaignHistoryListModel info, APLanguage language) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setId(0);
		for (int id = 2; id <= 5; id++) {
			TextView text = new TextView(context);
			text.setId(id);
			row.addView(text);
		}
		row.setLayoutParams(new TwoWayAbsListView.LayoutParams(TwoWayAbsListView.LayoutParams.MATCH_PARENT,
				TwoWayAbsListView.LayoutParams.MATCH_PARENT));
		return row;
	}
}
