/*
 * Shows the list of people the user has sent likes to. Rows are first drawn from the local copy in
 * DBPass, then replaced by the server list from GetLikeList, which is sorted and written back to
 * that store. Typing in the search box filters rows by name. The cancel button on a row sends a
 * "none" like-state, and after the slide-out animation the row is removed from memory and from the
 * store. The full list, the filtered list and the tempView array share row positions, so they must
 * change together. onActivityCreated sets up views before data is loaded, because the delayed
 * loading step uses those views.
 */
package band.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetLikeList;
import band.miniram.friendlay.api.SetDoLike;
import band.miniram.friendlay.api.data.LikeListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.CustomVerDialog;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBPass;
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

public class PassList extends BaseFragment implements View.OnClickListener {
	/**
	 * Cached single instance handed out by newInstance; once created, later calls return the same
	 * object.
	 */
	public static PassList fOne;
	public static PassList newInstance() {
		if (fOne == null) {
			fOne = new PassList();
		}
		return fOne;
	}
	
	private SlidingMenu mSlideMenu;
	private MainEventListener mMainListener;
	
	/**
	 * 현재 화면이 생성된후 유지중인지 여부파악
	 */
	public boolean isAlived = false;
	/**
	 * 멤버 변수 정의
	 */
	private RelativeLayout mMainLayout1;
	/**
	 * Container made visible once there is data to show, cached or from the server.
	 */
	private LinearLayout mMainLayout2;
	private ListView mListView;
	private SendAdapter mAdapter;
	/**
	 * Full list from the store or the server; the adapter points at it when no search text is
	 * entered.
	 */
	private ArrayList <LikeListData> mList;
	private TextView emptyView;
	private RelativeLayout inputLayout;
	private EditText mEdit;
	private ImageButton mCancelBtn;
	/**
	 * Search results rebuilt from mList on each text change; the adapter points at it while text
	 * is entered.
	 */
	private ArrayList <LikeListData> mListTemp;
	/**
	 * Error code and message from the last failed request, passed on to mMainListener.
	 */
	private String mErrorCode, mErrorMsg;
	/**
	 * Image options rebuilt by setOption; the choice between the stub and no-stub variants depends
	 * on the loading phase.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Maps each adapter position to the row layout now showing it, so a removed row can be
	 * animated. It is sized to the list and recreated whenever the list changes; unseen positions
	 * hold null.
	 */
	private View [] tempView;
	/**
	 * Server message for an empty list, shown when the last row is removed.
	 */
	private String noEmptyStr;
	private String cancelDenyMsg;
	private int cancelDenySec = 0;
	
	public PassList () {
		// isAlived gates both API callbacks, so results that arrive after onDestroy are ignored.
		isAlived = true;
	}
	
	private int mRefillTime;
	
	public void setObject(Object obj) {
	}
	
	/**
	 * @param time
	 * 캔도 리필 시간을 설정합니다.
	 */
	public void setRefillTile (int time, int candycount, int candymax) {
		mRefillTime = time;
		mCandyCount = candycount;
		mCandyMax = candymax;
	}
	
	private int mCandyCount;
	private int mCandyMax;
	
	private void updateViews () {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; views are later looked up through the activity, not through
		// this layout.
		View layout = inflater.inflate(R.layout.frag_candy_send,null);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		// Restores the keys from the local database when Config lacks them, before any request
		// reads them below.
		if (TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("user_key"))) {
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData data = db.getDBData();
			db.close();
			
			if(data != null){
				Config.put("session_key", data.session_key);
				Config.put("user_key", data.user_key);
				Config.put("API_SERVER_URL", data.api_server_url);
			}
		}
		// Starts with the stub image so rows show a placeholder while images load.
		setOption(true);
		mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_send_friend);
		mMainLayout2 = (LinearLayout) getActivity().findViewById(R.id.layout_send_friend_2);
		// Must run before setInitDatas, whose delayed task uses mAdapter, mListView, inputLayout
		// and emptyView created here.
		setInitResources();
		setInitDatas();
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// When the page-in animation ends, startOkComplete pops the back stack.
		mStartAnim.setAnimationListener(startOkComplete);
		Constants.photo_mode = "send";
	}
	
	/**
	 * With true, the options add a stub image shown during loading. With false, only the empty-URI
	 * and failure images are set. Both variants cache in memory and on disc and decode as RGB_565.
	 */
	private void setOption(boolean bool) {
		if (bool) {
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
		} else {
			if (options != null) {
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
	 * 초기 데이터 값 설정
	 */
	private void setInitDatas() {
		// The background art is the opposite of the user's stored gender.
		if (Config.getString("gender").equalsIgnoreCase("male")) {
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_female);
		} else {
			((ImageView) getActivity().findViewById(R.id.friend_bg_image)).setImageResource(R.drawable.bg_male);
		}
		// Reads the cached list so rows can appear before the server replies.
		DBPass dbPass = new DBPass(getActivity());
		dbPass.open();
		mList = dbPass.getDBSendLikeList();
		dbPass.close();
		
		
		// After 330 ms, shows the cached rows if there are any and then requests the server list.
		// isfProgress is cleared first, so the hold dialog is skipped when cached rows are already
		// visible.
		mMainLayout1.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mList != null && mList.size() > 0){
					mMainLayout2.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					inputLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					mAdapter.setList(mList);
					tempView = new View [mList.size()];
					isfProgress = false;
				}
				apiGetLikeList(true);
			}
		}, 330);
	}
	
	/**
	 * Replaces the stored list. It deletes every row, then inserts each item inside one
	 * transaction. An empty list leaves the table empty.
	 */
	private void insertDB(ArrayList<LikeListData> list){
		DBPass dbPass = new DBPass(getActivity());
		dbPass.open();
		// The delete runs before beginTransaction, so it is not part of the insert transaction.
		dbPass.deleteAllDB();
		dbPass.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			dbPass.insertDB(list.get(i).user_key_other, list.get(i).mem_name, list.get(i).main_img_url, list.get(i).create_date, list.get(i).haschat, list.get(i).anony_match_no, list.get(i).band_key, list.get(i).sort, list.get(i).message, list.get(i).cancel_deny_msg, list.get(i).cancel_deny_sec);
		}
		dbPass.setTransactionSuccessful();
		dbPass.endTransaction();
		dbPass.close();
	}
	/**
	 * The menu is re-enabled for sliding in onDestroy and in startAnimation.
	 */
	public void setSlideMenu(SlidingMenu mSlideMenu) {
		this.mSlideMenu = mSlideMenu;
	}
	
	/**
	 * Receives the error message and code whenever a request made here fails.
	 */
	public void setMainEventListener(FriendLayMain.MyMainEventListener mEventListener) {
		this.mMainListener = mEventListener;
	}
	
	/**
	 * 액션바(타이틀바) 셋팅
	 */
	public void setTitleViews(){
		// Sets up the shared title bar for this screen: it sets the title, hides the filter, list,
		// back and bug buttons, and shows the menu and candy buttons.
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu9_str);
		titleView.setVisibility(View.VISIBLE);
		
		RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches do not fall through to
		// views below it.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		Button filterBtn = ( Button ) getActivity().findViewById( R.id.band_fiter_bt );
		filterBtn.setVisibility( View.GONE );
		
		Button listSingleBtn = ( Button ) getActivity().findViewById( R.id.list_single_bt );
		listSingleBtn.setVisibility( View.GONE );
		
		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);
		
		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);
		
		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
	}
	
	public void setTitle (int titleid) {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}
	
	/**
	 * 리소스 파일 초기화작업
	 */
	private void setInitResources() {
		setTitleViews();
		// Both lists start empty, so the text watcher and the adapter have non-null lists before
		// any data arrives.
		mList = new ArrayList<LikeListData>();
		mListTemp = new ArrayList<LikeListData>();
		mListView = (ListView) getActivity().findViewById(R.id.send_listview);
		mAdapter = new SendAdapter();
		mListView.setAdapter(mAdapter);

		emptyView = (TextView) getActivity().findViewById(R.id.send_empty_ms);
		inputLayout = (RelativeLayout) getActivity().findViewById(R.id.input_layout);
		mEdit = (EditText) getActivity().findViewById(R.id.send_edit);
		mCancelBtn = (ImageButton) getActivity().findViewById(R.id.send_cancel_bt);
		
		// Clearing the text fires textWatcher with an empty string, which restores the full list.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdit.setText("");
			}
		});
		mEdit.addTextChangedListener(textWatcher);
		// Any editor action, search or otherwise, only hides the keyboard. Returning false lets
		// the default handling run too.
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				switch (arg1) {
				case EditorInfo.IME_ACTION_SEARCH:
					HideSoftKey();
					break;
				default:
					HideSoftKey();
					break;
				}
				return false;
			}
		});
	}
	/**
	 * 소프트 키보드를 숨깁니다.
	 */
	private void HideSoftKey() {
		// Uses mEdit's window token, so this must run after setInitResources.
		InputMethodManager imm = 
				(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);      
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
	/**
	 * Filters by a case-insensitive substring of mem_name. For example, "an" matches "Jane" and
	 * "ANNA". An empty box restores mList. With text entered and mList empty, nothing changes.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			String editText = arg0.toString();
			if (editText.length() > 0) {
				if (mList.size() != 0) {
					mCancelBtn.setVisibility(View.VISIBLE);
					// mListTemp is reused, so it is cleared before each pass and holds matches for
					// the current text only.
					mListTemp.clear();
					for (int i = 0; i < mList.size(); i++) {
						String name = mList.get(i).mem_name.toLowerCase();
						if (name.contains(editText.toLowerCase())) {
							mListTemp.add(mList.get(i));
						}
					}
					if (mListTemp.size() == 0) {
						if (emptyView.getVisibility() == View.GONE) {
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						emptyView.setVisibility(View.GONE);
					}
					// From here on, adapter positions refer to mListTemp, which is the list
					// apiSetDolike and tempView index into.
					mAdapter.setList(mListTemp);
					mAdapter.notifyDataSetInvalidated();
				}
			} else if (editText.length() == 0) {
				emptyView.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.GONE);
				mAdapter.setList(mList);
				mAdapter.notifyDataSetInvalidated();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_cancel_bt:

			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending request callbacks check isAlived and drop their results from now on.
		isAlived = false;
		if (mSlideMenu != null)
			mSlideMenu.setSlidingEnabled(true);
	}
	
	/**
	 * 프래그먼트 메뉴 호출
	 * 
	 * @param fragment
	 */
	private void runMenuFragment(Fragment fragment, String tag) {
		// Does nothing when the fragment is not attached. The fragment is added on top of
		// content_frame, not in place of it, and the back-stack entry is named by the tag.
		// commitAllowingStateLoss lets the commit go through after state has been saved.
		if(getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	}
	
	/**
	 * 이미지를 처음 표시할 때 페이드인 후 원형으로 표시
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs that have already faded in once, so each image fades only on its first display.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Fades only on the first display and only while isFade is true, then crops the image
			// to a circle. On OutOfMemoryError it retries the circle crop with a resized bitmap.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay && isFade) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
				LogUtils.vv("temp", "이미지 로드 완료");
				Bitmap cbm = null;
				try {
					cbm = Common.getCircularBitmap(loadedImage);
					imageView.setImageBitmap(cbm);
				} catch (OutOfMemoryError e) {
					LogUtils.vv("cook", "OutOfMemoryError");
					Bitmap resize = Common.resizeBitmapImage(loadedImage);
					cbm = Common.getCircularBitmap(resize);
					imageView.setImageBitmap(cbm);
				}
			}
		}
	}
	/**
	 * Set to false right after a fresh non-empty server list, and back to true about two seconds
	 * later, through the two chained one-second delays in apiGetLikeList.
	 */
	boolean isFade = true;
	/**
	 * A single listener is shared by every row, so displayedImages persists across rebinds.
	 */
	private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Lists rows from whichever list setList last received. It holds the reference, not a copy, so
	 * changes to mList or mListTemp show after a notify.
	 */
	class SendAdapter extends BaseAdapter {
		long sTimeSecond = 0, CurrentTimeS = 0;
		ArrayList<LikeListData> list = new ArrayList<LikeListData>();
		@Override
		public int getCount() {
			return list.size();
		}
		/**
		 * Only swaps the reference; the caller must notify the adapter afterwards.
		 */
		public void setList(ArrayList<LikeListData> mListTemp) {
			list = mListTemp;
		}
		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		class ViewHolder {
			public RelativeLayout layout;
			TextView friendName, date, bandName;
			ImageButton cancelBtn;
			ImageView friendImg;
			ImageView clickImg;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_send, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout ) convertView.findViewById(R.id.send_layout );
				holder.friendImg = (ImageView ) convertView.findViewById( R.id.send_friend_image );
				holder.clickImg = (ImageView) convertView.findViewById(R.id.send_click_img);
				holder.friendName = (TextView ) convertView.findViewById( R.id.send_friend_name );
				holder.date = (TextView ) convertView.findViewById( R.id.send_friend_date );
				holder.cancelBtn = (ImageButton ) convertView.findViewById( R.id.send_friend_x_bt );
				holder.bandName = (TextView ) convertView.findViewById( R.id.send_band_name );
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled layout may still be recorded at its old position, so that slot is cleared
			// before the layout is recorded at pos. For example, if layout A showed position 0 and
			// is reused for position 7, then tempView[0] becomes null and tempView[7] becomes A.
			// tempView needs at least getCount() slots.
			if (tempView.length > 0) {
				for (int i = 0; i < tempView.length; i++) {
					if (tempView[i] == holder.layout) {
						tempView[i] = null;
					}
				}
				tempView[pos] = holder.layout;
			}
			holder.layout.setVisibility(View.VISIBLE);
			holder.friendName.setText(list.get(pos).mem_name);
			holder.cancelBtn.setImageResource(R.drawable.bg_bt_cancel);
			// Parses the server time with a numeric zone offset such as +0900 and shows it in the
			// device zone as a 12-hour time with AM/PM. If parsing fails, the date text is cleared.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
			Date d;
			try {
				d = sdf.parse(list.get(pos).create_date);
				holder.date.setText(sdf2.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.date.setText("");
			}
			// The band name comes from the local band table on every bind.
			DBBandList dbBand = new DBBandList(getActivity());
			dbBand.open();
			String bandName = dbBand.getBandNameSingle(list.get(pos).band_key);
			dbBand.close();
			holder.bandName.setText(bandName);
			// Rows with an image URL load through imageLoader. Rows without one show the failure
			// drawable cropped to a circle.
			if (!TextUtils.isEmpty(list.get(pos).main_img_url)) {
				imageLoader.displayImage(list.get(pos).main_img_url, holder.friendImg, options, animateFirstListener);
			} else {
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}
			final ViewHolder holder1 = holder;
			// Shows the pressed overlay from down until up or cancel. Returning false lets the
			// click listener below still fire.
			holder.friendImg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						holder1.clickImg.setVisibility(View.VISIBLE);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						holder1.clickImg.setVisibility(View.GONE);
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						holder1.clickImg.setVisibility(View.GONE);
					}
					return false;
				}
			});
			// Opens PhotoShow with this row's single image, added over the content with the
			// back-stack tag "photo".
			holder.friendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LogUtils.vv("log1", "클릭1");
					PhotoShow photoShow = new PhotoShow();
					ArrayList<String> arg = new ArrayList<String>();
					arg.add(list.get(pos).main_img_url);
					photoShow.setPhotoList(arg);
					photoShow.setSlideMenu(mSlideMenu);
					runMenuFragment(photoShow, "photo");
				}
			});
			// When "propose_send_alert_dlg" is true, the request goes out at once. Otherwise a
			// confirm dialog appears, and its checkbox stores true when which is 1, so later taps
			// skip the dialog.
			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (Config.getBoolean("propose_send_alert_dlg")) {
						apiSetDolike("none", pos, null);
					} else {
						int read_msg_id = R.string.pass_alert_msg;
						CustomVerDialog dialog1 = new CustomVerDialog(getActivity(),R.style.Dialog);
						dialog1.setCheckBox(true, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LogUtils.vv("log1", "선택 : " + which);
								if (which == 1) {
									Config.put("propose_send_alert_dlg", true);
								} else {
									Config.put("propose_send_alert_dlg", false);
								}
							}
						});
						dialog1.setContentMessage(read_msg_id);
						// The first listener confirms by sending the "none" state; the second
						// leaves the row as it is.
						dialog1.setTwoButtonEvent(2, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								apiSetDolike("none", pos, null);
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
							}
						});
						dialog1.show();
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Both request callbacks synchronize on this lock, so their handling of shared lists and views
	 * does not interleave.
	 */
	private Object object = new Object();
	/**
	 * True until cached rows are shown. It decides whether apiGetLikeList shows and dismisses the
	 * hold dialog.
	 */
	boolean isfProgress = true;
	/**
	 * Sends a "none" like-state for the row at this position in the list shown, the search result
	 * while one is typed. On success the row view slides out and the row leaves the list, and the
	 * stored row keyed by user_key_other is deleted. On failure the hold dialog is dismissed and the error is
	 * passed to mMainListener.
	 */
	private void apiSetDolike(String type, final int position, String need) {
		// The key is read now from the list shown and captured, so the store deletion uses it even
		// after the lists change.
		final String userKey = ((LikeListData) mAdapter.getItem(position)).user_key_other;
		SetDoLike doLike = new SetDoLike(Config.getString("user_key"), Config.getString("session_key"), type , userKey, need, "", getActivity(), "normal_type");
		doLike.request(new AbstractResource.Callback() {

			@Override
			public void onResult(IResource data) {
				synchronized (object){
				if (isAlived) {
					if (data.isSuccessed()) {
						LogUtils.vv("log1", "apiSetDolike success true");
						// The listener is attached just after the start. The end callback still
						// arrives, because the animation runs on later frames.
						Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_left);
						LogUtils.vv("log1", "postition: " + position);
						LogUtils.vv("log1", "tempView[position]: " + String.valueOf(tempView[position]));
						if (tempView[position] != null) {
							tempView[position].startAnimation(anim);
						}
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}
							@Override
							public void onAnimationEnd(Animation arg0) {
								// After the slide-out, the same item object is removed from both
								// lists, tempView is recreated empty for getView to refill, and
								// the stored row is deleted.
								if (tempView[position] != null)
									tempView[position].setVisibility(View.GONE);
								// The item is read from the adapter's current list before removal,
								// so the same object comes out of both mList and mListTemp.
								LikeListData removed = (LikeListData) mAdapter.getItem(position);
								mList.remove(removed);
								mListTemp.remove(removed);
								// The new array is all null, so isItemEmptyViews reports empty
								// only when the list shown has no rows.
								tempView = new View[mList.size()];
								mAdapter.notifyDataSetChanged();
								if (isItemEmptyViews()) {
									emptyView.setVisibility(View.VISIBLE);
									emptyView.setText(noEmptyStr);
									mListView.setVisibility(View.GONE);
								} else {
									emptyView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
								DBPass dbPass = new DBPass(getActivity());
								dbPass.open();
								dbPass.deleteRow(userKey);
								dbPass.close();
							}
						});
					} else {
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						dismissUiHoldAnimDlg();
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
	 * Returns true when no row of the list shown is visible, and also when that list is empty,
	 * which is how the empty message is chosen after a row is removed. A row whose view has not
	 * been drawn yet counts as visible.
	 */
	public boolean isItemEmptyViews() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// For example, after the only row is removed getCount() is 0, the loop is skipped and
			// true is returned.
			if (tempView[i] == null || tempView[i].getVisibility() == View.VISIBLE) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Fetches the server list, sorts it, caches it, and updates the rows and the empty message.
	 * bool picks an invalidate for the delayed redraw instead of a change notice.
	 */
	private void apiGetLikeList(final boolean bool) {
		// The hold dialog appears only when no cached rows were shown.
		if(isfProgress){
			showUiHoldAnimDlg();
		}
		GetLikeList likeList = new GetLikeList(Config.getString("user_key"), Config.getString("session_key"), "" , "" , "D");
		likeList.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object){
				if (isAlived) {
					if (data.isSuccessed()) {
						if(isfProgress){
							dismissUiHoldAnimDlg();
						}
						
						// The server list replaces mList, and the adapter and tempView are pointed
						// and sized to match.
						mList = (ArrayList<LikeListData>) data.getList();
						mAdapter.setList(mList);
						tempView = new View [mList.size()];
						try{
							// Sorting after setList still reorders the rows shown, since the
							// adapter holds the same list object. Any exception from the sort is
							// discarded and the order is left as it is.
							Collections.sort(mList, comparator);
						} catch(Exception e){}
						// The sorted list replaces the stored copy.
						insertDB(mList);
						if (mList == null) {
							setOption(true);
							isFade = true;
						} else if (mList.size() > 0) {
							setOption(false);
							isFade = false;
						} else {
							setOption(true);
							isFade = true;
						}
						mAdapter.notifyDataSetChanged();
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (bool) {
									mAdapter.notifyDataSetInvalidated();
								} else {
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
						GetLikeList result = (GetLikeList) data;
						// Kept for later use: noEmptyStr is shown when removals empty the list.
						noEmptyStr = result.no_result_msg;
						cancelDenyMsg = result.cancel_deny_msg;
						cancelDenySec = result.cancel_deny_sec;
						
						// With no rows, the search box and list are hidden and the server's empty
						// message is shown; otherwise the list and search box are shown.
						if (mList.size() == 0) {
							inputLayout.setVisibility(View.GONE);
							mMainLayout2.setVisibility(View.VISIBLE);
							emptyView.setText(result.no_result_msg);
							emptyView.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							inputLayout.setVisibility(View.VISIBLE);
							mMainLayout2.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
						// Falls back to a local message when emptyView has no text, for example
						// when the server sent an empty message.
						if (TextUtils.isEmpty(emptyView.getText().toString())) {
							emptyView.setText(R.string.no_search_friend);
						}
						LogUtils.vv("log1", "좋아한 친구수 : " + mList.size());
					} else {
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
	/**
	 * Orders rows ascending by the compareTo of sort. If either sort is null, the pair counts as
	 * equal.
	 */
	Comparator<LikeListData> comparator = new Comparator<LikeListData>() {
		@Override
		public int compare(LikeListData arg0, LikeListData arg1) {
		    if( arg0.sort == null || arg1.sort == null ) return 0;
		    return arg0.sort.compareTo( arg1.sort );
		}
	};
	/**
	 * Animatin 관련 변수 
	 */
	private Animation mOutAnim, mStartAnim;
	/**
	 * Does nothing until mMainLayout1 has been found in onActivityCreated.
	 */
	public void outAnimation () {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout1 != null) {
			mMainLayout1.startAnimation(mOutAnim);
		}
	}
	/**
	 * True while the page-in animation runs, so startAnimation does not restart it.
	 */
	boolean isStartAnim;
	/**
	 * mSlideMenu is used without a null check, so setSlideMenu must be called before this.
	 */
	public void startAnimation () {
		if (!isStartAnim) {
			if (mMainLayout1 != null) {
				mMainLayout1.startAnimation(mStartAnim);
			}
		}
		mSlideMenu.setSlidingEnabled(true);
	}
	/**
	 * When the page-in animation ends, the top back-stack entry is popped and isStartAnim is
	 * reset, which allows a new start.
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
			isStartAnim = false;
		}
	};
	
	
	
}
