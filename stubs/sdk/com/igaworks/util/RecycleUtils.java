// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them. Frees the pictures of a
// view tree that is going away.
package com.igaworks.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RecycleUtils {
	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		} else if (root instanceof ImageView) {
			Drawable d = ((ImageView) root).getDrawable();
			((ImageView) root).setImageDrawable(null);
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				((BitmapDrawable) d).getBitmap().recycle();
			}
		}
	}
}
