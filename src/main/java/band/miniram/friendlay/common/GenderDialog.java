/*
 * Shows a translucent dialog with a men button and a women button and forwards each tap to a
 * DialogInterface.OnClickListener supplied by the caller. initDialogLayout binds the buttons, and
 * the caller then attaches listeners through setCallbackListener or the single-button setters. A
 * button with no listener attached keeps whatever click behaviour its layout gives it. After
 * reporting a tap the dialog dismisses itself.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.util.AnimUtils;

public class GenderDialog extends BaseDialog {

    private LayoutInflater mInflater;

    public LinearLayout mMainLayout;
    public Button mBtnWomen, mBtnMen;
    private int type = 1;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Message 0 plays a 200 ms scale-in on mMainLayout; no other what value does anything.
            switch (msg.what) {
                case 0:
                    AnimUtils.scaleIn(mMainLayout, 200);
                    break;
            }
        }
    };

    public GenderDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initDialogLayout(context);
    }

    public GenderDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected GenderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogLayout(context);
    }

    @Override
    public void setTitle(int titleId) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void show() {
        // Exceptions from super.show() are dropped, so callers get no signal when showing fails.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public void setIcon(int iconId) {
    }

    private void initDialogLayout(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_gender, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);

        mMainLayout = (LinearLayout) findViewById(R.id.gender_layout);

        mBtnMen = (Button) findViewById(R.id.gen_m_bt);
        mBtnWomen = (Button) findViewById(R.id.gen_f_bt);

    }

    /**
     * Women are wired first, then men; each setter skips a null listener, so either argument may
     * be null.
     */
    public void setCallbackListener(DialogInterface.OnClickListener womenClickListener, DialogInterface.OnClickListener menClickListener) {
        setWomenButton(womenClickListener);
        setManBtn(menClickListener);
    }

    /**
     * Replaces any click listener already on the women button; with null, nothing changes.
     */
    public void setWomenButton(final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBtnWomen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The women button reports BUTTON_NEGATIVE and the men button reports
                    // BUTTON_POSITIVE, so callers tell the choice apart by the which argument. The
                    // listener runs before dismiss().
                    onClickListener.onClick(GenderDialog.this, BaseDialog.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }
    }

    public void setManBtn(final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mBtnMen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickListener.onClick(GenderDialog.this, BaseDialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }
}
