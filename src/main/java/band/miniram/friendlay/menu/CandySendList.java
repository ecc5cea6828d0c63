/*
 * Shows a list of friends that the user can check and then send candy invitations to, first from a
 * local cached table and then from the server list fetched through Get4List. Pressing send looks
 * up each checked friend's profile through bandManager and sends either a message or an
 * invitation. Two counters track the sends issued and the answers received. Once every checked
 * friend has an answer, SetReqSuccess reports the checked keys, a result dialog appears, the
 * listener gets the new candy timer and the list reloads. Callers obtain the fragment through
 * newInstance, hand it the listener and slide menu, and the lifecycle then drives
 * onActivityCreated.
 */
package band.miniram.friendlay.menu;

import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.Get4List;
import band.miniram.friendlay.api.SetReqSuccess;
import band.miniram.friendlay.api.data.FBListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.CustomVerDialog2;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBCandySend;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.listener.BandJsonListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CandySendList extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener{
	private BandManager bandManager;
	/**
	 * Rises once per send issued to bandManager, and once per friend whose profile lookup failed,
	 * so it reaches the checked count when each friend has been handled.
	 */
	private int sendedCount;
	/**
	 * Rises once per answer from either send listener; the report goes out only when this, the
	 * send count and the checked count are all equal.
	 */
	private int bandCallbackCount;
	
	/**
	 * Shared instance kept by newInstance.
	 */
	public static CandySendList fOne;
	/**
	 * After a server load, mList, mListBase and the adapter's list are one object, so checks made
	 * through any of them show in the others.
	 */
	public ArrayList<FBListData> mList, mListTemp, mListBase;
	private ListView mListView;
	private TextView noListText;
	private TextView emptyView;
	private candy4Adapter mAdapter;
	private DBBandList dbBand;
	
	private BandJsonListener bandJsonListenerInvite;
	private BandJsonListener bandJsonListenerMsgSend;

	private boolean isRunOn;
	public boolean isAlived=false;
	public ArrayList<String> sendFbIds = new ArrayList<>();
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final int send_candy_limit_count = 50;
	
	private MainEventListener mMainListener;
	private RelativeLayout mainLayout;
	private SlidingMenu mSlideMenu;
	private Animation mOutAnim, mStartAnim;
	private RelativeLayout mMainLayout1;
	private LinearLayout mMainLayout2;
	private LinearLayout layoutTexts;
	Button sendBtn;
	private LinearLayout checkLinearLayout;
	private ImageView checkImg;
	private TextView checkText;
	private boolean isDlgF = true;
	private LinearLayout bottomLayout;
	private boolean isFirstCheck = true; 
	private boolean isCheckClick = false;
	private String mErrorCode;
	private String mErrorMsg;
	/**
	 * Lock taken by both server callbacks so their updates to the counters and lists do not
	 * interleave.
	 */
	private Object object = new Object();
	
	/**
	 * Stays true until cached rows are shown; while true, the first server load shows and then
	 * dismisses the hold dialog.
	 */
	boolean isfProgress = true;
	
	public CandySendList(){
		isAlived = true;
	}
	
	/**
	 * Returns the stored instance while it is alive; onDestroy clears isAlived, so the next call
	 * builds a new fragment.
	 */
	public static CandySendList newInstance(){
		if(fOne==null || !fOne.isAlived){
			fOne = new CandySendList();
		}
		return fOne;
	}
	
	public void setObject(Object object){
		
	}
	
	public void setRunOn(boolean isRunOn){
		this.isRunOn = isRunOn;
	}
	
	public void setSlideMenu(SlidingMenu slidingMenu){
		this.mSlideMenu = slidingMenu;
	}
	
	public void setMainEventListener(MainEventListener myMainEventListener){
		this.mMainListener  = myMainEventListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_candy_send_list, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the session and user keys from the local database when Config lacks them,
		// because every server request below reads them from Config.
		if(TextUtils.isEmpty(Config.getString("session_key")) ||
				 TextUtils.isEmpty(Config.getString("user_key"))){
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
		setOption(true);
		mMainLayout1 = (RelativeLayout) getActivity().findViewById(R.id.layout_candy_list);
		mMainLayout2 = (LinearLayout)getActivity().findViewById(R.id.layout_candy_list_2);
		mainLayout = (RelativeLayout) getActivity().findViewById(R.id.candy_list_layout);
		// Returning true consumes every touch on this layout, so touches do not fall through to
		// views beneath it.
		mMainLayout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		initBandApi();
		setInitResources();
		setInitDatas();
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);	
		mStartAnim.setAnimationListener(startOkComplete);	
	}

	/**
	 * With isNotAnim true, a stub image shows in each row while its picture loads; with false, no
	 * stub is set, and only empty or failed URIs get the fallback frame.
	 */
	private void setOption(boolean isNotAnim){
		if(isNotAnim){
			if(options!=null){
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
			if(options!=null){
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
	 * dbBand stays open after this method because getView looks up band names with it on each
	 * bind; onDestroy closes it.
	 */
	private void setInitDatas() {
		dbBand = new DBBandList(getActivity());
		dbBand.open();
		DBCandySend dbCandy = new DBCandySend(getActivity());
		dbCandy.open();
		mList = dbCandy.getDBSendcandyList();
		dbCandy.close();
		// After 350 ms the cached rows are shown if there are any, which also clears isfProgress
		// so the server refresh that follows runs without the hold dialog.
		mMainLayout1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mList!=null&&mList.size()>0){
					bottomLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.setList(mList);
					isfProgress = false;
				}
				apiGetCandySendList(true);
			}
		}, 350);
	}

	private void updateViews(){
		
	}
	
	public void setTitle(int menu5Str)
	{
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(menu5Str);
	}
	
	public void setTitleViews(){
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu5_str);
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
		
		ImageButton t_menu = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);
		
		ImageButton t_back = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);
		
		Button t_bug = (Button)getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
		
		
	}
	
	/**
	 * Looks up the views in the activity's layout, wires the send button and the select-all
	 * toggle, and starts the lists empty until data arrives.
	 */
	private void setInitResources(){
		setTitleViews();
		mList = new ArrayList<FBListData>();
		mListBase =  new ArrayList<FBListData>();
		mListTemp = new ArrayList<FBListData>();
		mListView = (ListView)getActivity().findViewById(R.id.candy_list_listview);
		mListView.setOnItemClickListener(this);
		mAdapter = new candy4Adapter();
		mListView.setAdapter(mAdapter);
		
		emptyView = (TextView)getActivity().findViewById(R.id.candy_list_empty_ms);
		sendBtn = (Button)getActivity().findViewById(R.id.candy_list_send_bt);
		sendBtn.setOnClickListener(this);
		layoutTexts = (LinearLayout)getActivity().findViewById(R.id.candy_layout_top_texts);
		noListText = (TextView)getActivity().findViewById(R.id.empty_text_candy);
		
		checkImg = (ImageView)getActivity().findViewById(R.id.candy_list_send_bt_check_img);
		checkLinearLayout = (LinearLayout)getActivity().findViewById(R.id.candy_list_send_bt2);
		checkText = (TextView)getActivity().findViewById(R.id.candy_list_send_bt_check_text);
		bottomLayout = (LinearLayout)getActivity().findViewById(R.id.candy_list_send_bt3);
		
		// The select-all toggle alternates between checking and unchecking up to 50 friends of
		// mListBase. Until a server load replaces it, mListBase is the empty list made above, so a
		// tap changes nothing.
		checkLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isCheckClick){
					checkLinearLayout.setBackgroundResource(R.drawable.bt_05_p);
					checkImg.setImageResource(R.drawable.bt_05check_p);
					setSelectFriends(mListBase, 50, true);
				}else{
					checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
					checkImg.setImageResource(R.drawable.bt_05check);
					setSelectFriends(mListBase, 50, false);
				}
				isCheckClick = !isCheckClick?true:false;
			}
		});
		
	}

	
	/**
	 * Both listeners count each answer and, when the answers match the sends and the checked
	 * count, report all checked keys once. The tag written for every key depends on which listener
	 * hears the last answer: invite gives ";I", message gives ";M".
	 */
	private void initBandApi() {
		bandManager = BandManager.getInstance();
		bandJsonListenerInvite = new BandJsonListener() {
			@Override
			public void onSuccess(JSONObject result) {
				bandCallbackCount++;
				LogUtils.vv("temp", "성공 result: "+result);
				LogUtils.vv("temp", "체크된 수: "+mAdapter.getCheckedCount()+", send call count:"+sendedCount+", bandCallbackCount: "+bandCallbackCount);
				// Example: with 3 friends checked, the report is sent only on the third answer,
				// when sendedCount and bandCallbackCount are both 3.
				if(mAdapter.getCheckedCount()==sendedCount&&mAdapter.getCheckedCount()==bandCallbackCount){
					apiSendFbIds(mAdapter.getCheckedUserKeyOther("invite"), 3, "success");
				}
			}


			@Override
			public void onError(JSONObject result) {
				bandCallbackCount++;
				LogUtils.vv("temp", "실패 result: "+result);
				LogUtils.vv("temp", "체크된 수: "+mAdapter.getCheckedCount()+", send call count:"+sendedCount+", bandCallbackCount: "+bandCallbackCount);
				if(mAdapter.getCheckedCount()==sendedCount&&mAdapter.getCheckedCount()==bandCallbackCount){
					apiSendFbIds(mAdapter.getCheckedUserKeyOther("invite"), 3, "fail");
				}
			}
		};
		
		bandJsonListenerMsgSend = new BandJsonListener() {
			@Override
			public void onSuccess(JSONObject result) {
				bandCallbackCount++;
				LogUtils.vv("temp", "성공 result: "+result);
				LogUtils.vv("temp", "체크된 수: "+mAdapter.getCheckedCount()+", send call count:"+sendedCount+", bandCallbackCount: "+bandCallbackCount);
				if(mAdapter.getCheckedCount()==sendedCount&&mAdapter.getCheckedCount()==bandCallbackCount){
					apiSendFbIds(mAdapter.getCheckedUserKeyOther("msgSend"), 3, "success");
				}
			}

			@Override
			public void onError(JSONObject result) {
				bandCallbackCount++;
				LogUtils.vv("temp", "실패 result: "+result);
				LogUtils.vv("temp", "체크된 수: "+mAdapter.getCheckedCount()+", send call count:"+sendedCount+", bandCallbackCount: "+bandCallbackCount);
				if(mAdapter.getCheckedCount()==sendedCount&&mAdapter.getCheckedCount()==bandCallbackCount){
					apiSendFbIds(mAdapter.getCheckedUserKeyOther("msgSend"), 3, "fail");
				}
			}
		};
	}
	
	
	/**
	 * Checks or unchecks entries of the given list in list order and refreshes the adapter after
	 * each step. The null check is on the field, not on the parameter.
	 */
	public void setSelectFriends(ArrayList<FBListData> mList, int sendCount, boolean isCheckfriend){
			if(this.mList!=null){
				if(isCheckfriend){
					// Only as many friends are checked as fit under sendCount. Example: with 50
					// and 12 already checked, mSize is 38, so the first 38 unchecked friends are
					// checked; with 50 already checked, mSize is 0 and nothing changes.
					int mSize = sendCount - mAdapter.getCheckedCount();
					LogUtils.vv("log1", "mSize: "+mSize+", getCheckCount: "+mAdapter.getCheckedCount());
					int countAll = 0;
					for(int i=0; i<mList.size(); i++){
						if(countAll < mSize){
							if(mList.get(i).isCheck == false){
								mList.get(i).isCheck = isCheckfriend;
								countAll++;
							}
						}else{
							break;
						}
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// Unchecks checked friends in list order until sendCount of them have been
					// cleared or the list ends.
					int countAll = 0;
					for(int i=0; i<mList.size(); i++){
						if(countAll != sendCount){
							if(mList.get(i).isCheck == true){
								mList.get(i).isCheck = isCheckfriend;
								countAll++;				
							}
						}else{
							break;
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
	}	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.candy_list_send_bt:
			// Sending starts only with at least one checked friend; the hold dialog stays up until
			// the report request answers. With none checked, the listener gets an error with code
			// "0".
			if(mAdapter.getCheckedCount()>0){
				showUiHoldAnimDlg();
				mAdapter.sendInviteBand();
			}else{
				if(mMainListener!=null){
					mMainListener.onResErrorEventCall(getResources().getString(R.string.no_fackbook_select), "0");
				}
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dbBand.close();
		isAlived = false;
		if(mSlideMenu!=null){
			mSlideMenu.setSlidingEnabled(true);
		}
	}

	/**
	 * Reports the checked keys with up to tryCount attempts. Each failure stores the error and
	 * recurses with one fewer try. Example: starting from 3, three failures lead to a call with 0,
	 * which passes the last stored error to the listener without another request.
	 */
	private void apiSendFbIds(final String ids, final int tryCount, final String isSuccess){
		LogUtils.vv("temp", "보낼 ids: "+ids);
		if(tryCount==0){
			if(mMainListener!=null){
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		}else{
			final SetReqSuccess reqSussess = new SetReqSuccess(Config.getString("user_key"), Config.getString("session_key"),
					ids, isSuccess);
			reqSussess.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					synchronized(object){
						// Counters are reset before the isAlived check, so they are cleared even
						// when the screen has already closed.
						sendedCount = 0;
						bandCallbackCount = 0;
						dismissUiHoldAnimDlg();
						if(!isAlived){
							return;
						}
						if(data.isSuccessed()){
							LogUtils.vv("log1", "캔디보내기 완료후 서버응답 완료. 캔디충전됨");
							final SetReqSuccess result = (SetReqSuccess)data;
							SimpleDialogs.createCustomDialog(getActivity(), result.message, false, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(mMainListener!=null){
										// Only after the user dismisses the result dialog does the
										// main listener receive the new candy count and timer, and
										// the list reload without the hold dialog.
										mMainListener.onTimerTaskCall(result.candy_count, result.candy_timer, result.refill_sec, true);
									}
									apiGetCandySendList(false);
								}
							}).show();
						}else{
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							apiSendFbIds(ids, tryCount-1, isSuccess);
						}
					}
					}
			});
		}
	}

	/**
	 * Replaces the whole cached table with the given list inside one transaction, keeping each
	 * row's sort value so the cache can be read back in that order.
	 */
	private void insertDB(ArrayList<FBListData> mList){
			DBCandySend dbCandy = new DBCandySend(getActivity());
			dbCandy.open();
			dbCandy.deleteAllDB();
			dbCandy.beginTransaction();
			for(int i=0; i<mList.size(); i++){
				dbCandy.insertDB(mList.get(i).user_key_other,
						mList.get(i).mem_name,
						mList.get(i).main_img_url,
						mList.get(i).band_key, mList.get(i).sort);
			}
			dbCandy.setTransactionSuccessful();
			dbCandy.endTransaction();
			dbCandy.close();
	}
	
	/**
	 * Orders rows by the natural order of their sort fields. A row with a null sort counts as
	 * equal to any other row, so it keeps its place relative to its neighbours.
	 */
	Comparator<FBListData> comparator = new Comparator<FBListData>() {
		@Override
		public int compare(FBListData lhs, FBListData rhs) {
			if(lhs.sort!=null&&rhs.sort!=null){
				return lhs.sort.compareTo(rhs.sort);
			}
			return 0;
		}
	};
	
	/**
	 * Loads the candy send list from the server, shows it, caches it, and resets the select-all
	 * toggle. isAnim marks the first load, which may show the hold dialog and invalidates the list
	 * rather than merely refreshing it.
	 */
	private void apiGetCandySendList(final boolean isAnim){
		if(isAnim&&isfProgress){
			showUiHoldAnimDlg();
		}
		Get4List list4req = new Get4List(Config.getString("user_key"), Config.getString("session_key"), "", "");
		list4req.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					if(isAlived){
						// The toggle returns to its unchecked look on every answer, because the
						// new list replaces any previous checks.
						checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
						checkImg.setImageResource(R.drawable.bt_05check);
						isCheckClick = false;
						mainLayout.setVisibility(View.VISIBLE);
						if(data.isSuccessed()){
							if(isfProgress){
								dismissUiHoldAnimDlg();
							}
							mList = (ArrayList<FBListData>) data.getList();
							mListBase = mList;
							mAdapter.setList(mList);
							try {
								// Sorting happens after setList, which is safe because the adapter
								// holds the same list object. Any sort error is swallowed and the
								// server order is kept.
								Collections.sort(mList, comparator);	
							} catch (Exception e) {
								
							}
							insertDB(mList);
							// When rows exist, stub images and fade-in are switched off while the
							// new rows first draw; two delayed steps of 1000 ms each switch both
							// back on.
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
							// The adapter already holds the new list, so the list is told at once.
							mAdapter.notifyDataSetChanged();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isAnim) {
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
							Get4List result = (Get4List)data;
							if(mList.size()==0){
								bottomLayout.setVisibility(View.GONE);
								mMainLayout2.setVisibility(View.VISIBLE);
								emptyView.setText(result.no_result_msg);
								emptyView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								checkLinearLayout.setBackgroundResource(R.drawable.bt_05);
								checkImg.setImageResource(R.drawable.bt_05check);
							}else{
								bottomLayout.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							// isDlgF limits the hint dialog to the first successful load of this
							// instance. It then shows 700 ms later only if the "send_candy_dlg"
							// flag is not set, and which equal to 1 from its checkbox sets the
							// flag so the dialog is not shown again.
							if(isDlgF){
								isDlgF = false;
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// The delay may outlast the fragment, so a missing
											// activity ends the runnable before it builds the
											// dialog.
											if (getActivity() == null) {
												return;
											}
											if(!Config.getBoolean("send_candy_dlg")){
												final CustomVerDialog2 dialog1 = new CustomVerDialog2(getActivity());
												dialog1.setCancelable(true);
												dialog1.setCheckBox(true, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														LogUtils.vv("log1", "선택11 : "+which);
														if(which==1){
															Config.put("send_candy_dlg", true);
														}else{
															Config.put("send_candy_dlg", false);
														}
													}
												});
												dialog1.setContentMessage(R.string.candy_send_text3);
												dialog1.setPositiveLongButton(new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														
													}
												});
												dialog1.show();
											}
										}
									}, 700);
							}
						}else{
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							dismissUiHoldAnimDlg();
							if(mMainListener!=null){
								mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.vv("log1", "클릭");
	}


	/**
	 * Adapter over the friend list. Each row's checkbox writes straight into that entry's isCheck,
	 * and the counting, key-building and sending methods all read isCheck from the same list.
	 */
	class candy4Adapter extends BaseAdapter{
		private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		ArrayList<FBListData> list = new ArrayList<FBListData>();

		public candy4Adapter(){
			
		}
		
		/**
		 * Keeps a reference to the given list without copying it, so later changes to that list
		 * show in the adapter once it is notified.
		 */
		public void setList(ArrayList<FBListData> mList){
			this.list = mList;
		}
		
		public ArrayList<FBListData> getList(){
			return list;
		}
		
		@Override
		public int getCount() {
				return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Listeners are set again on every bind and capture this row's position, so a recycled
			// view always acts on the entry it currently shows.
			final int pos = position;
			ViewHolder holder = null;
			if(convertView==null){
				convertView = View.inflate(getActivity(), R.layout.list_item_candy_send, null);
				holder = new ViewHolder();
				holder.layout = (LinearLayout)convertView.findViewById(R.id.candy_send_layout);
				holder.friendImg = (ImageView)convertView.findViewById(R.id.candy_send_image);
				holder.friendName = (TextView)convertView.findViewById(R.id.candy_send_name);
				holder.bandName = (TextView)convertView.findViewById(R.id.candy_band_name);
				holder.checkView = (CheckBox)convertView.findViewById(R.id.candy_send_x_bt);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			
			holder.friendName.setText(list.get(pos).mem_name);
			holder.bandName.setText(dbBand.getBandNameSingle(list.get(pos).band_key));
			if(!TextUtils.isEmpty(list.get(pos).main_img_url)){
				imageLoader.displayImage(list.get(pos).main_img_url, holder.friendImg, options, animateFirstListener);
			}else{
				// Rows with no image URL get the local failed frame, cropped to a circle to match
				// the loaded pictures.
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_s_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}
			// Tapping the picture opens a photo view of this friend's image on top of the content
			// frame.
			holder.friendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoShow photoShow = new PhotoShow();
					ArrayList<String> photo = new ArrayList<String>();
					photo.add(list.get(pos).main_img_url);
					photoShow.setPhotoList(photo);
					photoShow.setSlideMenu(mSlideMenu);
					runMenuFragment(photoShow, "photo");
				}
			});
			final ViewHolder holder1 = holder;
			
			// Tapping anywhere on the row toggles its checkbox, which in turn updates the entry
			// through the listener below.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder1.checkView.performClick();
				}
			});
			holder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
							list.get(pos).isCheck = true;
					}else{
							list.get(pos).isCheck = false;
					}
				}
			});
			// The checkbox is set after the new listener is attached, so the listener writes back
			// the value the entry already holds.
			if(list.get(pos).isCheck){
				holder.checkView.setChecked(true);
			}else{
				holder.checkView.setChecked(false);
			}
			return convertView;
		}
		
		public int getCheckedCount(){
			int count = 0;
			for(int i=0; i<list.size(); i++){
				if(list.get(i).isCheck){
					count++;
				}
			}
			return count;
		}
		
		/**
		 * Builds one string of all checked keys, each followed by ";I" for "invite" (matched
		 * ignoring case) and ";M" otherwise, then "^". Example: checked keys a and b with "invite"
		 * give "a;I^b;I^"; with none checked the result is empty.
		 */
		public String getCheckedUserKeyOther(String sendType){
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<list.size(); i++){
				if(list.get(i).isCheck){
					if(sendType.equalsIgnoreCase("invite")){
						buffer.append(list.get(i).user_key_other).append(";I").append("^");
					}else{
						buffer.append(list.get(i).user_key_other).append(";M").append("^");
					}
				}
			}
			LogUtils.vv("temp", "buffer: "+buffer.toString());
			return buffer.toString();
		}
		
		
		class ViewHolder{
			LinearLayout layout;
			ImageView friendImg;
			TextView friendName;
			TextView bandName;
			CheckBox checkView;
			
		}
		
		/**
		 * Starts a profile lookup for each checked friend. App members get a message through the
		 * message listener and others get an invitation through the invite listener. The count
		 * rises before each send so that it is in place when the answer arrives.
		 */
		public void sendInviteBand(){
			for(int i=0; i<list.size(); i++){
				if(list.get(i).isCheck){
					final int index = i;
						bandManager.getProfile(list.get(i).user_key_other, new BandJsonListener() {
								@Override
								public void onSuccess(JSONObject result) {
									try {
										// The message_allowed value is read but not used; a
										// missing field still throws and takes the catch path.
										boolean is_app_member = result.getJSONObject("result_data").getBoolean("is_app_member");
										result.getJSONObject("result_data").getBoolean("message_allowed");
										if(is_app_member){//속닥밴드 사용자임
												Map<String,String> map = new HashMap<String, String>();
										        map.put("text", getResources().getString(R.string.band_invite_bottom_msg));
												sendedCount++;
												// The timestamp query value gives each image URL a
												// different address.
												bandManager.sendMessage(list.get(index).user_key_other, getResources().getString(R.string.band_invite_msg), getResources().getString(R.string.band_invite_title), Config.getString("WEB_SERVER_URL")+"/image/message"+"?d="+System.currentTimeMillis(), map, bandJsonListenerMsgSend);
										}else{//속닥밴드 사용자가 아님
												Map<String,String> map = new HashMap<String, String>();
										        map.put("text", getResources().getString(R.string.band_invite_bottom_msg));
												sendedCount++;
												bandManager.sendInvitation(list.get(index).user_key_other, getResources().getString(R.string.band_invite_msg), getResources().getString(R.string.band_invite_title), Config.getString("WEB_SERVER_URL")+"/image/message"+"?d="+System.currentTimeMillis(), map, bandJsonListenerInvite);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										LogUtils.vv("temp", "AA e : "+e.getMessage());
										sendedCount++;
										bandJsonListenerInvite.onError(result);
									}
								}
								@Override
								public void onError(JSONObject result) {
									// A failed profile lookup counts as a send that failed, so the
									// report still goes out once every friend has an answer.
									sendedCount++;
									bandJsonListenerInvite.onError(result);
									LogUtils.vv("temp", "BB e : "+result);
								}
						});
				}
			}
		}
	}
	
	
	@Override	
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	
	/**
	 * Adds the fragment on top of the content frame with a back stack entry.
	 * commitAllowingStateLoss lets the commit go through after the activity's state is saved
	 * instead of throwing.
	 */
	private void runMenuFragment(Fragment frag, String tag) {
		if(getFragmentManager() == null)
			return;
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.addToBackStack(tag);
    	ft.add(R.id.content_frame, frag, tag).commitAllowingStateLoss();
	}

	/**
	 * Hides the top texts 30 ms later, posted through the list view so it runs on its message
	 * queue.
	 */
	public void startKeyboardLayout(){
		LogUtils.vv("log1", "스타트 레이아웃");
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutTexts.setVisibility(View.GONE);
			}
		}, 30);
		
	}
	
	public void resetLayout(){
		LogUtils.vv("log1", "리셋 레이아웃");
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutTexts.setVisibility(View.VISIBLE);
			}
		}, 30);
		
	}
	
	/**
	 * Read by the image listener; while false, images are shown without the fade-in.
	 */
	boolean isFade = true;
	/**
	 * Fades each image URI in once while isFade is on, then shows the image as a circle. If
	 * building the circle runs out of memory, it resizes the bitmap and tries again.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The adapter keeps one listener, so this list holds the URIs already faded in.
		 */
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
	 * Plays the page-out animation on the main layout when it exists.
	 */
	public void outAnimation(){
		LogUtils.vv("log1", "out anim");
		if(mMainLayout1!=null){
			mMainLayout1.startAnimation(mOutAnim);
		}
	}
	
	
	boolean isStartAnim;
	/**
	 * Skipped while a start animation is running; isStartAnim is set when it begins and cleared
	 * when it ends.
	 */
	public void startAnimation(){
		if(!isStartAnim){
			if(mMainLayout1!=null){
				mMainLayout1.startAnimation(mStartAnim);
			}
		}
	}
	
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
			// When the page-in animation ends, the top back stack entry is popped and the running
			// flag is cleared.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}	
	};
	
}
