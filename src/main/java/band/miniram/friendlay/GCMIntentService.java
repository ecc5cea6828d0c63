/*
 * Receives GCM push messages and turns each one into a listener callback, a status-bar
 * notification with optional sound, a toast or a popup activity, depending on the screen state and
 * on which activity is on top. onRegistered stores the registration id in Config, and onMessage
 * acts only once that id exists. For each message, showMessage copies the extras into instance
 * fields, and the later steps (sendMessagePopup, getRunningTask, notiStart and the handler) read
 * those fields instead of taking parameters, so they must be set first. mContext is assigned in
 * onMessage and is needed by isScreenOn and notiStart. Screens ask to hear about messages through
 * static listener setters.
 */
package band.miniram.friendlay;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.SoundPull;
import band.miniram.friendlay.listener.OnNewMessageListener;
import band.miniram.gaf.base.LogUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCM";
    /**
     * Passed to the superclass constructor for registration, and reused when onUnregistered
     * registers again.
     */
    public static final String SENDER_ID = "531092046167";
    /**
     * Set by notiStart to whether the notification sound was started; the handler's case 1 reads
     * it to decide whether to wait for the sound to end.
     */
    public boolean isPlay = false;
    /**
     * These fields hold the message being handled and are overwritten by showMessage on every
     * push.
     */
    private String type = "";
    private String alert = "";
    private String match_no = "";
    private String chat_no = "";
    private String event_no = "";
    private String badge;
    /**
     * Static, so they outlive a single service instance; screens set them through the setters
     * below, and a null listener means no callback is made.
     */
    private static OnNewMessageListener mainViewMessagelistener, chattingMessagelistener;
    private PowerManager pm;
    private Context mContext;
    private String sender_name;
    /**
     * Last badge count, mirrored into Config under NOTI_CNT.
     */
    private static int noti_cnt = 0;

    public GCMIntentService() {
        super(SENDER_ID);
        LogUtils.vv(TAG, "SENDER_ID : " + SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String regID) { //GCM서버에서 발급받은 기기 고유번호 
        Common.init(context);
        //내부저장소에 저장
        LogUtils.vv(TAG, "GCM 서버응답 reg_id: " + regID);
        // An empty id is only logged and not stored, so any earlier REG_ID stays.
        if (!TextUtils.isEmpty(regID)) {
            LogUtils.vv(TAG, "onRegistered!! " + regID);
            insertRegistrationID(regID);
        }
    }

    @Override
    protected void onUnregistered(Context context, String regID) {
        LogUtils.vv(TAG, "GCM regID 파괴 .... onUnregistered!! " + regID);
        // Registers again right away with the same sender, so the new id that follows reaches
        // onRegistered and is stored.
        GCMRegistrar.register(context, SENDER_ID);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // A push may start the process: the settings are loaded here too.
        Common.init(context);
        LogUtils.vv(TAG, "GCM 응답 intent : " + intent);
        LogUtils.vv(TAG, "GCM 메시지 응답 alert: " + intent.getStringExtra("alert"));
        LogUtils.vv(TAG, "GCM 메시지 응답 type: " + intent.getStringExtra("type"));
        LogUtils.vv(TAG, "GCM 메시지 응답 badge: " + intent.getStringExtra("badge"));
        LogUtils.vv(TAG, "GCM 메시지 응답 match_no: " + intent.getStringExtra("match_no"));
        LogUtils.vv(TAG, "GCM 메시지 응답 chat_no: " + intent.getStringExtra("chat_no"));
        LogUtils.vv(TAG, "GCM 메시지 응답 event_no: " + intent.getStringExtra("new_eno"));
        String action = intent.getAction();

        // Pushes with any other action are logged and ignored.
        if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {

            // Kept for the helper methods, which use mContext rather than the service itself for
            // system services and intents.
            mContext = context;
            String reg_id = Config.getString("REG_ID");
            LogUtils.vv(TAG, "GCM 메시지 응답 reg_id : " + reg_id);
            // Pushes are dropped until onRegistered has stored a registration id.
            if (!TextUtils.isEmpty(reg_id)) {
                showMessage(context, intent);
            }
        }

    }

    @Override
    protected void onError(Context context, String msg) {
        LogUtils.vv(TAG, "onError!! " + msg);
    }

    public void showToast() {
        Toast.makeText(this, "RegID", Toast.LENGTH_LONG).show();
    }

    private void showMessage(Context context, Intent intent) {
        // An absent extra leaves the matching field null.
        alert = intent.getStringExtra("alert");
        type = intent.getStringExtra("type");
        match_no = intent.getStringExtra("match_no");
        chat_no = intent.getStringExtra("chat_no");
        event_no = intent.getStringExtra("new_eno");//새로운 이벤트번호 받기

        Config.put(Constants.GCM_TYPE, type);

        /*******************
         * 푸시 세팅
         *************************/

        if (isScreenOn()) {
            LogUtils.vv(TAG, "isScreenOn() : " + isScreenOn() + ", Common.isAppLive :" + Common.isAppLive);

            // With the screen on, the routing depends on which activity is on top.
            getRunningTask();
        } else {
            LogUtils.vv(TAG, "isScreenOn() : " + isScreenOn() + ", Common.isAppLive :" + Common.isAppLive);
            // With the screen off, the popup activity is started in both branches; "call_intro" is
            // added only when Common.isAppLive is false.
            if (Common.isAppLive) { // 포그라운드 상태
                LogUtils.vv(TAG, "ScrennOffgetRunningTask 어플이 포그라운드 상태");
                sendMessagePopup(null);
            } else {
                LogUtils.vv(TAG, " ScrennOffgetRunningTask 어플은 살아있지만 백그라운드일때 인트로 태운다");

                sendMessagePopup("call_intro");
            }
        }

    }

    /**
     * mtype acts only as a flag: any non-empty value adds a call_intro extra to the popup intent.
     */
    public void sendMessagePopup(String mtype) {
        // Every type except chat_read posts a notification and opens MessagePopupActivity;
        // chat_read only reaches the main listener.
        if (!type.equals("chat_read")) { //전체 처리
            notiStart();
            Intent start_intent = new Intent(mContext, MessagePopupActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a popup already on top receives the intent in
            // onNewIntent instead of a second instance being stacked.
            start_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            start_intent.putExtra("type", type);
            start_intent.putExtra("alert", alert);
            start_intent.putExtra("match_no", match_no);
            start_intent.putExtra("chat_no", chat_no);
            start_intent.putExtra("event_no", event_no);

            LogUtils.vv(TAG, "메시지 팝업");
            if (!TextUtils.isEmpty(mtype)) {
                start_intent.putExtra("call_intro", "call_intro");
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with this message's; send() then starts the activity at once.
            PendingIntent pending = PendingIntent.getActivity(mContext, 0,
                    start_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pending.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            // A read receipt is forwarded only while a chat room is open and match_no is present
            // and not "0".
            if (!TextUtils.isEmpty(match_no) && !match_no.equalsIgnoreCase("0") && Common.isChatAlive) {
                LogUtils.vv("log1", "채방");
                if (mainViewMessagelistener != null) {
                    mainViewMessagelistener.onNewMessage(type, alert, match_no, chat_no, event_no);
                }
            }
        }

    }

    /**
     * The id is saved in Config and copied into Common.reg_id so both hold the same value;
     * onMessage checks the Config copy.
     */
    public void insertRegistrationID(String reg_id) { //내부 저장소에 저장
        Config.put("REG_ID", reg_id);
        LogUtils.vv(TAG, "insertRegistrationID put gcm : " + Config.getString("REG_ID"));
        Common.reg_id = Config.getString("REG_ID");

    }

    public static void setMessageMainListener(OnNewMessageListener listener) {
        mainViewMessagelistener = listener;
    }

    public static void setMessageChattingListener(OnNewMessageListener listener) {
        chattingMessagelistener = listener;
    }

    /**
     * Routing follows the top activity of the most recent task. When it belongs to this package,
     * types go to the listener, a notification or a toast; otherwise every type but chat_read gets
     * a notification and a toast.
     */
    public void getRunningTask() {
        ActivityManager.RunningTaskInfo info;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only one task is requested, and its top activity decides the routing.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        info = list.get(0);
        ComponentName topActivity = info.topActivity;
        if (topActivity.getPackageName().equalsIgnoreCase("band.miniram.friendlay")) {
            LogUtils.vv(TAG, "어플이 포그라운드 상태");
            // On the popup screen, every type goes through sendMessagePopup, just as when the
            // screen is off.
            if (topActivity.getClassName().equalsIgnoreCase("band.miniram.friendlay.MessagePopupActivity")) {
                LogUtils.vv(TAG, "메시지 팝업 화면일때 ");
                sendMessagePopup(null);
            } else {
                LogUtils.vv(TAG, "메시지 팝업 화면 아닐 때. ");
                LogUtils.vv(TAG, "isLogin: " + Common.isLogin);
                LogUtils.vv(TAG, "match_no: " + match_no + ", chat_no : " + chat_no);
                // These types only update the main screen through the listener; no notification or
                // toast is shown.
                if (type.equalsIgnoreCase("noti") || type.equalsIgnoreCase("friends") || type.equalsIgnoreCase("crushme")
                        || type.equalsIgnoreCase("match") || type.equalsIgnoreCase("sendcandy") || type.equalsIgnoreCase("event")) {
                    if (mainViewMessagelistener != null) {
                        mainViewMessagelistener.onNewMessage(type, alert, match_no, chat_no, event_no);
                    }
                } else if (type.equalsIgnoreCase("chat_new") || type.equalsIgnoreCase("chat_1_new") || type.equalsIgnoreCase("chat_2_new")) {
                    // Chat messages with an empty or "0" match number are ignored. For example,
                    // type chat_new with match_no "12", isChatAlive false and isChatList true
                    // gives a listener call, a notification and a toast.
                    if (!TextUtils.isEmpty(match_no) && !match_no.equalsIgnoreCase("0")) {
                        // 채팅방
                        if (Common.isChatAlive) {
                            LogUtils.vv("log1", "채방");
                            if (mainViewMessagelistener != null) {
                                mainViewMessagelistener.onNewMessage(type, alert, match_no, chat_no, event_no);
                            }
                        }
                        // 채팅리스트
                        else if (Common.isChatList || Common.isReceiveList || Common.isSendList) {
                            LogUtils.vv("log1", "채방리스트");
                            if (mainViewMessagelistener != null) {
                                mainViewMessagelistener.onNewMessage(type, alert, match_no, chat_no, event_no);
                            }
                            // In a chat list, the listener is updated, a notification is posted and
                            // a toast is also shown through the handler.
                            notiStart();
                            mHandler.obtainMessage(0, alert).sendToTarget();
                        } else {
                            // 기타 화면
                            LogUtils.vv("log1", "채팅방 아닐때");
                            // 토스트와 알림 표시
                            notiStart();
                            mHandler.obtainMessage(0, alert).sendToTarget();
                            // 통계치 refresh
                            if (mainViewMessagelistener != null) {
                                mainViewMessagelistener.onMemInfoRefresh();
                            }
                        }
                    }
                } else if (type.equalsIgnoreCase("chat_read")) {
                    // A read receipt needs a non-zero match_no and a chat_no before it reaches the
                    // listener.
                    if (!TextUtils.isEmpty(match_no) && !match_no.equalsIgnoreCase("0") && !TextUtils.isEmpty(chat_no)) {
                        if (mainViewMessagelistener != null) {
                            mainViewMessagelistener.onNewMessage(type, alert, match_no, chat_no, event_no);
                        }
                    }
                }
            }
        } else { // 앱이 백그라운드일때 gcm내용을 토스트로 띄운다.
            LogUtils.vv(TAG, "어플은 살아있지만 백그라운드일때 gcm내용을 토스트로 띄운다 type : " + type);
            LogUtils.vv("log1", "백그라운드 로그인되어있는데 푸쉬받음");
            // Read receipts stay silent in the background; other types get a notification and a
            // toast showing the alert.
            if (!type.equalsIgnoreCase("chat_read")) {
                notiStart();
                mHandler.obtainMessage(0, alert).sendToTarget();
            }
        }
    }

    /**
     * 스크린 꺼저있는지 안꺼져있는지 체크
     *
     * @return
     */
    private boolean isScreenOn() {
        // Reads mContext, so it can only run after onMessage has set it.
        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * 메인 스레드에서 토스트 표시
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so toasts can be shown from the worker thread
        // that delivers pushes to an IntentService.
        @Override
        public void handleMessage(Message msg) {

            // What 0 shows the string passed in obj; what 1 shows the current alert field and, if
            // isPlay is set, waits in 500 ms steps while the sound is playing.
            switch (msg.what) {
                case 0:

                    Common.CustomToast((String) msg.obj);
                    break;

                case 1:

                    Common.CustomToast(alert);
                    if (isPlay) {
                        while (Common.sound_pull.isPlay()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

            }
        }
    };

    /**
     * GCM notification 생성
     */
    private void notiStart() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification starts AppAliveCheckService rather than an activity.
        Intent intent = new Intent(mContext, AppAliveCheckService.class);
        LogUtils.vv("temp", "AppAliveCheckService type:" + type + ",alert:" + alert + ", match_no:" + match_no + ", chat_no:" + chat_no + ", event_no:" + event_no);
        // Fields are joined in this order: type, alert, match_no, chat_no, event_no. Because the
        // data takes part in intent matching, messages with different contents produce separate
        // PendingIntents.
        // The alert is encoded, so that a comma in it cannot shift the fields after it.
        intent.setData(Uri.parse(type + "," + Uri.encode(alert) + "," + match_no + "," + chat_no + "," + event_no));
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();

        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = getResources().getString(R.string.app_name);
        notification.when = System.currentTimeMillis();
        // sound_check defaults to "1" and is stored as such on first use, so sound stays on until
        // the setting is changed.
        String isSoundCheck = Config.getString("sound_check");
        if (TextUtils.isEmpty(isSoundCheck)) {
            Config.put("sound_check", "1");
            isSoundCheck = "1";
        }
        LogUtils.vv("temp", "isSound: " + isSoundCheck);
        if (!TextUtils.isEmpty(isSoundCheck)) {
            if (isSoundCheck.equalsIgnoreCase("1")) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                // Sound plays only in normal ringer mode. isPlay records whether it started.
                if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    // Any earlier player is dropped and a new SoundPull is built, so each
                    // notification plays noti_sound from a fresh instance.
                    if (Common.sound_pull != null) {
                        Common.sound_pull = null;
                    }
                    Common.sound_pull = new SoundPull(mContext);
                    Common.sound_pull.addSoundEvent("noti_sound", R.raw.someone);
                    Common.sound_pull.onSoundEvent("noti_sound");
                    isPlay = true;
                } else {
                    isPlay = false;
                }
            } else {
                isPlay = false;
            }
        }
        String isVibCheck = Config.getString("vib_check");

        // Vibration is on when vib_check is "1" or not yet set; any other value leaves it off.
        if (!TextUtils.isEmpty(isVibCheck)) {
            if (isVibCheck.equalsIgnoreCase("1")) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        } else {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // The light blinks blue, 1000 ms on and 300 ms off.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOffMS = 300;
        notification.ledOnMS = 1000;
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The badge shows the stored NOTI_CNT plus one, or 1 when it is 0 or absent, and the new
        // count is stored. For example, a stored 3 shows 4 and stores 4.
        if (getNotiCnt() > 0) {
            // This branch runs only when NOTI_CNT already existed, so this second read returns the
            // same value as the check above.
            noti_cnt = getNotiCnt();
            noti_cnt++;
        } else {
            noti_cnt = 1;
        }
        notification.number = noti_cnt;
        Config.put("NOTI_CNT", noti_cnt);
        LogUtils.vv(TAG, "noti_cnt :" + noti_cnt);
        notification.setLatestEventInfo(mContext, getResources().getString(R.string.app_name), alert, pendingIntent);
        // Every push uses id 0, so each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * When NOTI_CNT is absent, it is seeded with 1 but this call still returns 0. The first call
     * therefore gives a badge of 1, and the next ones 2, 3 and on, until the main screen is
     * opened.
     */
    public int getNotiCnt() {
        // This local named type shadows the field and holds the count.
        int type = 0;
        if (Config.get("NOTI_CNT") != null) {
            type = Config.getInt("NOTI_CNT");
        } else {
            Config.put("NOTI_CNT", 1);
        }

        return type;
    }

    /************************ 채팅방 푸시 전달 ************************************/
    public void putChattingOnNewMessage(String type, String msg, int match_no, int chat_no) {

        // Sends a "GCM_CHATTING" broadcast; the match and chat numbers go out as the int extras
        // fid and lid.
        Intent sIntent = new Intent("GCM_CHATTING");
        sIntent.putExtra("type", type);
        sIntent.putExtra("alert", msg);
        sIntent.putExtra("fid", match_no);
        sIntent.putExtra("lid", chat_no);
        // Request code 0 with FLAG_UPDATE_CURRENT refreshes the extras of the single PendingIntent
        // for this action before send() delivers it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                0, sIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

}
