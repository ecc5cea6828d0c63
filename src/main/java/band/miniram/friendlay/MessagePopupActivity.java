/*
 * Shows a pushed alert as a popup over the lock screen and lets the user open the related screen
 * or dismiss it. onCreate sets the show-when-locked and turn-screen-on window flags and reads the
 * intent extras into fields. It wakes the screen with a short wake lock, disables the keyguard,
 * and registers a screen on/off receiver. The confirm button, back, close, onStop when
 * Common.isForegrdound reports false, and a late screen-off all go through enableKeyguard and then
 * finish(). Confirm and back also cancel notification id 0, and onDestroy unregisters the
 * receiver.
 */
package band.miniram.friendlay;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.menu.FriendLayMain;
import band.miniram.gaf.base.LogUtils;

/**
 * Popup for a pushed message, shown over the lock screen. While it is up the keyguard stays
 * disabled; every exit path re-enables it.
 */
public class MessagePopupActivity extends Activity implements View.OnClickListener {

    /**
     * Extras copied from the launching intent in localResource; type, match_no, chat_no and
     * event_no are forwarded unchanged to the next screen, and alert is the text shown.
     */
    public String type, alert;
    public String match_no;
    public String chat_no;
    public String event_no;
    public TextView mMessage;
    public LinearLayout msg_ok;
    public LinearLayout msg_close;

    public KeyguardManager mKeyguardManager;
    /**
     * Non-null exactly while this activity holds the keyguard disabled; disableKeyguard sets it
     * and enableKeyguard clears it, which makes both calls idempotent.
     */
    public KeyguardManager.KeyguardLock mKeyguardLock;


    public NotificationManager nMgr;
    public PowerManager.WakeLock WakeLock;
    public BroadcastReceiver mReceiver;
    /**
     * Counts onPause calls over the activity's life; the screen-off handler uses it to tell the
     * first pause from later ones.
     */
    public int pausecnt = 0;

    public String url;
    public int noti_fid;
    public boolean isBackFromHomeKey = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.vv("POP", "onCreate");
        windowAddFlag();
        setContentView(R.layout.dialog_message_popup);
        localResource();

        // The wake lock is taken and released around disableKeyguard only to switch the screen on;
        // with ON_AFTER_RELEASE the screen stays lit for the normal timeout after the release.
        acquireCpuWakeLock(this);
        disableKeyguard();
        releaseCpuLock();

        // 브로드캐스트 리시버 등록 (스크린 온, 스크린 오프)
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        // Unregistered in onDestroy; the receiver is an inner class so it can call enableKeyguard
        // and finish on this activity.
        registerReceiver(mReceiver, theFilter);
    }


    public void localResource() {
        type = getIntent().getStringExtra("type");
        alert = getIntent().getStringExtra("alert");
        match_no = getIntent().getStringExtra("match_no");
        chat_no = getIntent().getStringExtra("chat_no");
        event_no = getIntent().getStringExtra("event_no");

        mMessage = (TextView) findViewById(R.id.popup_dlg_msg1);
        mMessage.setText(alert);

        msg_ok = (LinearLayout) findViewById(R.id.msg_ok);
        msg_ok.setOnClickListener(this);

        msg_close = (LinearLayout) findViewById(R.id.msg_close);
        msg_close.setOnClickListener(this);

        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardManager.newKeyguardLock("keyguard");

        nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onClick(View arg0) {
        Intent i;
        switch (arg0.getId()) {
            case R.id.msg_ok:
                // A non-empty call_intro extra routes through IntroActivity with no intent flags;
                // otherwise FriendLayMain is brought forward in a new or existing task.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("call_intro"))) {
                    i = new Intent(MessagePopupActivity.this, IntroActivity.class);
                    i.putExtra("t_type", type);
                    i.putExtra("t_mno", match_no);
                    i.putExtra("t_cno", chat_no);
                    i.putExtra("t_eno", event_no);
                    LogUtils.vv("GCM", "어플꺼져 있어서 인트로... 팝업type : " + type);
                } else {
                    i = new Intent(MessagePopupActivity.this, FriendLayMain.class);
                    i.putExtra("t_type", type);
                    i.putExtra("t_mno", match_no);
                    i.putExtra("t_cno", chat_no);
                    i.putExtra("t_eno", event_no);
                    // FLAG_ACTIVITY_CLEAR_TOP - 목적의 액티비티가 스택에 있으면 그 위의 액티비티들은 모두 제거됨.
                    // FLAG_ACTIVITY_SINGLE_TOP - 호출하려는 액티비티가 스택 최상위에 존재하는 경우엔 새로운 액티비티를 생성하지 않고 기존 액티비티를 사용한다.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    LogUtils.vv("GCM", "어플 살아있고 절전에서 type: " + type);
                }

                // The keyguard is restored and notification id 0 is cancelled before the target
                // starts, then this popup finishes; the close button below does not cancel the
                // notification.
                enableKeyguard();
                cancelNoti();
                startActivity(i);
                finish();
                break;

            case R.id.msg_close:
                enableKeyguard();
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        enableKeyguard();
        cancelNoti();
        finish();
    }


    public void cancelNoti() {
        nMgr.cancel(0);
    }

    /**
     * Can be called repeatedly from onClick, onBackPressed, onStop and the receiver: only the
     * first call after disableKeyguard re-enables, and later calls see null and do nothing.
     */
    synchronized private void enableKeyguard() {
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }

    /**
     * Creates a new lock only when none is held, so a second call does not stack another disable.
     */
    synchronized private void disableKeyguard() {
        if (mKeyguardLock == null) {
            mKeyguardLock = mKeyguardManager.newKeyguardLock("keylock");
            mKeyguardLock.disableKeyguard();
        }
    }

    /**
     * Keeps an existing lock if one is held; ACQUIRE_CAUSES_WAKEUP makes acquire() switch the
     * screen on at full brightness.
     */
    public void acquireCpuWakeLock(Context context) {
        if (WakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            WakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "hello");
            WakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausecnt++;
        LogUtils.vv("POP", "onPause inKeyguardRestrictedInputMode())");
    }

    @Override
    protected void onDestroy() {
        // 브로드캐스트 리시버 해제 (스크린 온, 스크린 오프)
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    public void releaseCpuLock() {
        if (WakeLock != null) {
            WakeLock.release();
            WakeLock = null;
        }
    }

    public void windowAddFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }


    //화면On,Off 감지 리시버
    public class ScreenReceiver extends BroadcastReceiver {

        public boolean screenOff;


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
                LogUtils.vv("POP", "screenOff : " + screenOff + ", pausecnt : " + pausecnt);
                // A screen-off finishes the popup only after onPause has run at least twice. With
                // pausecnt at 1 the popup stays; at 2 or more it re-enables the keyguard and
                // closes.
                if (pausecnt > 1) {
                    LogUtils.vv("POP", "screenOff : " + screenOff + ", pausecnt : " + pausecnt + " ,  종료");
                    enableKeyguard();
                    finish();
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOff = false;
                LogUtils.vv("POP", "screenOff : " + screenOff);
            }
        }

    }

    @Override
    protected void onStop() {

        // When Common.isForegrdound reports false, the popup restores the keyguard and finishes
        // instead of remaining stopped.
        isBackFromHomeKey = Common.isForegrdound(this);

        if (!isBackFromHomeKey) {

            enableKeyguard();
            finish();
        }

        super.onStop();
    }

}
