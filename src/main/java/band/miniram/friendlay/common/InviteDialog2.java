/*
 * Shows a cancelable invite dialog with one row per sharing channel: three messaging-app rows and
 * an SMS row. The three app rows are made visible only when Common.findPackNameClass returns
 * non-null for the matching package name; the SMS row's visibility comes from the layout alone.
 * Each row forwards its tap to a listener attached through its setter and then dismisses, while
 * the close icon just dismisses. Setters must be called after construction, since the row fields
 * are bound in initDialogLayout.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;

public class InviteDialog2 extends BaseDialog {

    private DialogInterface.OnClickListener mPositiveClickListener;
    private RelativeLayout kakaoLinear;
    private RelativeLayout lineLinear;
    private RelativeLayout mypeolpeLinear;
    private LinearLayout smsLinear;

    public InviteDialog2(Context context) {
        super(context);
        initDialogLayout();
    }

    public InviteDialog2(Context context, int theme) {
        super(context, theme);
        initDialogLayout();
    }

    private void initDialogLayout() {


        View view = getLayoutInflater().inflate(R.layout.dialog_invite2, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);
        // setCancelable(true) lets Back close the dialog; no row listener runs in that case.
        setCancelable(true);

        kakaoLinear = (RelativeLayout) findViewById(R.id.layout_invite_kakao);
        mypeolpeLinear = (RelativeLayout) findViewById(R.id.layout_invite_mypeople);
        lineLinear = (RelativeLayout) findViewById(R.id.layout_invite_line);
        smsLinear = (LinearLayout) findViewById(R.id.linear_invite_sms);

        // Visibility is only ever raised here, never lowered, so any hidden state comes from the
        // layout and stays unless the app's package is found.
        if (Common.findPackNameClass("com.kakao.talk") != null) {
            kakaoLinear.setVisibility(View.VISIBLE);
        }

        if (Common.findPackNameClass("net.daum.android.air") != null) {
            mypeolpeLinear.setVisibility(View.VISIBLE);
        }

        if (Common.findPackNameClass("jp.naver.line.android") != null) {
            lineLinear.setVisibility(View.VISIBLE);
        }

        // The close icon dismisses without calling any row listener.
        ImageView close = (ImageView) findViewById(R.id.invite2_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * A null listener leaves the row's click handling as it was, and a row that stays hidden never
     * delivers its listener's tap.
     */
    public void setKakaoTalkButton(final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            kakaoLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Every row reports BUTTON_POSITIVE, so a listener shared between rows cannot
                    // tell which row was tapped from the which argument; each row needs its own
                    // listener.
                    onClickListener.onClick(InviteDialog2.this, BaseDialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    public void setMypeopleButton(final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mypeolpeLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickListener.onClick(InviteDialog2.this, BaseDialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    public void setLineButton(final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            lineLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickListener.onClick(InviteDialog2.this, BaseDialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

    public void setSmsButton(final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            smsLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickListener.onClick(InviteDialog2.this, BaseDialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }
}
