/*
 * Shows a translucent loading dialog whose progress bar, scaled 0 to 10000, is advanced by a
 * background thread toward 9000 and filled only once loading is reported complete.
 * initDialogLayout schedules goLoadingProgress 300 ms after construction, so the dialog should be
 * shown before then; the loop exits at once when isShowing() is false. setProgressComplete stops
 * the loop through isTotalComplete and dismisses 200 ms later.
 */
package band.miniram.friendlay.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import band.miniram.friendlay.R;
import band.miniram.gaf.base.BaseDialog;

/**
 * 로딩 프로그래스 다이얼로그
 */
public class ProgressSlideDialog extends BaseDialog {

    private ProgressBar loadingProgress;
    private LinearLayout loadingProgressLayout;
    /**
     * Used as the bar's maximum, so 9000 is 90% and filling to limitTime shows the bar full.
     */
    private final int limitTime = 10000;
    private int progressInt = 0;
    /**
     * Read by the progress thread and set true by setProgressComplete; nothing in this class sets
     * it back to false.
     */
    private boolean isTotalComplete;

    private LayoutInflater mInflater;

    public ProgressSlideDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        initDialogLayout(context);
    }

    public ProgressSlideDialog(Context context, int theme) {
        super(context, theme);
        initDialogLayout(context);
    }

    protected ProgressSlideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public void setIcon(int iconId) {
    }

    private void initDialogLayout(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);

        loadingProgressLayout = (LinearLayout)findViewById(R.id.setting_progress_layout);
        loadingProgress = (ProgressBar)findViewById(R.id.setting_progress_loading);
        loadingProgress.setProgress(0);
        loadingProgress.setMax(limitTime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goLoadingProgress();
            }
        }, 300);

    }
    public void setResetProgress() {
        progressInt = 0;
        // Zeroes the counter, then goes through setProgressComplete, which marks loading complete
        // and dismisses after 200 ms.
        setProgressComplete(false);
    }

    public void setProgressComplete(boolean isFinish) {
        // The running loop sees this on its next 10 ms pass, fills the bar to limitTime and ends.
        isTotalComplete = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter is zeroed again when the dismissal runs, 200 ms after completion.
                progressInt = 0;
                dismiss();
            }
        }, 200);
    }

    public void goLoadingProgress() {
        final Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, adding 20 every 10 ms. 9000 is reached after 450
                // steps, about 4.5 s, and the bar holds there. The loop also ends once the dialog
                // is no longer showing.
                while (!isTotalComplete && isShowing()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // On interruption the thread returns without filling the bar.
                        return;
                    } catch (Exception e) {
                        return;
                    }

                    if(progressInt >= 9000){
                        // 완료 전까지는 90%에서 멈춤
                    }else {
                        progressInt = progressInt + 20;
                        loadingProgress.setProgress(progressInt);
                    }
                }
                // Reached when the loop ends through completion or because the dialog is no longer
                // showing; a return from the catch blocks skips this.
                loadingProgress.setProgress(limitTime);
            }
        });
        progressThread.start();
    }

}
