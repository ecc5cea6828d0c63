/*
 * Builds the sliding side menu and keeps its badges current. Once the host activity exists, it
 * restores the session and user keys from the local database if Config lacks them. It then finds
 * the menu views in the activity layout, makes this fragment their click listener and requests
 * member info from the server. The MemInfo callback stores new-item flags and counts in fields,
 * and updateViews turns those fields into badge visibility and text. setInitResources must run
 * before setInitDatas, updateViews or the name setters, because those write to the views it looks
 * up.
 */
package band.miniram.friendlay.menu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.MemInfo;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Views are found through getActivity() rather than the inflated root, so every view field stays
 * null until onActivityCreated has run.
 */
public class MenuListFragment extends Fragment implements View.OnClickListener {
	// ================================================
	// Instance variables
	// ================================================
	private ListView mListView;

	private SlidingMenu mMenu;
	private ScrollView mScrollView;
	private LinearLayout mNotiLayout;
	private TextView emptyText;
	private ProgressBar mRefreshView;
	private ProgressBar mRefreshBase;

	/**
	 * Target for forwarded clicks; while null, a menu tap still changes the row highlight but
	 * nothing else happens.
	 */
	private View.OnClickListener mOnOk;
	public LinearLayout menu1, menu2, menu3, menu4, menu5, menu6, menu7, menu8,
			menu9, menu10, menu11;
	private ImageView myImageView;

	private TextView myName, myMessage;
	private TextView rateText;
	// 메뉴 이벤트 listener
	FriendLayMain.MyMainEventListener mMainListener;

	// 메뉴 infor를 위한 변수
	private boolean isNewMatch, isNewMessage;
	/**
	 * Set only by a successful MemInfo response; both stay null before that, so updateViews leaves
	 * the message and rate text untouched.
	 */
	private String messageCount, rateCount;

	private String tempImgPath = "";

	public LinearLayout otherApp;
	protected DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView myImage;
	/**
	 * Shared instance handed out by newInstance; the public constructor still lets callers create
	 * separate instances.
	 */
	private static MenuListFragment mMenuListF = null;
	private ImageView proposeNew;
	private ImageView messageNew;
	private ImageView likeNew;
	private ImageView sendLikeNew;
	private ImageView eventNew;
	private boolean isLikeNew;
	private boolean isSendLikeNew;

	// ================================================
	// Constructors
	// ================================================
	public static MenuListFragment newInstance() {
		// Creates the instance on the first call and returns that same object on every later call.
		if (mMenuListF == null) {
			mMenuListF = new MenuListFragment();
		}
		return mMenuListF;
	}

	public MenuListFragment() {
		LogUtils.vv("bundle", "MenuList 생성자");
	}

	public void setMenu(SlidingMenu menu) {
		this.mMenu = menu;
	}

	// ================================================
	// Creation methods
	// ================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.vv("bundle", "MenuList onCreateView");
		return inflater.inflate(R.layout.fragment_menu_list, null);
	}

	// ================================================
	// Fragment Lifecycle events
	// ================================================
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing session or user key triggers loading the saved DBData row; a null row leaves
		// Config unchanged.
		if (TextUtils.isEmpty(Config.getString("session_key"))
				|| TextUtils.isEmpty(Config
						.getString("user_key"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = db.getDBData();
			db.close();

			if (data != null) {
				Config.put("session_key", data.session_key);
				Config.put("user_key", data.user_key);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}
		// One options object serves both displayImage calls: the failure drawable covers loading,
		// an empty URI and errors, and RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.frame_x_failed)
				.showImageForEmptyUri(R.drawable.frame_x_failed)
				.showImageOnFail(R.drawable.frame_x_failed).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Order matters: setInitDatas writes to myImageView, myName and eventNew, which only
		// setInitResources assigns.
		setInitResources();
		setInitDatas();
	}

	private void setInitDatas() {
		// Repeats the key check from onActivityCreated, so the database is read again only if the
		// first read returned no row or a row without keys.
		if (TextUtils.isEmpty(Config.getString("session_key"))
				|| TextUtils.isEmpty(Config
						.getString("user_key"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = db.getDBData();
			if (data != null) {
				Config.put("session_key", data.session_key);
				Config.put("user_key", data.user_key);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
			db.close();
		}
		// The request is asynchronous, so the badges change later, when the callback calls
		// updateViews, not before the lines below.
		apiMemInfo();
		LogUtils.vv("temp", "내이미지: " + Config.getString("my_img_path"));
		LogUtils.vv("temp", "내이름: " + Config.getString("MEM_NAME"));
		if (!TextUtils.isEmpty(Config.getString("my_img_path"))) {
			imageLoader.displayImage(Config.getString("my_img_path"),
					myImageView, options, new AnimateFirstDisplayListener());
		}
		myName.setText(Config.getString("MEM_NAME"));
		// Any content that splits into at least one element shows the event badge. For example,
		// "a,b" gives 2 elements and shows it, while "," gives 0 elements because split drops
		// trailing empty strings.
		String fileData = Common.readFileData(Common.Device_SDCard_Paht() + "/some_band/bandEvent.txt");
		if(!TextUtils.isEmpty(fileData)){
			String [] spl = fileData.split(",");
			if(spl.length > 0){
				eventNew.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setInitResources() {
		LogUtils.vv("bundle", "MenuList setInitResources");
		ImageView menu_logo = (ImageView) getActivity().findViewById(
				R.id.menu_logo_img);
		// Compares the full locale string with "ko_KR". A default of "ko" with no country
		// therefore gets the non-Korean logo.
		if(! Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())){
			menu_logo.setImageResource(R.drawable.logo);
		} else {
			menu_logo.setImageResource(R.drawable.logo_kr);
		}
		menu1 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_1);
		menu2 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_2);
		menu3 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_3);
		menu4 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_4);
		menu5 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_5);
		menu6 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_6);
		menu7 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_7);
		menu8 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_8);
		menu9 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_9);
		menu10 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_10);
		menu11 = (LinearLayout) getActivity().findViewById(R.id.bt_menu_11);
		otherApp = (LinearLayout) getActivity().findViewById(R.id.menu_run_app);
		rateText = (TextView) getActivity().findViewById(
				R.id.matching_rate);

		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		menu4.setOnClickListener(this);
		menu5.setOnClickListener(this);
		menu6.setOnClickListener(this);
		menu7.setOnClickListener(this);
		menu8.setOnClickListener(this);
		menu9.setOnClickListener(this);
		menu10.setOnClickListener(this);
		menu11.setOnClickListener(this);
		otherApp.setOnClickListener(this);
		// Uses the same ko_KR test to hide menu8 and the other-app row for every other locale.
		if(! Locale.getDefault().toString().equalsIgnoreCase(Locale.KOREA.toString())){
			menu8.setVisibility(View.GONE);
			otherApp.setVisibility(View.GONE);
		} else {
			menu8.setVisibility(View.VISIBLE);
			otherApp.setVisibility(View.VISIBLE);
		}

		myName = (TextView) getActivity().findViewById(R.id.menu_my_name);
		myMessage = (TextView) getActivity().findViewById(
				R.id.menu_my_message);
		myName.setText(Config.getString("MEM_NAME"));
		LinearLayout messegeNew = (LinearLayout) getActivity().findViewById(
				R.id.menu_message_layout);
		messegeNew.setOnClickListener(this);
		proposeNew = (ImageView) getActivity().findViewById(R.id.propose_new);
		messageNew = (ImageView) getActivity().findViewById(R.id.message_new);
		likeNew = (ImageView) getActivity().findViewById(R.id.like_new);
		sendLikeNew = (ImageView) getActivity().findViewById(R.id.send_like_new);
		eventNew = (ImageView) getActivity().findViewById(R.id.event_new);
		
		myImageView = (ImageView) getActivity().findViewById(R.id.my_image);
		myImageView.setOnClickListener(this);
	}
	
	// 좌측메뉴 new 업데이트 부분
	public void setEventNew(boolean isEvent) {
		LogUtils.vv("cook", "좌측 new : "+ isEvent);
		// Only this method hides the event badge; setInitDatas can show it but never hides it.
		if(isEvent){
			eventNew.setVisibility(View.VISIBLE);
		} else {
			eventNew.setVisibility(View.GONE);
		}
	}

	/**
	 * The name and image come from Config, while the four badge flags and two counts come from the
	 * fields filled by the MemInfo callback.
	 */
	public void updateViews() {
		myName.setText(Config.getString("MEM_NAME"));
		if (!TextUtils.isEmpty(Config.getString("my_img_path"))) {
			imageLoader.displayImage(Config.getString("my_img_path"),
					myImageView, options, new AnimateFirstDisplayListener());
		}

		if (!isNewMatch) {
			proposeNew.setVisibility(View.GONE);
		} else {
			proposeNew.setVisibility(View.VISIBLE);
		}
		if (!isNewMessage) {
			messageNew.setVisibility(View.GONE);
		} else {
			messageNew.setVisibility(View.VISIBLE);
		}
		if (!isLikeNew) {
			likeNew.setVisibility(View.GONE);
		} else {
			likeNew.setVisibility(View.VISIBLE);
		}
		LogUtils.vv("parse", "isSendLikeNew : "+ isSendLikeNew);
		if (!isSendLikeNew) {
			sendLikeNew.setVisibility(View.GONE);
		} else {
			sendLikeNew.setVisibility(View.VISIBLE);
		}

		// A count of "0" clears the text, so no zero is shown. A null or empty count keeps
		// whatever text was there before.
		if (!TextUtils.isEmpty(messageCount)) {
			if (messageCount.equalsIgnoreCase("0")) {
				myMessage.setText("");
			} else {
				myMessage.setText(messageCount);
			}
		}
		// The rate text is made visible once a non-empty value arrives and is never hidden here
		// again.
		if (!TextUtils.isEmpty(rateCount)) {
			rateText.setVisibility(View.VISIBLE);
			rateText.setText(rateCount);
		}
	}

	// ================================================
	// Instance methods
	// ================================================
	public void setUserName(String name) {
		myName.setText(name);
	}

	public void setOnClickListener(View.OnClickListener onok) {
		mOnOk = onok;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The profile image and the message row only forward the click. Menu rows first move the
		// highlight, so it changes even when mOnOk is null.
		switch (v.getId()) {
		case R.id.my_image:
			if (mOnOk != null) {
				mOnOk.onClick(v);
			}
			break;

		case R.id.menu_message_layout:
			if (mOnOk != null) {
				mOnOk.onClick(v);
			}
			break;

		case R.id.bt_menu_1:
		case R.id.bt_menu_2:
		case R.id.bt_menu_3:
		case R.id.bt_menu_9:
		case R.id.bt_menu_4:
		case R.id.bt_menu_8:
		case R.id.bt_menu_5:
		case R.id.bt_menu_6:
		case R.id.bt_menu_11:
		case R.id.bt_menu_10:
		case R.id.bt_menu_7:
			setMenuBackgroundImg(v);
			if (mOnOk != null) {
				mOnOk.onClick(v);
			}
			break;

		case R.id.menu_run_app:
			launch3rdApp("com.miniram.friendlay");
			break;
		}
	}
	
	// Brings the app's existing task to front, launches it, or opens its market page if not installed
	private void launch3rdApp(String packageName) {
		// An installed package is detected by whether any of its activities answers the
		// MAIN/LAUNCHER query.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		PackageManager pm = getActivity().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
		boolean isInstall = false;
		for(ResolveInfo ri : list) {
			if(ri.activityInfo.packageName.equals(packageName)) {
				isInstall = true;
				break;
            }
		}
		
		if(isInstall) {
			// On API 11 and later, an existing task for the package is brought forward instead of
			// starting a new one.
			if(android.os.Build.VERSION.SDK_INT >= 11) {
				ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
				
				ActivityManager.RecentTaskInfo recentTaskInfo = null;
	            for(int i=0;i<recentTasks.size();i++) {
	            	// The first recent task whose base intent belongs to the package is used.
	            	if(recentTasks.get(i).baseIntent.getComponent().getPackageName().equals(packageName)) {
	            		recentTaskInfo = recentTasks.get(i);
	            		break;
	            	}           	
	            }
	            
	            // Android reports id -1 for a recent task that is not running, so only a live task
	            // is moved, by its persistentId, with the home screen behind it.
	            if(recentTaskInfo != null && recentTaskInfo.id > -1) {	            	
	            	activityManager.moveTaskToFront(recentTaskInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME);
	            	return;
	            }
			}
			
			// Reached when the app is installed but has no running task. A null launch intent
			// makes this click do nothing.
			mainIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			if(mainIntent != null) {
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(mainIntent);
			}
		}else {
			// Not installed: opens the store listing through a market URI.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.miniram.friendlay"));
			startActivity(intent);
		}
	}

	/**
	 * Resets all eleven rows to the default background, then highlights the tapped one. It does
	 * nothing while any row is null, that is, before setInitResources; a null view just clears
	 * every highlight.
	 */
	public void setMenuBackgroundImg(View view) {
		if (menu1 != null && menu2 != null && menu3 != null && menu4 != null
				&& menu5 != null && menu6 != null && menu7 != null
				&& menu8 != null && menu9 != null && menu10 != null
				&& menu11 != null) {
			menu1.setBackgroundResource(R.drawable.bg_left_menu);
			menu2.setBackgroundResource(R.drawable.bg_left_menu);
			menu3.setBackgroundResource(R.drawable.bg_left_menu);
			menu4.setBackgroundResource(R.drawable.bg_left_menu);
			menu5.setBackgroundResource(R.drawable.bg_left_menu);
			menu6.setBackgroundResource(R.drawable.bg_left_menu);
			menu7.setBackgroundResource(R.drawable.bg_left_menu);
			menu8.setBackgroundResource(R.drawable.bg_left_menu);
			menu9.setBackgroundResource(R.drawable.bg_left_menu);
			menu10.setBackgroundResource(R.drawable.bg_left_menu);
			menu11.setBackgroundResource(R.drawable.bg_left_menu);

			if (view != null) {
				view.setBackgroundResource(R.drawable.menu_list_bg_p);
			}
		}
	}

	/**
	 * Goes through onClick like a real tap, so menu5 is highlighted and the click reaches mOnOk.
	 */
	public void performCandySendList() {
		menu5.performClick();
	}

	@SuppressWarnings("unused")
	private void appendToTextViewByNonWordBreak(TextView text_view,
			int text_view_width, String content) {

		String split_text = content;

		float textviewwidth = text_view_width;
		Paint paint = text_view.getPaint();

		// breakText returns how many characters fit in the width. Each pass appends that many
		// characters plus a newline. For example, "abcdefghij" with 4 fitting becomes
		// "abcd\nefgh\nij".
		while (split_text.length() > 0) {
			int break_idx = paint.breakText(split_text, true, textviewwidth,
					null);

			LogUtils.vv("log1", "break_idx: " + break_idx);
			if (split_text.length() <= break_idx) {
				text_view.append(split_text);
				break;
			}

			text_view.append(split_text.substring(0, break_idx));

			split_text = split_text.substring(break_idx);
			text_view.append("\n");
		}

	}
	
	public void setNickName(String nickName){
		myName.setText(nickName);
	}

	/**
	 * Draws every loaded image as a circle into myImageView, whatever view the loader passes in.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				LogUtils.vv("temp", "이미지 로드 완료");
					try {
						Bitmap cbm = Common.getCircularBitmap(loadedImage);
						myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						myImageView.setImageBitmap(cbm);
					} catch (OutOfMemoryError e) {
						LogUtils.vv("cook", "OutOfMemoryError");
						Bitmap resize = Common.resizeBitmapImage(loadedImage);
						Bitmap cbm = Common.getCircularBitmap(resize);
						myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						myImageView.setImageBitmap(cbm);
					}
			}
		}
	}
	
	/**
	 * Resolves image tags in Html text: "ic_new" maps to ic_new3, and bounds at intrinsic size
	 * make it render at natural size.
	 */
	public class ImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			int id = 0;
			if (source.equals("ic_new")) {
				id = R.drawable.ic_new3;
			}
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	}

	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		this.mMainListener = myMainEventListener;

	}

	/**
	 * Skipped entirely while no server URL is known, so before a session exists the badges keep
	 * their layout defaults.
	 */
	public void apiMemInfo() {
		if(!TextUtils.isEmpty(Config.getString("API_SERVER_URL"))){
			LogUtils.vv("temp", "맴버인포 요청");
			MemInfo memInfo = new MemInfo(
					Config.getString("user_key"),
					Config.getString("session_key"),
					Config.getString("REG_ID"),
					android.os.Build.MODEL,
					Config.getString("my_img_path"),
					Config.getString("MEM_NAME"),
					Config.getString("access_token")
					);
			memInfo.request(new AbstractResource.Callback() {

				@Override
				public void onResult(IResource data) {
					// On success all four flags and both counts are overwritten together before
					// the views refresh. On failure the error message and code go to the main
					// listener, if one is set.
					if (data.isSuccessed()) {
						MemInfo result = (MemInfo) data;
						isNewMessage = result.message_new;
						isNewMatch = result.match_new;
						isLikeNew = result.like_new;
						isSendLikeNew = result.like_chat_new;
						messageCount = result.message_count;
						rateCount = result.stat_str;
						// Gender from the response is saved to Config for later reads; this
						// fragment does not use it.
						Config.put("gender", result.gender);
						updateViews();
					} else {
						if (mMainListener != null) {
							mMainListener.onResErrorEventCall(data.getErrorMsg(),
									data.getErrorCode());
						}
					}
				}
			});
		}
	}

}
