/*
 * Runs the login screen: a three-page guide carousel that advances every 2.5 seconds until the
 * user first lifts a finger on it, a terms checkbox that must be ticked, and a Band login through
 * BandManager. After a successful login, the Band profile goes to the Login API, whose session is
 * stored through DBProvider. If the server has no gender, a gender dialog comes first. Band member
 * pages are then fetched one BandMemberList task at a time into bandBuffer, and saveBandList
 * stores the bands, writes and uploads the member file, and opens FriendLayMain. Failures show a
 * dialog whose button closes all activities, and two back presses within 2 seconds exit.
 */
package band.miniram.friendlay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.api.Login;
import band.miniram.friendlay.api.SendBandMember;
import band.miniram.friendlay.api.SetDoVote;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.GenderDialog;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.menu.FriendLayMain;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseActivity;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.listener.BandJsonListener;
import com.campmobile.android.bandsdk.listener.BandLoginListener;
import com.campmobile.android.bandsdk.option.Domain;
import com.campmobile.android.bandsdk.option.ListOption;
import com.campmobile.android.bandsdk.option.SortingOrder;
import com.campmobile.android.bandsdk.util.BandPackageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.igaworks.IgawCommon;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the terms row and the terms text only; the login button gets its
 * own listener in initBandUI.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Ids for the managed dialogs built in onCreateDialog; onPrepareDialog removes each one so the
	 * next request builds it again.
	 */
	private final int END_PROC_NET = 100, ERROR_MSG = 120;
	private TextView stepText;
	/**
	 * currentPos is the selected guide page, 0 to 2, which message 200 uses to pick the matching
	 * blurred image.
	 */
	private int currentPos = 0, progressInt = 0;
	private ImageView point1, point2, point3, blurImage, check1, check2;
	private TextView guideText1, guideText2, rule1;
	private final int limitTime = 1000 * 10;
	/**
	 * The page the auto-advance timer moves to next, cycling 0, 1, 2 and back to 0.
	 */
	private int position = 0;
	private ViewPager mPager;
	private PagerAdapterClass mAdapterPager;
	/**
	 * Full-size bitmap of the currently selected guide page, replaced in onPageSelected; message
	 * 102 blurs this bitmap.
	 */
	private Bitmap img;
	private Timer mTimer;
	private RelativeLayout mMainLayout;
	private Animation mCloseAnim;
	private RelativeLayout loadingLayout;
	private BandManager bandManager;
	private BandLoginListener bandLoginListener;
	private LinearLayout check1Layout, bottomLayout, th_layout;
	/**
	 * Whether the terms checkbox is ticked; the login button refuses to start the Band login while
	 * this is false.
	 */
	private boolean isCheck1;
	/**
	 * Set when the user exits with a second back press, so later member-list success callbacks
	 * stop doing any work.
	 */
	boolean isApiStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Views must be looked up first, because setInitDatas animates mMainLayout.
		setInitResources();
		setInitDatas();
		
		killAllActivities(LoginActivity.class);
		
		// initBand creates bandManager and bandLoginListener, which the login button and
		// onActivityResult both depend on.
		initBand();
		initBandUI();
		// Starts loading the interstitial early; displayInterstitial shows it on exit only if it
		// has finished loading by then.
		showAdmobRequestInterstitial();
	}

	private void setInitDatas() {
		// When mCloseAnim ends, closeOkComplete starts FriendLayMain.
		mCloseAnim = AnimationUtils.loadAnimation(this, R.anim.scale_out3);
		mCloseAnim.setAnimationListener(closeOkComplete);
		AnimUtils.scaleIn(mMainLayout);
	}

	private void setInitResources() {
		ImageView logoImg = (ImageView) findViewById(R.id.logo_login);
		// Compares full locale strings, so only "ko_KR" gets the Korean logo; a plain "ko" locale
		// without a country gets the other one.
		if (!Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())) {
			logoImg.setImageResource(R.drawable.img_title01);
		} else {
			logoImg.setImageResource(R.drawable.img_title01_kr);
		}
		point1 = (ImageView) findViewById(R.id.point_1);
		point2 = (ImageView) findViewById(R.id.point_2);
		point3 = (ImageView) findViewById(R.id.point_3);
		guideText1 = (TextView) findViewById(R.id.point_text);
		guideText2 = (TextView) findViewById(R.id.point_text_2);
		th_layout = (LinearLayout) findViewById(R.id.layout_th);
		
		check1 = (ImageView) findViewById(R.id.rule_1_check);
		rule1 = (TextView) findViewById(R.id.rule_1_text);
		check1Layout = (LinearLayout) findViewById(R.id.rule_1_layout);
		
		rule1.setOnClickListener(this);
		check1Layout.setOnClickListener(this);

		mMainLayout = (RelativeLayout) findViewById(R.id.login_main_layout);

		mPager = (ViewPager) findViewById(R.id.facebook_login_viewpager);
		mAdapterPager = new PagerAdapterClass(this);
		// A limit of 2 with three pages keeps every page alive from any position, so swiping never
		// re-inflates a page.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(mAdapterPager);
		mPager.setOnPageChangeListener(new PageChangeListener());
		mPager.setCurrentItem(0);
		stepText = (TextView) findViewById(R.id.progress_step_text);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_lll);
		loadingLayout = (RelativeLayout) findViewById(R.id.top_logo_layout);
		blurImage = (ImageView) findViewById(R.id.blur_image);
		blurImage.setBackgroundResource(R.drawable.img_guide_01_blur);
		img = BitmapFactory.decodeResource(
				getResources(), R.drawable.img_guide_01);

		// The Timer runs on its own thread, so the task posts to mHandler and the page change
		// happens on the main thread.
		mTimer = new Timer();
		TimerTask mTimeTask1Sec = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {

						// Wraps around: from page 2 the counter reaches 3 and resets to 0, so the
						// carousel returns to the first page.
						position++;
						if (position == 3) {
							position = 0;
						}
						mPager.setCurrentItem(position, true);

					}
				});
			}
		};

		// The first advance comes 2.5 seconds after start, then one every 2.5 seconds.
		mTimer.schedule(mTimeTask1Sec, 2500, 2500);

		// Returns false so the ViewPager still handles the swipe. Lifting the finger cancels the
		// timer, and nothing recreates it afterwards.
		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bool = false;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					ReleaseTimerTask();
				}

				return bool;
			}
		});
	}

	/**
	 * The null check lets this run more than once (touch, login tap, onDestroy). A cancelled Timer
	 * cannot be scheduled again, so the field is cleared.
	 */
	public void ReleaseTimerTask() {

		if (mTimer != null) {
			LogUtils.vv("log1", "타이머 릴리즈");
			mTimer.cancel();
			mTimer = null;
		}

	}

	/**
	 * Sends message 102 from a background thread so that blurring img and setting it run on the
	 * handler's thread.
	 */
	class UiThread extends Thread implements Runnable {
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(102);

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the IgawCommon session that onResume starts, keeping the two calls paired with the
		// activity's visible lifetime.
		IgawCommon.endSession();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before teardown so no queued task keeps changing the pager
		// afterwards.
		ReleaseTimerTask();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IgawCommon.startSession(this);
	}

	/**
	 * True for 2 seconds after the first back press; a second press in that window exits.
	 */
	private boolean mBack2Flag = false;
	private final int BACK = 3;

	/**
	 * Bound to the looper of the thread that creates the activity, so the messages run there. 200
	 * shows the loading overlay with the blurred current page, 3 clears the back-press flag, and
	 * 102 blurs img.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:

				// For example, currentPos 1 picks the second blurred guide; any value other than 0
				// or 1 falls through to the third.
				if (currentPos == 0) {
					blurImage.setImageResource(R.drawable.img_guide_01_blur);

				} else if (currentPos == 1) {
					blurImage.setImageResource(R.drawable.img_guide_02_blur);

				} else {
					blurImage.setImageResource(R.drawable.img_guide_03_blur);

				}
				loadingLayout.setVisibility(View.VISIBLE);
				AnimUtils.fadeIn(blurImage, 2000);
				break;
			case 3:
				mBack2Flag = false;
				break;
			case 102:
				// Blurs with radius 50 whichever guide bitmap onPageSelected last decoded.
				Bitmap bitmap = Common.fastblur(img, 50);

				blurImage.setImageDrawable(new BitmapDrawable(bitmap));

				AnimUtils.fadeIn(blurImage, 2000);
				break;
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// First press: show the exit toast, set the flag, and schedule BACK (3) to clear it
			// after 2000 ms. Returning false leaves the press unconsumed here.
			if (!mBack2Flag) {
				Toast.makeText(this, getResources().getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
				mBack2Flag = true;
				mHandler.sendEmptyMessageDelayed(BACK, 2000);
				return false;
			} else {
				// Second press: stop member-list processing, show the interstitial if loaded,
				// close all activities, and then let the default back handling run.
				isApiStop = true;
				displayInterstitial();
				killAllActivities();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rule_1_layout: {
			if (isCheck1) {
				check1.setImageResource(R.drawable.intro_checkbox);
			} else {
				check1.setImageResource(R.drawable.intro_checkbox_p);
			}
			// Flips the flag after swapping the image, so the checkbox image always shows the new
			// state.
			isCheck1 = !isCheck1 ? true : false;
		}
			break;
		case R.id.rule_1_text: {
			CharSequence[] items = { getResources().getString(R.string.rule_1),
					getResources().getString(R.string.privacy) };
			AlertDialog.Builder builder;
			// The themed Builder constructor exists from API 11, so older devices use the default
			// theme.
			if (Build.VERSION.SDK_INT >= 11) {
				builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					LogUtils.vv("log1", "item : " + item);
					Intent intent = new Intent(LoginActivity.this,
							RuleActivity.class);
					if (item == 0) {
						String tempString = getResources().getString(
								R.string.rule_msg);
						// When the title contains a middle dot, its first character is dropped and
						// the rest trimmed, e.g. "· Terms" becomes "Terms"; this expects the dot
						// to lead.
						if (tempString.contains("·")) {
							tempString = tempString.substring(1,
									tempString.length()).trim();
						}
						intent.putExtra("rule_title", tempString);
						// Builds the page URL from the configured WEB_SERVER_URL and the default
						// locale, e.g. base + "/web/rule?locale=en_US".
						intent.putExtra("url", Config
								.getString("WEB_SERVER_URL")
								+ "/web/rule?locale=" + Locale.getDefault());
					} else {
						String tempString = getResources().getString(
								R.string.privacy_rule);
						if (tempString.contains("·")) {
							tempString = tempString.substring(1,
									tempString.length()).trim();
						}
						intent.putExtra("rule_title", tempString);
						intent.putExtra("url", Config
								.getString("WEB_SERVER_URL")
								+ "/web/privacy?locale=" + Locale.getDefault());
					}
					startActivity(intent);
				}
			});
			AlertDialog alert = builder.create();
			alert.setCancelable(true);
			alert.show();
		}
			break;
		}
	}

	private void executeMainActivity() {
		Intent intent = new Intent(LoginActivity.this, FriendLayMain.class);
		// NEW_TASK with CLEAR_TOP plus finish leaves the login screen off the back stack once the
		// main screen is open.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.vv("temp", "밴드인증 resultCode: " + resultCode + ", data : " + data);
		// Hands the result to BandManager, which completes the Band login flow and reports through
		// bandLoginListener.
		bandManager.onActivityResult(requestCode, resultCode, data,
				bandLoginListener);
	}

	private void runMenuFragment(final Fragment fragment, final String tag) {
		// commitAllowingStateLoss keeps a commit made after the state is saved from throwing; the
		// transaction is also added to the back stack under the tag.
		if (getSupportFragmentManager() != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.addToBackStack(tag);
			ft.replace(R.id.content_frame, fragment, tag)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * mErrorMsg holds the text shown by the ERROR_MSG dialog and is read when that dialog is
	 * built.
	 */
	private String mErrorCode, mErrorMsg;

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case END_PROC_NET:
			// Removing the managed dialog while it is prepared makes the next request call
			// onCreateDialog again, so its text is rebuilt.
			removeDialog(END_PROC_NET);
			break;
		case ERROR_MSG:
			removeDialog(ERROR_MSG);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case END_PROC_NET:
			// A non-cancelable notice; its OK handler does nothing beyond the dialog closing.
			dialog = SimpleDialogs.createCustomDialog(LoginActivity.this,
					getResources().getString(R.string.network_not_available),
					R.string.ok, false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			break;
		case ERROR_MSG:// 네트워쿠 예외처리 후 팝업처리.
			dialog = SimpleDialogs.createCustomDialog(LoginActivity.this,
					mErrorMsg, R.string.ok, false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	/**
	 * The first listener sends "F" and the second "M" through SetDoVote, with user_key passed in
	 * both key positions. On success the loading overlay appears and member fetching starts; on
	 * failure the app closes after the error dialog.
	 */
	private void SetGenderAlert() { // 성별 팝업
		GenderDialog genDialog = new GenderDialog(LoginActivity.this,
				R.style.Dialog);
		// Not cancelable, so the user must pick a gender before login continues.
		genDialog.setCancelable(false);

		genDialog.setCallbackListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtils.vv("temp", "여자 클릭");
				SetDoVote gender = new SetDoVote(Config.getString("user_key"),
						Config.getString("user_key"),
						Config.getString("session_key"), "F");
				gender.request(new AbstractResource.Callback() {

					@Override
					public void onResult(IResource data) {
						if (data.isSuccessed()) {
							mHandler.sendEmptyMessage(200);
							new BandMemberList().execute();
						} else {
							SimpleDialogs.createCustomDialog(
									LoginActivity.this,
									R.string.net_not_available_1, false,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											killAllActivities();
										}
									}).show();
						}
					}
				});
			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtils.vv("temp", "남자 클릭");
				SetDoVote gender = new SetDoVote(Config.getString("user_key"),
						Config.getString("user_key"),
						Config.getString("session_key"), "M");
				gender.request(new AbstractResource.Callback() {

					@Override
					public void onResult(IResource data) {
						if (data.isSuccessed()) {
							mHandler.sendEmptyMessage(200);
							new BandMemberList().execute();
						} else {
							SimpleDialogs.createCustomDialog(
									LoginActivity.this,
									R.string.net_not_available_1, false,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											killAllActivities();
										}
									}).show();
						}
					}
				});
			}
		});

		// An exception from show, such as when the window is no longer attached, is swallowed and
		// no dialog appears.
		try {
			genDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Takes user_key, profile_image_url and name from result_data of the Band profile JSON, stores
	 * them and the Band access token in Config, then calls the Login API. Any missing key throws
	 * JSONException, which leads to the error-and-exit dialog.
	 */
	private void LoginApi(JSONObject obj) {

		try {
			LogUtils.vv("temp", "인증 내 프로필 : " + obj.toString(4));
			String user_key = obj.getJSONObject("result_data").getString(
					"user_key");
			String profile_image_url = obj.getJSONObject("result_data")
					.getString("profile_image_url");
			String name = obj.getJSONObject("result_data").getString("name");

			Config.put("user_key", user_key);
			Config.put("my_img_path", profile_image_url);
			Config.put("MEM_NAME", name);
			Config.put("access_token", bandManager.getAccessToken());

			Login login = new Login(Config.getString("user_key"),
					Config.getString("my_img_path"),
					Config.getString("MEM_NAME"),
					Config.getString("access_token"));
			login.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {

					if (data.isSuccessed()) {
						LogUtils.vv("temp", "api 로그인 ok");
						Login result = (Login) data;
						// The session_key returned by the Login API is kept in Config for
						// SetDoVote and SendBandMember.
						Config.put("session_key", result.session_key);

						// / 디비
						DBProvider dbData = new DBProvider(LoginActivity.this);
						dbData.open();
						// The old row is read before deleteAllDB, so event_show, gender_show and
						// ad_time carry over. On a first login (no row) each defaults to "0".
						DBData data2 = dbData.getDBData();
						dbData.deleteAllDB();
						// Stores the login time as epoch milliseconds in string form.
						dbData.insertDB(
								Config.getString("user_key"),
								result.session_key,
								System.currentTimeMillis() + "",
								Config.getString("access_token"),
								Config.getString("API_SERVER_URL"),
								Config.getString("MEM_NAME"),
								Config.getString("my_img_path"),
								Config.getString("event_no"),
								"0",
								"0",
								data2 == null ? "0" : data2.event_show,
								data2 == null ? "0" : data2.gender_show,
								data2 == null ? "0" : data2.ad_time);
						dbData.close();

						// An empty gender from the server means the gender dialog must be answered
						// first; otherwise member fetching starts straight away.
						if (TextUtils.isEmpty(result.gender)) {
							dismissUiHoldAnimDlg();
							SetGenderAlert();
						} else {
							mHandler.sendEmptyMessage(200);
							new BandMemberList().execute();
						}

					} else {
						showNetErrorAndExit();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			showNetErrorAndExit();
		}
	}

	/** Closes the hold dialog and shows the network error, whose button closes the app. */
	private void showNetErrorAndExit() {
		// Hides the hold dialog first so the error dialog isn't left behind it.
		dismissUiHoldAnimDlg();
		SimpleDialogs.createCustomDialog(LoginActivity.this,
				R.string.net_not_available_1, false,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						killAllActivities();
					}
				}).show();
	}

	private void initBandUI() {

		RelativeLayout btnBtn = (RelativeLayout) findViewById(R.id.login_bt);
		// Order of checks: terms must be ticked, then the Band app must be installed (otherwise
		// its install page opens), and only then does the carousel stop and the Band login start.
		btnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCheck1) {
					Toast.makeText(LoginActivity.this, R.string.none_checked,
							Toast.LENGTH_SHORT).show();
				} else {

					if (!BandPackageUtils.isBandInstalled(getApplicationContext())) {
						BandPackageUtils.installBand(LoginActivity.this);
					} else {
						ReleaseTimerTask();
						showUiHoldAnimDlg();
						bandManager.login(LoginActivity.this, bandLoginListener);
					}

				}
			}
		});

	}

	private void initBand() {
		bandManager = BandManager.getInstance();

		bandLoginListener = new BandLoginListener() {
			@Override
			public void onSuccess() {
				Toast.makeText(LoginActivity.this, "인증이 성공했습니다.",
						Toast.LENGTH_SHORT).show();

				// Profile lookup runs only when BandManager reports an access token after the
				// login.
				if (bandManager.hasAccessToken()) {

					bandManager.getProfile(new BandJsonListener() {
						@Override
						public void onSuccess(JSONObject arg0) {
							LogUtils.vv("temp", "로그인 토큰 존재  : " + arg0.toString());
							LoginApi(arg0);
						}

						@Override
						public void onError(JSONObject arg0) {
							// Profile errors hide the hold dialog and show the error JSON in a
							// toast, leaving the user on this screen to retry.
							dismissUiHoldAnimDlg();
							Toast.makeText(LoginActivity.this,
									"error : " + arg0,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onCancel() {
				// Cancel and failure both hide the hold dialog so the login button can be tapped
				// again.
				dismissUiHoldAnimDlg();
				Toast.makeText(LoginActivity.this, "인증이 취소되었습니다.",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(JSONObject result) {
				dismissUiHoldAnimDlg();
				Toast.makeText(LoginActivity.this,
						"인증이 실패했습니다. : " + result.toString(),
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	// //////밴드 멤버 가져오기.
	private long friendTotal, pageSize, page;
	private boolean isTotalComplete;
	/**
	 * Collects the JSON text of each member page as "[" + page1 + "," + page2 + ","; with pages a
	 * and b it reads "[a,b,", which saveBandList closes as "[a,b]", an array of arrays.
	 */
	private StringBuffer bandBuffer = new StringBuffer();

	public void saveBandList() {// 파일로 떨어트림.
		// Requests up to 200 bands, sorted by band name in ascending order.
		final ListOption option = new ListOption(200).setSorting(Domain.BAND,
				"name", SortingOrder.ASC);
		bandManager.listBands(new BandJsonListener() {
			@Override
			public void onSuccess(JSONObject arg0) {// 그룹사진 url 교체.
				stepText.setText("step(3/3) Completing...");
				try {
					LogUtils.vv("temp",
							"밴드리스트 응답 ok : " + arg0.toString(4));

					DBBandList bandDB = new DBBandList(LoginActivity.this);
					bandDB.open();
					try {
					if (bandDB.isOpen()) {
						JSONArray jarry = arg0.getJSONObject("result_data")
								.getJSONArray("bands");
						// deleteAllDB runs before the transaction begins. A failure during the
						// loop rolls back only the inserts, and endTransaction in finally commits
						// only after setTransactionSuccessful.
						bandDB.deleteAllDB();
						bandDB.beginTransaction();
						try {
						for (int i = 0; i < jarry.length(); i++) {
							String band_key = jarry.getJSONObject(i)
									.getString("band_key");
							String name = jarry.getJSONObject(i).getString(
									"name");
							// A size query is appended to each cover URL, e.g. ".../a.jpg" becomes
							// ".../a.jpg?type=cover_s110".
							String cover_image_url = jarry.getJSONObject(i)
									.getString("cover_image_url")
									+ "?type=cover_s110";

							bandDB.insertDB(band_key, name, cover_image_url,
									"1");

						}
						bandDB.setTransactionSuccessful();
						} finally {
							bandDB.endTransaction();
						}

					}
					} finally {
						bandDB.close();
					}
					// The trailing "," becomes the closing "]"; with no member page the list is empty.
					if (bandBuffer.length() == 0) {
						bandBuffer.append("[,");
					}
					bandBuffer.replace(bandBuffer.length() - 1,
							bandBuffer.length(), "]");
					// Parsing the buffer back into a JSONArray and indenting it by 4 checks it is
					// valid JSON before bandlist.txt is written under some_band on the device
					// storage path; invalid text ends in the catch below.
					Common.String_File_Save(new JSONArray(bandBuffer.toString())
							.toString(4), Common.Device_SDCard_Paht()
							+ "/some_band", "bandlist.txt");
					LogUtils.vv("temp", "리스트담기 완료// 파일저장 완료");

					// Uploads that same file path together with user_key and session_key.
					SendBandMember sendBandMember = new SendBandMember(
							Config.getString("user_key"),
							Config.getString("session_key"),
							Common.Device_SDCard_Paht()
									+ "/some_band/bandlist.txt");
					sendBandMember
							.request(new AbstractResource.Callback() {
								@Override
								public void onResult(IResource data) {
									if (data.isSuccessed()) {
										// On success, marks the login flag "1", records the band
										// auth time in milliseconds, and 50 ms later hides the
										// hold dialog and opens the main screen.
										isTotalComplete = true;

										DBProvider dbData = new DBProvider(
												LoginActivity.this);
										dbData.open();

										dbData.updateLogin(
												Config.getString("user_key"),
												"1");
										dbData.updateBandAuthTime(
												Config.getString("user_key"),
												System.currentTimeMillis() + "");
										dbData.close();
										mHandler.postDelayed(
												new Runnable() {

													@Override
													public void run() {

														dismissUiHoldAnimDlg();
														executeMainActivity();
													}
												}, 50);
									} else {
										// On the device whose name matches this check, a failed
										// upload still opens the main screen.
										if (Build.DEVICE
												.equalsIgnoreCase("YP-GB70D")) {

											executeMainActivity();
											return;
										}
										isTotalComplete = false;
										// Clears the session key before the exit dialog.
										Config.put("session_key", "");
										SimpleDialogs
												.createCustomDialog(
														LoginActivity.this,
														R.string.net_not_available_1,
														false,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {

																killAllActivities();
															}
														}).show();
									}
								}
							});

				} catch (JSONException e) {
					e.printStackTrace();
					SimpleDialogs.createCustomDialog(LoginActivity.this,
							R.string.net_not_available_1, false,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									killAllActivities();

								}
							}).show();

				}
			}

			@Override
			public void onError(JSONObject arg0) {
				showNetErrorAndExit();
			}
		}, option);
	}

	/**
	 * doInBackground does nothing; all work happens in onPostExecute. Since an AsyncTask runs only
	 * once, every new page or poll creates a new instance.
	 */
	class BandMemberList extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Shown again for every page request and poll.
			showUiHoldAnimDlg();
			final ListOption option = new ListOption(200).setSorting(
					Domain.BAND, "name", SortingOrder.ASC);
			// setPage is a field, starting at 1, so the page number survives from one task
			// instance to the next.
			option.setPage(setPage);
			bandManager.listBandMembers(new BandJsonListener() {
				@Override
				public void onSuccess(JSONObject arg0) {
					if (!isApiStop) {

						try {

							JSONObject cacheInfo = arg0
									.getJSONObject("result_data").getJSONObject(
											"cache_info");
							JSONObject pageInfo = arg0
									.getJSONObject("result_data").getJSONObject(
											"page_info");

							LogUtils.vv("temp", "cacheInfo : " + cacheInfo);
							LogUtils.vv("temp", "pageInfo : " + pageInfo);

							String total = null, cached = null;
							// complete false means the member cache is still being built: show
							// cached/total as step 1, and request the same page again after 500
							// ms.
							if (cacheInfo.getBoolean("complete")) {
								friendTotal = pageInfo.getInt("total");
								pageSize = pageInfo.getInt("page_size");
								page = pageInfo.getInt("page");
								// Running count clamped to the total; with total 450 and page size
								// 200 the text shows 200, 400, then 450 instead of 600.
								pageCount += pageSize;
								if (pageCount > friendTotal) {
									pageCount = friendTotal;
								}
								stepText.setText("step(2/3) " + pageCount + "/"
										+ friendTotal);

								JSONArray jarry = arg0.getJSONObject(
										"result_data").getJSONArray(
										"members_of_bands");
								// A non-empty page is appended and the next page requested; the
								// first empty page ends paging and moves on to saveBandList.
								if (jarry.length() != 0) {
									if (bandBuffer.length() == 0) {
										bandBuffer.append("[");
									}
									bandBuffer.append(jarry.toString()).append(
											",");
									setPage++;
									option.setPage(setPage);
									option.setNextPage();
									new BandMemberList().execute();
								} else {

									saveBandList();
								}

							} else {
								total = cacheInfo.getString("total");
								cached = cacheInfo.getString("cached");
								stepText.setText("step(1/3) " + cached + "/"
										+ total);

								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										new BandMemberList().execute();
									}
								}, 500);
							}
						} catch (Exception e) {
							// Any failure, including a missing key in the response, hides the hold
							// dialog and shows the exit dialog.
							LogUtils.vv("temp",
									"cache_info error : " + e.getMessage());
							e.printStackTrace();
							showNetErrorAndExit();
						}
					}
				}

				@Override
				public void onError(JSONObject arg0) {

					// A member-list error shows a dialog whose button closes all activities.
					SimpleDialogs.createCustomDialog(LoginActivity.this,
							R.string.net_not_available_1, false,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									killAllActivities();
								}
							}).show();
					LogUtils.vv("temp", "밴드친구목록실패 : " + arg0.toString());
				}
			}, option);

			super.onPostExecute(result);
		}

	}

	/**
	 * Members counted so far for the step-2 progress text.
	 */
	long pageCount = 0;

	boolean loading1 = true, loading2 = true, loading3 = true;

	/**
	 * Next member page to request, advanced after each non-empty page.
	 */
	private int setPage = 1;
	private final int REQ_SIZE = 200;

	/**
	 * Keeps the dots, guide text, img and currentPos in step with the selected page; pages other
	 * than 0 and 1 are handled as the third.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			LogUtils.vv("log1", "pos: " + pos);
			currentPos = pos;
			if (pos == 0) {
				point1.setImageResource(R.drawable.ic_paging_p);
				point2.setImageResource(R.drawable.ic_paging);
				point3.setImageResource(R.drawable.ic_paging);
				guideText1.setText(R.string.guide_text1);
				img = BitmapFactory.decodeResource(
						getResources(), R.drawable.img_guide_01);
			} else if (pos == 1) {
				point1.setImageResource(R.drawable.ic_paging);
				point2.setImageResource(R.drawable.ic_paging_p);
				point3.setImageResource(R.drawable.ic_paging);
				guideText1.setText(R.string.guide_text2);
				img = BitmapFactory.decodeResource(
						getResources(), R.drawable.img_guide_02);
			} else {
				point1.setImageResource(R.drawable.ic_paging);
				point2.setImageResource(R.drawable.ic_paging);
				point3.setImageResource(R.drawable.ic_paging_p);
				guideText1.setText(R.string.guide_text3);
				img = BitmapFactory.decodeResource(
						getResources(), R.drawable.img_guide_03);
			}
			// Replays a 300 ms scale-in on the guide text each time the page changes.
			AnimUtils.scaleIn(guideText1, 0f, 300L);

		}
	}

	/**
	 * Supplies the three fixed guide pages, each an inflated layout showing one guide image.
	 */
	public class PagerAdapterClass extends PagerAdapter {

		private ImageView userImage;
		private LayoutInflater mInflater;

		public PagerAdapterClass(Context c) {
			super();
			mInflater = LayoutInflater.from(c);
		}

		public void setFSize(int size) {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes any notifyDataSetChanged rebuild every page.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			View imageLayout = mInflater
					.inflate(R.layout.login_pager_item, null);
			RelativeLayout layout = (RelativeLayout) imageLayout
					.findViewById(R.id.login_img_layout);

			ImageView friendImage = (ImageView) imageLayout
					.findViewById(R.id.login_img_pager);
			
			if (position == 0) {
				friendImage.setImageResource(R.drawable.img_guide_01);

			} else if (position == 1) {
				friendImage.setImageResource(R.drawable.img_guide_02);
			} else {
				friendImage.setImageResource(R.drawable.img_guide_03);
			}

			// Adds the page to mPager, the ViewPager this adapter is set on, and returns the view
			// itself as the page key.
			mPager.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(View pager, int arg1, Object view) {

			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// The first argument is the page view being checked; because instantiateItem returns
			// that view as its key, identity is the match.
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	int addPro = 15;

	public void goLoadingProgress() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Message 200 shows the loading overlay on the handler's thread.
				mHandler.sendEmptyMessage(200);
				while (true) {
				}
			}
		});
		thread.start();

	}

	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Opens FriendLayMain when the close animation ends, without finishing this activity.
			startActivity(new Intent(LoginActivity.this, FriendLayMain.class));

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

	};
	InterstitialAd mInterstitial;

	public void displayInterstitial() {
		// Does nothing when no ad exists or the ad has not finished loading.
		if (mInterstitial != null) {
			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
			}
		}
	}

	private void showAdmobRequestInterstitial() {
		
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Each listener callback only logs the ad event; none of them changes the screen.
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				LogUtils.vv("cook", "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int arg0) {
				super.onAdFailedToLoad(arg0);
				LogUtils.vv("cook", "onAdFailedToLoad : " + arg0);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				LogUtils.vv("cook", "onAdLeftApplication");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				LogUtils.vv("cook", "onAdLoaded");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				LogUtils.vv("cook", "onAdOpened");
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading is asynchronous; isLoaded becomes true only after onAdLoaded.
		mInterstitial.loadAd(adRequest);
	}
}
