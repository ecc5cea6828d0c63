package band.miniram.friendlay.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import band.miniram.friendlay.GCMIntentService;
import band.miniram.friendlay.LoginActivity;
import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetCandy;
import band.miniram.friendlay.api.Logout;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.common.SystemDialog;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.listener.OnNewMessageListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseActivity;
import band.miniram.gaf.base.LogUtils;

import com.android.vending.billing.StoreBilling;
import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.listener.BandLoginListener;
import com.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The main screen: the title bar and the pages in content_frame, with the side menu
 * (MenuListFragment) behind them. One menu page shows at a time, the friend list first; the pages
 * a menu page opens go on the back stack above it. It keeps the candy state with its refill
 * countdown, takes pushes while it is in front and opens the page a push names.
 */
public class FriendLayMain extends BaseActivity implements View.OnClickListener, OnNewMessageListener {

	/** Moves to a menu page by name, for the event pages' links. */
	public interface MenuMoveClass {
		void onMenu(String type);
	}

	private SlidingMenu mMenu;
	private MenuListFragment mMenuList;
	private final MyMainEventListener mMainListener = new MyMainEventListener();
	private final Handler mHandler = new Handler();
	private TextView mCandyText;
	private View mAdContainer;
	private String mBasePage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenu = new SlidingMenu(this);
		mMenu.setContent(getLayoutInflater().inflate(R.layout.activity_main, null));
		mMenu.setMenu(getLayoutInflater().inflate(R.layout.menu_frame, null));
		setContentView(mMenu);
		Common.isAppLive = true;
		Common.isLogin = true;

		findViewById(R.id.t_menu_bt).setOnClickListener(this);
		findViewById(R.id.t_candy_bt).setOnClickListener(this);
		mCandyText = (TextView) findViewById(R.id.t_candy_text);
		mAdContainer = findViewById(R.id.ad_container);
		mAdContainer.setOnClickListener(this);

		mMenuList = MenuListFragment.newInstance();
		mMenuList.setMenu(mMenu);
		mMenuList.setMainEventListener(mMainListener);
		mMenuList.setOnClickListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuList).commit();
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			private int mCount;

			@Override
			public void onBackStackChanged() {
				// A page that comes back to the top when the one over it leaves sets the title bar
				// for itself again.
				int count = getSupportFragmentManager().getBackStackEntryCount();
				if (count < mCount) {
					call(topPage(), "setTitleViews");
				}
				mCount = count;
			}
		});

		GCMIntentService.setMessageMainListener(this);
		DBProvider db = new DBProvider(this);
		db.open();
		DBData data = db.getDBData();
		db.close();
		// The friend page offers the send-candy dialog once a day, counted from the row's save time.
		BandFriendList.newInstance().setDlgBoolean(data != null && !TextUtils.isEmpty(data.save_time)
				&& System.currentTimeMillis() - Long.parseLong(data.save_time) > 24L * 60 * 60 * 1000);
		showPage("friend");
		apiGetCandy();
		openPushPage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openPushPage(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pushes are seen: the notification badge counts again from 1.
		Config.put(Constants.KEY_NOTI_CNT, 0);
		// With the PIN lock on, coming back to the app asks for the PIN first.
		if (Constants.isLock && Config.getBoolean(Constants.KEY_LOCK_PWD)
				&& !TextUtils.isEmpty(Config.getString(Constants.KEY_PWD_STR))) {
			Intent intent = new Intent(this, band.miniram.friendlay.LockModActivity.class);
			intent.putExtra("lock_type", band.miniram.friendlay.LockModActivity.TYPE_UNLOCK);
			startActivity(intent);
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Constants.isLock = true;
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mRefillTick);
		GCMIntentService.setMessageMainListener(null);
		Common.isAppLive = false;
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BandManager.getInstance().onActivityResult(requestCode, resultCode, data, mBandLoginListener);
		if (requestCode == Constants.REQ_PWD) {
			Setting setting = (Setting) getSupportFragmentManager().findFragmentByTag("setting");
			if (setting != null) {
				setting.setPwdState();
				// The new PIN goes to the server too.
				if (resultCode == RESULT_OK) {
					setting.apiSetPin(3, data.getStringExtra("pin"), data.getStringExtra("lock_type"));
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == Constants.DLG_LOGIN_TOKEN_FAIL ? tokenFailDialog(this) : super.onCreateDialog(id);
	}

	/**
	 * Dialog 8, on this screen or on the PIN screen over it: the session is no longer valid on the
	 * server, and the only way on is a new login.
	 */
	public static Dialog tokenFailDialog(final Activity activity) {
		SystemDialog dialog = new SystemDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.token_fail_msg);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				goLogin(activity);
			}
		});
		return dialog;
	}

	/**
	 * Closes the menu first. A page over a menu page leaves through its own close() or
	 * startAnimation(), whose animation pops it; a menu page other than the friend list goes back
	 * to the friend list, which leaves the app.
	 */
	@Override
	public void onBackPressed() {
		if (mMenu.isMenuShowing()) {
			mMenu.showContent();
			return;
		}
		Fragment top = topPage();
		if (top != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
			if (!call(top, "close") && !call(top, "startAnimation")) {
				getSupportFragmentManager().popBackStack();
			}
		} else if (!"friend".equals(mBasePage)) {
			showPage("friend");
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_menu_bt:
			mMenu.toggle();
			break;
		case R.id.t_candy_bt:
			CandyEmpty empty = CandyEmpty.newInstance();
			empty.setMainEventListener(mMainListener);
			empty.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax,
					Constants.candyTimer);
			addPage(empty, "empty");
			break;
		case R.id.ad_container:
			// The ad area opens the app's own ad page over the page shown.
			Advertise ad = Advertise.newInstance();
			ad.setUrl(Config.getString(Constants.KEY_WEB_SERVER_URL) + "/web/ad");
			ad.setSlideMenu(mMenu);
			ad.setMainEventListener(mMainListener);
			addPage(ad, "advertise");
			break;
		case R.id.my_image:
			ArrayList<String> photo = new ArrayList<String>();
			photo.add(Config.getString(Constants.KEY_MY_IMG_PATH));
			mMenu.showContent();
			mMainListener.onPhotoShow(photo);
			break;
		case R.id.menu_message_layout:
			showPage("message");
			break;
		case R.id.bt_menu_1:
			showPage("friend");
			break;
		case R.id.bt_menu_2:
			showPage("receive");
			break;
		case R.id.bt_menu_3:
			showPage("send");
			break;
		case R.id.bt_menu_4:
			showPage("propose");
			break;
		case R.id.bt_menu_5:
			showPage("candysend");
			break;
		case R.id.bt_menu_6:
			showPage("help");
			break;
		case R.id.bt_menu_7:
			showPage("setting");
			break;
		case R.id.bt_menu_8:
			showPage("candyad");
			break;
		case R.id.bt_menu_9:
			showPage("pass");
			break;
		case R.id.bt_menu_10:
			showPage("event_notice");
			break;
		case R.id.bt_menu_11:
			showPage("gender");
			break;
		}
	}

	/** Hides the ad area, as a chat does while it is open. */
	public void showAdView(boolean show) {
		mAdContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows a menu page: the pages over it and the menu page shown before are taken away. A page
	 * taken away is done with (its late replies are dropped), so its newInstance is cleared and
	 * the page comes back as a new one.
	 */
	private void showPage(String tag) {
		mMenu.showContent();
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentByTag(mBasePage);
		if (current != null) {
			ft.remove(current);
			forget(current);
		}
		ft.add(R.id.content_frame, preparePage(tag), tag);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		mBasePage = tag;
		mMenuList.setMenuBackgroundImg(findViewById(menuItemOf(tag)));
	}

	/** Clears the page's kept instance (its public static fOne), if that is this page. */
	private static void forget(Fragment page) {
		try {
			Field kept = page.getClass().getField("fOne");
			if (kept.get(null) == page) {
				kept.set(null, null);
			}
		} catch (NoSuchFieldException e) {
			// not a kept page
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A page that shows its views now. */
	private static boolean shown(Fragment page) {
		return page != null && page.isAdded() && page.getView() != null;
	}

	private void addPage(Fragment page, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		ft.add(R.id.content_frame, page, tag).commitAllowingStateLoss();
	}

	/** The menu page of that tag, given what it needs from the main screen. */
	private Fragment preparePage(String tag) {
		if ("receive".equals(tag)) {
			ProposeReceive page = ProposeReceive.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			page.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax);
			return page;
		} else if ("send".equals(tag)) {
			ProposeSend page = ProposeSend.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			page.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax);
			return page;
		} else if ("propose".equals(tag)) {
			YouiPropose page = YouiPropose.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		} else if ("candysend".equals(tag)) {
			CandySendList page = CandySendList.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		} else if ("help".equals(tag)) {
			Help page = Help.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		} else if ("setting".equals(tag)) {
			Setting page = Setting.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		} else if ("candyad".equals(tag)) {
			CandyFreeAd page = CandyFreeAd.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		} else if ("pass".equals(tag)) {
			PassList page = PassList.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			page.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax);
			return page;
		} else if ("event_notice".equals(tag)) {
			EventNotice page = new EventNotice();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			page.setMenuMoveListener(mMenuMove);
			return page;
		} else if ("gender".equals(tag)) {
			Gender page = Gender.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		} else if ("message".equals(tag)) {
			MessageList page = MessageList.newInstance();
			page.setSlideMenu(mMenu);
			page.setMainEventListener(mMainListener);
			return page;
		}
		BandFriendList page = BandFriendList.newInstance();
		page.setSlideMenu(mMenu);
		page.setMainEventListener(mMainListener);
		return page;
	}

	private static int menuItemOf(String tag) {
		String[] tags = { "friend", "receive", "send", "propose", "candysend", "help", "setting", "candyad", "pass",
				"event_notice", "gender" };
		int[] ids = { R.id.bt_menu_1, R.id.bt_menu_2, R.id.bt_menu_3, R.id.bt_menu_4, R.id.bt_menu_5, R.id.bt_menu_6,
				R.id.bt_menu_7, R.id.bt_menu_8, R.id.bt_menu_9, R.id.bt_menu_10, R.id.bt_menu_11 };
		for (int i = 0; i < tags.length; i++) {
			if (tags[i].equals(tag)) {
				return ids[i];
			}
		}
		return View.NO_ID;
	}

	/** The page on top: the last one on the back stack, else the menu page. */
	private Fragment topPage() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		String tag = count > 0 ? fm.getBackStackEntryAt(count - 1).getName() : mBasePage;
		return fm.findFragmentByTag(tag);
	}

	/**
	 * Runs the page's no-argument method of that name, which the pages share by name only;
	 * false when it has none.
	 */
	private static boolean call(Fragment page, String method) {
		if (page == null) {
			return false;
		}
		try {
			Method m = page.getClass().getMethod(method);
			m.invoke(page);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		} catch (Exception e) {
			throw new IllegalStateException(method, e);
		}
	}

	/** Opens the page a push names, from the t_type and t_mno extras. */
	private void openPushPage(Intent intent) {
		String type = intent.getStringExtra("t_type");
		if (TextUtils.isEmpty(type)) {
			return;
		}
		String mno = intent.getStringExtra("t_mno");
		intent.removeExtra("t_type");
		if (type.equals("match") || type.equals("chat_new")) {
			if ("propose".equals(mBasePage)) {
				forget(getSupportFragmentManager().findFragmentByTag(mBasePage));
			}
			YouiPropose page = YouiPropose.newInstance();
			page.setRunChatting(!TextUtils.isEmpty(mno) && !mno.equals("0"), mno);
			showPage("propose");
		} else if (type.equals("crushme") || type.equals("chat_1_new")) {
			if ("receive".equals(mBasePage)) {
				forget(getSupportFragmentManager().findFragmentByTag(mBasePage));
			}
			ProposeReceive.newInstance().setRunHintList(true);
			showPage("receive");
		} else if (type.equals("chat_2_new")) {
			showPage("send");
		} else if (type.equals("sendcandy")) {
			showPage("message");
		} else if (type.equals("event")) {
			showPage("event_notice");
		} else if (type.equals("friends")) {
			showPage("friend");
		}
	}

	// ---------------- candy ----------------

	private void apiGetCandy() {
		GetCandy candy = new GetCandy(Config.getString("user_key"), Config.getString("session_key"));
		candy.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if (!data.isSuccessed()) {
					mMainListener.onResErrorEventCall(data.getErrorMsg(), data.getErrorCode());
					return;
				}
				GetCandy result = (GetCandy) data;
				Constants.candyMax = result.max_candy;
				Config.put(Constants.KEY_SERVER_VER_NAME, result.cur_version);
				Config.put(Constants.KEY_SERVER_VER_CODE, result.cur_version_code);
				Config.put(Constants.KEY_UPDATE_URL, result.update_url);
				mMainListener.onTimerTaskCall(result.candy_count, result.candy_timer, result.refill_sec, true);
				showEvent(result.event_no, result.event_url);
			}
		});
	}

	/**
	 * A new event number turns the event badge on and shows its popup again; the popup stays
	 * away once "don't show again" is kept in the login row.
	 */
	private void showEvent(String eventNo, String eventUrl) {
		if (TextUtils.isEmpty(eventUrl)) {
			return;
		}
		Config.put(Constants.KEY_EVENT_NO, eventNo);
		Config.put(Constants.KEY_EVENT_URL, eventUrl);
		DBProvider db = new DBProvider(this);
		db.open();
		DBData data = db.getDBData();
		if (data != null && !TextUtils.equals(eventNo, data.event_no)) {
			db.updateEventNo(data.user_key, eventNo);
			db.updateEventShow(data.user_key, "0");
			data.event_show = "0";
			Common.String_File_Save(eventNo + ",", Common.Device_SDCard_Paht() + "/some_band", "bandEvent.txt");
			mMenuList.setEventNew(true);
		}
		db.close();
		if (data != null && !"1".equals(data.event_show)) {
			EventDialog dialog = EventDialog.newInstance(this);
			dialog.setMainEventListener(mMainListener);
			dialog.setMenuMoveListener(mMenuMove);
			dialog.setUrl(eventUrl);
			dialog.show();
		}
	}

	private int mRefillSec;

	/** One second of the refill countdown; a finished countdown adds a candy until the maximum. */
	private final Runnable mRefillTick = new Runnable() {
		@Override
		public void run() {
			if (Constants.currentTimeRefillsec > 0) {
				Constants.currentTimeRefillsec--;
			}
			if (Constants.currentTimeRefillsec == 0) {
				Constants.candyCount++;
				Config.put(Constants.KEY_CANDY_COUNT, String.valueOf(Constants.candyCount));
				boolean full = Constants.candyMax > 0 && Constants.candyCount >= Constants.candyMax;
				Constants.currentTimeRefillsec = full ? 0 : mRefillSec;
				Constants.candyTimer = Constants.currentTimeRefillsec;
			}
			showCandy();
			if (Constants.currentTimeRefillsec > 0) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private void showCandy() {
		String text = "x " + Constants.candyCount;
		if (Constants.currentTimeRefillsec > 0) {
			text += String.format("  %02d:%02d", Constants.currentTimeRefillsec / 60, Constants.currentTimeRefillsec % 60);
		}
		mCandyText.setText(text);
		CandyEmpty empty = (CandyEmpty) getSupportFragmentManager().findFragmentByTag("empty");
		if (empty != null && empty.getView() != null) {
			empty.setRemainCandy(Constants.candyCount);
			empty.setRefillTime(Constants.currentTimeRefillsec);
			empty.setMaxCountState(Constants.currentTimeRefillsec == 0);
		}
	}

	// ---------------- pushes ----------------

	@Override
	public void onMemInfoRefresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMenuList.apiMemInfo();
			}
		});
	}

	/**
	 * GCMIntentService calls this from its worker thread with (type, alert, match_no, chat_no,
	 * event_no), whatever the interface's parameter names say.
	 */
	@Override
	public void onNewMessage(final String type, final String alert, final String mno, final String cno,
			final String eno) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FragmentManager fm = getSupportFragmentManager();
				if (type.startsWith("chat_")) {
					Chatting chat = (Chatting) fm.findFragmentByTag("chat");
					if (Common.isChatAlive && shown(chat) && TextUtils.equals(mno, Config.getString("match_no"))) {
						// The chat reads "read" for a read mark and "letter" for a new message, which
						// it greets with its sound.
						chat.isReceivedMsg = !type.equals("chat_read");
						chat.onNewMessage(type.equals("chat_read") ? "read" : "letter", alert, mno, cno, eno);
					}
					if (Common.isChatList && shown(fm.findFragmentByTag("propose"))) {
						YouiPropose.newInstance().setInitDatas(1);
					}
					ProposeReceiveList list = (ProposeReceiveList) fm.findFragmentByTag("receiveList");
					if (Common.isReceiveList && shown(list)) {
						list.setInitDatas(false);
					}
					if (Common.isSendList && shown(fm.findFragmentByTag("send"))) {
						ProposeSend.newInstance().setInitDatas(1);
					}
				} else if (type.equals("event")) {
					Common.String_File_Save(eno + ",", Common.Device_SDCard_Paht() + "/some_band", "bandEvent.txt");
					mMenuList.setEventNew(true);
				}
				if (!type.equals("chat_read")) {
					Common.CustomToast(alert);
				}
				mMenuList.apiMemInfo();
			}
		});
	}

	// ---------------- log in again ----------------

	private final BandLoginListener mBandLoginListener = new BandLoginListener() {
		@Override
		public void onSuccess() {
			Config.put(Constants.KEY_ACCESS_TOKKEN, BandManager.getInstance().getAccessToken());
			Setting setting = (Setting) getSupportFragmentManager().findFragmentByTag("setting");
			if (setting != null) {
				setting.sdkSetBandSync();
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onFail(JSONObject result) {
			mMainListener.onResErrorEventCall(getString(R.string.net_not_available_1), "");
		}
	};

	/** Leaves the session: the login row and session key are cleared and the login screen opens. */
	private static void goLogin(Activity activity) {
		DBProvider db = new DBProvider(activity);
		db.open();
		db.deleteAllDB();
		db.close();
		Config.put(Constants.KEY_SESSION_KEY, "");
		Common.isLogin = false;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	private final MenuMoveClass mMenuMove = new MenuMoveClass() {
		@Override
		public void onMenu(String type) {
			String[] names = { "send_candy", "friend_list", "like_me", "like_list", "match_list", "event", "help",
					"settings" };
			int[] items = { R.id.bt_menu_5, R.id.bt_menu_1, R.id.bt_menu_2, R.id.bt_menu_3, R.id.bt_menu_4,
					R.id.bt_menu_10, R.id.bt_menu_6, R.id.bt_menu_7 };
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(type)) {
					((LinearLayout) findViewById(items[i])).performClick();
				}
			}
		}
	};

	/**
	 * What the pages ask of the main screen. The callers pass onResErrorEventCall(message, code)
	 * and onTimerTaskCall(candy_count, candy_timer, refill_sec, start), whatever the interface's
	 * parameter names say.
	 */
	public class MyMainEventListener implements MainEventListener {

		@Override
		public void onPageMove(String name, boolean isInit) {
			if ("invite".equals(name)) {
				showPage("candysend");
			} else {
				showPage(name);
			}
		}

		@Override
		public void onBandReSync() {
			BandManager.getInstance().login(FriendLayMain.this, mBandLoginListener);
		}

		/** Buys candy in the store; a paid purchase is added on the server by CandyEmpty. */
		@Override
		public void onBilling(final String sku) {
			StoreBilling.purchase(FriendLayMain.this, sku, new StoreBilling.Listener() {
				@Override
				public void onPurchase(StoreBilling.Purchase purchase) {
					CandyEmpty empty = (CandyEmpty) getSupportFragmentManager().findFragmentByTag("empty");
					if (purchase != null && empty != null) {
						int count = "candy_10".equals(sku) ? 10 : 100;
						empty.apiAddCandy(3, count, sku, purchase.orderId, StoreBilling.MARKET, purchase.currency,
								purchase.price);
					}
				}
			});
		}

		@Override
		public void onTimerTaskCall(int candyCount, int candyTimer, int refillSec, boolean isStart) {
			Constants.candyCount = candyCount;
			Constants.candyTimer = candyTimer;
			Constants.currentTimeRefillsec = candyTimer;
			Config.put(Constants.KEY_CANDY_COUNT, String.valueOf(candyCount));
			mRefillSec = refillSec;
			mHandler.removeCallbacks(mRefillTick);
			showCandy();
			if (isStart && candyTimer > 0) {
				mHandler.postDelayed(mRefillTick, 1000);
			}
		}

		@Override
		public void onResErrorEventCall(String msg, String code) {
			LogUtils.vv("main", "error " + code + ": " + msg);
			if ("token_error".equalsIgnoreCase(code) || isFinishing()) {
				return;
			}
			SimpleDialogs.createCustomDialog(FriendLayMain.this,
					TextUtils.isEmpty(msg) ? getString(R.string.network_not_available) : msg, true,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}

		@Override
		public void onTitleBarEventCall(Object fragmentObject, Object objData) {
			if (objData instanceof String) {
				((TextView) findViewById(R.id.t_title)).setText((String) objData);
			}
		}

		@Override
		public void onCandyCountPlus(int candy) {
			Constants.candyCount += candy;
			Config.put(Constants.KEY_CANDY_COUNT, String.valueOf(Constants.candyCount));
			showCandy();
		}

		/** Logging out: the server session ends, then the login screen opens. */
		@Override
		public void onAdShow() {
			Logout logout = new Logout(Config.getString("user_key"), Config.getString("session_key"));
			showUiHoldAnimDlg();
			logout.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					dismissUiHoldAnimDlg();
					goLogin(FriendLayMain.this);
				}
			});
		}

		@Override
		public void onSetAdsContainer(int layoutId) {
			mAdContainer = findViewById(layoutId);
		}

		@Override
		public void onAddShow(boolean show) {
			showAdView(show);
		}

		@Override
		public void onPhotoShow(ArrayList<String> list) {
			PhotoShow photo = new PhotoShow();
			photo.setMainListener(this);
			photo.setPhotoList(list);
			photo.setSlideMenu(mMenu);
			addPage(photo, "photo");
		}

		@Override
		public void onShowDialog() {
			showUiHoldAnimDlg();
		}

		@Override
		public void onDismissDialog() {
			dismissUiHoldAnimDlg();
		}

		@Override
		public void onAddBind() {
			showAdView(true);
		}
	}
}
