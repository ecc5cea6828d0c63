/*
 * Shows a one-to-one chat screen for a single match, backed by the local chat database in
 * Common.dbChat and by server calls. setInitDatas draws cached rows first, then requests newer
 * rows with GetChatList and merges them into the database. New rows are read back into
 * mLetterList. Outgoing text and sticker messages are added to the list and the database at once,
 * then sent with SetLetterSend; the reply rewrites the row and the list is reloaded. While
 * resumed, apiGetRecent reissues itself from each callback to poll for new messages and read
 * receipts. The handler mHandler does the redraws: REFRESH sorts by chat number, marks date
 * headers and redraws, and ADD_MSG refetches the latest page.
 */
package band.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.GCMIntentService;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetChatList;
import band.miniram.friendlay.api.GetRecent;
import band.miniram.friendlay.api.SetLetterSend;
import band.miniram.friendlay.api.data.LetterData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.common.SoundPull;
import band.miniram.friendlay.common.StickerDialog;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.listener.OnNewMessageListener;
import band.miniram.friendlay.network.AbstractResource.Callback;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseActivity;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;
import band.miniram.gaf.util.PictureLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Chatting extends BaseFragment implements OnClickListener, OnNewMessageListener {

	/**
	 * Message codes that mHandler switches on: REFRESH redraws the current list, ADD_MSG requests
	 * the latest page again.
	 */
	private final int REFRESH = 0;
	private final int ADD_MSG = 1;
	/**
	 * Lock held while the read-receipt push, the list-response callback and REFRESH read or change
	 * mLetterList.
	 */
	private Object syncObject = new Object();
	/**
	 * Page size: sent as the row count of every paging request, and used by onScroll to tell a
	 * full page (more may exist) from a short one.
	 */
	private final int mReadableCount = 20;
	private int readedCount = 0;
	
	

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Object object = new Object();
	
	/**
	 * Folder for sticker images downloaded from the CDN; SaveBitmapToFileCache writes files named
	 * by sticker name and isfileSearch reads them back.
	 */
	private String mFilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/some_band/images";
	
	/**
	 * Set through setBottomText; when false the warning line under the list is hidden and server
	 * warning text is not shown.
	 */
	boolean isBottomtext;
	
	/**
	 * Backing list of ChattingAdapter, read again on every adapter call. Most reloads assign a new
	 * list from getDBChatList rather than changing the old one, so code that needs the current
	 * rows must read this field again.
	 */
	public ArrayList<LetterData> mLetterList;
	/**
	 * Rows loaded from the database by setInitDatas; in database mode the list callback uses its
	 * size as the scroll position and returns early when it is null.
	 */
	public ArrayList<LetterData> mLetterDBList;
	private RelativeLayout chatLayout;
	private RelativeLayout mMainLayout;
	private RelativeLayout mBottomLayout;
	private RelativeLayout stickerTopLayout;
	private RelativeLayout stickerBottomLayout;
	private TextView starPieceCountView;
	private TextView bottomTextView;
	
	private Button stickerBtn;
	private Animation mCloseAnim;
	private Animation slideAnim;

	private ChattingAdapter mAdapter;
	private ListView mListView;
	private EditText mEdit;

	private ProgressBar mProgressSmall;
	private ProgressBar mProgressTop;
	private ImageView mProgressLarge;
	private TextView listEmptyText;
	
	private MainEventListener mMainListener;
	/**
	 * Instance handed out by newInstance and kept across uses, so fields such as match_no and
	 * isBottomtext keep their values between openings.
	 */
	private static Chatting piece = null;
	SlidingMenu slidingMenu;
	StickerDialog stickerDlg;

	public String match_no;
	public String mem_name;

	private String emptyMsg;
	private String bottomText;
	private String errorMsg;

	private String sendMsg;

	private String yName;
	
	/**
	 * Row index that REFRESH scrolls to. In server mode it also holds the size of the last page
	 * received, and onScroll asks for older rows only while it equals mReadableCount.
	 */
	private int previousListSize;
	/**
	 * Armed 300 ms after a successful list response and cleared as soon as a paging request fires,
	 * so reaching the top of the list starts at most one request until the next response.
	 */
	private boolean isOnScroll;
	/**
	 * When true, the next path that stores or receives rows plays the "send" sound once and clears
	 * it.
	 */
	public boolean isReceivedMsg;

	public String mStickerName;
	
	/**
	 * Chooses the branch in the list callback: true merges the response into the cached database
	 * rows, false replaces or prepends server rows in memory.
	 */
	boolean isDBAlived;
	
	/**
	 * Gate for the apiGetRecent polling loop: onResume sets it and onStop clears it, and the loop
	 * stops at its next call once it is false.
	 */
	private boolean isApiRecent = true;
	
	/**
	 * Sticker names and stickerImgId below are parallel arrays: the name at index i maps to the
	 * drawable at index i. The first 20 entries are "m_" and the next 20 are "f_"; for example
	 * "f_003" is index 22.
	 */
	private final String[] stickerImgStr = { "m_001", "m_002", "m_003", "m_004", "m_005", "m_006", "m_007", "m_008",
			"m_009", "m_010", "m_011", "m_012", "m_013", "m_014", "m_015", "m_016", "m_017", "m_018", "m_019",
			"m_020", "f_001", "f_002", "f_003", "f_004", "f_005", "f_006", "f_007", "f_008", "f_009", "f_010",
			"f_011", "f_012", "f_013", "f_014", "f_015", "f_016", "f_017", "f_018", "f_019", "f_020", };

	private final Integer[] stickerImgId = {
			// 남성 이미지
			R.drawable.m_001, R.drawable.m_002, R.drawable.m_003, R.drawable.m_004, R.drawable.m_005, R.drawable.m_006,
			R.drawable.m_007, R.drawable.m_008, R.drawable.m_009, R.drawable.m_010, R.drawable.m_011, R.drawable.m_012,
			R.drawable.m_013, R.drawable.m_014, R.drawable.m_015, R.drawable.m_016, R.drawable.m_017, R.drawable.m_018,
			R.drawable.m_019, R.drawable.m_020,
			// 여성 이미지
			R.drawable.f_001, R.drawable.f_002, R.drawable.f_003, R.drawable.f_004, R.drawable.f_005, R.drawable.f_006,
			R.drawable.f_007, R.drawable.f_008, R.drawable.f_009, R.drawable.f_010, R.drawable.f_011, R.drawable.f_012,
			R.drawable.f_013, R.drawable.f_014, R.drawable.f_015, R.drawable.f_016, R.drawable.f_017, R.drawable.f_018,
			R.drawable.f_019, R.drawable.f_020, };

	/**
	 * Lists the same names in the same order as stickerImgStr, so a name gives the same index in
	 * both tables. getView looks the name up here for gifAnimId and separately in stickerImgStr
	 * for stickerImgId.
	 */
	private final String[] gifAnimStr = { "m_001", "m_002", "m_003", "m_004", "m_005", "m_006", "m_007", "m_008",
			"m_009", "m_010", "m_011", "m_012", "m_013", "m_014", "m_015", "m_016", "m_017", "m_018", "m_019",
			"m_020", "f_001", "f_002", "f_003", "f_004", "f_005", "f_006", "f_007", "f_008", "f_009", "f_010",
			"f_011", "f_012", "f_013", "f_014", "f_015", "f_016", "f_017", "f_018", "f_019", "f_020", };

	private final Integer[] gifAnimId = {
			// 남성 이미지
			R.anim.chat_m_gif_01, R.anim.chat_m_gif_02, R.anim.chat_m_gif_03, R.anim.chat_m_gif_04, R.anim.chat_m_gif_05,
			R.anim.chat_m_gif_06, R.anim.chat_m_gif_07, R.anim.chat_m_gif_08, R.anim.chat_m_gif_09, R.anim.chat_m_gif_10,
			R.anim.chat_m_gif_11, R.anim.chat_m_gif_12, R.anim.chat_m_gif_13, R.anim.chat_m_gif_14, R.anim.chat_m_gif_15,
			R.anim.chat_m_gif_16, R.anim.chat_m_gif_17, R.anim.chat_m_gif_18, R.anim.chat_m_gif_19, R.anim.chat_m_gif_20,
			// 여성 이미지
			R.anim.chat_f_gif_01, R.anim.chat_f_gif_02, R.anim.chat_f_gif_03, R.anim.chat_f_gif_04, R.anim.chat_f_gif_05,
			R.anim.chat_f_gif_06, R.anim.chat_f_gif_07, R.anim.chat_f_gif_08, R.anim.chat_f_gif_09, R.anim.chat_f_gif_10,
			R.anim.chat_f_gif_11, R.anim.chat_f_gif_12, R.anim.chat_f_gif_13, R.anim.chat_f_gif_14, R.anim.chat_f_gif_15,
			R.anim.chat_f_gif_16, R.anim.chat_f_gif_17, R.anim.chat_f_gif_18, R.anim.chat_f_gif_19, R.anim.chat_f_gif_20, };

	/**
	 * 싱글턴 인스턴스 반환
	 */
	public static Chatting newInstance() {
		// Creates the instance lazily and returns that same instance on every later call,
		// including after an earlier view of it was destroyed.
		if (piece == null)
			piece = new Chatting();
		return piece;
	}

	/**
	 * 생성자
	 */
	public Chatting() {

	}

	/**
	 * 채팅 상대의 match_no와 이름을 설정하고 저장한다.
	 * 
	 * @param m_noValue
	 *            match_no
	 * @param memName
	 *            상단 타이틀에 표시할 이름
	 */
	public void setMatchInfo(String m_noValue, String memName) {
		// Also stores both values in Config, so setInitDatas and setTitleViews can recover them
		// when the fields are empty.
		this.match_no = m_noValue;
		this.mem_name = memName;

		Config.put("match_no", match_no);
		Config.put("mem_name", mem_name);
	}

	boolean isLikeMe = false;

	/**
	 * When set, setTitleViews shows the menu2_str string as the title instead of the partner's
	 * name.
	 */
	public void setIsLikeMe(boolean bool) {
		isLikeMe = bool;
	}


	/**
	 * 메인 액티비티 이벤트 콜백 리스너 설정
	 * 
	 * @param listener
	 */
	public void setMainEventListener(MainEventListener listener) {
		this.mMainListener = listener;
	}

	/**
	 * Pops the back stack only when the close animation is not running (closeOkComplete sets
	 * isStartAnim) and the views have been bound.
	 */
	public void close() {
		if (!isStartAnim) {
			if (mMainLayout != null) {
				getFragmentManager().popBackStack();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent; all view lookups later go through getActivity().findViewById.
		return inflater.inflate(R.layout.frag_chatting, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registers for push events before the activity check, so onNewMessage is routed here from
		// this point.
		GCMIntentService.setMessageChattingListener(this);

		if (getActivity() == null) {
			getFragmentManager().popBackStack();
		} else {
			// Global flag meaning the chat screen is open; onDestroy clears it.
			Common.isChatAlive = true;

			// Options for partner profile images: cached in memory and on disk and decoded as
			// RGB_565.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
			// When this slide-out animation ends, closeOkComplete pops the fragment.
			mCloseAnim.setAnimationListener(closeOkComplete);

			mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_chat_main);
			chatLayout = (RelativeLayout) getActivity().findViewById(R.id.chat_layout);
			// Stays hidden until the first REFRESH, which shows it 100 ms after the list is sorted
			// and scrolled into place.
			chatLayout.setVisibility(View.GONE);
			// Views must be bound before setInitDatas, because the list request and its callbacks
			// use mListView, mProgressTop and mAdapter.
			setInitResources();
			setInitDatas(0);
			// Swiping the side menu is turned off while chatting; onDestroy turns it back on.
			if (slidingMenu != null) {
				slidingMenu.setSlidingEnabled(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	String mTimestamp = "";
	/**
	 * Loads the cached rows for match_no, then schedules the first list request. If a sent row is
	 * cached, its timestamp and operator "GT" are passed so only newer rows come back. If no sent
	 * row exists, the cache is deleted and a full page is requested. type is passed through to
	 * apiGetLetterList, where 1 means mark all rows read afterwards.
	 */
	private
	void setInitDatas(final int type) {
		// Cleared first so a cursor from an earlier call is never reused.
		mTimestamp= "";
		
		if (TextUtils.isEmpty(match_no)) {
			match_no = Config.getString("match_no");
		}
		
		// The database helper may have been closed elsewhere, so it is reopened before reading.
		if(!Common.dbChat.isOpen()){
			Common.dbChat.open();
		}
		
		ArrayList<LetterData> dataList = Common.dbChat.getDBChatList(match_no);
		// Only a non-empty cached list replaces mLetterList; with no cached rows the previous list
		// stays as it was.
		if(dataList !=null && dataList.size() > 0){
			mLetterList = dataList;
			mLetterDBList = dataList;
			previousListSize= mLetterList.size();
		}
		
		
		if(dataList != null){
			if(dataList.size() > 0 ){
				isDBAlived = true;
			}
			
			if(dataList.size() > 0 ) {
				// Walks backwards to the last row in list order whose isSended is "1". For rows
				// [sent "100.5", sent "105.2", unsent "107.0"] the cursor becomes "105.2".
				for (int i = dataList.size()-1; i >= 0; i--) {
					if(dataList.get(i).isSended.equalsIgnoreCase("1")){
						mTimestamp = dataList.get(i).timestamp;
						break;
					}
				}
				
				// The "GT" operator is sent only when there is a timestamp to compare against.
				if(!TextUtils.isEmpty(mTimestamp)){
					GT="GT";
				}
				
				// With no confirmed row to start from, the cache is discarded, and the request
				// goes out with an empty cursor and operator, taking the full-replace branch.
				if(TextUtils.isEmpty(mTimestamp)){
					isDBAlived = false;
					LogUtils.vv("temp", "mTimestamp null이라 api리스트 ");
					Common.dbChat.deleteAllDB(match_no);
				}else{
					// Draws the cached rows after 100 ms and sets isDBFrist, which switches
					// onScroll to its database paging mode.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isDBAlived = true;
							isDBFrist = true;
							mHandler.sendEmptyMessage(REFRESH);
						}
					}, 100);
					
				}
			}
		}
		LogUtils.vv("temp","타임스탬프 : "+ mTimestamp);
		
		 // Posted rather than called directly, so the request starts after the current lifecycle
		 // call returns; it reads mTimestamp and GT when it runs.
		 mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtils.vv("parse","api apiGetLetterList 호출");
				// bool true shows the hold dialog when nothing is listed yet; req_type 0 means a
				// first load, not an older page.
				apiGetLetterList(true, match_no, String.valueOf(mReadableCount), mTimestamp, 0, GT, type);
			}
		}, 0);
		
	}

	private void setUpdateViews() {

	}

	/**
	 * Binds the chat views, sends the send and sticker buttons to onClick, attaches the adapter
	 * and installs the top-of-list paging listener.
	 */
	private void setInitResources() {

		setTitleViews();

		listEmptyText = (TextView) getActivity().findViewById(R.id.chat_empty_ms);

		mProgressLarge = (ImageView) getActivity().findViewById(R.id.chatting_progress_large);
		mProgressLarge.setBackgroundResource(R.anim.progress_frame_list);

		mProgressSmall = (ProgressBar) getActivity().findViewById(R.id.chatting_progress_small);
		mProgressTop = (ProgressBar) getActivity().findViewById(R.id.chat_progressbar);
		
		Config.getString("gender");

		mBottomLayout = (RelativeLayout) getActivity().findViewById(R.id.chat_bottom_layout);

		mEdit = (EditText) getActivity().findViewById(R.id.chat_bottom_edit);

		Button sendBtn = (Button) getActivity().findViewById(R.id.bt_chat_bottom_send);

		sendBtn.setOnClickListener(this);

		 Button stickerBtn = (Button) getActivity().findViewById(R.id.chat_sticker);

		 stickerBtn.setOnClickListener(this);

		// Guarantees a list for ChattingAdapter.getCount before any data has arrived.
		if (mLetterList == null) {
			mLetterList = new ArrayList<LetterData>();
		}

		mListView = (ListView) getActivity().findViewById(R.id.list_chat);
		mAdapter = new ChattingAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		// 목록 맨 위에 닿으면 이전 메시지 요청
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Database mode fires once the top row is visible and at least 20 rows are listed.
				// It then leaves database mode so the reply takes the server branch and is
				// prepended.
				if (isDBFrist) {
					if (isOnScroll && visibleItemCount != 0 && firstVisibleItem == 0
							&& mLetterList.size() >= mReadableCount) {
						LogUtils.vv("scroll","db 스트롤 api요청");
						isOnScroll = false;
						isDBFrist = false;
						isDBAlived = false;
						// The oldest listed row's timestamp is the cursor; req_type 1 shows the
						// top spinner and makes the callback prepend the page.
						apiGetLetterList(false, match_no,
								String.valueOf(mReadableCount), mLetterList.get(0).timestamp,
								1, "",0);
					}
				} else {
					LogUtils.vv("scroll","api previousListSize: "+previousListSize+", mReadableCount: "+mReadableCount);
					// Server mode asks for more only when the last page was full. For example, a
					// page of 13 rows leaves previousListSize at 13, not 20, so no further request
					// is made.
					if (isOnScroll && visibleItemCount != 0 && firstVisibleItem == 0
							&& previousListSize == mReadableCount ) {
						LogUtils.vv("scroll","api 스트롤 api요청");
						isOnScroll = false;
						apiGetLetterList(false, match_no,
								String.valueOf(mReadableCount), mLetterList.get(0).timestamp,
										1, "",0);
					}
				}
				
			}
		});
		
		

		// The main activity's ad view is hidden while this screen is shown.
		FriendLayMain main = (FriendLayMain) BaseActivity.findActivity(FriendLayMain.class);

		if (main != null) {
			main.showAdView(false);
		}

		// 하단 텍스트 설정
		bottomTextView = (TextView) getActivity().findViewById(R.id.chat_bottom_msg);
		// The warning line appears at once only when it is enabled and a previous response left
		// text in Constants.chatBottomText.
		if (isBottomtext) {
			if (!TextUtils.isEmpty(Constants.chatBottomText)) {
				bottomTextView.setText(Constants.chatBottomText);
				bottomTextView.setVisibility(View.VISIBLE);
			}
		} else {
			bottomTextView.setVisibility(View.GONE);
		}

		RelativeLayout bottomEditLayout = (RelativeLayout) getActivity().findViewById(R.id.chat_bottom_layout_2);
		// Returning true consumes every touch on the input bar, so touches do not fall through to
		// the list beneath it.
		bottomEditLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Slides the chat in from the right and tells any propose or send fragments still present to
	 * animate out.
	 */
	private void pageAnimation() {
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);

		YouiPropose propose = (YouiPropose) getFragmentManager().findFragmentByTag("propose");
		if (propose != null) {
			propose.outAnimation();
		}

		ProposeSend send = (ProposeSend) getFragmentManager().findFragmentByTag("send");
		if (send != null) {
			send.outAnimation();
		}

	}

	/**
	 * Picks the title from the field, then Config, then the isLikeMe string. It pops the screen
	 * when no name is found but still configures the title bar: only the title and back button
	 * stay visible, and back goes through onClick.
	 */
	private void setTitleViews() {
		if (TextUtils.isEmpty(mem_name)) {
			mem_name = Config.getString("mem_name");
		}

		if (isLikeMe) {
			mem_name = getResources().getString(R.string.menu2_str);
		}

		if (TextUtils.isEmpty(mem_name)) {
			// 이름이 없으면 이전 화면으로
			getFragmentManager().popBackStack();
		}
		
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);

		titleView.setText(mem_name);

		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		
		// Consumes title-bar touches so they do not reach the views underneath.
		titleLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		titleView.setVisibility(View.VISIBLE);
		
		Button filterBtn = (Button) getActivity().findViewById(R.id.band_fiter_bt);
		filterBtn.setVisibility(View.GONE);

		Button listSingleBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.GONE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.VISIBLE);
		t_back.setOnClickListener(this);

		RelativeLayout candyBtn = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		candyBtn.setVisibility(View.GONE);
	
	}

	@Override
	public void onResume() {
		// Hides the main ad and starts the polling loop again each time the fragment resumes.
		super.onResume();

		if (getActivity() == null) {
			getFragmentManager().popBackStack();
		} else {

			if (mMainListener != null)
				mMainListener.onAddShow(false);
			
			isApiRecent = true;
			apiGetRecent();
			
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Requests already in flight still deliver their callback, but the apiGetRecent call made
		// from that callback returns without a new request.
		isApiRecent = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the open flag, lets the side menu slide again, asks the received-list fragment to
		// reload and hides the keyboard.
		Common.isChatAlive = false;
		if (slidingMenu != null) {
			slidingMenu.setSlidingEnabled(true);
		}

		// The received-list fragment reloads so its previews include messages exchanged here.
		if (getFragmentManager().findFragmentByTag("receiveList") != null) {
			ProposeReceiveList re = (ProposeReceiveList) getFragmentManager().findFragmentByTag("receiveList");
			re.setInitDatas(false);

		}
		HideSoftKey();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_sticker:
			// The dialog reports the chosen sticker name through StickerCallbackListener. The name
			// is wrapped as "-[01/name]-", and a name containing "^" is sent as animated
			// (isAnimImg "1").
			stickerDlg = new StickerDialog(getActivity());
			if (!stickerDlg.isShowing()) {
				stickerDlg.setCancelable(true);
				stickerDlg.setCallbackListener(new StickerCallbackListener() {
					
					@Override
					public void onStickerImageName(String imgName) {
						LogUtils.vv("menu","callback imgName: "+imgName);
						
						mStickerName = imgName;
						String msg = "-[01/"+imgName+"]-";
						
						int gifImg = 0;
						if(imgName.contains("^")){
							  gifImg = 1;
						}
						
						setStickerMessage(msg,gifImg);
						
						
						LogUtils.vv("menu","send msg : "+msg);
					}
				});
				stickerDlg.show();
			}
			break;
		case R.id.bt_chat_bottom_send:
			// The emptiness check uses the raw text, while the stored body is trimmed.
			if (!TextUtils.isEmpty(mEdit.getText().toString())) {
				String inputMsg = mEdit.getText().toString();

				mEdit.setText("");

				// Builds an optimistic row marked sent and mine before the server answers; a
				// failed send later turns isSended to "0".
				LetterData data = new LetterData();
				data.chat_body = inputMsg.trim();
				data.create_date = String.valueOf(System.currentTimeMillis());
				data.topDateCheck = false;
				data.isSmallProgress = false;
				data.isSended = "1";
				data.is_read = "0";
				data.mine = "1";

				TimeZone mytimezone = TimeZone.getDefault();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				sdf.setTimeZone(mytimezone);

				// Splits "yyyy-MM-dd HH:mm:ss" at the space, so f_date gets the date part and
				// l_hour the time part, such as "14:05:09".
				String timelineDate = sdf.format(new Date());

				data.f_date = timelineDate.split(" ")[0];
				data.l_hour = timelineDate.split(" ")[1];
				data.create_date = timelineDate;

				// Seconds since the epoch with up to four decimals; for example 12345678 ms gives
				// "12345.678".
				DecimalFormat fmt = new DecimalFormat("0.####");
				data.timestamp = fmt.format((System.currentTimeMillis() / 1000.0));

				// Until the server assigns real values, the local timestamp serves as client_key
				// (the key used for database updates and deletes) and as chat_no, which the
				// comparator sorts by.
				data.client_key = data.timestamp;
				data.chat_no = data.timestamp;

				mLetterList.add(data);
				previousListSize = mLetterList.size();
				// Scrolls to the end so the new row is in view.
				mAdapter.notifyDataSetInvalidated();
				
				mListView.setSelectionFromTop(mLetterList.size(), 0);

				listEmptyText.setVisibility(View.GONE);

				// The row is inserted before sending, so the send callback has a stored row for
				// updateDB to rewrite.
				insertDBone(data);
				sendLetterMessage(mLetterList, mLetterList.size() - 1);
			}
			break;

		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the body in sendMsg and sends the row at pos as a first attempt (resend null).
	 */
	public void sendLetterMessage(ArrayList<LetterData> list, int pos) {
		sendMsg = list.get(pos).chat_body;

		apiMessageSend(list, pos, null);
	}

	
	/**
	 * Sticker counterpart of the text send in onClick: the same optimistic row plus isAnimImg,
	 * inserted, scrolled to and sent.
	 */
	public void setStickerMessage(String sendMsg,int gifImg) {
		LetterData data = new LetterData();
		data.chat_body = sendMsg;
		data.create_date = String.valueOf(System.currentTimeMillis());
		data.topDateCheck = false;
		data.isSmallProgress = false;
		data.isSended = "1";
		data.is_read = "0";
		data.mine = "1";
		data.isAnimImg = gifImg+"";

		TimeZone mytimezone = TimeZone.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(mytimezone);

		String timelineDate = sdf.format(new Date());
		data.f_date = timelineDate.split(" ")[0];
		data.l_hour = timelineDate.split(" ")[1];
		data.create_date = timelineDate;

		DecimalFormat fmt = new DecimalFormat("0.####");
		data.timestamp = fmt.format((System.currentTimeMillis() / 1000.0));

		data.client_key = data.timestamp;
		data.chat_no = data.timestamp;

		mLetterList.add(data);
		previousListSize = mLetterList.size();
		mAdapter.notifyDataSetInvalidated();
		mListView.setSelectionFromTop(mLetterList.size() - 1, 0);
		
		listEmptyText.setVisibility(View.GONE);
		insertDBone(data);
		sendLetterMessage(mLetterList, mLetterList.size() - 1);
		
	}
	
	
	

	/**
	 * Renders mLetterList, reading the field on every call so a reassigned list is picked up at
	 * the next notify; item ids are row positions.
	 */
	class ChattingAdapter extends BaseAdapter {
		
		public ChattingAdapter(FragmentActivity activity) {
		}

		@Override
		public int getCount() {
			return mLetterList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLetterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		/**
		 * Inflates each row once and caches its views in ViewHolder. Every row holds both a mine
		 * and a partner layout, and the sender decides which is visible. It returns null with no
		 * activity or when pos is past the end of a list that shrank.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (getActivity() == null) {
				return null;
			} else {
				if (convertView == null) {
					convertView = View.inflate(getActivity(), R.layout.list_item_chatting, null);

					holder = new ViewHolder();

					holder.date = (TextView) convertView.findViewById(R.id.chat_list_date);
					holder.youLayout = (LinearLayout) convertView.findViewById(R.id.chat_y_layout);
					holder.youChatLayout = (LinearLayout) convertView.findViewById(R.id.you_layout_1);
					holder.meLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_layout);
					holder.youImg = (ImageView) convertView.findViewById(R.id.chat_y_img);
					holder.youName = (TextView) convertView.findViewById(R.id.chat_y_name);
					holder.youMessage = (TextView) convertView.findViewById(R.id.chat_y_message);
					holder.youtTime = (TextView) convertView.findViewById(R.id.chat_y_time);

					holder.youSticker = (ImageView) convertView.findViewById(R.id.chat_you_sticker);
					holder.meSticker = (ImageView) convertView.findViewById(R.id.chat_me_sticker);
					holder.meChatLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_layout_11);
					holder.meStateLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_state_img);
					holder.meReadedCheck = (TextView) convertView.findViewById(R.id.chat_me_check);
					holder.meTime = (TextView) convertView.findViewById(R.id.chat_me_time);
					holder.meState1 = (TextView) convertView.findViewById(R.id.chat_me_state_1);
					holder.meState2 = (TextView) convertView.findViewById(R.id.chat_me_state_2);
					holder.meMessage = (TextView) convertView.findViewById(R.id.chat_me_message);
					holder.meProgress = (ProgressBar) convertView.findViewById(R.id.chatting_progress);
					holder.meCheckLayout = (LinearLayout) convertView.findViewById(R.id.chat_me_check_layout);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if (pos >= mLetterList.size()) {
					return null;
				}
				
				LetterData letter_data = mLetterList.get(pos);
				// Clearing the tag stops a pending CDN download for a previous row from drawing
				// into this reused view, because its callback compares the URL with the tag.
				holder.youSticker.setTag(null);
				
				
				

				LogUtils.vv("focus", "topDateCheck : " + letter_data.topDateCheck + ", f_date : " + letter_data.f_date +", hour:"+letter_data.l_hour);
				// topDateCheck is set by readedTime on the first row of each day; the header shows
				// only when that row has a date.
				if (letter_data.topDateCheck) {
					holder.date.setText(letter_data.f_date);

					if (!TextUtils.isEmpty(letter_data.f_date)) {
						holder.date.setVisibility(View.VISIBLE);
					} else {
						holder.date.setVisibility(View.GONE);
					}

				} else {
					holder.date.setVisibility(View.GONE);
				}
				
				
				
				if (mLetterList.get(pos).mine.equalsIgnoreCase("1")) {

					holder.youLayout.setVisibility(View.GONE);
					holder.meLayout.setVisibility(View.VISIBLE);
					// "-[.../이름]-" 형식이면 스티커
					if (mLetterList.get(pos).chat_body.length() > 4
							&& mLetterList
									.get(pos).chat_body
									.substring(0, 2).equalsIgnoreCase("-[")
							&& mLetterList
									.get(pos).chat_body
									.substring(
											mLetterList.get(pos).chat_body
													.length() - 2,
											mLetterList.get(pos).chat_body
													.length())
									.equalsIgnoreCase("]-")
							&& mLetterList.get(pos).chat_body
									.contains("/")) {
					
						
						// Body looks like a sticker ("-[", "]-" and a "/"), so the text bubble is
						// hidden and the sticker view is shown instead.
						holder.meChatLayout.setVisibility(View.GONE);
						
						// Strips the two-character markers, and the last "/" segment is the
						// sticker name. For example "-[01/m_003]-" becomes "01/m_003", then ["01",
						// "m_003"], so the name is "m_003", index 2.
						String stickName = mLetterList.get(pos).chat_body
								.substring(2,
										mLetterList.get(pos).chat_body
												.length() - 2);

						String[] sName = stickName.split("/");
						

						int gifIndex = -1;
						String imgName="";
						// For an animated name the last two characters are dropped before lookup,
						// so "f_010^a" is looked up as "f_010". isAnimImg is written back into the
						// row.
						if (sName[sName.length-1].contains("^")) {
							imgName = sName[sName.length-1]
									.substring(0,
											sName[sName.length-1].length() - 2);

							for (int i = 0; i < gifAnimStr.length; i++) {

								if (imgName.equalsIgnoreCase(gifAnimStr[i])) {
									gifIndex = i;

									break;
								}
							}

							
							mLetterList.get(pos).isAnimImg = "1";

						} else {

							imgName = sName[sName.length-1];
							mLetterList.get(pos).isAnimImg = "0";
							
						}

						int index = -1;

						for (int i = 0; i < stickerImgStr.length; i++) {
							if (stickerImgStr[i].equalsIgnoreCase(imgName)) {
								index = i;
								break;
							}
						}
						
						LogUtils.vv("temp","내 대화 imgName : "+imgName );

						final int a_index = index;
						final int a_gifIndex = gifIndex;

						// A name missing from the built-in table shows the no_sticker placeholder;
						// own messages never download stickers.
						if (a_index == -1) {
							holder.meSticker
									.setBackgroundResource(R.drawable.no_sticker);
						} else {
							
							if (mLetterList.get(pos).isAnimImg
									.equalsIgnoreCase("1")) {

								// The animation is assigned only when the view has no foreground
								// image.
								if (holder.meSticker.getDrawable() == null) {

									holder.meSticker
											.setBackgroundResource(gifAnimId[a_gifIndex]);


									
									final AnimationDrawable framAnim = (AnimationDrawable) holder.meSticker.getBackground();
									// Start is posted after 200 ms and stop at 3000 ms, so the
									// animation plays for about 2.8 seconds each time the row is
									// bound.
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											framAnim.start();
										}
									}, 200);

									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											framAnim.stop();
										}
									}, 3000);
								}
							} else {

								holder.meSticker
										.setBackgroundResource(stickerImgId[a_index]);

							}

							final	ViewHolder holder1 = holder;

							// Tapping an animated sticker replays the same 200 ms to 3000 ms
							// window. The cast is guarded because a reused view may now hold a
							// plain drawable.
							holder.meSticker
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

											if (mLetterList.get(pos).isAnimImg
													.equalsIgnoreCase("1")
													&& a_gifIndex != -1
													&& a_index != -1) {

												
												
												try{
													
													final	AnimationDrawable framAnim = (AnimationDrawable) holder1.meSticker.getBackground();
													
													if(framAnim!=null){
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																framAnim.start();
															}
														}, 200);
														mHandler.postDelayed(new Runnable() {
															
															@Override
															public void run() {
																framAnim.stop();
															}
														}, 3000);
													}
													
													
													
												}catch(ClassCastException e){

												}
												
												

											}
										}
									});
						}

						holder.meSticker.setVisibility(View.VISIBLE);
						holder.meMessage.setVisibility(View.GONE);

					} else {
						holder.meSticker.setVisibility(View.GONE);
						holder.meMessage.setVisibility(View.VISIBLE);
						holder.meChatLayout.setVisibility(View.VISIBLE);
						holder.meMessage.setText(mLetterList.get(pos).chat_body);
					}

					// Settled state: shows the time, then either the read mark for a sent row or
					// the tappable failure icon for an unsent one.
					if (mLetterList.get(pos).isSmallProgress == false) {
						holder.meProgress.setVisibility(View.GONE);

						if (!TextUtils.isEmpty(letter_data.l_hour)) {
							holder.meTime.setText(DateFormate(letter_data.l_hour));

						}

						holder.meTime.setVisibility(View.VISIBLE);

						if (mLetterList.get(pos).isSended.equalsIgnoreCase("1")) {
							holder.meStateLayout.setVisibility(View.GONE);
							holder.meTime.setVisibility(View.VISIBLE);
							holder.meReadedCheck.setText(R.string.read_not);
							holder.meCheckLayout.setVisibility(View.VISIBLE);
							
							if (mLetterList.get(pos).is_read.equalsIgnoreCase("1")) {
								holder.meReadedCheck.setText(R.string.read_ok);
							} else {
								
								// While mustRead is set by readedAllD2 with type 1, unread own
								// rows are marked read as they are drawn; each new send clears it.
								if(mustRead){
									mLetterList.get(pos).is_read = "1";
									holder.meReadedCheck.setText(R.string.read_ok);
								}else{
									holder.meReadedCheck.setText(R.string.read_not);
									holder.meCheckLayout.setVisibility(View.VISIBLE);
								}
								
							}
						} else {
							
							holder.meStateLayout.setVisibility(View.VISIBLE);

							holder.meTime.setVisibility(View.GONE);
							holder.meProgress.setVisibility(View.GONE);
							holder.meCheckLayout.setVisibility(View.GONE);
							
							
							// Tapping a failed row hides the keyboard and, 200 ms later, offers
							// resend or delete. Resend moves the row to the end and sends it
							// again; delete removes it from the database and the list.
							final	ViewHolder holder1 = holder;
							
							// 전송 실패 메시지: 재전송 또는 삭제
							holder.meStateLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									HideSoftKey();
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											SimpleDialogs.createCustomDialog(getActivity(), R.string.msg_send_fail_sub, true, 
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {

															holder1.meStateLayout.setVisibility(View.GONE);
															holder1.meCheckLayout.setVisibility(View.GONE);
															holder1.date.setVisibility(View.GONE);
														
															LetterData chatData = mLetterList.get(pos);
															
															// chat_no is cleared; the comparator puts a chat_no
															// that does not parse as a number after all numeric
															// ones, so the resent row sorts last until the
															// server assigns one.
															chatData.chat_no = "";
															chatData.mine = "1";
															chatData.is_read = "0";
															chatData.isSended = "1";
															chatData.isSmallProgress = false;
															chatData.topDateCheck = false;
															TimeZone mytimezone  = TimeZone.getDefault(); 
															SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
															sdf.setTimeZone(mytimezone);
															chatData.l_hour = sdf.format(new Date()).split(" ")[1];
															
															// The reset fields are written to the database
															// before the row is moved.
															updateDB(chatData);
															
															// Removing and re-adding moves the row to the end,
															// so apiMessageSend is given the last index; pos was
															// captured when the row was bound.
															mLetterList.remove(pos);
															mLetterList.add(chatData);
															
															mHandler.post(new Runnable() {
																
																@Override
																public void run() {
																	mAdapter.notifyDataSetChanged();
																}
															});
															apiMessageSend(mLetterList, mLetterList.size() - 1, "resend");
														}
													}, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															deleteDB(mLetterList.get(pos).client_key);
															mLetterList.remove(pos);
															previousListSize= mLetterList.size();
															mHandler.post(new Runnable() {
																
																@Override
																public void run() {
																	mAdapter.notifyDataSetChanged();
																}
															});
														}
													}, R.string.msg_resend, R.string.msg_delete).show();
										}
									}, 200);
									
									

								}
							});

						}
					} else {

						// Sending state: the spinner shows while the row is not marked sent,
						// otherwise the state icon; time and read mark stay hidden.
						if (mLetterList.get(pos).isSended
								.equalsIgnoreCase("1")) {
							holder.meProgress.setVisibility(View.GONE);
							holder.meStateLayout.setVisibility(View.VISIBLE);
						} else {
							holder.meProgress.setVisibility(View.VISIBLE);
							holder.meStateLayout.setVisibility(View.GONE);
						}

						holder.meTime.setVisibility(View.GONE);
						holder.meCheckLayout.setVisibility(View.GONE);

					}

				} else {
					holder.youLayout.setVisibility(View.VISIBLE);
					holder.meLayout.setVisibility(View.GONE);

					// The partner avatar loads through ImageLoader and is cropped to a circle;
					// with no URL a circular placeholder is drawn.
					if (!TextUtils.isEmpty(mLetterList.get(pos).main_img_url)) {
						imageLoader.displayImage(mLetterList.get(pos).main_img_url, holder.youImg, options,
								new AnimateFirstDisplayListener(true));
					} else {
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
						Bitmap cbm = Common.getCircularBitmap(bm);
						holder.youImg.setImageBitmap(cbm);
					}

					holder.youName.setText(mLetterList.get(pos).mem_name);
					holder.youtTime.setText(DateFormate(mLetterList.get(pos).l_hour));

					if (mLetterList.get(pos).chat_body.length() > 4
							&& mLetterList.get(pos).chat_body
									.substring(0, 2).equalsIgnoreCase("-[")
							&& mLetterList
									.get(pos).chat_body
									.substring(
											mLetterList.get(pos).chat_body
													.length() - 2,
											mLetterList.get(pos).chat_body
													.length())
									.equalsIgnoreCase("]-")
							&& mLetterList.get(pos).chat_body.contains("/")) {

						holder.youChatLayout.setVisibility(View.GONE);

						String stickName = mLetterList.get(pos).chat_body
								.substring(2,
										mLetterList.get(pos).chat_body
												.length() - 2);

						LogUtils.vv("temp", "원본 name : " + stickName);
						String[] sName = stickName.split("/");
						String imgName="";
						int gifIndex = -1;

						
						// For partner messages isAnimImg becomes "1" only when the trimmed name is
						// found in gifAnimStr.
						if (sName[sName.length-1].contains("^")) {
							
							imgName = sName[sName.length-1]
									.substring(0,
											sName[sName.length-1].length() - 2);
							

							for (int i = 0; i < gifAnimStr.length; i++) {

								if (imgName.equalsIgnoreCase(gifAnimStr[i])) {
									gifIndex = i;
									mLetterList.get(pos).isAnimImg = "1";

									break;
								}
							}
						} else {
							imgName = sName[sName.length-1];
							mLetterList.get(pos).isAnimImg = "0";
						}

						int index = -1;

						for (int i = 0; i < stickerImgStr.length; i++) {
							if (stickerImgStr[i].equalsIgnoreCase(imgName)) {
								LogUtils.vv("sti", "imgName: "+imgName+", i : "+i);
								index = i;
								break;
							}
						}
						
						
						LogUtils.vv("temp", "상대 스티커 stickName : " + imgName + ", index : " + index+", gifIndex : "+gifIndex);

						final int a_index = index;
						final int a_gifIndex = gifIndex;
						final String a_imgName = imgName;
						// Not a built-in sticker: the file cache is tried by name, then a download
						// from the CDN. For "-[01/abc]-" the URL ends in "/sticker/01/abc.png" and
						// the file is cached as "abc".
						if (a_index == -1) {
							// 내장 스티커가 아니면 파일 캐시, 없으면 서버에서 받아온다
							if(!TextUtils.isEmpty(a_imgName)){
								
								Bitmap fileBitmap = isfileSearch(a_imgName);
								LogUtils.vv("temp","fileBitmap : "+fileBitmap);
								if(fileBitmap!=null){
									holder.youSticker.setBackgroundDrawable(null);
									holder.youSticker.setImageBitmap(fileBitmap);
								}else{
									if(!stickName.contains(".png")){
										stickName += ".png";
									}
									
									
									if(!stickName.contains(".png")){
										stickName += ".png";
									}
									
									final String url = Config.getString("CDN_SERVER_URL") + "/sticker/"+stickName;
									LogUtils.vv("temp", "상대없는 url: "+url);
									holder.youSticker.setBackgroundDrawable(null);
									// The URL is kept as the view tag so the download callback can
									// tell whether the view still shows this row.
									holder.youSticker.setTag(url);
									PictureLoader loader = new PictureLoader(getActivity(), true,false);

									final	ViewHolder holder1 = holder;
									
									loader.setCallback(new PictureLoader.CallbackBitmap() {
										@Override
										public void callBackResultBitmapLoad(PictureLoader pictureLoader, Bitmap bitmap) {
											// A downloaded image is cached even if the view was
											// reused meanwhile; it is drawn only if the tag still
											// matches, and a failed download shows the
											// placeholder.
											if (bitmap != null) {
												SaveBitmapToFileCache(bitmap,a_imgName);
											}
											if (!url.equals(holder1.youSticker.getTag())) {
												return;
											}
											if (bitmap == null) {
												holder1.youSticker
														.setBackgroundResource(R.drawable.no_sticker);
											} else {
											
												holder1.youSticker.setImageBitmap(bitmap);
												holder1.youSticker.setBackgroundDrawable(null);
												
											}
										}
									});
									loader.execute(url);

									
									
									
								}
							}
							
						

							
						} else {

							if (mLetterList.get(pos).isAnimImg
									.equalsIgnoreCase("1")) {
								holder.youSticker
										.setBackgroundResource(gifAnimId[a_gifIndex]);
								// Clears any bitmap a reused view kept from a downloaded sticker,
								// so the background drawable can be seen.
								holder.youSticker.setImageBitmap(null);
								
								final AnimationDrawable framAnim = (AnimationDrawable) holder.youSticker.getBackground();
								
								
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										framAnim.start();
									}
								}, 200);

									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											framAnim.stop();
										}
									}, 3000);

							} else {
								holder.youSticker.setImageBitmap(null);

								holder.youSticker
										.setBackgroundResource(stickerImgId[a_index]);
							}

							final	ViewHolder holder1 = holder;
							
							// Same tap-to-replay handling as for own stickers.
							holder.youSticker
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (mLetterList.get(pos).isAnimImg
													.equalsIgnoreCase("1")
													&& a_gifIndex != -1
													&& a_index != -1) {

												
												try{
													
													final	AnimationDrawable framAnim = (AnimationDrawable) holder1.youSticker.getBackground();
													
													if(framAnim!=null){
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																framAnim.start();
															}
														}, 200);
														mHandler.postDelayed(new Runnable() {
															
															@Override
															public void run() {
																framAnim.stop();
															}
														}, 3000);
													}
													
													
													
												}catch(ClassCastException e){

												}
												
												
											}
										}
									});

						}

						holder.youSticker.setVisibility(View.VISIBLE);
						holder.youMessage.setVisibility(View.GONE);

					} else {
						holder.youSticker.setVisibility(View.GONE);
						holder.youChatLayout.setVisibility(View.VISIBLE);
						holder.youMessage.setVisibility(View.VISIBLE);
						holder.youMessage.setText(mLetterList.get(pos).chat_body);
					}
				}
			}
			
			

			return convertView;
		}

		/**
		 * Views of one row, filled once in getView and reused while the row view is recycled.
		 */
		class ViewHolder {
			LinearLayout youLayout;
			LinearLayout youChatLayout;
			LinearLayout meLayout;
			LinearLayout meChatLayout;
			LinearLayout meStateLayout;
			LinearLayout meCheckLayout;
			ImageView youImg;
			ImageView youSticker;
			ImageView meSticker;
			TextView date;
			TextView youName;
			TextView youMessage;
			TextView youtTime;
			TextView meTime;
			TextView meMessage;
			TextView meState1;
			TextView meState2;
			TextView meReadedCheck;
			ProgressBar meProgress;

		}
	}

	/**
	 * Fades an image in the first time each URI is displayed and, when isCircle is set, replaces
	 * it with a circular copy. Shown URIs are kept in one static synchronized list shared by all
	 * instances. On OutOfMemoryError the image is resized before cropping.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		boolean isCircle;

		public AnimateFirstDisplayListener() {
		}

		public AnimateFirstDisplayListener(boolean bool) {
			this.isCircle = bool;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);

				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}

				if (isCircle) {
					try {
						Bitmap cbm = Common.getCircularBitmap(loadedImage);
						imageView.setImageBitmap(cbm);
					} catch (OutOfMemoryError e) {
						LogUtils.vv("cook", "OutOfMemoryError");

						Bitmap resize = Common.resizeBitmapImage(loadedImage);
						Bitmap cbm = Common.getCircularBitmap(resize);
						imageView.setImageBitmap(cbm);
					}
				}

			}
		}
	}
	
	/**
	 * Walks the list in order and flags the first row of each day. Dates A, A, B give true, false,
	 * true. A row with an empty create_date keeps its old flag and does not change the day being
	 * compared.
	 */
	public void readedTime(List<LetterData> list) {

		String mTempDay = "";

		// 날짜가 바뀌는 첫 메시지에만 날짜 표시
		for (int i = 0; i < list.size(); i++) {

			if (!TextUtils.isEmpty(list.get(i).create_date)) {
				String[] strDate = list.get(i).create_date.split(" ");
				if (!strDate[0].equalsIgnoreCase(mTempDay)) {
					list.get(i).topDateCheck = true;
				} else {
					list.get(i).topDateCheck = false;
				}

				mTempDay = strDate[0];
			}

		}

	}

	@Override
	public void onMemInfoRefresh() {
	}

	

	/**
	 * A "read" push marks the row with chat number cno as read, redraws and marks all rows read in
	 * the database. A "letter" push refetches the latest page. Either way the received-list
	 * fragment reloads.
	 */
	@Override
	public void onNewMessage(String type, String alert, String mno, String cno, String eno) {
		LogUtils.vv("log1","채방 onNewMessage type: "+type);
		if (type.equalsIgnoreCase("read")) {

			synchronized (syncObject) {
				for (int i = 0; i < mLetterList.size(); i++) {
					if (mLetterList.get(i).chat_no.equalsIgnoreCase(cno)) {
						mLetterList.get(i).is_read = "1";
						break;
					}
				}
			}
			mHandler.sendEmptyMessage(REFRESH);
			
			readedAllDB(match_no);

		} else if (type.equalsIgnoreCase("letter")) {
			mHandler.sendEmptyMessage(ADD_MSG);
		}
		
		
		
		ProposeReceiveList list = (ProposeReceiveList) getFragmentManager().findFragmentByTag("receiveList");
		if(list != null){
			list.setInitDatas(false);
		}
	}

	// -----------API-----------//
	
	private String prevTempChatNo="";
	/**
	 * Polling loop. Each response is merged into the database, and a sound plays when rows arrived
	 * and isReceivedMsg is set. A changed last_read_chat_no is applied to all rows. The method
	 * then calls itself whether or not the request succeeded, so requests run back to back while
	 * isApiRecent is true.
	 */
	public void apiGetRecent(){
		
		if(!isApiRecent){
			LogUtils.vv("menu","api Recent 종료");
		}else{
			LogUtils.vv("menu","api Recent 호출");
			GetRecent recent = new GetRecent(Config.getString("user_key"), Config.getString("session_key"), match_no);
			recent.request(new Callback() {
				@Override
				public void onResult(IResource data) {
						if (data.isSuccessed()) {
							GetRecent result = (GetRecent)data;
							ArrayList<LetterData> list = (ArrayList<LetterData>) result.getList();
						
							if(list!=null){
								
								dbToListUpdate(list);
								
								if(list.size() > 0){
									//사운드
									
									if(isReceivedMsg){
										isReceivedMsg = false;
										if(Common.sound_pull == null){
											Common.sound_pull = new SoundPull(getActivity());
					        				Common.sound_pull.addSoundEvent("send", R.raw.send);
										}
				        				Common.sound_pull.onSoundEvent("send");
									}
								}
							}
							
							// Applied only when the last read chat number differs from the
							// previous response, then the list is reloaded and redrawn.
							if(!prevTempChatNo.equalsIgnoreCase(result.last_read_chat_no)){
								Common.dbChat.updateAllRead(match_no, result.last_read_chat_no);
								
								mLetterList = Common.dbChat.getDBChatList(match_no);
								mAdapter.notifyDataSetChanged();
								
							}
							
							prevTempChatNo = result.last_read_chat_no;
							
							
						}
						
						// 화면이 떠 있는 동안 계속 요청
						apiGetRecent();
				}
			});
		}
	}

	/**
	 * Sends the row at pos and updates it from the reply. A null reply refetches the latest page.
	 * A failure marks the row unsent and clears the spinner on every unsent row. Success copies
	 * the server's fields and converts create_date to local "yyyy-MM-dd HH:mm:ss" with l_hour.
	 * Each outcome except the null reply ends by reloading from the database.
	 */
	public void apiMessageSend(final ArrayList<LetterData> list, int pos, String resend) {
		
		// Each send turns off the mark-as-read-on-draw mode set by readedAllD2.
		mustRead = false;
		
		SetLetterSend send_letter = new SetLetterSend(Config.getString("user_key"), Config.getString("session_key"),
				match_no, list.get(pos).client_key, list.get(pos).chat_body);
		send_letter.request(new Callback() {
			@Override
			public void onResult(IResource data) {
				
				if(data == null){
					mHandler.sendEmptyMessage(ADD_MSG);
				}else{
				
				if (!data.isSuccessed()) {
					// 전송 실패
					
					if(resend == null){
						if (pos >= mLetterList.size()) {
							return;
						}
					}
					
					list.get(pos).topDateCheck = false;
					list.get(pos).is_read = "0";
					list.get(pos).isSended = "0";
					
					for(int i = 0; i < list.size(); i++){
						if(!list.get(i).isSended.equalsIgnoreCase("1")){
							list.get(i).isSmallProgress = false;
						}
					}
					
					updateDB(list.get(pos));
					
				} else {
					// 전송 성공
					SetLetterSend result = (SetLetterSend) data;
					list.get(pos).topDateCheck = false;
					list.get(pos).isSmallProgress = false;
					list.get(pos).isSended = "1";
					list.get(pos).user_key = result.user_key;
					list.get(pos).chat_no = result.chat_no;
					list.get(pos).client_key = result.client_key;
					list.get(pos).timestamp = result.timestamp;
					list.get(pos).chat_body = result.chat_body;
					list.get(pos).create_date = result.create_date;
					list.get(pos).mine = result.mine ? "1" : "0";
					list.get(pos).is_read = result.is_read ? "1" : "0";
					
					// The server date has a 'T' separator and a numeric zone such as "+0900" and
					// is reformatted in the device zone. On a parse error the raw server string
					// stays in create_date and l_hour keeps its old value.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.getDefault()); 
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()); 
					Date d;
					try {
						d = sdf.parse(result.create_date);
						String formatedDate = sdf2.format(d);
						
						list.get(pos).create_date = formatedDate;
						list.get(pos).l_hour = formatedDate.split(" ")[1];
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					updateDB(list.get(pos));
					
				}

				// After the row is written, the last read number seen by polling is reapplied and
				// the list reread, so the read marks survive the reload.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						
						if(!TextUtils.isEmpty(prevTempChatNo)){
							Common.dbChat.updateAllRead(match_no, prevTempChatNo);
						}
						mLetterList =	Common.dbChat.getDBChatList(match_no);
						mAdapter.notifyDataSetChanged();
					}
				}, 0);
			}
			}
		});
	}

	/**
	 * Comparison operator for the next list request: setInitDatas sets "GT" and each response
	 * clears it.
	 */
	String GT = "";
	/**
	 * Requests a page of rows. bool true shows a hold dialog while nothing is listed, req_type 1
	 * marks an older page (top spinner and prepend), and type 1 marks everything read after
	 * loading. The callback merges or replaces depending on isDBAlived, then schedules a redraw
	 * and a follow-up fetch of the latest 20 rows.
	 */
	public void apiGetLetterList(final boolean bool, String match_no, String readCount, String timestamp, final int req_type,String operator,final int type) {
		
		LogUtils.vv("temp", "메시지 리스트 요청");
		if(req_type == 1){
			mProgressTop.setVisibility(View.VISIBLE);
		}
		
		LogUtils.vv("temp","match_no : "+match_no+", mem_name : "+mem_name + " type: "+type+", bool : "+bool+", isDB:"+isDBAlived);
		if (mLetterList != null && bool) {
			if (mLetterList.size() == 0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showUiHoldAnimDlg();
					}
				});
			}
		}

		LogUtils.vv("api","apiGetLetterList 요청");
		GetChatList list = new GetChatList(Config.getString("user_key"), Config.getString("session_key"), match_no,
				timestamp, readCount,operator);
		list.request(new Callback() {
			@Override
			public void onResult(IResource data) {
				
				
				// Both cursors are cleared on every response, so the next setInitDatas computes
				// them afresh.
				mTimestamp = "";
				GT = "";
				
				if (bool == true) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							dismissUiHoldAnimDlg();
						}
					});
				}
				
				if(req_type == 1){
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mProgressTop.setVisibility(View.GONE);
						}
					});
				}
				

				if (data != null) {
					
					if (data.isSuccessed()) {
						LogUtils.vv("api","apiGetLetterList 응답");
						// Paging through onScroll is re-enabled 300 ms after a successful
						// response.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isOnScroll = true;
							}
						}, 300);

						synchronized (syncObject) {
						
							LogUtils.vv("temp","isDBAlived: "+isDBAlived);
								// Database mode: the response holds rows newer than the cache.
								// Rows are marked read up to the last returned chat number, the
								// list is reread, the new rows are appended, and dbToListUpdate
								// stores them and rereads 200 ms later.
								if (isDBAlived) {
									if(mLetterDBList ==null){
										return;
									}
									
									previousListSize = mLetterDBList.size();
									
									ArrayList<LetterData>  list = (ArrayList<LetterData>) data.getList();
									
									if(list.size()>0){
										Common.dbChat.updateAllRead(match_no, list.get(list.size()-1).chat_no);
										mLetterList = Common.dbChat.getDBChatList(match_no);
									}
									
									
						    				// The sound plays when isReceivedMsg is set or when
						    				// rows arrived, using a newly created SoundPull each
						    				// time.
						    				if(isReceivedMsg){
							    				if(Common.sound_pull!=null){
							    					Common.sound_pull = null;
							    				}
							    				
							    				Common.sound_pull = new SoundPull(getActivity());
				        				
				        				Common.sound_pull.addSoundEvent("send", R.raw.send);
												Common.sound_pull.onSoundEvent("send");
												isReceivedMsg = false;
						    				}else{
						    					
						    					if(list !=null && list.size()>0){
						    					
						    					if(Common.sound_pull!=null){
						    						Common.sound_pull = null;
							    				}
					    				
						    					Common.sound_pull = new SoundPull(getActivity());
				        				
						    					Common.sound_pull.addSoundEvent("send", R.raw.send);
						    					Common.sound_pull.onSoundEvent("send");
						    					
						    					isReceivedMsg = false;
						    					}
						    				}
								    
						    		
								    for(int i = 0; i < list.size(); i++){
										mLetterList.add(list.get(i));
									}
									
									//db insert or update
									dbToListUpdate(list);

								} else {

									// Server mode: a first load (req_type 0) replaces the list and
									// rewrites the match's database rows with deletion first. An
									// older page (req_type 1) is put in front of the list without
									// being written to the database here.
									previousListSize = data.getList().size();
									
									if (req_type == 0) {
										mLetterList = (ArrayList<LetterData>) data.getList();
										
										LogUtils.vv("temp","최초호출");
										
										//최초 호출
										insertDB(mLetterList,true);
									} else {
										
										LogUtils.vv("temp","추가호출");
										
										mLetterList.addAll(0, data.getList());
										
									}
									

								}
								
								// no_result_msg becomes the empty-list text used by REFRESH;
								// warnStr is kept in Constants so the next setInitResources can
								// show it.
								GetChatList result = (GetChatList) data;
								emptyMsg = result.no_result_msg;
								bottomText = result.warnStr;

								Constants.chatBottomText = bottomText;
								
								// type 1 marks all rows read (readedAllDB also redraws); otherwise
								// a plain redraw follows after 300 ms.
								if(type == 1){
									readedAllDB(match_no);
								}else{
									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											mHandler.sendEmptyMessage(REFRESH);
										}
									}, 300);
								}
								
								
								// 500 ms later the latest 20 rows are fetched again and merged
								// into the database through apiGetLetterList2.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										apiGetLetterList2(match_no);
									}
								}, 500);
								
									
									
								
							}

					} else {

						// On failure the hold dialog is closed and the error message and code are
						// passed to the main listener.
						dismissUiHoldAnimDlg();

						if (mMainListener != null) {
							mMainListener.onResErrorEventCall(data.getErrorMsg(), data.getErrorCode());
						}
					}

				}
			}
		});
	}
	
	
	/**
	 * Rewrites one stored row from the row's fields; a SQLException is swallowed, so the list and
	 * the database can differ until the next reload.
	 */
	private synchronized void updateDB(LetterData data){
		
		try{
			
			Common.dbChat.updateDB(
					data.client_key, 
					data.chat_no, 
					data.user_key, 
					data.timestamp, 
					data.chat_body, 
					data.create_date, 
					data.mine, 
					data.is_read, 
					data.isSended,
					data.l_hour);

			}catch(SQLException e){
				
			}
	}
	
	private synchronized void deleteDB(String client_key){
		Common.dbChat.deleteDB(client_key);
	}
	
	
	
	/**
	 * Upserts server rows in one transaction: a row found by match_no and client_key is updated,
	 * otherwise inserted. A new insert plays the sound once when isReceivedMsg is set.
	 * endTransaction sits in finally so the transaction is closed even if a write throws. A
	 * non-empty input triggers a reload and redraw 200 ms later.
	 */
	private synchronized void dbToListUpdate(ArrayList<LetterData> list) {
		
		if(getActivity()==null){
			return;
		}
		
		if(list==null){
			return;
		}
		
		try {

			Common.dbChat.beginTransaction();
			try {
			
			for (int i = 0; i < list.size(); i++) {

				if (Common.dbChat.isExistRow(match_no, list.get(i).client_key)) {

					LetterData data = list.get(i);

					Common.dbChat.updateDB(
							data.client_key, 
							data.chat_no,
							data.user_key,
							data.timestamp,
							data.chat_body,
							data.create_date,
							data.mine,
							data.is_read,
							data.isSended,
							data.l_hour);
					
					
				} else {
			
					
					LetterData data = list.get(i);
					
				
					Common.dbChat.insertDB(
						match_no,
						data.chat_no,
						data.user_key,
						data.is_read,
						data.mem_name,
						data.main_img_url,
						data.chat_body,
						data.create_date,
						data.timestamp,
						data.mine,
						data.warn_str,
						data.f_date,
						data.l_hour,
						data.isSended,
						data.letter_key,
						data.client_key);
					
					
					
					if(isReceivedMsg){
						//사운드
						if(Common.sound_pull ==null){
							Common.sound_pull = new SoundPull(getActivity());
			        		Common.sound_pull.addSoundEvent("send", R.raw.send);
						}
		        		Common.sound_pull.onSoundEvent("send");
		        		isReceivedMsg = false;
					}
					
				
				}
			}
			

			Common.dbChat.setTransactionSuccessful();
			} finally {
				Common.dbChat.endTransaction();
			}
			
			
			}catch(SQLException e){
				
			}
			if(list.size() > 0){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLetterList = Common.dbChat.getDBChatList(match_no);
						mHandler.sendEmptyMessage(REFRESH);
					}
				}, 200);
			}
		
	
	}
	
	
	
	/**
	 * Inserts one row for the current match; it does nothing without an activity, a list or an
	 * open database, and a SQLException is ignored.
	 */
	private synchronized void insertDBone(LetterData data){
		if(getActivity()==null) return;
		if(mLetterList ==null) return;
		if(!Common.dbChat.isOpen()) return;
		
		try{
			
			
			Common.dbChat.insertDB(match_no, 
					data.chat_no, 
					data.user_key, 
					data.is_read, 
					data.mem_name, 
					data.main_img_url, 
					data.chat_body, 
					data.create_date, 
					data.timestamp, 
					data.mine, 
					data.warn_str, 
					data.f_date, 
					data.l_hour, 
					data.isSended, 
					data.letter_key, 
					data.client_key);
			
			}catch(SQLException e){
				
			}
	}
	
	
	
	/**
	 * Inserts a list in one transaction; with del true the match's existing rows are deleted first
	 * in the same transaction. The list is reread, dumped through showDB and redrawn 300 ms later.
	 */
	private	synchronized void insertDB(ArrayList<LetterData> letterList, boolean del) {
		
		if(getActivity()==null) return;
		if(mLetterList ==null) return;
		if(!Common.dbChat.isOpen()) return;
		
		try{
		
			Common.dbChat.beginTransaction();
			try {
			if(del){
				Common.dbChat.deleteAllDB(match_no);
			}
			
		
		for (int i = 0; i < letterList.size(); i++) {
			
			Common.dbChat.insertDB(match_no, 
					letterList.get(i).chat_no, 
					letterList.get(i).user_key, 
					letterList.get(i).is_read, 
					letterList.get(i).mem_name, 
					letterList.get(i).main_img_url, 
					letterList.get(i).chat_body, 
					letterList.get(i).create_date, 
					letterList.get(i).timestamp, 
					letterList.get(i).mine, 
					letterList.get(i).warn_str, 
					letterList.get(i).f_date, 
					letterList.get(i).l_hour, 
					letterList.get(i).isSended, 
					letterList.get(i).letter_key, 
					letterList.get(i).client_key);
			
		}
		
		Common.dbChat.setTransactionSuccessful();
		} finally {
			Common.dbChat.endTransaction();
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLetterList= Common.dbChat.getDBChatList(match_no);
				Common.dbChat.showDB();
				mHandler.sendEmptyMessage(REFRESH);
			}
		}, 300);
		
		}catch(SQLException e){
			
		}
		
	}

	/**
	 * Hides the keyboard opened for the message field.
	 */
	private void HideSoftKey() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	private void ShowSoftKey() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; delayed UI steps from
	 * callbacks and background threads are posted here.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REFRESH:
				// REFRESH shows or hides the empty text, sorts by chat number, marks date headers,
				// redraws, scrolls to previousListSize and reveals the chat layout.
				synchronized (syncObject) {
					
					if (getActivity() == null) {
						break;
					}
					
					if (mLetterList == null) {
						break;
					}

					if (mLetterList.size() == 0) {
						if (!TextUtils.isEmpty(emptyMsg)) {
							listEmptyText.setText(emptyMsg);
						}
						listEmptyText.setVisibility(View.VISIBLE);

					} else {
						listEmptyText.setVisibility(View.GONE);
					}
					
					try {
						// A failure while sorting is logged and the list is drawn unsorted.
						Collections.sort(mLetterList, comparator);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					
					readedTime(mLetterList);
					// Scrolling to previousListSize keeps the reader in place after older rows are
					// prepended. For example, after a 20-row page, index 20 is the row that was on
					// top before.
					mListView.setVisibility(View.GONE);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								mListView.setSelectionFromTop(previousListSize, 0);
							}
						});
					}
					
					// Reveals the chat layout hidden in onActivityCreated, 100 ms after the first
					// redraw.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							chatLayout.setVisibility(View.VISIBLE);
						}
					}, 100);
					
					mListView.setVisibility(View.VISIBLE);
					
					// Updates the warning line and slides it in if it is currently hidden.
					if(isBottomtext){
						if (!TextUtils.isEmpty(bottomText)) {
							bottomTextView.setText(bottomText);
							if(bottomTextView.getVisibility() == View.GONE){
								AnimUtils.transBottomIn(bottomTextView, false);
							}
							
						}
					}else{
						bottomTextView.setVisibility(View.GONE);
					}
				}
				break;
			case ADD_MSG:
					// Fetches the latest page with no cursor and req_type 0: in server mode this
					// replaces the list and the stored rows, and in database mode it appends and
					// merges.
					apiGetLetterList(false, match_no, String.valueOf(mReadableCount), "", 0,"",0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * isDBFrist selects onScroll's database paging mode; isStartAnim blocks close while the close
	 * animation runs; mustRead marks own rows read as they are drawn.
	 */
	boolean isDBFrist;
	boolean isStartAnim;
	boolean mustRead = false;
	
	/**
	 * Marks all of the match's rows read on a background thread and redraws 300 ms later. REFRESH
	 * redraws the in-memory list and does not reread the database.
	 */
	public void readedAllDB(final String match_no2) {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
					Common.dbChat.updateReadedAll(match_no2);
			}
		});
		thread.start();
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(REFRESH);
			}
		}, 300);
	}
	
	/**
	 * Marks all rows read on a background thread when the database is open, then rereads and
	 * redraws on mHandler; type 1 also sets mustRead so own rows appear read right away.
	 */
	public void readedAllD2(final String match_no2,final int type) {
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(Common.dbChat.isOpen()){
					Common.dbChat.updateReadedAll(match_no2);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							
							if(type == 1){
								LogUtils.vv("temp","mustRead true...");
								mustRead = true;
							}
							mLetterList =	Common.dbChat.getDBChatList(match_no2);
							mHandler.sendEmptyMessage(REFRESH);
						}
					}, 0);
					
				}
			}
		});
		
		thread.start();
		
	
	}

	public void setSlideMenu(SlidingMenu mSlideMenu) {
		this.slidingMenu = mSlideMenu;
	}

	public void setBottomText(boolean bool) {
		isBottomtext = bool;
	}

	/**
	 * Replaces the adapter's backing list; it is drawn at the next redraw.
	 */
	public void setList(ArrayList<LetterData> dataList) {
		this.mLetterList = dataList;
	}

	/**
	 * Turns a time string into 12-hour "hh:mm a" text, or null when it does not parse. Parsing is
	 * lenient, so "14:05:09" is read as 14 hours and shown as "02:05 PM", with the AM/PM marker in
	 * the default locale.
	 */
	private String DateFormate(String time) {
		
		
		String newDate = null;
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
		SimpleDateFormat nformat = new SimpleDateFormat("hh:mm a");
		try {

			Date date = format.parse(time);
			newDate = nformat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newDate;
		
		
		
		
	}
	
	/**
	 * Sorts ascending by chat number read as a number, so "9" sorts before "10". Rows whose number
	 * does not parse go last, and two such rows compare equal.
	 */
	Comparator<LetterData> comparator = new Comparator<LetterData>() {
        public int compare(LetterData left, LetterData right) {
        	
        	Double l = chatNoValue(left.chat_no);
        	Double r = chatNoValue(right.chat_no);
        	if(l ==null || r == null){
        		return l == null ? (r == null ? 0 : 1) : -1;
        	}
        	
            return 	l.compareTo(r);
           
               
        }
    };
    
    
    /**
     * Returns null for a null or non-numeric chat number instead of throwing, so the comparator
     * can place such rows last.
     */
    private static Double chatNoValue(String chatNo) {
    	try {
    		return Double.valueOf(chatNo);
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    /**
     * Returns the decoded file in the sticker folder whose name equals fileName, ignoring case, or
     * null when the folder is missing or nothing matches.
     */
    public Bitmap isfileSearch(String fileName){
 	   
    	Bitmap bitmap=null;
    	File file = new File(mFilepath);
   	
    	File[] files = file.listFiles();
   	 
    	if(files !=null){
    	for (int i=0; i < files.length; i++) {
    		if(files[i].getName().equalsIgnoreCase(fileName)){
    			bitmap= BitmapFactory.decodeFile(files[i].getPath());
    			break;
    		}
    	}
    	}
   	 
    	return bitmap;
    
    }
    
    /**
     * Creates the folder if needed and writes the bitmap as PNG under the given name with no
     * extension, which is the name isfileSearch looks for; errors are only logged.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFileName) {
		File file = new File(mFilepath);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(mFilepath + "/" + strFileName);
			bitmap.compress(CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    
    /**
     * Marks the close animation as running so close() does nothing meanwhile, and pops the
     * fragment when it ends.
     */
    private AnimationListener closeOkComplete = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation paramAnimation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};

    /**
     * Implemented inline in onClick and handed to StickerDialog to deliver the chosen sticker
     * name.
     */
    public interface StickerCallbackListener {
    	public void onStickerImageName(final String imgName);
    }
    
	/**
	 * Reloads the chat from the database and server, passing type through to the first list
	 * request.
	 */
	public void setReadList(String push_mno,int type) {
		setInitDatas(type);
	}
	
	/**
	 * Set while apiGetLetterList2 has a request in flight, so overlapping calls are skipped.
	 */
	boolean isPrevApi =false;
	
	/**
	 * Fetches the latest 20 rows without a cursor and stores them with dbToPrevListUpdate, unless
	 * a previous fetch is still pending.
	 */
	public void apiGetLetterList2(final String match_no) {
		
		LogUtils.vv("temp",">> 이전 메시지 리스트 요청");
		
		if(!isPrevApi){
			isPrevApi = true;
			GetChatList list = new GetChatList(Config.getString("user_key"), Config.getString("session_key"), match_no,
					"", "20","");
			list.request(new Callback() {
				@Override
				public void onResult(IResource data) {
							isPrevApi = false;
							if (data != null) {
								
								if (data.isSuccessed()) {
									
		
									ArrayList<LetterData>  list = (ArrayList<LetterData>) data.getList();
									
									dbToPrevListUpdate(list);

								}
								
									
							}
			}
						});
				}
			}
	
	
	/**
	 * Upserts rows the same way as dbToListUpdate but plays no sound and does not reread or
	 * redraw; an empty or null list does nothing.
	 */
	private void dbToPrevListUpdate(ArrayList<LetterData> list) {
		
		if(getActivity()==null){
			return;
		}
		
		if(list==null){
			return;
		}
		
		try {

				if(list!=null && list.size()>0){
				
					
					Common.dbChat.beginTransaction();
						
						for (int i = 0; i < list.size(); i++) {

							LetterData listData = list.get(i);
							
							if (Common.dbChat.isExistRow(match_no, listData.client_key)) {

								
			
								Common.dbChat.updateDB(
										listData.client_key, 
										listData.chat_no,
										listData.user_key,
										listData.timestamp,
										listData.chat_body,
										listData.create_date,
										listData.mine,
										listData.is_read,
										listData.isSended,
										listData.l_hour);
								
								
							} else {
		
								Common.dbChat.insertDB(
									match_no,
									listData.chat_no,
									listData.user_key,
									listData.is_read,
									listData.mem_name,
									listData.main_img_url,
									listData.chat_body,
									listData.create_date,
									listData.timestamp,
									listData.mine,
									listData.warn_str,
									listData.f_date,
									listData.l_hour,
									listData.isSended,
									listData.letter_key,
									listData.client_key);
								
							}
						}
						Common.dbChat.setTransactionSuccessful();
						Common.dbChat.endTransaction();
						
						 
					}
			}catch(SQLException e){
				
			}
	}	

}
