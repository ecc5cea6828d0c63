/*
 * Shows a list of members whose gender the user can vote on: each row has male and female buttons,
 * and a swipe sends a pass. On activity creation the fragment copies session keys from the local
 * database into Config when memory lacks them. It shows the cached DBGender list, then after 330
 * ms fetches the server list with GetGenList, replaces mList, rewrites the cache and toggles
 * between the list and an empty message. A vote goes through SetDoVote, and a successful one
 * animates its row away before deleting it from the cache and mList. The adapter, the swipe
 * callback and the vote callbacks all share mList, and isApiRunning keeps vote-button requests to
 * one at a time.
 */
package band.miniram.friendlay.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import band.miniram.friendlay.api.GetGenList;
import band.miniram.friendlay.api.SetDoVote;
import band.miniram.friendlay.api.data.GenderData2;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.GenderBalloonDialog;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBGender;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.friendlay.widget.SwipeDismissListViewTouchListener;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Gender extends BaseFragment implements View.OnClickListener {
	
	/* ui elements */
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	private ListView mListView;
	/**
	 * Set true in the constructor and onActivityCreated and false in onDestroy; the server-list
	 * callback acts only while it is true.
	 */
	public boolean isAlived = false;
	
	private TextView emptyView;
	private String noEmptyStr;
	
	private DBBandList dbBand;
	
	private ArrayList<GenderData2> mList;
	private ArrayList<GenderData2> mListTemp;
	
	private SlidingMenu mSlideMenu;
	private SendAdapter mAdapter;
	
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private MainEventListener mMainListener;
	private Animation mOutAnim, mStartAnim;
	
	private String mErrorCode;
	private String mErrorMsg;
	
	public static Gender fOne;
	
	/**
	 * Set by the male/female button handlers before apiSetGender runs, and cleared on failure or
	 * when the row's exit animation ends; while it is true, further button taps are ignored.
	 */
	private boolean isApiRunning;
	/**
	 * Lock held by the server-list callback for its whole result handling.
	 */
	private Object object = new Object();
	
	/**
	 * Stays true unless the cached list is non-empty; while true, apiGetGenderList shows and
	 * dismisses the hold dialog and schedules the balloon dialog after the result.
	 */
	boolean isfProgress = true;
	/**
	 * Read by AnimateFirstDisplayListener; a non-empty server result sets it false, and it returns
	 * to true about 2.5 s later.
	 */
	boolean isFade = true;
	
	/**
	 * Set false on the first swipe dismissal and never set true again here, so from then on no
	 * avatar fades in.
	 */
	boolean fadeAnim = true;
	
	/**
	 * Returns the one cached instance in fOne, creating it on first call; nothing here clears
	 * fOne, so every later call gets the same fragment object.
	 */
	public static Gender newInstance() {
		if (fOne == null)
			fOne = new Gender();
		
		return fOne;
	}
	
	public Gender() {
		isAlived = true;
	}
	
	private Animation mLeftInAnim;
	
	public void setObject(Object obj) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are later found through getActivity().findViewById,
		// so they must be attached to the activity by onActivityCreated.
		View view = inflater.inflate(R.layout.frag_gender, null);
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		
		// Stays open for the fragment's lifetime because the adapter reads band names from it on
		// every row bind; onDestroy closes it.
		dbBand = new DBBandList(getActivity());
		dbBand.open();
		
		//메모리에 데이터가 없을대 파일에 있으면, 메모리에 저장해놓는다.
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
		

		// Builds image options that include the loading placeholder before any row is drawn.
		setOption(true);

		mMainLayout1 = (RelativeLayout) getActivity().findViewById(
				R.id.layout_gender);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(
				R.id.layout_gender2);

		// Must run before setInitDatas, whose delayed task uses emptyView and mListView;
		// setInitDatas then replaces the empty mList made here with the cached rows.
		setInitResources();
		setInitDatas();

		mOutAnim = AnimationUtils
				.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.page_in);
		// When this entry animation ends, startOkComplete pops the fragment back stack.
		mStartAnim.setAnimationListener(startOkComplete);
	}
	
	/**
	 * Passing true adds a stub image shown while each avatar loads; passing false omits it. Both
	 * variants cache in memory and on disc and decode as RGB_565.
	 */
	private void setOption(boolean bool) {
		if (bool) {
			if (options != null)
				options = null;

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.frame_x_failed)
					.showImageForEmptyUri(R.drawable.frame_x_failed).showImageOnFail(R.drawable.frame_x_failed).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		} else {
			if (options != null)
				options = null;

			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.frame_x_failed).showImageOnFail(R.drawable.frame_x_failed).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}
	
	private void setInitDatas() {
		// Only a "male" value, in any letter case, shows the female background; every other value
		// shows the male one.
		if (Config.getString("gender").equalsIgnoreCase("male")) {
			ImageView iv = (ImageView) getActivity().findViewById(R.id.gender_bg_image);
			iv.setImageResource(R.drawable.bg_female);
		} else {
			ImageView iv = (ImageView) getActivity().findViewById(R.id.gender_bg_image);
			iv.setImageResource(R.drawable.bg_male);
		}
		
		DBGender dbGender = new DBGender(getActivity());
		dbGender.open();
		// The adapter reads mList directly, so this cached list is what it shows at its next
		// layout pass.
		mList = dbGender.getDBGenderList();
		dbGender.close();
		
		// After 330 ms: a non-empty cache reveals the list, clears isfProgress so the server
		// refresh runs without the hold dialog, and 300 ms later shows the balloon unless
		// gender_show is "1". The server request is made whether or not the cache had rows.
		mMainLayout1.postDelayed(new Runnable() {
			public void run() {
				if(mList != null){
					if(mList.size() > 0){
						mMainLayout2.setVisibility(View.VISIBLE);
						
						emptyView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						isfProgress = false;
						
						new Handler().postDelayed(new Runnable() {
							public void run() {
								DBProvider dbDataProvider = new DBProvider(getActivity());
								dbDataProvider.open();
								DBData dbData = dbDataProvider.getDBData();
								dbDataProvider.close();
								
								if (dbData != null) {
									LogUtils.vv("cook", "data.gender_show : " + dbData.gender_show);
									if (!dbData.gender_show.equalsIgnoreCase("1")) {
										GenderBalloonDialog dlg = new GenderBalloonDialog(getActivity());
										dlg.setCancelable(true);
										dlg.show();
									}
								}
								
							}
						}, 300);
					}
				}
				apiGetGenderList();
			}
		}, 330);
	}
	
	private void updateViews() {
		
	}
	
	public void setSlideMenu(SlidingMenu slideMenu) {
		mSlideMenu = slideMenu;
	}
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener mainListener) {
		mMainListener = mainListener;
	}
	
	/**
	 * Sets up the activity's shared title bar for this screen; the touch listener returns true, so
	 * touches on the bar are consumed and reach nothing beneath it.
	 */
	public void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(
				R.id.t_title);
		titleView.setText(R.string.menu11_str);
		titleView.setVisibility(View.VISIBLE);
		
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		titleLayout.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		 Button mBandFilterButton = (Button)getActivity().findViewById(R.id.band_fiter_bt);
		mBandFilterButton.setVisibility(View.GONE);
		 Button mSingleButton = (Button) getActivity().findViewById(R.id.list_single_bt);
		mSingleButton.setVisibility(View.GONE);
		
		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);
		
		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);
		
		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(int title){
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(title);
	}
	
	private void setInitResources() {
		setTitleViews();
		mList = new ArrayList<GenderData2>();
		mListView = (ListView) getActivity().findViewById(
				R.id.gender_listview);
		mAdapter = new SendAdapter();
		mListView.setAdapter(mAdapter);
		
		
		// Create a ListView-specific touch listener. ListViews are given special treatment because
		// by default they handle touches for their list items... i.e. they're in charge of drawing
		// the pressed state (the list selector), handling list item clicks, etc.
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				mListView,
						new SwipeDismissListViewTouchListener.DismissCallbacks() {
					public boolean canDismiss(int position) {
						return true;
					}
					
					// Positions arrive in descending order, so removing rows one by one leaves
					// lower indices valid: for [5, 2], row 5 goes first and index 2 still names
					// the same member. Each dismissed member is deleted from the cache and sent as
					// vote "U" without waiting for the reply.
					public void onDismiss(ListView listView, int[] reverseSortedPositions) {
						
						for (int position : reverseSortedPositions) {
							LogUtils.vv("temp", "스와11 :" + position + ", user_key_other: " +
									mList.get(position).user_key_other + ", 이름: " + mList.get(position).mem_name);
							
							DBGender dbGender = new DBGender(getActivity());
							dbGender.open();
							dbGender.deleteRow(mList.get(position).user_key_other);
							dbGender.close();
							
							apiSetGenderPass(mList.get(position).user_key_other, "U");
							
							// Removes by object via getItem, which is the same element as
							// mList.get(position).
							mList.remove(mAdapter.getItem(position));
							fadeAnim = false;
						}
						
						mAdapter.notifyDataSetChanged();
						
						// Only the empty message is toggled here; unlike the vote path, the
						// ListView stays visible.
						if(mList.size() == 0){
							emptyView.setVisibility(View.VISIBLE);
						}else{
							emptyView.setVisibility(View.GONE);
						}
					}
				});
		mListView.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during ListView scrolling,
		// we don't look for swipes.
		mListView.setOnScrollListener(touchListener.makeScrollListener());
		
		// Assigned after the swipe listener is set up, which works because its callbacks run only
		// on later touches.
		emptyView = (TextView) getActivity().findViewById(R.id.gender_empty_ms);
		
	}
	
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * Clearing isAlived makes a list result that arrives later do nothing; sliding of the side
	 * menu is re-enabled on the way out.
	 */
	public void onDestroy() {
		super.onDestroy();
		dbBand.close();
		isAlived = false;
		
		if (mSlideMenu != null) {
			mSlideMenu.setSlidingEnabled(true);
		}
	}
	
	
	/**
	 * The row is removed only when its exit animation ends, and isApiRunning stays true until
	 * then, so no second vote can shift positions meanwhile. The position was captured when the
	 * row was bound.
	 */
	private void apiSetGender(final View view, String user_key_other, String gender, final int position){
		showUiHoldAnimDlg();
		
		SetDoVote genderVote = new SetDoVote(
				Config.getString("user_key"),
				user_key_other, Config.getString("session_key"), gender);
		genderVote.request(new AbstractResource.Callback() {
			
			@Override
			public void onResult(IResource data) {
				dismissUiHoldAnimDlg();
				
				// On success the row's layout slides out to the left before any data changes.
				if (data.isSuccessed()) {
					Animation anim = AnimationUtils.loadAnimation(getActivity(),
							R.anim.disappear_to_left);
					
					LogUtils.vv("temp", "postition: " + position + ", name: " + mList.get(position).mem_name);
					
					if(view != null){
						view.startAnimation(anim);
					}
					
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							DBGender dbGender = new DBGender(getActivity());
							dbGender.open();
							dbGender.deleteRow(mList.get(position).user_key_other);
							dbGender.close();
							
							mList.remove(mAdapter.getItem(position));
							mAdapter.notifyDataSetChanged();
							
							// With no rows left, the message saved from the last server result is
							// shown and the list hidden.
							if(mList.size() == 0){
								emptyView.setVisibility(View.VISIBLE);
								emptyView.setText(noEmptyStr);
								mListView.setVisibility(View.GONE);
							}else {
								emptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							
							isApiRunning = false;
							
						}
					});
				}else{
					// On failure nothing is removed, and the error code and message go to the main
					// listener when one is set.
					isApiRunning = false;
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();
					
					dismissUiHoldAnimDlg();
					if (mMainListener != null)
						mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
				}
			}
		});
	}
	
	/**
	 * Sends a swipe vote whose reply changes nothing here; the row has already been removed
	 * locally.
	 */
	private void apiSetGenderPass(String user_key_other, String gender){
		
		SetDoVote genderVote = new SetDoVote(
				Config.getString("user_key"),
				user_key_other, Config.getString("session_key"), gender);
		genderVote.request(new AbstractResource.Callback() {
			
			@Override
			public void onResult(IResource data) {
				data.isSuccessed();
			}
		});
	}
	
	/**
	 * Adds the fragment over content_frame and puts it on the back stack under the tag;
	 * commitAllowingStateLoss lets it commit after state is saved. Does nothing when the fragment
	 * is not attached to a manager.
	 */
	private void runMenuFragment(Fragment menuFrag, String tag) {
		if (getFragmentManager() != null) {
			FragmentTransaction fragTransaction = getFragmentManager()
					.beginTransaction();
			fragTransaction.addToBackStack(tag);
			fragTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragTransaction
					.add(R.id.content_frame, menuFrag, tag)
					.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Wipes the cache and then inserts every row in one transaction, so the cache mirrors the
	 * given list exactly; an empty list leaves the cache empty.
	 */
	private void insertDB(ArrayList<GenderData2> genList){
		DBGender dbGender = new DBGender(getActivity());
		dbGender.open();
		dbGender.deleteAllDB();
		
		dbGender.beginTransaction();
		for(int i = 0; i < genList.size(); i++){
			dbGender.insertDB(genList.get(i).user_key_other, genList.get(i).mem_name, genList.get(i).main_img_url, genList.get(i).band_key);
		}
		dbGender.setTransactionSuccessful();
		dbGender.endTransaction();
		
		dbGender.close();
	}
	
	private void apiGetGenderList() {
		// The hold dialog appears only when no cached rows were shown.
		if (isfProgress) {
			showUiHoldAnimDlg();
		}
		GetGenList genderList = new GetGenList(Config
				.getString("user_key"), Config.getString("session_key"));
		genderList.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				// All result handling runs under this lock, and only while isAlived holds;
				// isAlived is set true in the constructor and onActivityCreated and false in onDestroy, so results
				// arriving after destroy change nothing.
				synchronized (object) {
					if (isAlived) {
						if (data.isSuccessed()) {
							if (isfProgress) {
								dismissUiHoldAnimDlg();
							}
							mList = (ArrayList<GenderData2>) data.getList();
							
							// A null list becomes empty. A non-empty list uses options without the
							// stub and turns fading off, so freshly loaded avatars neither flash
							// the placeholder nor fade; an empty list keeps the defaults.
							if(mList == null){
								mList = new ArrayList<GenderData2>();
								setOption(true);
								isFade = true;
							}else if(mList.size() > 0){
								setOption(false);
								isFade = false;
							}else{
								setOption(true);
								isFade = true;
							}
							
							LogUtils.vv("cook", "isFade : " + isFade);
							
							// The list is told of the new rows at once, since it reads mList.
							mAdapter.notifyDataSetChanged();
							// After 1.5 s the rows are rebuilt again; 1 s after that the stub image and
							// fading come back for later scrolling, about 2.5 s after the result
							// in all.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetInvalidated();
									
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											isFade = true;
											setOption(true);
										}
									}, 1000);
								}
							}, 1500);
							
							// By this point mList has been replaced if it was null, so the cache
							// write always gets a list.
							insertDB(mList);
							
							GetGenList result = (GetGenList) data;
							// Saved so the vote path can show the same message when its last row
							// is removed.
							noEmptyStr = result.no_result_msg;
							emptyView.setText(result.no_result_msg);
							
							if(mList.size() == 0){
								mMainLayout2.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}else{
								mMainLayout2.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							
							// Falls back to a bundled string when the server sent no message.
							if(TextUtils.isEmpty(emptyView.getText().toString())){
								emptyView.setText(R.string.no_search_friend);
							}
							
							LogUtils.vv("log1", "맴버성별 친구수 : " + mList.size());
							
							// The balloon follows the server result only when the cache was empty,
							// since otherwise setInitDatas already scheduled it.
							if (isfProgress) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										DBProvider dbDataProvider = new DBProvider(getActivity());
										dbDataProvider.open();
										DBData dbData = dbDataProvider.getDBData();
										dbDataProvider.close();
										
										if (dbData != null) {
											LogUtils.vv("cook", "data.gender_show : " + dbData.gender_show);
											if (!dbData.gender_show.equalsIgnoreCase("1")) {
												GenderBalloonDialog dlg = new GenderBalloonDialog(getActivity());
												dlg.setCancelable(true);
												dlg.show();
											}
										}
									}
								}, 300);
							}
							
						} else {
							// The dialog is dismissed even when it was never shown for this
							// request.
							dismissUiHoldAnimDlg();
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
							
							if (mMainListener != null) {
								mMainListener.onResErrorEventCall(mErrorMsg,
										mErrorCode);
								return;
							}
						}
					}
				}
			}
		});
	}
	
	////***********************************************************************
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Records URIs that have already faded in, wrapped for synchronized access.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The adapter keeps one listener, so this list holds the URIs already faded in; the
				// fade plays only while both fadeAnim and isFade are true, and the URI is recorded
				// only when it does.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					if(fadeAnim){
						if(isFade){
							FadeInBitmapDisplayer.animate(imageView, 200);
							displayedImages.add(imageUri);
						}
					}
				}
				
				// Avatars are shown cropped to a circle; if that runs out of memory, the crop is
				// retried on a resized copy.
				try {
					Bitmap cbm = Common.getCircularBitmap(loadedImage);
					imageView.setImageBitmap(cbm);
				} catch (OutOfMemoryError err) {
					LogUtils.vv("cook", "OutOfMemoryError");
					Bitmap resize = Common.resizeBitmapImage(loadedImage);
					Bitmap cbm = Common.getCircularBitmap(resize);
					imageView.setImageBitmap(cbm);
				}
			}
		}
	}
	
	////**************************************************************************
	class ViewHolder {
		ImageView friendImg;
		ImageView clickImg;
		TextView friendName;
		TextView bandName;
		ImageButton manBtn;
		ImageButton womenBtn;
		RelativeLayout layout;
		
		boolean running;
	}
	
	/**
	 * Reads mList directly, so any change to mList must be followed by a notify call; item ids are
	 * simply positions.
	 */
	class SendAdapter extends BaseAdapter {
		/**
		 * One listener serves every row, so its record of faded-in URIs covers the whole list.
		 */
		private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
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
		public View getView(final int position, View view, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;
			// Recycled views reuse their holder, but every listener below is set again on each
			// bind so it captures this row's position.
			if (view == null) {
				view = View.inflate(getActivity(), R.layout.list_item_gender, null);
				holder = new ViewHolder();
				
				holder.layout = (RelativeLayout)view.findViewById(R.id.gen_layout);
				holder.friendImg = (ImageView) view
						.findViewById(R.id.gen_friend_image);
				holder.clickImg = (ImageView) view
						.findViewById(R.id.gen_click_img);
				
				holder.friendName = (TextView) view
						.findViewById(R.id.gen_friend_name);
				holder.bandName = (TextView) view.findViewById(R.id.gen_band_name);
				
				holder.manBtn = (ImageButton) view.findViewById(R.id.gen_friend_m_bt);
				holder.womenBtn = (ImageButton) view
						.findViewById(R.id.gen_friend_f_bt);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
				
			}
			
			holder.friendName
					.setText(mList.get(pos).mem_name);
			
			// The band name is looked up from the band table by the row's band key on every bind.
			holder.bandName.setText(dbBand.getBandNameSingle(mList.get(pos).band_key));
			
			if (!TextUtils.isEmpty(mList.get(pos).main_img_url)) {
				imageLoader.displayImage(mList.get(pos).main_img_url, holder.friendImg, options, animateFirstListener);
			}else{
				// With no URL the placeholder is decoded and cropped locally, without going
				// through the image loader.
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}
			
			final ViewHolder holder1 = holder;
			
			holder.friendImg.setOnTouchListener(new View.OnTouchListener() {
				
				// Shows the press overlay from down until up or cancel; returning false lets the
				// click listener still fire.
				public boolean onTouch(View arg0, MotionEvent me) {
					if (me.getAction() == MotionEvent.ACTION_DOWN) {
						holder1.clickImg.setVisibility(View.VISIBLE);
					}
					
					if (me.getAction() == MotionEvent.ACTION_UP) {
						holder1.clickImg.setVisibility(View.GONE);
					}
					
					if (me.getAction() == MotionEvent.ACTION_CANCEL) {
						holder1.clickImg.setVisibility(View.GONE);
					}
					return false;
				}
			});
			
			// Opens the avatar full-screen as a one-photo list in a fragment on the back stack.
			holder.friendImg.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					PhotoShow photoShow = new PhotoShow();
					ArrayList<String> photo = new ArrayList<String>();
					photo.add(mList.get(pos).main_img_url);
					
					photoShow.setPhotoList(photo);
					photoShow.setSlideMenu(mSlideMenu);
					
					runMenuFragment(photoShow, "photo");
				}
			});
			
			holder.manBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Claims the single vote slot before sending, so taps on any row are ignored
					// until this vote finishes.
					if(!isApiRunning){
						isApiRunning = true;
						apiSetGender(holder1.layout, mList.get(pos).user_key_other, "M", pos);
					}
				}
			});
			
			holder.womenBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!isApiRunning){
						isApiRunning = true;
						apiSetGender(holder1.layout, mList.get(pos).user_key_other, "F", pos);
					}
				}
			});
			
			return view;
		}
	}
	
	/**
	 * Plays the exit animation on the main layout when it exists.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout1 != null) {
			mMainLayout1.startAnimation(mOutAnim);
		}
	}
	
	boolean isStartAnim;
	
	/**
	 * Skips the entry animation while one is already running, then enables side-menu sliding;
	 * setSlideMenu must have been called first.
	 */
	public void startAnimation() {
		if (!isStartAnim && mMainLayout1 != null) {
			mMainLayout1.startAnimation(mStartAnim);
		}
		
		mSlideMenu.setSlidingEnabled(true);
	}
	
	/**
	 * isStartAnim is true from when the entry animation starts until it ends, and its end pops the
	 * back stack.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animaion) {
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
		
		public void onAnimationRepeat(Animation arg0) {
			
		}
		
		public void onAnimationStart(Animation arg0) {
			isStartAnim = true;
		}
		
	};
	
}
