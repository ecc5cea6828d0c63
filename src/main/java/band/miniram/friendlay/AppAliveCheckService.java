/*
 * Turns a push delivered as an intent into an immediate activity launch. The intent's data is
 * split on commas into type, alert and match, chat and event sequence numbers. A PendingIntent is
 * then sent at once, opening the main menu activity or the intro activity with those values as
 * extras. The main menu is chosen only when the shared Common.isAppLive flag is true and
 * getRecentTaskInfo finds this package among recent tasks. That check also rewrites the flag.
 */
package band.miniram.friendlay;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.menu.FriendLayMain;
import band.miniram.gaf.base.LogUtils;

import java.util.List;

/**
 * 서버에서 PUSH데이터를 받으면 진입 하는 곳
 *
 *
 */
public class AppAliveCheckService extends IntentService {

	public PendingIntent pendingIntent,gcmpendingIntent;

	public static final String TAG = "GCM";

	public String 	type="", sender_name, sender_gender;
	public String 	alert="";

	public String   match_no=""; // 새로운 매칭 시퀀스
	public String   chat_no="";  // 새로운 채팅 시퀀스
	public String   event_no=""; // 새로운 이벤트 시퀀스

	public AppAliveCheckService() {
		super(TAG);
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		LogUtils.vv("GCM", "onHandleIntent");


		// The intent must carry data. For example, "chat,Hello,12,34" gives type=chat,
		// alert=Hello, match_no=12 and chat_no=34. event_no keeps its earlier value in this
		// instance, because the fields are never reset. Parts after the fifth are ignored, and a
		// comma inside the alert text shifts every later field.
		String[] intent_str = intent.getData().toString().split("[,]");

		LogUtils.vv("GCM","intent_str : "+intent_str + ", size : " + intent_str.length);
		for (int i = 0; i < intent_str.length; i++) {
			if (i == 0)
				type= intent_str[0].toString();
			else if ( i == 1)
				alert = intent_str[1].toString();
			else if ( i == 2)
				match_no = intent_str[2].toString();
			else if ( i == 3)
				chat_no = intent_str[3].toString();
			else if (i == 4)
				event_no = intent_str[4].toString();
		}

		LogUtils.vv("GCM", "AppAliveCheckService type : " + type + ", alert : " + alert
						+ ", match_no : " + match_no + ", chat_no : " + chat_no + ", event_no:" + event_no);


		// 앱이 화면에 표시 될경우
		if(Common.isAppLive && getRecentTaskInfo()){
			// Because && short-circuits, getRecentTaskInfo runs only when the flag is already
			// true.
			Intent mintent = new Intent(AppAliveCheckService.this, FriendLayMain.class);
			LogUtils.vv(TAG, "t_type : "+type);
			mintent.putExtra("t_type",type);
			mintent.putExtra("t_mno",match_no);
			mintent.putExtra("t_cno",chat_no);
			mintent.putExtra("t_eno",event_no);
			// SINGLE_TOP with CLEAR_TOP reuses an existing FriendLayMain instance in the task
			// instead of stacking another copy.
			mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Request code 0 with FLAG_UPDATE_CURRENT means every push replaces the extras of the
			// same pending intent.
			pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mintent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			LogUtils.vv(TAG, "노티 GCM타입 : "+type);
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}

		}
		else {	// 앱이 완전히 종료된 상태에서 푸시를 받을 경우
			LogUtils.vv("GCM", "어플 종료에서 노티로 연결");
			Intent mintent = new Intent(AppAliveCheckService.this, IntroActivity.class);
			mintent.putExtra("t_type", type);
			mintent.putExtra("t_mno", match_no);
			mintent.putExtra("t_cno", chat_no);
			mintent.putExtra("t_eno", event_no);

			// MAIN with LAUNCHER makes this match the app's launcher entry intent.
			mintent.setAction(Intent.ACTION_MAIN);
			mintent.addCategory(Intent.CATEGORY_LAUNCHER);
			mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			pendingIntent = PendingIntent.getActivity(getApplicationContext(),
					0,
					mintent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}

	}


	// 킬 상태에서 켜질 경우와 종료 상태에서 유아이가 없을 경우를 위한 메소드 활동을 종료할경우, 특정 노티는 앱이벤트를 적용할 필요가 없기때문에
	public boolean getRecentTaskInfo() {

		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

		// RECENT_IGNORE_UNAVAILABLE: skip tasks that can no longer be restarted
		List<ActivityManager.RecentTaskInfo> task_list = am.getRecentTasks(100, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		if (task_list != null) {

			for (ActivityManager.RecentTaskInfo task_info : task_list) {

				Intent baseActivity = task_info.baseIntent;

				ComponentName topActivity = baseActivity.getComponent();

				if (topActivity.getPackageName().equals("band.miniram.friendlay")) {
					Common.isAppLive = true;
					return true;
				}
			}
		}
		// Clearing the flag sends later pushes straight to the intro path without scanning.
		Common.isAppLive = false;
		return false;
	}
}
