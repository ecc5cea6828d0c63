/*
 * Shows the "out of candy" page: the remaining candy count, a refill countdown, purchase buttons
 * for two billing items, and links to invitations and a free-ad page. The owner calls
 * setRefillTile and setMainEventListener before the fragment is attached. onActivityCreated then
 * slides this page in, slides out whichever known menu fragment is present, binds the title bar
 * and buttons from the activity, and renders the stored values. Clicks and purchase results go to
 * the MainEventListener, and apiAddCandy reports a purchase to the server, retrying on failure.
 * close plays an exit animation whose end pops the back stack.
 */
package band.miniram.friendlay.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.AddCandy;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import java.util.Locale;

public class CandyEmpty extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "BillingTest";
	public boolean isAlived = false;

	/**
	 * Shared instance returned by newInstance. onDestroy clears it only when the activity is
	 * finishing or changing configuration, so otherwise the same fragment is reused.
	 */
	public static CandyEmpty fOne;
	private MainEventListener mMainListener;
	/**
	 * Seconds until the next refill, rendered through changeTime as minutes and seconds.
	 */
	private int mRefillTime;
	private int mCandyCount;
	private int mCandyMax;
	/**
	 * Zero selects the full-count layout in setInitResources; any other value selects the layout
	 * that shows the bottom refill area.
	 */
	private int mCandyTimer;
	private String mHour;
	private String mMinute;
	private String mSec;
	private RelativeLayout mMainLayout;
	private ScrollView mScrollView;
	private LinearLayout candyBglayout;
	private LinearLayout candyBgBottomLayout;
	private Animation mCloseAnim;
	private String mErrorMsg;
	private String mErrorCode;
	private TextView mRefillTimeView;
	private TextView remainCountView;
	/**
	 * True while mCloseAnim is running, so close does not restart it mid-play.
	 */
	boolean isStartAnim;

	Animation slideAnim;

	/**
	 * Product ids that the two order buttons pass to MainEventListener.onBilling.
	 */
	public String ITEM_BILLING_10 = "candy_10";
	public String ITEM_BILLING_100 = "candy_100_499";

	public CandyEmpty() {
		this.isAlived = true;
	}

	public static CandyEmpty newInstance() {
		if (fOne == null) {
			fOne = new CandyEmpty();
		}
		return fOne;
	}

	public void setObject(Object obj) {
	}

	/**
	 * Only stores the values. They reach the screen when onActivityCreated runs setInitResources
	 * and setInitDatas, so call this before the fragment is attached for them to show.
	 */
	public void setRefillTile(int time, int candycount, int candymax,
			int candyTimer) {
		LogUtils.vv("log1", "mRefillTime: " + time + ", mCandyCount:"
				+ mCandyCount + ", mCandyMax:" + mCandyMax + ", mCandyTimer:"
				+ mCandyTimer);
		mRefillTime = time;
		mCandyCount = candycount;
		mCandyMax = candymax;
		mCandyTimer = candyTimer;
	}

	public void setMainEventListener(MainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views below are found through the activity rather than
		// through this root.
		return inflater.inflate(R.layout.frag_candy_empty, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up on the activity, so this works only after the inflated layout is
		// attached. mMainLayout must be set before pageAnimation uses it.
		mMainLayout = (RelativeLayout) getActivity().findViewById(
				R.id.layout_empty_friend);
		mScrollView = (ScrollView) getActivity().findViewById(
				R.id.candy_empty_scrollview);

		// 펼치기 애니메이션
		pageAnimation();

		// Resources come first because setInitDatas writes into mRefillTimeView and
		// remainCountView, which are assigned there.
		setInitResources();
		setInitDatas();

		// Returning true consumes every touch on the page, so touches do not fall through to the
		// screen underneath.
		mMainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});

		// After a 300 ms delay, asks the listener to bind its add-related content; skipped if no
		// listener has been set by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mMainListener != null) {
					mMainListener.onAddBind();
				}
			}
		}, 300);
	}

	private void pageAnimation() {
		slideAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);

		// Checks the tags in a fixed order and animates out only the first fragment found, so if
		// several are present the earlier tag in this chain wins.
		BandFriendList friend = (BandFriendList) getFragmentManager()
				.findFragmentByTag("friend");
		if (friend != null) {
			friend.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("receiveList") != null) {
			ProposeReceiveList receiveList = (ProposeReceiveList) getFragmentManager()
					.findFragmentByTag("receiveList");
			receiveList.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("receive") != null) {
			ProposeReceive receive = (ProposeReceive) getFragmentManager()
					.findFragmentByTag("receive");
			receive.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("send") != null) {
			ProposeSend send = (ProposeSend) getFragmentManager()
					.findFragmentByTag("send");
			send.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("propose") != null) {
			YouiPropose propose = (YouiPropose) getFragmentManager()
					.findFragmentByTag("propose");
			propose.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("candysend") != null) {
			CandySendList candysend = (CandySendList) getFragmentManager()
					.findFragmentByTag("candysend");
			candysend.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("candyad") != null) {
			CandyFreeAd candyad = (CandyFreeAd) getFragmentManager()
					.findFragmentByTag("candyad");
			candyad.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("pass") != null) {
			PassList pass = (PassList) getFragmentManager().findFragmentByTag(
					"pass");
			pass.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("help") != null) {
			Help help = (Help) getFragmentManager().findFragmentByTag("help");
			help.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("setting") != null) {
			Setting setting = (Setting) getFragmentManager()
					.findFragmentByTag("setting");
			setting.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("message") != null) {
			MessageList message = (MessageList) getFragmentManager()
					.findFragmentByTag("message");
			message.outAnimation();
		} else if (getFragmentManager().findFragmentByTag("gender") != null) {
			Gender gender = (Gender) getFragmentManager().findFragmentByTag(
					"gender");
			gender.outAnimation();
		}
	}

	private void setInitDatas() {
		updateViews();
	}

	/**
	 * Fills the timer and count text, then picks the background image from the stored gender
	 * setting: "male" (in any case) shows bg_female, and anything else shows bg_male.
	 */
	private void updateViews() {
		setRefillTime(mRefillTime);
		setRemainCandy(mCandyCount);
		LogUtils.vv("log1",
				"Config.getString(Constants.KEY_GENDER): "
						+ Config.getString("gender"));
		if (Config.getString("gender").equalsIgnoreCase(
				"male")) {
			((ImageView) getActivity().findViewById(R.id.candy_bg_image))
					.setImageResource(R.drawable.bg_female);
		} else {
			((ImageView) getActivity().findViewById(R.id.candy_bg_image))
					.setImageResource(R.drawable.bg_male);
		}
		setRemainCandy(mCandyCount);
		

	}

	/**
	 * Reconfigures the activity's shared title bar for this page: shows the title and back button,
	 * hides the filter, list, menu and candy buttons, and makes the bar swallow touches.
	 */
	private void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.candy_remain_t);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.t_layout_titlebar);
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		Button filterBtn = (Button) getActivity().findViewById(
				R.id.band_fiter_bt);
		filterBtn.setVisibility(View.GONE);

		Button listSingleBtn = (Button) getActivity().findViewById(
				R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(
				R.id.t_menu_bt);
		t_menu.setVisibility(View.GONE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(
				R.id.t_menu_back);
		t_back.setVisibility(View.VISIBLE);
		// The back button's click comes to onClick, which forwards it to the activity's back
		// handling.
		t_back.setOnClickListener(this);

		RelativeLayout candyBtn = (RelativeLayout) getActivity().findViewById(
				R.id.t_candy_bt);
		candyBtn.setVisibility(View.GONE);
	}

	private void setInitResources() {
		setTitleViews();
		// Loaded once here and given closeOkComplete, so close relies on this having run.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(closeOkComplete);

		Button inviteBtn = (Button) getActivity().findViewById(
				R.id.candy_invite_bt);
		inviteBtn.setOnClickListener(this);

		LinearLayout order10Btn = (LinearLayout) getActivity().findViewById(
				R.id.candy_order);
		order10Btn.setOnClickListener(this);

		LinearLayout order100Btn = (LinearLayout) getActivity().findViewById(
				R.id.candy_order2);
		order100Btn.setOnClickListener(this);

		candyBglayout = (LinearLayout) getActivity().findViewById(
				R.id.candy_bg_layout);
		candyBgBottomLayout = (LinearLayout) getActivity().findViewById(
				R.id.candy_bottom_layout);
		mRefillTimeView = (TextView) getActivity().findViewById(
				R.id.candy_timer);
		remainCountView = (TextView) getActivity().findViewById(
				R.id.candy_remain_count);
		// Must follow the lookups of candyBglayout and candyBgBottomLayout, because
		// setMaxCountState changes both.
		if (mCandyTimer == 0) {
			setMaxCountState(true);
		} else {
			setMaxCountState(false);
		}
		
		
		RelativeLayout adFreeBtn=(RelativeLayout) getActivity().findViewById(R.id.candy_ad_free);
	    adFreeBtn.setOnClickListener(this);
	    // Compares the full default locale string, so a ko locale without the KR country, for
	    // instance, hides the button.
	    if ( !Locale.getDefault().toString().equalsIgnoreCase( Locale.KOREA.toString()) ) {
			adFreeBtn.setVisibility(View.GONE);
		} else {
			adFreeBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each action needs a listener; with none set, the click does nothing.
		switch (v.getId()) {
		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;
		case R.id.candy_invite_bt:
			if (mMainListener != null)
				mMainListener.onPageMove("invite", true);

			break;
		case R.id.candy_order:
			if (mMainListener != null)
				mMainListener.onBilling(ITEM_BILLING_10);
			break;
		case R.id.candy_order2:
			if (mMainListener != null)
				mMainListener.onBilling(ITEM_BILLING_100);
			break;
		case R.id.candy_ad_free:
			if (mMainListener != null)
				mMainListener.onPageMove( "candyad", true );
			break;
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onStart() {

		super.onStart();
		LogUtils.vv("log1", "빌링 onStart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isAlived = false;
		// Clears the shared instance only for this same object, and only when the activity is
		// going away or being recreated.
		if (fOne == this && getActivity() != null
				&& (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
			fOne = null;
		}
	}

	/**
	 * Ignored while the close animation is already running; the pop happens in
	 * closeOkComplete.onAnimationEnd.
	 */
	public void close() {
		if (isStartAnim == false) {
			mMainLayout.startAnimation(mCloseAnim);
		}

	}

	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes this page from the back stack once it has slid out.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};

	/**
	 * Splits a second count into zero-padded hour, minute and second strings in mHour, mMinute and
	 * mSec. For 3725: 3725/3600 gives 1 hour with remainder 125, and 125/60 gives 2 minutes with
	 * remainder 5, so the result is "01", "02", "05". A negative input skips both divisions and s
	 * is clamped to 0, giving "00" throughout.
	 */
	public void changeTime(int sec) {
		int h = 0;
		int m = 0;
		int s = 0;

		if (sec >= 3600) {
			h = sec / 3600;
			sec = sec % 3600;
		}

		if (sec >= 60) {
			m = sec / 60;
			sec = sec % 60;
		}

		if (sec < 60)
			s = sec;

		if (m < 0)
			m = 0;
		if (s < 0)
			s = 0;

		mHour = String.format("%02d", h);
		mMinute = String.format("%02d", m);
		mSec = String.format("%02d", s);
	}

	public void setRefillTime(int refilltime) {
		changeTime(refilltime);
		// Shows only minutes and seconds after a fixed "00" hour field; mHour is not used here.
		mRefillTimeView.setText("00 : " + mMinute + " : " + mSec);
	}

	public void setRemainCandy(int countCandy) {
		remainCountView.setText("x  " + countCandy);
	}

	/**
	 * true shows the full background and hides the bottom area; false shows the top background
	 * with the bottom area visible.
	 */
	public void setMaxCountState(boolean bool) {
		LogUtils.vv("log1", "setMaxCountState bool: " + bool);
		if (bool) {
			candyBglayout.setBackgroundResource(R.drawable.basic_bg_full);
			candyBgBottomLayout.setVisibility(View.GONE);
			candyBglayout.setVisibility(View.GONE);
			candyBglayout.setVisibility(View.VISIBLE);
		} else {
			candyBglayout.setBackgroundResource(R.drawable.basic_bg_top);
			candyBgBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports a purchase to the server and retries on failure, with count as the number of
	 * attempts left. For count 3 and three failures, requests are made at 3, 2 and 1, then the
	 * call with 0 passes the last stored error message and code to onResErrorEventCall. plus_count
	 * is sent as a string; the other arguments pass through unchanged.
	 */
	public void apiAddCandy(final int count, final int plus_count,
			final String memo, final String order_id,
			final String market_type, final String currency, final String price) {
		if (count == 0) {
			if (mMainListener != null) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		} else {
			// The callback dismisses the hold dialog before checking the result, so each retry
			// shows it again.
			showUiHoldAnimDlg();
			AddCandy add = new AddCandy(Config.getString("user_key"),
					Config.getString("session_key"), "" + plus_count, memo, order_id,
					market_type, currency, price);
			add.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					dismissUiHoldAnimDlg();
					AddCandy result;
					if (data.isSuccessed()) {
						result = (AddCandy) data;
						// On success, the server's count, timer and refill seconds go to the
						// listener's timer task rather than updating this page directly.
						if (mMainListener != null) {
							mMainListener.onTimerTaskCall(result.candy_count,
									result.candy_timer, result.refill_sec, true);
						}
						LogUtils.vv("log1", "캔디개수 : "
								+ result.candy_count);
						LogUtils.vv("log1", "타이머 : " + result.candy_timer);
						LogUtils.vv("log1", "리필 : " + result.refill_sec);
					} else {
						// Kept in fields so the final call with count 0 can report them.
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						apiAddCandy(count - 1, plus_count, memo, order_id,
								market_type, currency, price);
					}
				}
			});

		}
	}

}
