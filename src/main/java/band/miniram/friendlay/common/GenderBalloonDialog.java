/*
 * Shows a translucent balloon dialog that scales its main layout in when built and lets the user
 * toggle a gender-show setting stored through DBProvider. Closing, by the close icon or Back,
 * plays a scale-out animation whose end listener hides the layout and dismisses the dialog. The
 * isStartAnim flag is set when that animation starts and cleared when it ends, which keeps a
 * second close request from restarting it. Each tap on the check row writes the new value to the
 * database at once and swaps the check image.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import band.miniram.friendlay.R;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

public class GenderBalloonDialog extends BaseDialog {
    private Context mContext;
    private RelativeLayout mMainLayout;
    private ImageView check;
    /**
     * Starts false whatever the database holds, so the first tap on the check row always writes
     * "1".
     */
    private boolean isChecked=false;
    boolean isStartAnim;
    private Animation mOutAnim;

    /**
     * Ends every close path: it hides the layout, dismisses the dialog and clears isStartAnim so a
     * later close request is accepted again.
     */
    private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
            mMainLayout.setVisibility(View.GONE);
            dismiss();
            isStartAnim = false;
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            isStartAnim = true;
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    public GenderBalloonDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initDialogLayout(context);
    }

    public GenderBalloonDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected GenderBalloonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        // Any exception from super.show() is swallowed, so a failed show never reaches the caller
        // and the dialog simply stays hidden.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public void setIcon(int iconId) {
    }

    @Override
    public void onBackPressed() {
        // Back does not dismiss directly; it only starts the scale-out, and presses during that
        // animation are ignored.
        if(!isStartAnim) {
            mMainLayout.startAnimation(mOutAnim);
        }
    }

    private void initDialogLayout(Context context) {
        mContext = context;
        View view = getLayoutInflater().inflate(R.layout.dialog_gender_balloon, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);

        mOutAnim = AnimationUtils.loadAnimation(context, R.anim.scale_out3);
        // Attached once here, so every run of mOutAnim, from Back or the close icon, finishes in
        // startOkComplete.
        mOutAnim.setAnimationListener(startOkComplete);

        mMainLayout = (RelativeLayout) findViewById(R.id.balloon_gender_layout);
        AnimUtils.scaleIn(mMainLayout, 200);

        ImageView closeBtn = (ImageView)findViewById(R.id.dlg_balloon_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isStartAnim) {
                    mMainLayout.startAnimation(mOutAnim);
                }
            }
        });
        LinearLayout checkLayout = (LinearLayout) findViewById(R.id.gender_check_layout);
        check = (ImageView) findViewById(R.id.gender_check);
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DBProvider is opened and closed on each tap. The value written is keyed by
                // Config.getString("user_key"): "1" when moving to checked and "0" when moving to
                // unchecked.
                DBProvider db = new DBProvider(mContext);
                db.open();
                if(!isChecked) {
                    LogUtils.vv("cook", "체크 1");
                    db.updateGenderShow(Config.getString("user_key"),"1");
                    check.setImageResource(R.drawable.check_on);
                } else {
                    LogUtils.vv("cook", "체크 0");
                    db.updateGenderShow(Config.getString("user_key"),"0");

                    check.setImageResource(R.drawable.check_off);
                }

                db.close();
                // Flipped after the write, so the branch above acts on the state before the tap.
                isChecked = !isChecked;
            }
        });
    }

}
