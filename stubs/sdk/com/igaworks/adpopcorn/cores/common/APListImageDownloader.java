// Stand-in for the IGAWorks AdPOPcorn offerwall SDK (not served by any registry), for the first commit's
// offerwall files under src/main/java/com/igaworks; the stand-in offerwall never shows them.
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import band.miniram.gaf.util.PictureLoader;

public class APListImageDownloader {
	/** Loads the picture into the view; the flag is taken in the callers' form. */
	public static void download(String url, final ImageView view, boolean flag) {
		PictureLoader loader = new PictureLoader(view.getContext(), true, flag);
		loader.setCallback(new PictureLoader.CallbackBitmap() {
			@Override
			public void callBackResultBitmapLoad(PictureLoader l, Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		loader.execute(url);
	}
}
