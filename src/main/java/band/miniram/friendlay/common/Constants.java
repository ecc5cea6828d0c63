/*
 * Holds app-wide constants and mutable static state shared across screens. The final KEY_ strings
 * are fixed key names, while the non-final statics act as process-wide globals that any class can
 * read and change: server URLs, login and lock flags, posting and photo state, and candy counters.
 * None of these fields is guarded by synchronization, so code that touches them from several
 * threads has to coordinate on its own.
 */
package band.miniram.friendlay.common;

import android.graphics.Bitmap;

public class Constants {

    public static final String DEVICE = "android";

    public static final int DLG_LOGIN_TOKEN_FAIL = 8;

    public static final String LOG_TAG = "miniair";
    public static final long MENU_DELAY = 500;
    /**
     * Request codes 100 and 101 are distinct, so a result handler can tell the two requests apart
     * by the code alone.
     */
    public static final int REQ_PWD = 100;
    public static final int REQ_PHOTO = 101;

    public static final String kEY_DEBUGGABLE = "DEBUGGABLE";
    public static final String KEY_USER_KEY = "user_key";
    public static final String KEY_SESSION_KEY = "session_key";
    public static final String KEY_PWD_STR = "pwd_str";
    public static final String KEY_API_SERVER_URL = "API_SERVER_URL";
    public static final String KEY_CDN_SERVER_URL = "CDN_SERVER_URL";
    public static final String KEY_WEB_SERVER_URL = "WEB_SERVER_URL";
    public static final String KEY_SERVER_VER_CODE = "server_ver_code";
    public static final String KEY_SERVER_VER_NAME = "server_ver_name";
    public static final String KEY_UPDATE_URL = "update_url";

    public static final String KEY_LOGIN_ID = "login_id";
    public static final String KEY_ACCESS_TOKKEN = "access_token";
    public static final String KEY_BAND_TOKEN = "band_token";

    public static final String KEY_SOUND_CHECK = "sound_check";
    public static final String KEY_VIB_CHECK = "vib_check";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_MY_IMG_PATH = "my_img_path";
    public static final String KEY_REG_ID = "REG_ID";
    public static final String KEY_MEM_SEQ_NO = "mem_seq_no";
    /**
     * Key strings must stay unchanged once values have been stored under them, because a renamed
     * key would no longer find existing stored entries.
     */
    public static final String KEY_NOTI_CNT = "NOTI_CNT";  //수신받은 푸시 카운트
    public static final String KEY_MEM_NAME = "MEM_NAME";  //회원이름

    public static final String KEY_POSTING_IS_POSTING = "is_posting";  //현재 포스팅중인지 여부
    public static final String KEY_POSTING_BODY = "posting_body";  //포스팅 본문
    public static final String KEY_POSTING_SUB_TITLE = "posting_sub_title";  //포스팅 문구1
    public static final String KEY_POSTING_SUB_TEXT = "posting_sub_text";  //포스팅 문구2
    public static final String KEY_POSTING_CUSTOM_URL_TEXT = "posting_custom_url_text";  //포스팅 url 내용
    public static final String KEY_POSTING_LAST_MSG = "last_posting_date_msg";  //마지막 포스팅 날짜 메세지

    public static final String KEY_LOCK_PWD = "lock_password";

    /**
     * Non-final and without an initializer, so this stays null until some code assigns it; readers
     * must not assume it has a value.
     */
    public static String API_SERVER_URL;
    public static String WEB_SERVER_URL;

    public static boolean isNewUser;
    public static String inmobiKey = "YOUR_INMOBI_KEY";

    public static String GCM_TYPE = "GCM_TYPE";

    /**
     * Static mutable fields live as long as the process rather than a screen, and go back to these
     * initial values only when the process restarts.
     */
    public static boolean isRunOn = true;
    public static String fb_id;
    public static String fb_link;

    public static String photo_mode = "";
    public static boolean isLock = true;
    public static boolean isShowPhoto = true; // 사진이 있는지 없는지 확인

    //--------------------------------------- Like 변수

    public static final String KEY_EVENT_NO = "event_no";
    public static final String KEY_LIKE_ME_COUNT = "like_me_count";
    public static final String KEY_CANDY_COUNT = "candy_count";
    public static final String KEY_FACEBOOK_AUTH_ID = "facebook_auth_id";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_GENDER_NO_SHOW = "gender_no_show";
    public static final String KEY_EVENT_NO_SHOW = "event_not_show";
    public static final String KEY_EVENT_URL = "event_url";
    public static final String KEY_SEND_CANDY_DLG = "send_candy_dlg";
    public static final String KEY_FRIEND_LIST_ALERT = "friend_alert_dlg";
    public static final String KEY_PROPOSE_SEND_ALERT = "propose_send_alert_dlg";
    public static final String KEY_LIKE_RESULT_MSG = "result_msg";

    /**
     * A String despite the prefix, and null until assigned.
     */
    public static String isSlideTarget;
    public static boolean isCaulyAd;
    public static boolean isCandySendDlg = true; // today sending dlg
    /**
     * candyTimer and currentTimeRefillsec start at 0 as int defaults, and nothing in this class
     * updates them.
     */
    public static int candyTimer; //candy counting sec
    public static int currentTimeRefillsec; //candy counting sec
    /**
     * Both counters start at 0 and are plain ints, so increments from different threads are not
     * atomic.
     */
    public static int candyCount = 0; // candy counting
    public static int candyMax = 0;
    public static String chatBottomText;
    /**
     * A static Bitmap reference keeps that bitmap reachable for the life of the process until it
     * is reassigned or set to null.
     */
    public static Bitmap showBitmap;
}
