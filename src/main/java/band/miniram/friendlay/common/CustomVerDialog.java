/*
 * Builds a vertical popup from one inflated layout with a message, an optional sub-message, a
 * checkbox row, a text input and either a one-button or two-button bottom row. Callers construct
 * it, then use the setters to reveal rows and attach DialogInterface listeners before show(). Each
 * button tap calls its listener first and then dismiss(), which hides the soft keyboard before the
 * window goes away. After setAddInputLikeMsg registers a BandFriendList.DlgEventInterface, every
 * change to the input is pushed to it.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.menu.BandFriendList;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

public class CustomVerDialog extends BaseDialog implements View.OnClickListener {
	private LayoutInflater mInflater;
	public LinearLayout mMainDlgLayout;
	public ImageView mCheckImg;

	public TextView mContentText;
	public TextView mContentSubText;
	public LinearLayout mCheckLayout;

	public static final int ONE_BUTTON = 1;
	public static final int TWO_BUTTON = 2;

	private Context mContext;
	/**
	 * Checkbox state, false until the first tap on the check row; each tap flips it.
	 */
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

	/**
	 * Null until setAddInputLikeMsg, so edits made before that call are not reported.
	 */
	BandFriendList.DlgEventInterface mDlgListener;

	public CustomVerDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initDialogLayout(context);
	}

	public CustomVerDialog(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	protected CustomVerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}
	
	/**
	 * Titles are ignored; visible text goes through setContentMessage and setContentSubText.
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

	public void setOneButtonEvent(int mtype, DialogInterface.OnClickListener PositiveListener) {
		mType = mtype;
		setPositiveLongButton(PositiveListener);
	}

	public void setOnButtonVisible() {
		mOneButtonLayout.setVisibility(View.VISIBLE);
	}

	public void setTwoButtonEvent(int mtype, DialogInterface.OnClickListener PositiveListener, DialogInterface.OnClickListener NeutralListener) {
		mType = mtype;
		setPositiveButton(PositiveListener);
		setNeutralButton(NeutralListener);
	}

	/**
	 * Visibility and listener are set independently: hiding the row still installs the listener,
	 * and a null listener keeps whatever click handler was set before.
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

	public void setAddInputLikeMsg(BandFriendList.DlgEventInterface listener) {
		addInputLayout.setVisibility(View.VISIBLE);
		mDlgListener = listener;
		subMsgText.setVisibility(View.VISIBLE);
	}

	public void setIcon(int icon) {
	}

	/**
	 * Any exception from super.show() is dropped, so a failed show leaves the dialog hidden and
	 * the caller carries on without an error.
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
		// Runs before super.dismiss() so addLikeMsg is still attached to the dialog window when
		// the keyboard is hidden.
		HideSoftKey();
		super.dismiss();
	}

	private void initDialogLayout(Context context) {
		mContext = context;
		View layout = getLayoutInflater().inflate(R.layout.dialog_ver_custom, null);

		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// setContentView must come before every findViewById below, because findViewById searches
		// the content view.
		setContentView(layout);
		mMainDlgLayout = (LinearLayout) findViewById(R.id.CustomDialogLayout);
		mMainDlgLayout.setOnClickListener(this);
		// mHandler is already set because field initializers run before the constructor body; the
		// message is handled on a later loop pass, so the 200 ms scale-in starts after
		// construction returns.
		mHandler.sendEmptyMessage(0);

		mContentText = (TextView) findViewById(R.id.custom_msgText);
		mContentSubText = (TextView) findViewById(R.id.custom_msgText_sub);
		mCheckLayout = (LinearLayout) findViewById(R.id.check_alert);
		mCheckImg = (ImageView) findViewById(R.id.check_img);
		mOneButtonLayout = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout2);
		mTwoButtonLayout = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout1);
		mPositiveButton = (RelativeLayout) findViewById(R.id.btn_custom_positive);
		mNeutralButton = (RelativeLayout) findViewById(R.id.btn_custom_neutural);
		mPositiveLongButton = (RelativeLayout) findViewById(R.id.dialog_long_bt);

		if (mType == ONE_BUTTON) {
			mOneButtonLayout.setVisibility(View.VISIBLE);
		} else if (mType == TWO_BUTTON) {
			mTwoButtonLayout.setVisibility(View.VISIBLE);
		}

		subMsgText = (TextView)findViewById(R.id.sub_msg_dlg);

		addInputLayout = (LinearLayout)findViewById(R.id.dialog_custom_add_input);
		addLikeMsg = (EditText)findViewById(R.id.likemsg);
		// Any stored gender other than "male", compared ignoring case, gets the dlg_like_msg1
		// hint.
		if(Config.getString("gender").equalsIgnoreCase("male"))
			addLikeMsg.setHint(mContext.getResources().getString(R.string.dlg_like_msg2));
		else
			addLikeMsg.setHint(mContext.getResources().getString(R.string.dlg_like_msg1));

		addLikeMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The listener gets the whole current text, not just the change.
				String editText = s.toString();
				if(mDlgListener != null) {
					mDlgListener.onEditText(editText);
				}
			}
		});

		addLikeMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLikeMsg.setBackgroundResource(R.drawable.textarea_p);
			}
		});
	}

	/**
	 * The click handler reads mPositiveClickListener at click time, and setPositiveLongButton
	 * writes the same field, so whichever of the two was called last decides what both positive
	 * buttons call.
	 */
	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		mTwoButtonLayout.setVisibility(View.VISIBLE);
		if (listener != null) {
			mPositiveClickListener = listener;
			mPositiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss(), while the dialog is still showing.
					mPositiveClickListener.onClick(CustomVerDialog.this, DialogInterface.BUTTON_POSITIVE);
					dismiss();
				}
			});
		}
	}

	public void setNeutralButton(DialogInterface.OnClickListener listener) {
		mTwoButtonLayout.setVisibility(View.VISIBLE);
		if (listener != null) {
			// The neutral button is stored and reported as BUTTON_NEGATIVE, so a listener checking
			// which sees the negative constant.
			mNegativeClickListener = listener;
			mNeutralButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNegativeClickListener.onClick(CustomVerDialog.this, DialogInterface.BUTTON_NEGATIVE);
					dismiss();
				}
			});
		}
	}

	public void setPositiveLongButton(DialogInterface.OnClickListener listener) {
		mOneButtonLayout.setVisibility(View.VISIBLE);
		if (listener != null) {
			mPositiveClickListener = listener;
			mPositiveLongButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.vv("log1", "tttttt click isCheck: " + isCheck);
					mPositiveClickListener.onClick(CustomVerDialog.this, DialogInterface.BUTTON_POSITIVE);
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
					// The image is picked from the old state before the flip: starting unchecked,
					// a tap shows check_on, sets isCheck to true and passes which = 1; the next
					// tap shows check_off and passes 0.
					if (!isCheck)
						mCheckImg.setImageResource(R.drawable.check_on);
					else
						mCheckImg.setImageResource(R.drawable.check_off);

					isCheck = (!isCheck ? true : false);
					int which = (isCheck) ? 1 : 0;
					mCheckClickListener.onClick(CustomVerDialog.this, which);
				}
			});
		}
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
	 * built on a Looper thread, normally the UI thread.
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

	private void HideSoftKey() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(addLikeMsg.getWindowToken(), 0);
	}

	private void ShowSoftKey() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(addLikeMsg, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Registered on the whole dialog layout in initDialogLayout, so a tap on the layout
			// outside clickable children closes the keyboard.
			case R.id.CustomDialogLayout:
				HideSoftKey();
				break;
		}
	}
}
