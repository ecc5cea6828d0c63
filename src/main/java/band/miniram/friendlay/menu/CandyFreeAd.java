/*
 * Shows the free-candy page, where two buttons open the Tnk and IGAWorks Adpopcorn offer walls,
 * keyed to the stored user key. onActivityCreated first restores the session key, user key and
 * server URL from the local database when either key is missing. It then binds the shared title
 * bar and ad buttons and loads the page in/out animations. Outside the Korea locale, it instead
 * clicks a menu entry on the activity and skips the rest of the title setup. Other screens call
 * outAnimation and startAnimation to slide this page.
 */
package band.miniram.friendlay.menu;

import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.slidingmenu.lib.SlidingMenu;
import com.tnkfactory.ad.TnkSession;

import java.util.Locale;

public class CandyFreeAd extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "BillingTest";
	public boolean isAlived = false;

	/**
	 * Shared instance handed out by newInstance; the same object is reused while it is non-null.
	 */
	public static CandyFreeAd fOne;
	private MainEventListener mMainListener;

	private int mRefillTime;
	private int mCandyCount;
	private int mCandyMax;
	private int mCandyTimer;

	private RelativeLayout mMainLayout;

	private LinearLayout candyBglayout;
	private LinearLayout candyBgBottomLayout;
	private LinearLayout remainCandyLayout;
	private Animation mCloseAnim;
	private String mErrorMsg;
	private String mErrorCode;
	private TextView mRefillTimeView;
	private TextView remainCountView;
	boolean isStartAnim;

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
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};

	public static CandyFreeAd newInstance() {
		if (fOne == null) {
			fOne = new CandyFreeAd();
		}
		return fOne;
	}

	public void setObject(Object obj) {
	}

	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_candy_free_ad, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Either key being empty triggers the database restore. If getDBData returns null, Config
		// is left unchanged.
		if (TextUtils.isEmpty(Config.getString("session_key"))
				|| TextUtils.isEmpty(Config.getString("user_key"))) {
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
		mMainLayout = (RelativeLayout) getActivity().findViewById(
				R.id.layout_candy_free_add);

		setInitResources();
		setInitDatas();

		// Loaded after setInitResources. outAnimation and startAnimation check mMainLayout but
		// rely on these animations already being loaded.
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.page_in);
	}

	private Animation mOutAnim, mStartAnim;

	private void setInitDatas() {
	}

	private void setInitResources() {
		setTitleViews();
		ad1 = (Button) getActivity().findViewById(R.id.ad1_layout);
		ad2 = (Button) getActivity().findViewById(R.id.ad2_layout);
		ad1.setOnClickListener(this);
		ad2.setOnClickListener(this);
		RelativeLayout ad1Layout = (RelativeLayout) getActivity()
				.findViewById(R.id.ad1_layout_click);
		RelativeLayout ad2Layout = (RelativeLayout) getActivity()
				.findViewById(R.id.ad2_layout_click);
		ad1Layout.setOnClickListener(this);
		ad2Layout.setOnClickListener(this);

		popimageView = (ImageView) getActivity().findViewById(R.id.ad_pop_img);

		// Registers the user key with Adpopcorn before its offer wall can be opened from onClick.
		IgawCommon.setUserId(Config.getString("user_key")); // 애드팝콘 유저카운트

		// The listener only logs when the offer wall closes; it adds no candy itself.
		IgawAdpopcorn.setEventListener(getActivity(),
				new IAdPOPcornEventListener() {
					@Override
					public void OnClosedOfferWallPage() {
						LogUtils.vv("adpop", "종료 애드웍 : ");

					}
				});

	}

	Button ad1;
	Button ad2;
	ImageView popimageView;

	public void setTitleViews() {
		// Outside the Korea locale, the page clicks the activity's bt_menu_8 entry and returns,
		// leaving the title bar as it was.
		if( !Locale.getDefault().toString().equalsIgnoreCase( Locale.KOREA.toString()) ) {
			LinearLayout linear = (LinearLayout)getActivity().findViewById( R.id.bt_menu_8 );
			linear.performClick();
			return;  
		}
		
		TextView titleView = (TextView) getActivity().findViewById(
				R.id.t_title);
		titleView.setText(R.string.menu8_str);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.t_layout_titlebar);
		// Consuming all touches keeps taps on the title bar from reaching the views beneath it.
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
		t_menu.setVisibility(View.VISIBLE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(
				R.id.t_menu_back);
		t_back.setVisibility(View.GONE);

		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);

		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(
				R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ad1_layout:
			// Opens the Tnk ad list with this title string and sets the user key as the Tnk user
			// name.
			TnkSession.showAdList(getActivity(), "무료 캔디 충전");
			TnkSession.setUserName(getActivity(),
					Config.getString("user_key"));

			break;
		case R.id.ad1_layout_click:
			// The surrounding layout forwards its click to the button, so tapping either one opens
			// the same offer wall.
			ad1.performClick();
			break;

		case R.id.ad2_layout:
			IgawAdpopcorn.openOfferWall(getActivity());			
			break;
		case R.id.ad2_layout_click:
			ad2.performClick();
			break;
		
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	SlidingMenu mMenu;

	public void setSlideMenu(SlidingMenu menu) {
		mMenu = menu;
	}

	/**
	 * CandyEmpty calls this when this page is open under the tag "candyad". It does nothing before
	 * mMainLayout is found.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout != null) {
			mMainLayout.startAnimation(mOutAnim);
		}
	}

	/**
	 * Skipped while isStartAnim is true.
	 */
	public void startAnimation() {
		if (isStartAnim == false) {
			if (mMainLayout != null)
				mMainLayout.startAnimation(mStartAnim);
		}
	}

	/**
	 * Takes a string resource id and sets the activity's title text to it.
	 */
	public void setTitle(int menu5Str) {
		TextView titleView = (TextView) getActivity().findViewById(
				R.id.t_title);
		titleView.setText(menu5Str);
	}

}
