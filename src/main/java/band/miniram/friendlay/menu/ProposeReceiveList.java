/*
 * Shows the list of people who liked the user, cached locally and refreshed from the server. When
 * the activity is created, the fragment slides in and sets up the shared title bar. It then loads
 * the cached rows from DBLikeMe into mList and, after 350 ms, calls GetLikeMeList. That result is
 * sorted, written back to the database and pushed to SendAdapter, which reads mList directly.
 * Tapping a row either opens a Chatting page at once or, after a confirmation dialog, calls
 * GetDoAnonyChat; an empty candy balance leads to CandyEmpty. isAlived gates late callbacks, and
 * isStartAnim blocks a second page animation while one is running.
 */
package band.miniram.friendlay.menu;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetDoAnonyChat;
import band.miniram.friendlay.api.GetLikeMeList;
import band.miniram.friendlay.api.data.HintListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBLikeMe;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ProposeReceiveList extends BaseFragment implements View.OnClickListener{
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	private TextView noEmptyView;

	private Animation mCloseAnim;
	private Animation mOutAnim;
	private Animation mLeftInAnim;
	private Animation mStartAnim;
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	/**
	 * Set only by newInstance, so once created, every later newInstance call returns this same
	 * object along with its field values.
	 */
	public static ProposeReceiveList fOne;

	private int mRefillTime;	// 캔디 리필
	private int mCandyCount;
	private int mCandyMax;

	/**
	 * Hold the code and text of the last failed request, which are passed to
	 * mMainListener.onResErrorEventCall.
	 */
	private String mErrorCode, mErrorMsg;

	private ListView mListView;
	/**
	 * Backing list for SendAdapter. It is replaced outright by the database load and by the server
	 * result rather than edited in place, and getCount calls size() on it.
	 */
	private ArrayList<HintListData> mList;
	private SendAdapter mAdapter;

	public static ProposeReceiveList newInstance(){
		if (fOne == null){
			fOne = new ProposeReceiveList();
		}
		return fOne;
	}

	public void setObject(Object obj){

	}

	/**
	 * Only stores the three values; nothing else in this class reads them.
	 */
	public void setRefillTile(int time, int candycount, int candymax){
		mRefillTime = time;
		mCandyCount = candycount;
		mCandyMax = candymax;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_candy_receive_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getFragmentManager().findFragmentByTag("Hint") != null){
			LogUtils.vv("temp", "힌트가 잇다");
		}
		isAlived = true;
		Common.isReceiveList = true;
		setOption(true);
		mMainLayout1 = (RelativeLayout)getActivity().findViewById(R.id.layout_receive_list);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_receive_list2);

		pageAnimation();
		setInitResources();
		setInitDatas(true);

		mCloseAnim =AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(startOkComplete);

		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim =AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);

		Constants.photo_mode = "send";
		// Returning true consumes every touch on this layout, so taps do not fall through to the
		// page underneath.
		mMainLayout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Looked up last; it is only used inside the server callback, which runs at least 350 ms
		// later.
		noEmptyView = (TextView) getActivity().findViewById(R.id.like_list_empty_ms);
	}

	/**
	 * Ignored while a page animation is running. When mCloseAnim ends, startOkComplete pops the
	 * back stack, which removes this page.
	 */
	public void close(){
		if(!isStartAnim){
			mMainLayout1.startAnimation(mCloseAnim);
		}
	};

	private void setInitResources(){
		setTitleViews();
		mList = new ArrayList<HintListData>();

		mListView = (ListView) getActivity().findViewById(R.id.receive_list_listview);
		mAdapter = new SendAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Rebuilds the shared image options. Passing true adds a placeholder image shown while a
	 * picture loads; passing false leaves the placeholder out. Both variants use the failure image
	 * for empty or failed URIs and cache in memory and on disc.
	 */
	private void setOption(boolean withStub){
		if(withStub){
			if (options != null) {
				options = null;
			}
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.frame_x_failed)
			.showImageForEmptyUri(R.drawable.frame_x_failed)
			.showImageOnFail(R.drawable.frame_x_failed)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}else{
			if(options != null){
				options = null;
			}
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.frame_x_failed)
			.showImageOnFail(R.drawable.frame_x_failed)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
	}

	/**
	 * The background image is the opposite of the stored gender: "male" gets bg_female, anything
	 * else gets bg_male. Cached rows are shown first. If any exist, isfProgress becomes false so
	 * the later server call skips the blocking dialog. For example, with isProgress true and 3
	 * cached rows, message 100 invalidates the list and the request then runs without a dialog.
	 */
	public void setInitDatas(final boolean isProgress){

		if(Config.getString("gender").equalsIgnoreCase("male")){
			((ImageView)getActivity().findViewById(R.id.receive_list_bg_image)).setImageResource(R.drawable.bg_female);
		}else{
			((ImageView)getActivity().findViewById(R.id.receive_list_bg_image)).setImageResource(R.drawable.bg_male);
		}
		DBLikeMe dbLike = new DBLikeMe(getActivity());
		dbLike.open();
		mList = dbLike.getDBLikMeList();
		dbLike.close();
		if(mList != null && mList.size() > 0){
			mMainLayout2.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			if(isProgress){
				mHandler.sendEmptyMessage(100);
			}
			else{
				mHandler.sendEmptyMessage(101);
			}
			isfProgress = false;
		}
		if(mMainLayout1 != null){
			// Posting on the layout runs the server request on the UI thread 350 ms later, after
			// the slide-in has started.
			mMainLayout1.postDelayed(new Runnable() {
				@Override
				public void run() {
					apiGetLikeMeList(isProgress);
				}
			}, 350);
		}
	}

	/**
	 * Slides this page in from the right and asks the fragment tagged "receive", if it exists, to
	 * play its own out animation at the same time.
	 */
	private void pageAnimation(){
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout1.startAnimation(slideAnim);
		ProposeReceive receive = (ProposeReceive)getFragmentManager().findFragmentByTag("receive");
		if(receive != null ){
			receive.outAnimation();
		}
	}

	private void updateViews(){

	}

	public void setSlideMenu(SlidingMenu menu){
		mSlideMenu = menu;
	}

	public void setMainEventListener(MainEventListener myMainEventListener){
		mMainListener = myMainEventListener;
	}

	/**
	 * Adjusts the activity's shared title bar for this page: it shows the title, back button and
	 * candy area and hides the filter, list, menu and bug buttons. The bar consumes all touches.
	 */
	public void setTitleViews(){
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu2_str);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		Button filterBtn = (Button)getActivity().findViewById(R.id.band_fiter_bt);
		filterBtn.setVisibility(View.GONE);

		Button listSingleBtn = (Button)getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.GONE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.VISIBLE);
		t_back.setOnClickListener(this);

		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);

		RelativeLayout t_candy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);

		LogUtils.vv("temp","리시브리스트 set titleviews");
	}

	public void setTitle(int titleid){
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_menu_back:{
			getActivity().onBackPressed();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
		Common.isReceiveList = false;
		if(mSlideMenu != null){
			mSlideMenu.setSlidingEnabled(true);
		}
	}

	Animation slideAnim;
	/**
	 * Adds the fragment on top of content_frame instead of replacing it, so this page stays
	 * beneath it, and records it on the back stack under the same tag. commitAllowingStateLoss
	 * lets the commit go through even after the activity has saved its state.
	 */
	private void runMenuFragment(Fragment fragment, String tag){
		if(getFragmentManager() != null){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}

	/**
	 * The blocking dialog appears only when isProgress is true and no cached rows were shown, that
	 * is, when isfProgress is still true. The callback body runs under the object lock and does
	 * nothing once isAlived is false.
	 */
	private void apiGetLikeMeList(final boolean isProgress){
		if(isProgress){
			if(isfProgress){
				showUiHoldAnimDlg();
			}
		}
		GetLikeMeList likeMeList = new GetLikeMeList(Config.getString("user_key"), Config.getString("session_key"));
		likeMeList.request(new AbstractResource.Callback() {
			public void onResult(IResource data) {
				synchronized (object) {
					if(isAlived){
						if(data.isSuccessed()){
							// 정상 처리
							if(isProgress){
								if(isfProgress){
									dismissUiHoldAnimDlg();
								}
							}
							// Server rows replace mList. Any exception thrown while sorting is
							// swallowed, leaving the server order in place.
							mList = (ArrayList<HintListData>)data.getList();
							try{
								Collections.sort(mList, comparator);
							}catch(Exception e){}
							insertDB(mList);
							// A non-empty result turns the placeholder and first-display fade off
							// so the refreshed rows do not flicker. A null or empty result keeps
							// both on.
							if(mList == null){
								setOption(true);
								isFade = true;
							}else{
								if(mList.size() > 0){
									setOption(false);
									isFade = false;
								}else{
									setOption(true);
									isFade = true;
								}
							}
							// The list is told of the new rows at once, since it reads mList.
							mAdapter.notifyDataSetChanged();
							// Notifies the adapter again after 1 s. After another 1 s, the stub and
							// first-display fade are turned back on for later scrolling.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if(isProgress){
										mAdapter.notifyDataSetInvalidated();
									}else{
										mAdapter.notifyDataSetChanged();
									}
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											isFade = true;
											setOption(true);
										}
									}, 1000);
								}
							}, 1000);

							// The cast gives access to no_result_msg, which is shown as the
							// empty-list text when no rows came back.
							GetLikeMeList result = (GetLikeMeList) data;
							if(mList.size() == 0){
								noEmptyView.setVisibility(View.VISIBLE);
								noEmptyView.setText(result.no_result_msg);
							}
							mMainLayout2.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.VISIBLE);
							
							LogUtils.vv("log1", "좋아한 친구수 : "+mList.size());
						}else{
							// On failure the dialog is dismissed whenever isProgress is true, even
							// if it was never shown because cached rows existed.
							if(isProgress){
								dismissUiHoldAnimDlg();
							}
							// 서버 통신의 문제 외적인 문제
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

	/**
	 * Orders rows by the natural order of their sort fields. If either value is null, the two rows
	 * count as equal.
	 */
	Comparator<HintListData> comparator = new Comparator<HintListData>() {
		@Override
		public int compare(HintListData v1, HintListData v2) {
			return ((v1.sort == null || v2.sort == null) ? 0 : v1.sort.compareTo(v2.sort));
		}
	};

	/**
	 * Replaces the whole cached table with the given list. All stored rows are deleted first, then
	 * every item is inserted inside one transaction that is marked successful before it ends.
	 * chat_candy is stored as its string form.
	 */
	private void insertDB(ArrayList<HintListData> list){
		DBLikeMe dbLike = new DBLikeMe(getActivity());
		dbLike.open();
		dbLike.deleteAllDB();
		dbLike.beginTransaction();
		for(int i=0; i<list.size(); i++){
			dbLike.insertDB(list.get(i).seq_no, list.get(i).anony_match_no, list.get(i).anony_chat
					,list.get(i).haschat, list.get(i).message, list.get(i).result_code, list.get(i).sort,
					list.get(i).create_date, list.get(i).chat_msg, ""+list.get(i).chat_candy, list.get(i).no_result_msg);
		}
		dbLike.setTransactionSuccessful();
		dbLike.endTransaction();
		dbLike.close();
	}

	/**
	 * Plays page_out without a listener, so unlike close and startAnimation it leaves the back
	 * stack alone.
	 */
	public void outAnimation(){
		LogUtils.vv("log1", "out anim");
		if(mMainLayout1 != null){
			mMainLayout1.startAnimation(mOutAnim);
		}
	}

	/**
	 * Stores the flag in isPopfrag and plays page_in unless another page animation is running.
	 * That animation shares startOkComplete, so it also pops the back stack when it ends.
	 * mSlideMenu is used without a null check, so setSlideMenu must have been called first.
	 */
	public void startAnimation(boolean bool){
		isPopfrag = bool;
		if(!isStartAnim){
			if(mMainLayout1 != null){
				mMainLayout1.startAnimation(mStartAnim);
			}
		}
		mSlideMenu.setSlidingEnabled(true);
	}

	/**
	 * Reads mList on every call, so swapping mList and then notifying the adapter is enough to
	 * redraw the list.
	 */
	class SendAdapter extends BaseAdapter {
		long sTimeSecond = 0, CurrentTimeS = 0;

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled row views through the ViewHolder stored in the tag, inflating and
			// looking up child views only for new rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_hint, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout)convertView.findViewById(R.id.hint_layout);
				holder.friendImg = (ImageView) convertView.findViewById(R.id.hint_friend_image);
				holder.clickImg = (ImageView) convertView.findViewById(R.id.hint_click_img);
				holder.typeName = (TextView) convertView.findViewById(R.id.hint_friend_name);
				holder.typeName.setSelected(true);
				holder.date = (TextView) convertView.findViewById(R.id.hint_friend_date);
				holder.infoBtn = (ImageButton) convertView.findViewById(R.id.hint_friend_x_bt);
				holder.iconImg = (ImageView) convertView.findViewById(R.id.hint_friend_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			final ViewHolder finalHolder = holder;
			// haschat picks the icon and button art. "n" shows ic_m_n with bg_bt_chat_2, "a" shows
			// ic_m_u with bg_bt_chat_1, and any other value hides the icon.
			String hasChat = mList.get(pos).haschat.toLowerCase();
			if(hasChat.equalsIgnoreCase("n")){
				holder.iconImg.setVisibility(View.VISIBLE);
				holder.iconImg.setImageResource(R.drawable.ic_m_n);
				holder.infoBtn.setImageResource(R.drawable.bg_bt_chat_2);
				holder.infoBtn.setVisibility(View.VISIBLE);
			}else if(hasChat.equalsIgnoreCase("a")){
				holder.iconImg.setVisibility(View.VISIBLE);
				holder.iconImg.setImageResource(R.drawable.ic_m_u);
				holder.infoBtn.setImageResource(R.drawable.bg_bt_chat_1);
				holder.infoBtn.setVisibility(View.VISIBLE);
			}else {
				holder.iconImg.setVisibility(View.GONE);
				holder.infoBtn.setVisibility(View.VISIBLE);
				holder.infoBtn.setImageResource(R.drawable.bg_bt_chat_1);
			}
			String type_str = null;
			// This block runs after the haschat block, so its button visibility wins. For example,
			// result_code "C" hides the button even when haschat is "a".
			if(mList.get(pos).result_code.equalsIgnoreCase("Y")){
				type_str = getResources().getString(R.string.menu2_str);
				holder.typeName.setTextColor(Color.parseColor("#ffff00"));
				holder.friendImg.setImageResource(R.drawable.hint_pic2_pink);
				holder.infoBtn.setVisibility(View.VISIBLE);
			}else if(mList.get(pos).result_code.equalsIgnoreCase("C")){
				type_str = getResources().getString(R.string.menu2_str_2);
				holder.typeName.setTextColor(Color.parseColor("#acacac"));
				holder.friendImg.setImageResource(R.drawable.hint_pic2);
				holder.infoBtn.setVisibility(View.GONE);
			}else{
				type_str = getResources().getString(R.string.menu4_str);
				holder.typeName.setTextColor(Color.parseColor("#ffffff"));
				holder.infoBtn.setVisibility(View.VISIBLE);
			}

			// A non-empty message replaces the type label and forces white text. A sticker must be
			// longer than 4 characters: "-[12]-" (6 characters) shows sticker_send_msg, while
			// "-[]-" (4 characters) is shown as is.
			if (!TextUtils.isEmpty(mList.get(pos).message)){
				holder.typeName.setTextColor(Color.parseColor("#ffffff"));
				// "-[...]-" marks a sticker message
				if (mList.get(pos).message.length() > 4) {
					if (mList.get(pos).message.substring(0, 2).equalsIgnoreCase("-[") && mList.get(pos).message.substring(mList.get(pos).message.length() - 2, mList.get(pos).message.length()).equalsIgnoreCase("]-")) {
						holder.typeName.setText(R.string.sticker_send_msg);
					} else {
						holder.typeName.setText(mList.get(pos).message);
					}
				} else {
					holder.typeName.setText(mList.get(pos).message);
				}
			}else{
				holder.typeName.setText(type_str);
			}

			// Parses a numeric-offset timestamp such as "...T13:05:00+0900" and shows it in
			// 12-hour form with AM/PM. If parsing fails, the date view is cleared.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
			try {
				Date d = sdf.parse(mList.get(pos).create_date);
				holder.date.setText(sdf2.format(d));

			} catch (ParseException e) {
				e.printStackTrace();
				holder.date.setText("");
			}

			// Tapping anywhere on the row runs the same action as the chat button.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalHolder.infoBtn.performClick();
				}
			});
			holder.infoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// anony_chat "y" opens the chat straight away, but only if no fragment tagged
					// "chat" exists yet. "n" goes through the confirmation and request in
					// apiDoAnonyChat. Any other value does nothing.
					if(mList.get(pos).anony_chat.equalsIgnoreCase("y")) {
						Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
						if(chat == null){
							chat = new Chatting();
							((Chatting)chat).setIsLikeMe(true);
							chat.setMainEventListener(mMainListener);
							chat.setSlideMenu(mSlideMenu);
							LogUtils.vv("temp", "anony_match_no : " + mList.get(pos).anony_match_no);
							chat.setMatchInfo(mList.get(pos).anony_match_no, getResources().getString(R.string.menu2_str));
							runFragment(chat, "chat");
						}
					} else if(mList.get(pos).anony_chat.equalsIgnoreCase("n")){       // 일반적
						// isClicking blocks repeat requests until a dialog button, the request
						// result or the out-of-candy page clears it.
						if(!isClicking){
							isClicking = true;
							apiDoAnonyChat(mList.get(pos));
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView friendImg;
			ImageView clickImg;
			TextView typeName;
			TextView date;
			ImageButton infoBtn;
			ImageView iconImg;
			RelativeLayout layout;
		}
	}

	public interface HintListener{
		public void onDlgDismiss();
	}

	private boolean isClicking;
	/**
	 * Checks the candy balance cached in Config. When it is exactly "0", the request is never
	 * sent: isClicking is reset, a notice is shown and CandyEmpty is opened at once without
	 * waiting for the dialog button. Otherwise a dialog shows the row's chat_msg. Its confirm
	 * button sends the request and its cancel button only resets isClicking.
	 */
	public void apiDoAnonyChat(final HintListData hintData){
		String candyCount = Config.getString("candy_count");
		if(!TextUtils.isEmpty(candyCount) && candyCount.equalsIgnoreCase("0")){
			isClicking = false;
			SimpleDialogs.createCustomDialog(
					getActivity(),
					getResources().getString(R.string.candy_empty_msg),
					true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			CandyEmpty emptyCandy = new CandyEmpty();
			emptyCandy.setMainEventListener(mMainListener);
			emptyCandy.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax, Constants.candyTimer);
			runMenuFragment(emptyCandy, "empty");
		}else{
			SimpleDialogs.createCustomDialog(getActivity(), hintData.chat_msg, false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showUiHoldAnimDlg();
					GetDoAnonyChat anonyChat = new GetDoAnonyChat(Config.getString("user_key"), Config.getString("session_key"), hintData.seq_no);
					anonyChat.request(new AbstractResource.Callback() {
						@Override
						public void onResult(IResource data) {
							// Reset and dismissed before the isAlived check, so the click guard
							// and dialog are cleared even when the page is gone.
							isClicking = false;
							dismissUiHoldAnimDlg();
							// The page may have closed while the request ran.
							if (!isAlived) {
								return;
							}
							if (data.isSuccessed()) {
								// Reloads the list without the blocking dialog, passes the
								// returned candy count, timer and refill seconds to the listener,
								// then opens the chat for the returned anony_match_no.
								setInitDatas(false);
								GetDoAnonyChat result = (GetDoAnonyChat) data;
								if (mMainListener != null) {
									mMainListener.onTimerTaskCall(result.candy_count, result.candy_timer, result.refill_sec, true);
								}
								Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
								if(chat == null){
									chat = new Chatting();
									chat.setMainEventListener(mMainListener);
									((Chatting)chat).setIsLikeMe(true);
									chat.setSlideMenu(mSlideMenu);
									LogUtils.vv("temp", "anony_match_no : " + result.anony_match_no);
									chat.setMatchInfo(result.anony_match_no, getResources().getString(R.string.menu2_str));
									runFragment(chat, "chat");
								}
							} else {
								mErrorCode = data.getErrorCode();
								mErrorMsg = data.getErrorMsg();
								// Error code "2000" opens CandyEmpty only after the user presses
								// the dialog button. Other codes go to the listener, and an empty
								// code shows nothing.
								if(!TextUtils.isEmpty(mErrorCode)){
									if (mErrorCode.equalsIgnoreCase("2000")){
										// 캔디가 없다는 메세지
										SimpleDialogs.createCustomDialog(
												getActivity(),
												getResources().getString(R.string.candy_empty_msg),
												true, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														CandyEmpty emptyCandy = new CandyEmpty();
														emptyCandy.setMainEventListener(mMainListener);
														emptyCandy.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax, Constants.candyTimer);
														runMenuFragment(emptyCandy, "empty");
													}
												}).show();
									}else{
										if (mMainListener != null) {
											mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
										}
									}
								}
							}
						}
					});
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isClicking = false;
				}
			}).show();
		}
	}

	/**
	 * True between onActivityCreated and onDestroy; server callbacks check it before touching
	 * views.
	 */
	public boolean isAlived = false;

	/**
	 * Bound to the looper of the thread that builds the fragment. setInitDatas sends 100 to
	 * invalidate the list or 101 to just refresh it.
	 */
	Handler mHandler = new Handler(Looper.myLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mAdapter.notifyDataSetInvalidated();
				break;
			case 101:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Lock held while the GetLikeMeList callback updates mList and the views.
	 */
	private Object object = new Object();

	/**
	 * Starts true and is only ever set to false, once cached rows have been shown, so this
	 * instance never shows the list-loading dialog again after that.
	 */
	boolean isfProgress = true;
	/**
	 * Read by AnimateFirstDisplayListener; apiGetLikeMeList turns it off while fresh rows load and
	 * back on two seconds later.
	 */
	boolean isFade = true;

	/**
	 * On each finished load, fades the image in the first time its URI is seen while isFade is
	 * true, then crops it to a circle. If cropping runs out of memory, the bitmap is resized and
	 * cropped again. A URI is recorded only when it fades, so an image first shown with isFade
	 * false can still fade later.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay && isFade) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
				Bitmap cbm;
				try{
					cbm = Common.getCircularBitmap(loadedImage);
					imageView.setImageBitmap(cbm);
				}catch(OutOfMemoryError e){
					LogUtils.vv("cook","OutOfMemoryError");
					Bitmap resize = Common.resizeBitmapImage(loadedImage);
					cbm = Common.getCircularBitmap(resize);
					imageView.setImageBitmap(cbm);
				}
			}
		}
	}

	/**
	 * Same as runMenuFragment plus the open transition, but with no check that the fragment
	 * manager exists.
	 */
	private void runFragment(Fragment fragment, String tag){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        Fragment fragbyTag = getFragmentManager().findFragmentByTag(tag);
        ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
	}

	/**
	 * isStartAnim is true from the start to the end of either page animation and blocks close and
	 * startAnimation from starting another one.
	 */
	boolean isPopfrag, isStartAnim;
	/**
	 * Shared by mCloseAnim and mStartAnim, so either animation, when it ends, pops the top
	 * back-stack entry and clears isStartAnim.
	 */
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
			LogUtils.vv("temp","리시브리스트 삭제");
			isStartAnim = false;
		}
	};
	
	/**
	 * Replaced on each setOption call; imageLoader is the library's shared singleton.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
