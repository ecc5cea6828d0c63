/*
 * Builds a message dialog with a transparent window from the dialog_custom layout, with a title,
 * content text, secondary text and up to two buttons. Each setter makes the part it fills visible,
 * so callers configure the parts they want and then call show. show does nothing unless the
 * content text view holds text. Each button setter that is given a listener wires the button to
 * call that listener with the positive or negative constant and then dismiss, so every handled
 * press closes the dialog.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.util.AnimUtils;

public class CustomDialog extends BaseDialog {

    public LinearLayout mMainDlgLayout;
    public RelativeLayout mLinearNotice;
    public LinearLayout mLinearSub;
    public LinearLayout mLinearBottom;
    public LinearLayout mHeightLine;
    public TextView mTextMsg;
    public TextView mSubMsg;
    public TextView mSubMsg2;
    public Button mPositiveButton;
    public Button mNeutralButton;
    private DialogInterface.OnClickListener mPositiveClickListener;
    private DialogInterface.OnClickListener mNeutralClickListener;
    private DialogInterface.OnClickListener mNegativeClickListener;

    private int type = 1;
    private LayoutInflater mInflater;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * dialog; a message with what 0 plays the scale-in on mMainDlgLayout, and other values are
     * ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0: {
                    AnimUtils.scaleIn(mMainDlgLayout, 200);
                    break;
                }
            }
        }
    };

    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initDialogLayout(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected CustomDialog(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    @Override
    public void setTitle(int titleId) {
        // 사용 안함.
    }

    @Override
    public void setTitle(CharSequence title) {
        // 사용 안함.
    }

    @Override
    public void show() {
        // Only shown when a content message has been set
        if (!TextUtils.isEmpty(mSubMsg.getText().toString())) {
            // Exceptions from the framework show are caught and dropped, which leaves the dialog
            // unshown with no error reported.
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reveals the top notice area together with its text view, because both must be visible for
     * the title to appear.
     */
    public void setTitleMessage(CharSequence message) {
        mLinearNotice.setVisibility(View.VISIBLE);
        mTextMsg.setVisibility(View.VISIBLE);
        mTextMsg.setText(message);
    }

    public void setTitleMessage(int messageId) {
        mLinearNotice.setVisibility(View.VISIBLE);
        mTextMsg.setVisibility(View.VISIBLE);
        mTextMsg.setText(messageId);
    }

    public void setContentMessage(int messageId) {
        mLinearSub.setVisibility(View.VISIBLE);
        mSubMsg.setVisibility(View.VISIBLE);
        mSubMsg.setText(messageId);
    }

    public void setContentMessage(CharSequence messageId) {
        mLinearSub.setVisibility(View.VISIBLE);
        mSubMsg.setVisibility(View.VISIBLE);
        mSubMsg.setText(messageId);
    }

    /**
     * Fills the second text view, which show does not check, so this alone does not let the dialog
     * appear.
     */
    public void setSubMessage(int messageId) {
        mSubMsg2.setVisibility(View.VISIBLE);
        mSubMsg2.setText(messageId);
    }

    public void setIcon(int iconId) {
        // 사용 안함.
    }

    private void initDialogLayout(Context context) {

        View layout = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        // ColorDrawable(0) is fully transparent, so only the layout's own panels are drawn over
        // the translucent theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layout);
        mMainDlgLayout = (LinearLayout) findViewById(R.id.CustomDialogLayout);
        mLinearNotice = (RelativeLayout) findViewById(R.id.linearTop);
        mLinearSub = (LinearLayout) findViewById(R.id.linear_sub);
        mLinearBottom = (LinearLayout) findViewById(R.id.dialog_custom_bottom_layout);
        mHeightLine = (LinearLayout) findViewById(R.id.popup_h_line);
        mPositiveButton = (Button) findViewById(R.id.btn_custom_positive);
        mNeutralButton = (Button) findViewById(R.id.btn_custom_neutural);
        mTextMsg = (TextView) findViewById(R.id.custom_msgText);
        mSubMsg = (TextView) findViewById(R.id.custom_subText);
        mSubMsg2 = (TextView) findViewById(R.id.custom_subText_2);
    }

    public void setPositiveBtnText(int resid){
        mPositiveButton.setText(resid);
    }

    /**
     * Labels mNeutralButton; the negative and neutral names both refer to that one button here.
     */
    public void setNegativeBtnText(int resid){
        mNeutralButton.setText(resid);
    }

    /**
     * Writes the same view as setContentMessage but leaves mLinearSub's visibility unchanged;
     * either call satisfies the text check in show.
     */
    public void setSubMsg(int resid){
        mSubMsg.setVisibility(View.VISIBLE);
        mSubMsg.setText(resid);
    }

    /**
     * Shows the bottom bar and the positive button; a null listener only sets the label and leaves
     * any click handler already on the button in place.
     */
    public void setPositiveButton(int resid, OnClickListener onClickListener) {
        mLinearBottom.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setText(resid);
        if (onClickListener != null) {
            mPositiveClickListener = onClickListener;
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, receiving this dialog and BUTTON_POSITIVE,
                    // so it can still read the dialog's views.
                    mPositiveClickListener.onClick(CustomDialog.this, BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Also shows the divider line; the listener is stored in mNegativeClickListener and receives
     * BUTTON_NEGATIVE even though the button is the neutral one.
     */
    public void setNeutralButton(int resid, OnClickListener onClickListener) {
        mNeutralButton.setVisibility(View.VISIBLE);
        mHeightLine.setVisibility(View.VISIBLE);
        mNeutralButton.setText(resid);
        if (onClickListener != null) {
            mNegativeClickListener = onClickListener;
            mNeutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeClickListener.onClick(CustomDialog.this, BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Unlike the resource-id overload, this one also makes the divider mHeightLine visible.
     */
    public void setPositiveButton(CharSequence text, OnClickListener onClickListener) {
        mLinearBottom.setVisibility(View.VISIBLE);
        mHeightLine.setVisibility(View.VISIBLE);
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setText(text);
        if (onClickListener != null) {
            mPositiveClickListener = onClickListener;
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveClickListener.onClick(CustomDialog.this, BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Shows only the button itself; the bottom bar becomes visible only through a
     * setPositiveButton call, and the divider only through one of the other button setters.
     */
    public void setNeutralButton(CharSequence text, OnClickListener onClickListener) {
        mNeutralButton.setVisibility(View.VISIBLE);
        mNeutralButton.setText(text);
        if (onClickListener != null) {
            mNegativeClickListener = onClickListener;
            mNeutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNegativeClickListener.onClick(CustomDialog.this, BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
    }
}
