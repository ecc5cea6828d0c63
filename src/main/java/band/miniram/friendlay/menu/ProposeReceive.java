/*
 * Shows how many likes the user has received and lets them post a like-me image to a Band they
 * pick. onActivityCreated first restores the session and user keys from the database if Config has
 * lost them. It then binds the views and fills them at once from values cached in Config. After
 * 350 ms it requests an interstitial ad, limited by a stored ad time, and calls GetLikeMeCount;
 * that callback refreshes the fields, Config and the views, but only while isAlived is true. The
 * post button opens CustomVerDialog3, whose positive button either shows the last-posting message
 * or runs runBandPosting. newInstance hands out one cached instance held in fOne.
 */
package band.miniram.friendlay.menu;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.adlib.project.ads.SubAdlibAdViewCauly;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.DoPosting;
import band.miniram.friendlay.api.GetLikeMeCount;
import band.miniram.friendlay.api.data.BandData;
import band.miniram.friendlay.common.BandPostDialog;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.CustomVerDialog3;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.listener.BandJsonListener;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 좋아요 받은 페이지입니다.
 */
public class ProposeReceive extends BaseFragment implements View.OnClickListener {
	/**
	 * Assigned in onActivityCreated and read by runBandPosting, so posting only works after that
	 * lifecycle step has run.
	 */
	private BandManager bandManager;

	/**
	 * mMainLayout carries the page animations and the delayed start runnable; mMainLayout2 holds
	 * the count views and is made visible once there is data to show.
	 */
	private RelativeLayout mMainLayout;
	private ScrollView mMainLayout2;
	/**
	 * True from the start to the end of mCloseAnim or mStartAnim; close and startAnimation do
	 * nothing while it is set.
	 */
	boolean isStartAnim;
	/**
	 * fragment 가 열리고 안열릴 때 접근하면 에러가 난다.. 이부분에서 3가지 경우가 생긴다. 최초로 열렸을 때, background 상태일 때,
	 * detroy일 때 3가지 경우로서 api call을 막기 위해서 만들었다~
	 */
	public boolean isAlived = false; // fragment main에서 fragment holding을 하기 위한 용도로 만든다.

	// api call 결과를 저장한다.
	private String posting_body, posting_sub_title, posting_sub_text, posting_custom_url_text, last_posting_date_msg, like_me_count;
	private String result_msg;
	/**
	 * Decides what the dialog's positive button does: true posts to Band, false only shows
	 * last_posting_date_msg.
	 */
	private boolean is_posting;

	private SlidingMenu mSlideMenu;

	private int mRefillTime, mCandyCount, mCandyMax;

	/**
	 * Filled by newInstance and kept afterwards, so later calls return this same object even after
	 * onDestroy has run on it.
	 */
	public static ProposeReceive fOne;

	// Error message
	private String mErrorMsg;
	private String mErrorCode;

	private MainEventListener mMainListener;
	/**
	 * Lock for the GetLikeMeCount callback, so its isAlived check and its view updates run as one
	 * step.
	 */
	private Object object = new Object();

	private TextView likeCountView, likeMsgView;
	private TextView emptyView;

	private CaulyInterstitialAd interstitialAd;
	private CaulyAdView caulyAdView;
	private RelativeLayout caulyBackground;
	private boolean showCaulyInterstitial = false;
	
	/**
	 * Replaced by a new dialog each time the post button is clicked.
	 */
	private CustomVerDialog3 postingDlg;

	PostingImageClass mPostingInterface;
	
	/**
	 * Creates the fragment only on the first call. A reused instance has isAlived false after
	 * onDestroy until onActivityCreated sets it again.
	 */
	public static ProposeReceive newInstance() {
		if (fOne == null) {
			fOne = new ProposeReceive();
		}
		return fOne;
	}

	/**
	 * isAlived becomes true here and again in onActivityCreated, so it is false between
	 * onDestroy and the next time this instance is shown.
	 */
	public ProposeReceive() {
		isAlived = true;
	}
	
	public void setCaulyAdRun(boolean isCauly){
		showCaulyInterstitial = isCauly;
	}

	public void setObject(Object object) { // 아직 값은 사용하지 않는다.
		;
	}

	/** 리스트 보기 아낃 액티비티 플래그 **/
	boolean isDirectHintList;
	
	/**
	 * When true, a successful like-count response also opens the received-likes list on its own.
	 */
	public void setRunHintList(boolean iretents) {
		isDirectHintList = iretents;
	}

	public void setRefillTile(int refill, int candyCount, int candyMax) {
		mRefillTime = refill;
		mCandyCount = candyCount;
		mCandyMax = candyMax;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up later through getActivity().findViewById, so they must be attached
		// to the activity before onActivityCreated runs.
		return inflater.inflate(R.layout.frag_candy_receive, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		bandManager = BandManager.getInstance();
		// The API calls below read both keys from Config; if either is empty, the values saved in
		// the local database are copied back in.
		if (TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("user_key"))) { // 유저정보가 없을 경우..(Config 정보가 초기화 되면서 값이 사라져 없는 경우)
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = db.getDBData();
			db.close();

			// With no database row, Config is left as it is, and the requests go out with whatever
			// it holds.
			if (data != null) { // db 에서 값을 꺼낸다.
				Config.put("session_key", data.session_key);
				Config.put("user_key", data.user_key);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_receive_friend);
		mMainLayout2 = (ScrollView) getActivity().findViewById(R.id.layout_receive_friend_2);
		// setInitResources must run first, because setInitDatas writes into likeCountView,
		// likeMsgView and mMainLayout2, which it looks up.
		setInitResources();
		setInitDatas();

		// mCloseAnim and mStartAnim share startOkComplete, so the end of either one pops the back
		// stack; mOutAnim has no listener.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(startOkComplete);
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
	}

	private void setInitDatas() {
		// 자신의 성별과 반대되는 이성 이미지로 백그라운드를 바꾼다.
		if (Config.getString("gender").equalsIgnoreCase("male")) {
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
		} else {
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);
		}

		posting_body = Config.getString("posting_body");
		posting_sub_title = Config.getString("posting_sub_title");
		posting_sub_text = Config.getString("posting_sub_text");
		posting_custom_url_text = Config.getString("posting_custom_url_text");
		last_posting_date_msg = Config.getString("last_posting_date_msg");
		is_posting = Config.getBoolean("is_posting");
		like_me_count = Config.getString("like_me_count");
		result_msg = Config.getString("result_msg");
		// Cached values are shown only if all six checked strings are non-empty. isProgress then
		// becomes false, so the refresh below runs without the hold dialog; last_posting_date_msg
		// is not part of the check.
		if (!TextUtils.isEmpty(posting_body) && !TextUtils.isEmpty(posting_sub_title) && !TextUtils.isEmpty(posting_sub_text) && !TextUtils.isEmpty(posting_custom_url_text) && !TextUtils.isEmpty(like_me_count) && !TextUtils.isEmpty(result_msg)) {
			likeCountView.setText(like_me_count);
			likeMsgView.setText(result_msg);
			mMainLayout2.setVisibility(View.VISIBLE);
			isProgress = false;
		}
		// The fragment may have left its activity within the 350 ms delay, so the runnable returns
		// without doing anything when getActivity() is null.
		mMainLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				showCaulyAd();
				apiGetLikeCount();
			}
		}, 350); // 0.35초 이후에 광고 요청과 api call을 한다.

	}

	private void updateViews() {

	}

	public void setSlideMenu(SlidingMenu slideMenu) {
		mSlideMenu = slideMenu;
	}

	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}

	public void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu2_str);
		titleView.setVisibility(View.VISIBLE);

		// 전체 레이어 터치 막음.
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches never reach the views
		// under it.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		Button filterBtn = (Button) getActivity().findViewById(R.id.band_fiter_bt);
		filterBtn.setVisibility(View.GONE);
		Button listSingleBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);

		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);

		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}

	public void setTitle(int id) {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(id);
	}

	private void setInitResources() {
		setTitleViews();
		likeCountView = (TextView) getActivity().findViewById(R.id.receive_count);
		likeMsgView = (TextView) getActivity().findViewById(R.id.receive_text);
		emptyView = (TextView) getActivity().findViewById(R.id.receive_empty_ms);

		RelativeLayout listBtn = (RelativeLayout) getActivity().findViewById(R.id.receive_list_bt);
		// This fragment handles clicks from both buttons in onClick below.
		listBtn.setOnClickListener(this);

		RelativeLayout bandPostBtn = (RelativeLayout) getActivity().findViewById(R.id.band_post_bt);
		bandPostBtn.setOnClickListener(this);
		
		caulyBackground = (RelativeLayout) getActivity().findViewById(R.id.receive_cauly_temp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;

		// 좋아요 준 사람들 리스트를 본다..
		case R.id.receive_list_bt:
			// A list is added only if no fragment tagged "receiveList" exists, so repeated taps do
			// not stack copies.
			ProposeReceiveList list = (ProposeReceiveList) getFragmentManager().findFragmentByTag("receiveList");
			if (list == null) {
				list = new ProposeReceiveList();
				list.setMainEventListener(mMainListener);
				list.setSlideMenu(mSlideMenu);
				runMenuFragment(list, "receiveList");
			}
			break;

		// 밴드에 자신의 정보를 포스팅 한다.
		case R.id.band_post_bt:
			if (postingDlg != null) {
				postingDlg = null;
			}

			// Built from WEB_SERVER_URL, user_key and like_me_count, with the current millis as
			// the d query, so each URL differs. Example: a count of "5" gives
			// .../image/likeme/<user_key>/5?d=<millis>.
			String path = Config.getString("WEB_SERVER_URL") + "/" + "image/likeme" + "/" + Config.getString("user_key") + "/" + like_me_count + "?d=" + System.currentTimeMillis();
			
			postingDlg = new CustomVerDialog3(getActivity(), R.style.Dialog);
			// postingBitmap carries over from the previous dialog; the listener below replaces it,
			// and postingBody, whenever the dialog reports new ones.
			postingDlg.setBitmap(postingBitmap);
			postingDlg.setImagePath(path);
			postingDlg.setPostingBitmapListener(new PostingImageClass() {
				@Override
				public void onCallPostingImage(Bitmap bit) {
					postingBitmap = bit;
				}
				@Override
				public void onCallPostingBody(String body) {
					postingBody = body;
				}
			});
			postingDlg.show();

			// Buttons are attached after show(). The neutral button's listener does nothing beyond
			// what the dialog itself does on click.
			postingDlg.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// is_posting false means the server reports the user cannot post now, so only
					// its message is shown.
					if (!is_posting) {
						SimpleDialogs.createCustomDialog(getActivity(), last_posting_date_msg, true, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					} else {
						runBandPosting();
					}
				}
			});

			postingDlg.setNeutralButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		}
	}

	/**
	 * Both are set only through the dialog's PostingImageClass callbacks; postingBody stays null
	 * until the dialog reports a body.
	 */
	String postingBody;
	Bitmap postingBitmap = null;
	public void runBandPosting() {
		// 토큰 즉 밴드에 사용하는 액세스 토큰이 있는지 체크한다
		LogUtils.vv("temp", "bandManager.hasAccessToken() : " + bandManager.hasAccessToken());
		// Without a Band access token, nothing is posted and the main listener is asked to re-sync
		// Band.
		if (!bandManager.hasAccessToken()) {
			if (mMainListener != null) {
				mMainListener.onBandReSync();
			}
		} else {
			BandPostDialog bandPostDlg = new BandPostDialog(getActivity());
			bandPostDlg.setBandDlgListener(new BandPostDialog.BandDlgListListener() {

				@Override
				public void onCallbackSeletedBand(BandData data) {
					// posting

					String imageUrl = Config.getString("WEB_SERVER_URL") + "/" + "image/likeme" + "/" + Config.getString("user_key") + "/" + like_me_count + "?d=" + System.currentTimeMillis();
					Map<String, String> map = new HashMap<String, String>();
					// The custom URL text is passed to writePost under the "text" key.
					map.put("text", posting_custom_url_text);
					bandManager.writePost(data.band_key, postingBody, imageUrl, posting_sub_title, posting_sub_text, map, new BandJsonListener() {

						@Override
						public void onSuccess(JSONObject response) {
							LogUtils.vv("temp", "포스팅성공 : " + response);
							Toast.makeText(getActivity(), R.string.band_posting_ok, Toast.LENGTH_SHORT).show();

							// After a successful post the server is told with "Y". On success
							// is_posting and last_posting_date_msg are updated in memory only, not
							// in Config.
							DoPosting doPosting = new DoPosting(Config.getString("user_key"), Config.getString("session_key"), "Y");
							doPosting.request(new AbstractResource.Callback() {
								@Override
								public void onResult(IResource data) {
									if (data.isSuccessed()) {
										DoPosting result = (DoPosting) data;
										is_posting = result.is_posting;
										last_posting_date_msg = result.last_posting_date_msg;
									}
								}
							});
						}

						@Override
						public void onError(JSONObject response) {
							LogUtils.vv("temp", "포스팅실패 : " + response);

							try {
								// A missing result_code throws JSONException and reaches the same
								// failure toast as any code other than 10401.
								if (response.getInt("result_code") == 10401) { // 10401 : 밴드 연동 토큰 에러
									if (mMainListener != null) {
										mMainListener.onBandReSync(); // 다시 동기화를 한다.
									}
								} else {
									Toast.makeText(getActivity(), R.string.band_posting_fail, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), R.string.band_posting_fail, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			bandPostDlg.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that a GetLikeMeCount response arriving after destroy skips all view and
		// Config work; sliding is also turned back on.
		isAlived = false;
		if (mSlideMenu != null) {
			mSlideMenu.setSlidingEnabled(true);
		}
	}

	/**
	 * Stays true until cached data has been shown; while true, apiGetLikeCount shows the hold
	 * dialog and the success path dismisses it.
	 */
	boolean isProgress = true;

	public void apiGetLikeCount() {
		if (isProgress) {
			showUiHoldAnimDlg();
		}
		GetLikeMeCount meCount = new GetLikeMeCount(Config.getString("user_key"), Config.getString("session_key"));
		meCount.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				// All work here is skipped when isAlived is false, so a late response does not
				// touch views of a destroyed fragment.
				synchronized (object) {
					if (isAlived) {
						if (data.isSuccessed()) {
							if (isProgress) {
								dismissUiHoldAnimDlg();
							}
							GetLikeMeCount result = (GetLikeMeCount) data;
							posting_body = result.posting_body;
							posting_sub_title = result.posting_sub_title;
							posting_sub_text = result.posting_sub_text;
							posting_custom_url_text = result.posting_custom_url_text;
							last_posting_date_msg = result.last_posting_date_msg;
							is_posting = result.is_posting;
							like_me_count = result.like_me_count;
							result_msg = result.result_msg;
							// Saving to Config lets the next setInitDatas show these values at
							// once, before its own request returns.
							Config.put("posting_body", posting_body);
							Config.put("posting_sub_title", posting_sub_title);
							Config.put("posting_sub_text", posting_sub_text);
							Config.put("posting_custom_url_text", posting_custom_url_text);
							Config.put("last_posting_date_msg", last_posting_date_msg);
							Config.put("is_posting", is_posting);
							Config.put("like_me_count", like_me_count);
							Config.put("result_msg", result_msg);
							likeCountView.setText(like_me_count);
							likeMsgView.setText(result_msg);
							mMainLayout2.setVisibility(View.VISIBLE);

							// Uses the same tag check as the list button, so an already open list
							// is not added twice.
							if (isDirectHintList) {
								ProposeReceiveList list = (ProposeReceiveList) getFragmentManager().findFragmentByTag("receiveList");
								if (list == null) {
									list = new ProposeReceiveList();
									list.setMainEventListener(mMainListener);
									list.setSlideMenu(mSlideMenu);
									runMenuFragment(list, "receiveList");
								}
							}

						} else {
							// The error path dismisses the hold dialog whatever isProgress is,
							// then passes the message and code to the main listener.
							dismissUiHoldAnimDlg();
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							if (mMainListener != null) {
								mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
							}
						}
					}
				}
			}
		});

	}

	// -------------------------------------------------------------------------------
	private Animation mCloseAnim, mStartAnim, mOutAnim;
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Both the closing slide and the page-in animation end by popping the fragment back
			// stack.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};

	/**
	 * Ignored while an animation is running, so a second close cannot start another pop.
	 */
	public void close() {
		if (!isStartAnim) {
			mMainLayout.startAnimation(mCloseAnim);
		}
	}

	/**
	 * Plays the page-out animation with no listener, so the back stack is not changed.
	 */
	public void outAnimation() {
		if (mMainLayout != null) {
			mMainLayout.startAnimation(mOutAnim);
		}
	}
	
	public void startAnimation() {
		if (!isStartAnim && mMainLayout != null) {
			mMainLayout.startAnimation(mStartAnim);
		}
	}

	private void runMenuFragment(Fragment fragment, String tag) {
		// Does nothing when the fragment is not attached to a FragmentManager.
		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			// The fragment is added on top of content_frame and recorded under its tag;
			// commitAllowingStateLoss lets the commit go through even after the activity state has
			// been saved.
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}

	private void initCaulyAdView() {
		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(SubAdlibAdViewCauly.caulyID).effect("RightSlide").build();
		caulyAdView = new CaulyAdView(getActivity());
		caulyAdView.setAdInfo(adInfo);
		caulyAdView.setAdViewListener(new CaulyAdViewListener() {
			@Override
			public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
				if (!isChargeableAd) {
					LogUtils.vv("CaulyExample", "free banner AD received.");
				} else {
					LogUtils.vv("CaulyExample", "normal banner AD received.");
				}
			}

			@Override
			public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
				LogUtils.vv("CaulyExample", "failed to receive banner AD.");
			}

			@Override
			public void onShowLandingScreen(CaulyAdView adView) {
				LogUtils.vv("CaulyExample", "banner AD landing screen opened.");
			}

			@Override
			public void onCloseLandingScreen(CaulyAdView adView) {
				LogUtils.vv("CaulyExample", "banner AD landing screen closed.");
			}

			public void onReloadJavaAdView(View view) {
				caulyAdView.reload();
			}
		});

		RelativeLayout rootView = (RelativeLayout) getActivity().findViewById(R.id.receive_cauly_ad);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.addView(caulyAdView, params);
	}

	/**
	 * Compared against seconds in showCaulyAd, so 600 means ten minutes between interstitials.
	 */
	private final int DURATION_AD_TIME = 600;
	
	/**
	 * A missing database row or an empty ad_time requests an ad at once. Otherwise both times are
	 * turned into seconds. Example: saved 5,000,000 ms gives 5000 s; now 5,400,000 ms gives 5400
	 * s, a gap of 400, so no ad; at 5,600,000 ms the gap is 600 and an ad is requested.
	 */
	public void showCaulyAd() {
		DBProvider db = new DBProvider(getActivity());
		db.open();
		DBData dbData = db.getDBData();
		db.close();
		if(dbData != null){
			if(!TextUtils.isEmpty(dbData.ad_time)){
				long savedTime = Long.parseLong(dbData.ad_time) / 1000;
				long currentTime = System.currentTimeMillis() / 1000;
				// Math.abs uses the distance between the two times, so a saved time later than now
				// is handled the same way as an earlier one.
				if(Math.abs(savedTime - currentTime) >= DURATION_AD_TIME){
					onRequestInterstitial();
				} else {
					LogUtils.vv("cook", "광고가 24시간 안지났다..");
				}
			} else {
				onRequestInterstitial();
			}
		} else {
			onRequestInterstitial();
		}
	}

	public void onRequestInterstitial() {
		// A new ad object and listener are made on every request.
		CaulyAdInfo interstitialAdInfo = new CaulyAdInfoBuilder(SubAdlibAdViewCauly.caulyID).build();
		interstitialAd = new CaulyInterstitialAd();
		interstitialAd.setAdInfo(interstitialAdInfo);
		interstitialAd.setInterstialAdListener(new CaulyInterstitialAdListener() {
			@Override
			public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
				if (!isChargeableAd) {
					LogUtils.vv("CaulyExample", "free interstitial AD received.");
				} else {
					LogUtils.vv("CaulyExample", "normal interstitial AD received.");
				}
				// caulyBackground is shown behind the ad and hidden again in
				// onClosedInterstitialAd.
				caulyBackground.setVisibility(View.VISIBLE);
				ad.show(); // 인터스티셜 광고를 보여줍니다.
				
				// The ad time is stored only when an ad is received, so a failed request does not
				// start the ten-minute wait.
				DBProvider db = new DBProvider(getActivity());
				db.open();
				db.updateAdTime(Config.getString("user_key"), System.currentTimeMillis() + "");
				db.close();
			}

			@Override
			public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
				LogUtils.vv("CaulyExample", "failed to receive interstitial AD. errorCode : " + errorCode + ", errorMsg: " + errorMsg);
			}

			@Override
			public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
				LogUtils.vv("CaulyExample", "interstitial AD closed.");
				caulyBackground.setVisibility(View.GONE);
			}

			@Override
			public void onLeaveInterstitialAd(CaulyInterstitialAd arg0) {

			}
		});
		interstitialAd.requestInterstitialAd(getActivity()); // 인터스티셜 광고를 요청합니다.
	}

	/**
	 * Implemented inline in onClick so CustomVerDialog3 can hand back the bitmap and body it
	 * prepares; runBandPosting later sends the body.
	 */
	public static interface PostingImageClass {
		public void onCallPostingImage(Bitmap bit);
		public void onCallPostingBody(String body);
	}
}
