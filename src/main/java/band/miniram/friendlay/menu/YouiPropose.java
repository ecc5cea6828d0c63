/*
 * Shows the user's match list, first from rows cached in the local match table and then from a
 * server request that refreshes both the screen and that table. onActivityCreated restores missing
 * session keys from the local DB, wires the views in setInitResources, and only then calls
 * setInitDatas, which reads the cache and schedules apiGetMatchList. A successful response is
 * sorted, written back with insertDB and shown through matchAdapter, which shares mList, tempView,
 * options and isFade with the fragment. Rows open a chat fragment or a photo viewer through
 * fragment transactions on content_frame. A failed response is retried until the count runs out or
 * error code "1000" arrives.
 */
package band.miniram.friendlay.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetMatchList;
import band.miniram.friendlay.api.data.MatchListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBMatch;
import band.miniram.friendlay.db.DBProvider;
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

public class YouiPropose extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Holds the single instance that newInstance hands out, so every caller of newInstance gets
	 * the same fragment and its state.
	 */
	public static YouiPropose fOne = null;
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	private ListView mListView;
	private matchAdapter mAdapter;
	private ArrayList<MatchListData> mList;
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Set by setRunChatting and cleared by the next successful fetch, which opens the chat whose
	 * match_no equals matchNo.
	 */
	private boolean isRunChat;
	private String matchNo;
	/**
	 * Lock taken by each server callback so two responses never replace mList and tempView at the
	 * same time.
	 */
	private Object object = new Object();
	private TextView emptyView;
	/**
	 * Stays true until cached rows are found; while true, a type 0 fetch shows the hold dialog and
	 * a successful one dismisses it.
	 */
	boolean isfProgress = true;
	private Animation mOutAnim, mStartAnim;
	/**
	 * True while the page_in animation runs, so startAnimation does not restart it.
	 */
	boolean isStartAnim;
	private String mErrorCode, mErrorMsg;
	/**
	 * One slot per row, filled with a row layout only when getView inflates a new view;
	 * isItemEmptyViews reads it.
	 */
	private View[] tempView;
	/**
	 * When false, AnimateFirstDisplayListener skips the fade, which keeps images from flashing
	 * while the list is refreshed.
	 */
	boolean isFade = true;
	
	Comparator<MatchListData> comparator = new Comparator<MatchListData>() {
		
        @Override
        public int compare(MatchListData lhs, MatchListData rhs) {
        	// Treats a pair as equal whenever either sort is null, so such rows keep their place
        	// relative to the other row in that comparison.
        	if(lhs.sort != null && rhs.sort != null)
        		return lhs.sort.compareTo(rhs.sort);
        	else
        		return 0;
        }
    };
	
	/**
	 * Creates the fragment on the first call only; later calls return the cached instance.
	 */
	public static YouiPropose newInstance(){
		if(fOne==null)
			fOne = new YouiPropose();
		
		return fOne;
	}
	
	/**
	 * Stores the match to open once the next successful fetch lists it.
	 */
	public void setRunChatting(boolean runChat, String mno){
		isRunChat = runChat;
		matchNo = mno;
	}
	public void setObject(Object obj){
		
	}
	public void setSlideMenu(SlidingMenu menu){
		mSlideMenu = menu;
	}
	public void setMainEventListener(MainEventListener myMainEventListener){
		mMainListener = myMainEventListener;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_youi_propose, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If either session value is empty, the values saved in the local DB are copied back into
		// Config before any request uses them.
		if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("user_key"))){
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = db.getDBData();
			db.close();
			if(data!=null){
				Config.put("session_key", data.session_key);
				Config.put("user_key", data.user_key);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}
		
		// Raised here and lowered again in onDestroy, so it is true only while this fragment
		// exists.
		Common.isChatList = true;
		setOption(true);
		
		mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_youi_propose1);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_youi_propose2);
		
		// Consumes every touch on the main layout so touches do not reach views beneath it.
		mMainLayout1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		// Must run before setInitDatas, which uses emptyView and mListView created here.
		setInitResources();
		setInitDatas(0);
		
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		mStartAnim.setAnimationListener(startOkComplete);
	}
	/**
	 * Rebuilds the image options; true adds the stub image shown while loading, false leaves it
	 * out so rows being refreshed keep their current picture. Both variants show frame_x_failed
	 * for empty or failed URIs.
	 */
	private void setOption(boolean bool){
		if(bool){
			if(options!=null)
				options = null;
			options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.frame_x_failed)
				.showImageForEmptyUri(R.drawable.frame_x_failed)
				.showImageOnFail(R.drawable.frame_x_failed)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		}else{
			if(options!=null)
				options = null;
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
	 * type 0 shows the hold dialog and invalidates the adapter after a fetch; any other value only
	 * notifies it of changes.
	 */
	public void setInitDatas(final int type){
		Config.getString("gender");
		// Shows the background of the other gender: a "male" user gets bg_female, anyone else gets
		// bg_male.
		if(Config.getString("gender").equalsIgnoreCase("male"))
			((ImageView)getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
		else
			((ImageView)getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);
		
		
		// db에 저장된 정보 가져오기..
		final DBMatch dbMatch = new DBMatch(getActivity());
		dbMatch.open();
		mList = dbMatch.getDBMatchList();
		dbMatch.close();
		// With cached rows the list is shown at once and isfProgress turns false, so the later
		// fetch runs without the hold dialog.
		if(mList!=null&&mList.size()>0){
			mMainLayout2.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			tempView = new View[mList.size()];
			
			isfProgress = false;
		}
		
		// Four attempts are scheduled 350 ms later: count 4 fails to 3, 2, 1, and at 0 the error
		// is reported, so at most four requests go out.
		mMainLayout1.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				apiGetMatchList(4, type);
			}
		}, 350);
	}

	private void updateViews() {
	}

	/**
	 * Takes a string resource id, not text.
	 */
	public void setTitle(int menu5Str) {
		TextView singleTitle = (TextView) getActivity().findViewById(R.id.t_title);
		singleTitle.setText(menu5Str);
	}
	public void setTitleViews() {
		TextView singleTitle = (TextView) getActivity().findViewById(R.id.t_title);
		singleTitle.setText(R.string.menu4_str);
		singleTitle.setVisibility(View.VISIBLE);
		
		RelativeLayout mainSettingTitle = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Consumes touches on the title bar so they do not fall through to the content beneath.
		mainSettingTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Button singleBtn = (Button) getActivity().findViewById(R.id.band_fiter_bt);
		singleBtn.setVisibility(View.GONE);
		Button singleListBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
		singleListBtn.setVisibility(View.GONE);
		
		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);
		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);
		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		RelativeLayout t_candy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}
	
	private void setInitResources() {
		setTitleViews();
		// init resources
		mList = new ArrayList<MatchListData>();
		mListView = (ListView) getActivity().findViewById(R.id.youi_propose_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new matchAdapter();
		mListView.setAdapter(mAdapter);
		emptyView = (TextView) getActivity().findViewById(R.id.youi_propose_empty_ms);
	}
	
	public void onClick(View v) {
		v.getId();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Common.isChatList = false;
		if(mSlideMenu!=null)
			mSlideMenu.setSlidingEnabled(true);
	}
	/**
	 * Renders each MatchListData in mList; the fragment must keep mList non-null and tempView at
	 * least as long as the rows inflated.
	 */
	class matchAdapter extends BaseAdapter{
		private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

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
			
			ViewHolder holder;
			if(convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.list_item_match, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.match_layout);
				holder.friendName = (TextView) convertView.findViewById(R.id.match_top_name);
				holder.ic_new_chat = (ImageButton) convertView.findViewById(R.id.match_state_bt);
				holder.friendImg = (ImageView) convertView.findViewById(R.id.match_friend_image);
				holder.clickImg = (ImageView) convertView.findViewById(R.id.match_click_img);
				holder.message = (TextView) convertView.findViewById(R.id.match_message);
				holder.date = (TextView) convertView.findViewById(R.id.match_friend_date);
				
				// Recycled views skip this branch, so a slot is recorded only for positions that
				// got a freshly inflated view.
				if(tempView.length>0)
					tempView[pos] = holder.layout;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.friendName.setText(mList.get(pos).mem_name);
			if(!TextUtils.isEmpty(mList.get(pos).message)){
				holder.message.setTextColor(Color.WHITE);
				// A message longer than four characters that starts with "-[" and ends with "]-"
				// is a sticker and shows sticker_send_msg; "-[ab]-" (6 characters) counts, but
				// "-[]-" (4 characters) is shown as it is.
				if(mList.get(pos).message.length()>4){
					if(mList.get(pos).message.substring(0, 2).equalsIgnoreCase("-[")&&
							mList.get(pos).message.substring(mList.get(pos).message.length()-2, mList.get(pos).message.length()).equalsIgnoreCase("]-"))
						holder.message.setText(R.string.sticker_send_msg);
					else
						holder.message.setText(mList.get(pos).message);
				}else
					holder.message.setText(mList.get(pos).message);
			}
			else{
				// An empty message marks a new match and is drawn in yellow.
				holder.message.setText(R.string.new_like_friend);
				holder.message.setTextColor(Color.parseColor("#ffff00"));
			}
			
			// Parses a timestamp with a numeric zone such as +0900 and shows it again in the
			// device zone as a 12-hour time with an AM/PM marker; text that fails to parse leaves
			// the date blank.
			String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
			String pattern1 = "yyyy-MM-dd hh:mm a";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, java.util.Locale.getDefault());
			SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1, java.util.Locale.getDefault());
			try {
				Date d = sdf.parse(mList.get(pos).create_date);
				holder.date.setText(sdf1.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.date.setText("");
			}
			
			// Only non-empty URLs go through the listener that fades and crops to a circle; an
			// empty one gets the options' empty-URI image.
			if(!TextUtils.isEmpty(mList.get(pos).main_img_url))
				imageLoader.displayImage(mList.get(pos).main_img_url, holder.friendImg, options, animateFirstListener);
			else
				imageLoader.displayImage(mList.get(pos).main_img_url, holder.friendImg, options);
			
			if(mList.get(pos).is_new_chat)
				holder.ic_new_chat.setImageResource(R.drawable.bg_bt_chat_2);
			else
				holder.ic_new_chat.setImageResource(R.drawable.bg_bt_chat_1);
			// The chat opens from a posted task, so it runs after the current click finishes
			// rather than inside it.
			holder.ic_new_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							runChatting(mList.get(pos).match_no, mList.get(pos).mem_name);
						}
					}, 0);
				}
			});
			
			final ViewHolder holder1 = holder;
			// A tap anywhere on the row acts as a tap on the chat button.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder1.ic_new_chat.performClick();
				}
			});
			
			// Swaps in pressed images on down and restores the normal ones on up or cancel;
			// returning false lets the click listener still fire.
			holder.layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						if(mList.get(pos).is_new_chat)
							holder1.ic_new_chat.setImageResource(R.drawable.bt_chat_n_p);
						else
							holder1.ic_new_chat.setImageResource(R.drawable.bt_chat_u_p);
					}
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(mList.get(pos).is_new_chat)
							holder1.ic_new_chat.setImageResource(R.drawable.bt_chat_n);
						else
							holder1.ic_new_chat.setImageResource(R.drawable.bt_chat_u);
					}
					if(event.getAction()==MotionEvent.ACTION_CANCEL){
						if(mList.get(pos).is_new_chat)
							holder1.ic_new_chat.setImageResource(R.drawable.bt_chat_n);
						else
							holder1.ic_new_chat.setImageResource(R.drawable.bt_chat_u);
					}
					return false;
				}
			});
			// Shows the clickImg overlay only while the photo is held down; returning false keeps
			// the click that opens the photo viewer.
			holder.friendImg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){ // ===== 누르면 보이게 ========
						holder1.clickImg.setVisibility(View.VISIBLE);
					}
					if(event.getAction()==MotionEvent.ACTION_UP){ // ===== 뗴면 안보이게
						holder1.clickImg.setVisibility(View.GONE);
					}
					if(event.getAction()==MotionEvent.ACTION_CANCEL){ //  밖으로 처리가 벗어났을때....
						holder1.clickImg.setVisibility(View.GONE);
					}
					return false;
				}
			});
			holder.friendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoShow photoShow = new PhotoShow();
					ArrayList<String> photo = new ArrayList<String>();
					photo.add(mList.get(pos).main_img_url);
					// The listener must be a FriendLayMain.MyMainEventListener, or this cast
					// throws.
					photoShow.setMainListener((FriendLayMain.MyMainEventListener) mMainListener);
					photoShow.setPhotoList(photo);
					photoShow.setSlideMenu(mSlideMenu);
					runMenuFragment(photoShow, "photo");
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			LinearLayout layout;
			TextView friendName;
			ImageButton ic_new_chat;
			ImageView friendImg;
			ImageView clickImg;
			TextView message;
			TextView date;
		}
	}
	/** Opens the chat of the match, unless a chat is open already. */
	private void runChatting(String match_no, String mem_name){
		// A fragment already tagged "chat" blocks a second one, so repeated taps open one chat
		// only.
		Chatting chat = (Chatting) getFragmentManager().findFragmentByTag("chat");
		if(chat==null){
			chat = new Chatting();
			chat.setMainEventListener(mMainListener);
			chat.setSlideMenu(mSlideMenu);
			chat.setMatchInfo(match_no, mem_name);
			runFragment(chat, "chat");
		}
	}

	private void runMenuFragment(Fragment fragment, String tag){
		// Returns without doing anything when the fragment has no manager.
		if(getFragmentManager()==null)
			return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		// Committing allowing state loss lets the transaction go through even after the activity
		// has saved its state.
		ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
	}

private void runFragment(Fragment fragment, String tag){
		
		// Unlike runMenuFragment this has no manager check, and it adds the open transition.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		getFragmentManager().findFragmentByTag(tag);
		ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		
	}
	
	/**
	 * True when no recorded row layout is visible, which includes an empty array.
	 */
	public boolean isItemEmptyViews(){
		for(int i=0;i<tempView.length;i++){
			if(tempView[i].getVisibility()==View.VISIBLE)
				return false;
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void outAnimation(){
		LogUtils.vv("log1", "out anim");
		if(mMainLayout1!=null){
			mMainLayout1.startAnimation(mOutAnim);
		}
	}
	
	/**
	 * The slide menu is re-enabled even when the animation is skipped.
	 */
	public void startAnimation(){
		if(!isStartAnim&&mMainLayout1!=null)
			mMainLayout1.startAnimation(mStartAnim);
		if( mSlideMenu!=null )
			mSlideMenu.setSlidingEnabled(true);
	}

	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Ending the page_in animation pops the top back stack entry, so playing it also
			// closes that entry.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	
	/**
	 * Replaces the whole cached table with the list, storing each boolean as "1" or "0", and
	 * commits the inserts in one transaction.
	 */
	private void insertDB(ArrayList<MatchListData> list){
		
		DBMatch dbMatch = new DBMatch(getActivity());
		dbMatch.open();
		dbMatch.deleteAllDB();
		dbMatch.beginTransaction();
		for(int i=0;i<list.size();i++){
			String is_chat, is_new;
			if(list.get(i).is_new_chat)
				is_chat = "1";
			else
				is_chat = "0";
			if(list.get(i).is_new)
				is_new = "1";
			else
				is_new = "0";
			dbMatch.insertDB(list.get(i).user_key_other, list.get(i).mem_name, list.get(i).main_img_url, list.get(i).create_date, 
					list.get(i).match_no, is_chat, is_new, list.get(i).sort, list.get(i).message);
		}
		dbMatch.setTransactionSuccessful();
		dbMatch.endTransaction();
		dbMatch.close();
	}
	public void apiGetMatchList(final int count, final int type) {
		// Code "1000" left by a failed attempt stops the retries: the error is reported, the code
		// is cleared so the next fetch starts fresh, and nothing is sent.
		if(!TextUtils.isEmpty(mErrorCode)&&mErrorCode.equalsIgnoreCase("1000")){
			if(type==0)
				dismissUiHoldAnimDlg();
			if(mMainListener!=null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			mErrorCode = null;
			return;
		}
		// The retries are used up; the last saved error is reported.
		if(count==0){
			if(type==0)
				dismissUiHoldAnimDlg();
			if(mMainListener!=null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			return;
		}
		if(type==0)
		if(isfProgress)
			showUiHoldAnimDlg();
		
		GetMatchList matchList = new GetMatchList(Config.getString("user_key"), Config.getString("session_key"), "", "");
		matchList.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				// A response that arrives after the fragment has left its activity is dropped.
				if(getActivity()==null)
					return;
				synchronized (object) {
					if(data.isSuccessed()){
						if(isfProgress)
							dismissUiHoldAnimDlg();
						mList = (ArrayList<MatchListData>) data.getList();
						if(mList==null)
							mList = new ArrayList<MatchListData>();
						// An exception thrown by the sort is caught so that the list is still
						// saved and shown.
						try{
							Collections.sort(mList, comparator);
						}catch(Exception e){
						}
						insertDB(mList); // mList를 db에 저장하기...
						// A push that named a match (setRunChatting) opens its chat once it is listed.
						if(isRunChat){
							isRunChat = false;
							for(MatchListData match : mList){
								if(match.match_no.equals(matchNo))
									runChatting(match.match_no, match.mem_name);
							}
						}
						
						// A non-empty list drops the stub image and the fade, so rows being
						// redrawn keep their pictures; both come back about a second later.
						if(mList==null){
							setOption(true);
							isFade = true;
						}else if(mList.size()>0){
							setOption(false);
							isFade = false;
						}else{
							setOption(true);
							isFade = true;
						}
						
						// After one second the adapter is refreshed again, invalidated for type 0,
						// and one second after that the stub and fade are restored.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(type==0)
									mAdapter.notifyDataSetInvalidated();
								else
									mAdapter.notifyDataSetChanged();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										isFade = true;
										setOption(true);
									}
								}, 1000);
							}
						}, 1000);
						
						// The slots are resized before the immediate refresh, because getView
						// writes to them by position.
						tempView = new View[mList.size()];
						mAdapter.notifyDataSetChanged();
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isFade = true;
								setOption(true);
							}
						}, 1000);
						GetMatchList result = ((GetMatchList) data);
						// An empty result shows the server's no_result_msg instead of the list.
						if( mList.size()==0 ){
							mMainLayout2.setVisibility(View.VISIBLE);
							emptyView.setText(result.no_result_msg);
							emptyView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}else{
							// A non-empty list shows the second layout 100 ms later.
							mMainLayout2.postDelayed(new Runnable() {
								@Override
								public void run() {
									mMainLayout2.setVisibility(View.VISIBLE);
								}
							}, 100);
							emptyView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
						
					}else{
						// The error is kept for the next attempt, which either stops on "1000" or
						// reports it when the count reaches zero.
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						apiGetMatchList(count-1, type);
					}
				}
			}
		});
	}
	
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Remembers which URIs have already faded in, so each image fades only the first time it
		 * is shown while isFade is true.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay&&isFade) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
				// The loaded bitmap is replaced by a circular copy; when that runs out of memory
				// it is resized and cropped once more, and a second out-of-memory error is not
				// caught.
				try{
					Bitmap cbm = Common.getCircularBitmap(loadedImage);
					imageView.setImageBitmap(cbm);
				}catch(OutOfMemoryError e){
					LogUtils.vv("cook", "OutOfMemoryError");
					loadedImage = Common.resizeBitmapImage(loadedImage);
					Bitmap cbm = Common.getCircularBitmap(loadedImage);
					imageView.setImageBitmap(cbm);
				}
			}
		}
	}
	
}
