/*
 * Builds a custom dialog from the dialog_system layout, with a message area and two pairs of
 * optional buttons: one pair in a bottom bar and one in a centered bar. The constructor inflates
 * the layout and looks up the views once. Callers then use the setters, and each setter reveals
 * its own container and button. Each click wrapper passes the dialog and a DialogInterface button
 * code to the caller's listener, then dismisses the dialog. The public mTextMsg, mBtnPositive and
 * mBtnNegative fields let callers restyle those views directly.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;

/**
 * Views that no setter reveals keep whatever visibility the layout file gives them.
 */
public class SystemDialog extends BaseDialog{
    private LinearLayout SystemDialogLayout;
    public TextView mTextMsg;
    private LinearLayout mMsgLinear;
    private LinearLayout mBtnBottomLinear;
    private LinearLayout mBtnCenterLinear;
    public Button mBtnPositive;
    public Button mBtnNegative;

    private Button mBtnCenterPositive;
    private Button mBtnCenterNegative;

    private OnClickListener mPositiveClickListener;
    private OnClickListener mNegativeClickListener;


    /**
     * The layout is built here, so any setter can be called right after construction.
     */
    public SystemDialog(Context context) {
        super(context);
        initDialogLayout();
    }

    private void initDialogLayout(){

        // No parent is passed to inflate, so no container applies the root view's layout params
        // during inflation.
        final LayoutInflater inflater = getLayoutInflater();
        final View viewDialog = inflater.inflate(R.layout.dialog_system, null);

        // A fully transparent background (ARGB 0) removes the window's default dialog backdrop, so
        // only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(viewDialog);

        // setContentView must run before these findViewById calls, because they search the
        // dialog's content. Called earlier, they would return null and every later setter would
        // throw.
        mMsgLinear = (LinearLayout) this.findViewById(R.id.linearCenter);
        mTextMsg = (TextView) this.findViewById(R.id.msgText);

        mBtnPositive = (Button) this.findViewById(R.id.btn_positive);
        mBtnNegative = (Button) this.findViewById(R.id.btn_negative);

        mBtnBottomLinear = (LinearLayout) this.findViewById(R.id.dialog_bottom_layout);
        mBtnCenterLinear = (LinearLayout) this.findViewById(R.id.bt_center_layout);

        mBtnCenterPositive = (Button) this.findViewById(R.id.bt_center_positive);
        mBtnCenterNegative = (Button) this.findViewById(R.id.bt_center_negative);
    }

    /**
     * Both overloads reveal the message container on each call. This overload treats its argument
     * as a string resource id.
     */
    public void setMessage(int messageId) {
        mMsgLinear.setVisibility(View.VISIBLE);
        mTextMsg.setText(messageId);
    }
    public void setMessage(String messageId) {
        mMsgLinear.setVisibility(View.VISIBLE);
        mTextMsg.setText(messageId);
    }

    /**
     * Shows the bottom bar and its positive button with the label from a resource id. With a null
     * listener the button is still shown but gets no click handler, so tapping it neither notifies
     * anyone nor dismisses the dialog. Calling this again replaces the earlier handler.
     */
    public void setPositiveButton(int resid, final OnClickListener onClickListener) {
        mBtnBottomLinear.setVisibility(View.VISIBLE);
        mBtnPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setText(resid);

        if(onClickListener != null) {
            // This field is shared with setCenterPositiveButton. The click calls the listener
            // passed here, so each positive button keeps its own.
            mPositiveClickListener = onClickListener;
            mBtnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(SystemDialog.this, DialogInterface.BUTTON_POSITIVE);
                    // The color change stays on this Button instance, so the label is still white
                    // if the same dialog is shown again.
                    mBtnPositive.setTextColor(Color.WHITE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Fills the bottom negative button and reports DialogInterface.BUTTON_NEGATIVE to the
     * listener. Unlike the other three click wrappers, it leaves the text color unchanged.
     */
    public void setNeutralButton(int resid, final OnClickListener onClickListener) {
        mBtnBottomLinear.setVisibility(View.VISIBLE);
        mBtnNegative.setVisibility(View.VISIBLE);
        mBtnNegative.setText(resid);

        if(onClickListener != null) {
            // This field is shared with setCenterNegativeButton. The click calls the listener
            // passed here, so each negative button keeps its own.
            mNegativeClickListener = onClickListener;
            mBtnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(SystemDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Same contract as setPositiveButton, but for the centered bar. Both positive buttons can be
     * visible at once because they sit in separate containers. Both report BUTTON_POSITIVE, so a
     * listener shared between them cannot tell them apart by the code alone.
     */
    public void setCenterPositiveButton(int resid, final OnClickListener onClickListener){
        mBtnCenterLinear.setVisibility(View.VISIBLE);
        mBtnCenterPositive.setVisibility(View.VISIBLE);
        mBtnCenterPositive.setText(resid);
        if(onClickListener != null) {
            mPositiveClickListener = onClickListener;
            mBtnCenterPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(SystemDialog.this, DialogInterface.BUTTON_POSITIVE);
                    mBtnCenterPositive.setTextColor(Color.WHITE);
                    dismiss();
                }
            });
        }
    }

    /**
     * Centered counterpart of setNeutralButton. A null listener again leaves the button visible
     * but inert.
     */
    public void setCenterNegativeButton(int resid, final OnClickListener onClickListener){

        mBtnCenterLinear.setVisibility(View.VISIBLE);
        mBtnCenterNegative.setVisibility(View.VISIBLE);
        mBtnCenterNegative.setText(resid);

        if(onClickListener != null) {
            mNegativeClickListener = onClickListener;
            mBtnCenterNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(SystemDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    mBtnCenterNegative.setTextColor(Color.WHITE);
                    dismiss();
                }
            });
        }
    }
}
