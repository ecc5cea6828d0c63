/*
 * Shows a posting popup with an image preview, a text field and positive and neutral buttons. The
 * preview comes from a bitmap passed to setBitmap or, when none was given, from setImagePath,
 * which loads the path through Universal Image Loader with memory and disk caching. setBitmap must
 * therefore be called before setImagePath to take effect. On a first successful load the image
 * fades in and the bitmap goes to the ProposeReceive.PostingImageClass listener. The positive
 * button sends the typed text to that listener before calling its own listener and dismissing.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import band.miniram.friendlay.R;
import band.miniram.friendlay.menu.ProposeReceive;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomVerDialog3 extends BaseDialog implements View.OnClickListener {
	public LinearLayout mMainDlgLayout;

	private Context mContext;

	public RelativeLayout mPositiveButton;
	public RelativeLayout mNeutralButton;
	private DialogInterface.OnClickListener mPositiveClickListener;
	private DialogInterface.OnClickListener mNegativeClickListener;

	public EditText postingEdit;
	public ImageView postingImg;
	public Bitmap postingBitmap;
	public String postingImgPath;
	ProposeReceive.PostingImageClass mListener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public String postingBody;

	public CustomVerDialog3(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initDialogLayout(context);
	}

	public CustomVerDialog3(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	protected CustomVerDialog3(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}

	/**
	 * The path is stored even when a bitmap is already set, and then no load happens; with no
	 * bitmap and a null or empty path the preview is left unchanged.
	 */
	public void setImagePath(String url) {
		postingImgPath = url;

		if(postingBitmap == null) {
			if (!TextUtils.isEmpty(postingImgPath)) {
				// options is always built here because every constructor runs initDialogLayout
				// first; each call creates a fresh display listener.
				imageLoader.displayImage(postingImgPath, postingImg, options, new AnimateFirstDisplayListener());
			}
		} else {
			LogUtils.vv("cook", "포스팅이미지 이미있음");
			postingImg.setImageBitmap(postingBitmap);
		}
	}

	public void setBitmap(Bitmap bmp) {
		postingBitmap = bmp;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setPostingBitmapListener(ProposeReceive.PostingImageClass listener) {
		mListener = listener;
	}

	private void initDialogLayout(Context context) {
		mContext = context;
		View layout = getLayoutInflater().inflate(R.layout.dialog_ver_custom3, null);

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(layout);
		mMainDlgLayout = (LinearLayout) findViewById(R.id.ver_custom_layout3);
		mHandler.sendEmptyMessage(0);

		mPositiveButton = (RelativeLayout) findViewById(R.id.btn_custom_positive);
		mNeutralButton = (RelativeLayout) findViewById(R.id.btn_custom_neutural);
		postingImg = (ImageView)findViewById(R.id.image_post);
		postingEdit = (EditText)findViewById(R.id.posing_edit);

		// RGB_565 uses two bytes per pixel instead of four, halving preview memory at the cost of
		// transparency.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * With a null listener the button gets no click handler.
	 */
	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		if (listener != null) {
			mPositiveClickListener = listener;
			mPositiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null) {
						// An empty field falls back to "Wow!", so the body listener never receives
						// empty text; it runs before the positive listener and dismiss().
						String editString = postingEdit.getText().toString();
						if(TextUtils.isEmpty(editString))
							editString = "Wow!";

						mListener.onCallPostingBody(editString);
					}
					mPositiveClickListener.onClick(CustomVerDialog3.this, DialogInterface.BUTTON_POSITIVE);
					dismiss();
				}
			});
		}
	}

	public void setNeutralButton(DialogInterface.OnClickListener listener) {
		if (listener != null) {
			// Reported as BUTTON_NEGATIVE even though it is the neutral button.
			mNegativeClickListener = listener;
			mNeutralButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNegativeClickListener.onClick(CustomVerDialog3.this, DialogInterface.BUTTON_NEGATIVE);
					dismiss();
				}
			});
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					AnimUtils.scaleIn(mMainDlgLayout, 200);
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list belongs to one listener instance, and setImagePath creates a new instance per
		 * call, so it starts empty for each load.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap does nothing; a URI already in the list is neither faded in again nor
			// passed to the listener again.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);

					if(mListener != null)
						mListener.onCallPostingImage(loadedImage);
				}
			}
		}
	}
}
