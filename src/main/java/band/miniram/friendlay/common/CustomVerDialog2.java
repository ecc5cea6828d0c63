/*
 * Shows a vertical popup with a message, an optional sub-message, a checkbox row and a single long
 * bottom button, inflated from its own layout. Callers construct it, set the text and call
 * setPositiveLongButton and setCheckBox before show(). The button calls its listener and then
 * dismisses. Each checkbox tap flips isCheck and reports the new state as which 1 or 0. A handler
 * message queued during construction plays a 200 ms scale-in on the main layout.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

public class CustomVerDialog2 extends BaseDialog implements View.OnClickListener {
	private LayoutInflater mInflater;
	public LinearLayout mMainDlgLayout;
	public ImageView mCheckImg;

	public TextView mContentText;
	public TextView mContentSubText;
	public LinearLayout mCheckLayout;

	private Context mContext;
	public boolean isCheck;

	public RelativeLayout mPositiveButton;
	public RelativeLayout mNeutralButton;
	public LinearLayout mOneButtonLayout;
	public LinearLayout mTwoButtonLayout;
	public RelativeLayout mPositiveLongButton;
	private DialogInterface.OnClickListener mCheckClickListener;
	private DialogInterface.OnClickListener mPositiveClickListener;
	private DialogInterface.OnClickListener mNegativeClickListener;
	private DialogInterface.OnClickListener mNeutralClickListener;

	public EditText addLikeMsg;
	public LinearLayout addInputLayout;
	public TextView subMsgText;
	public int mType;

	public CustomVerDialog2(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initDialogLayout(context);
	}

	public CustomVerDialog2(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	protected CustomVerDialog2(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}
	
	/**
	 * Titles are ignored; text goes through setContentMessage and setContentSubText.
	 */
	@Override
	public void setTitle(int title) {
	}

	@Override
	public void setTitle(CharSequence title) {
	}

	public void setContentMessage(int resId) {
		mContentText.setText(resId);
	}

	public void setContentMessage(CharSequence resId) {
		mContentText.setText(resId);
	}

	public void setType(int mtype) {
		mType = mtype;
	}

	/**
	 * Hiding the row still installs the listener; a null listener keeps the earlier click handler.
	 */
	public void setCheckBox(boolean show, DialogInterface.OnClickListener CheckListener) {
		if (show)
			mCheckLayout.setVisibility(View.VISIBLE);
		else
			mCheckLayout.setVisibility(View.GONE);
		setOnClickCheck(CheckListener);
	}

	public void setContentSubText(String msg) {
		mContentSubText.setVisibility(View.VISIBLE);
		mContentSubText.setText(msg);
	}

	public void setIcon(int icon) {
	}

	/**
	 * Exceptions from super.show() are swallowed, leaving the dialog hidden without telling the
	 * caller.
	 */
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

	private void initDialogLayout(Context context) {
		mContext = context;
		View layout = getLayoutInflater().inflate(R.layout.dialog_ver_custom2, null);

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Must precede the findViewById calls, which search this content view.
		setContentView(layout);
		mMainDlgLayout = (LinearLayout) findViewById(R.id.CustomDialogLayout);
		// mHandler is set by its field initializer before this runs; the animation starts on a
		// later loop pass, after construction.
		mHandler.sendEmptyMessage(0);

		mContentText = (TextView) findViewById(R.id.custom_msgText);
		mContentSubText = (TextView) findViewById(R.id.custom_msgText_sub);
		mCheckLayout = (LinearLayout) findViewById(R.id.check_alert);
		mCheckImg = (ImageView) findViewById(R.id.check_img);
		// Only the one-button row and its long button are looked up, so mPositiveButton,
		// mNeutralButton and mTwoButtonLayout stay null on this dialog.
		mOneButtonLayout = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout2);
		mPositiveLongButton = (RelativeLayout) findViewById(R.id.dialog_long_bt);
	}

	/**
	 * The listener runs while the dialog is still showing, then dismiss() closes it; a null
	 * listener leaves the button without a new handler.
	 */
	public void setPositiveLongButton(DialogInterface.OnClickListener listener) {
		mOneButtonLayout.setVisibility(View.VISIBLE);
		if (listener != null) {
			mPositiveClickListener = listener;
			mPositiveLongButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.vv("log1", "tttttt click isCheck: " + isCheck);
					mPositiveClickListener.onClick(CustomVerDialog2.this, DialogInterface.BUTTON_POSITIVE);
					dismiss();
				}
			});
		}
	}

	public void setOnClickCheck(DialogInterface.OnClickListener listener){
		if (listener != null) {
			mCheckClickListener = listener;
			mCheckLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The image follows the old state: unchecked becomes check_on with which = 1,
					// checked becomes check_off with which = 0.
					if (!isCheck)
						mCheckImg.setImageResource(R.drawable.check_on);
					else
						mCheckImg.setImageResource(R.drawable.check_off);

					isCheck = (!isCheck ? true : false);
					int which = (isCheck) ? 1 : 0;
					mCheckClickListener.onClick(CustomVerDialog2.this, which);
				}
			});
		}
	}

	/**
	 * Bound to the constructing thread's Looper, so the dialog must be created on a Looper thread
	 * such as the UI thread.
	 */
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
			case R.id.CustomDialogLayout:
				break;
		}
	}
}
