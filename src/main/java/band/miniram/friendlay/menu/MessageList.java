/*
 * Shows the user's received messages in a list and lets them check some and send the checked
 * message numbers to the server through SetCandyOk. On activity creation it restores missing
 * session keys from the local database, builds the title bar, list and image options, then posts
 * the first GetMessageList request 350 ms later. Each server result replaces the adapter's list
 * wholesale. Both network callbacks run inside a block guarded by the shared object lock. Check
 * state lives on each MessageListData, so the row checkboxes, the select-all box and the send
 * button all read and write the same flags.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetMessageList;
import band.miniram.friendlay.api.SetCandyOk;
import band.miniram.friendlay.api.data.MessageListData;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.db.DBData;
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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Every view except the list rows is looked up from the activity rather than from this fragment's
 * own view, so the activity layout must already contain those ids when onActivityCreated runs.
 */
public class MessageList extends BaseFragment implements View.OnClickListener {

	public	TextView 			emptyView;
	public	MessageAdapter		mAdapter;
	public ListView				mListView;
	public ArrayList<MessageListData>	mList;
	private SlidingMenu 		mSlideMenu;
	private RelativeLayout		mMainLayout;
	private MainEventListener 	mMainListener;

	private String	mErrorCode;
	private String	mErrorMsg;
	public boolean	isAlived = false;

	/* 애니메이션 */
	private Animation		mOutAnim;
	private Animation		mStartAnim;

	/* 멀티메세지*/
	public RelativeLayout	topLayout;

	public Button			multiSend;
	public CheckBox			multiCheck;
	LinearLayout.LayoutParams	params;
	/* 이미지 */
	protected DisplayImageOptions	options;
	protected ImageLoader	imageLoader = ImageLoader.getInstance();
	/**
	 * Lock shared by both request callbacks, so the handling of one response cannot interleave
	 * with the other.
	 */
	private Object			object = new Object();
	/**
	 * While the page-in animation runs, isStartAnim blocks startAnimation from restarting it; when
	 * it ends, the top back stack entry is popped.
	 */
	private Animation.AnimationListener	startOkComplete = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation)	{
			isStartAnim = true;
		}
		@Override
		public void onAnimationRepeat(Animation animation)	{}
		@Override
		public void onAnimationEnd(Animation animation)	{
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	boolean		isStartAnim;
	/* 프레그먼트 */
	public static MessageList	fOne;
	/**
	 * Creates the shared instance in fOne on the first call and returns that same object on every
	 * later call.
	 */
	public static MessageList newInstance()	{
		if(fOne == null)	{
			fOne = new MessageList();
		}
		return fOne;
	}
	public void setObject(Object obj) {}
	/**
	 * Marks a new instance as alive at once, so list results are accepted even before
	 * onActivityCreated runs.
	 */
	public MessageList ()	{
		isAlived = true;
	}

	/**
	 * Does nothing until onActivityCreated has set mMainLayout.
	 */
	public void outAnimation()	{
		LogUtils.vv("log1", "out anim");
		if(mMainLayout != null)	{
			mMainLayout.startAnimation(mOutAnim);
		}
	}
	/**
	 * The flag check means a second call while the page-in animation is running does not restart
	 * it.
	 */
	public void startAnimation()	{
		if(!isStartAnim && mMainLayout != null)	{
			mMainLayout.startAnimation(mStartAnim);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	{
		View view	= inflater.inflate(R.layout.frag_message_list, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)	{
		super.onActivityCreated(savedInstanceState);
		isAlived = true;
		/* 토큰 키 값이 없다면 ?? */
		if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("user_key")))	{
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData dbData = db.getDBData();
			db.close();
			if(dbData != null)	{
				Config.put("session_key", dbData.session_key);
				Config.put("user_key", dbData.user_key);
				Config.put("API_SERVER_URL", dbData.api_server_url);
			}
		}

		// Needed before setInitDatas, which posts the delayed list request on this layout's
		// message queue.
		mMainLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_message);
		// Stub, empty-URI and failure cases all show the same placeholder; RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.frame_s_failed)			        //Display Stub Image
		.showImageForEmptyUri(R.drawable.frame_s_failed)			//If Empty image found
		.showImageOnFail(R.drawable.frame_s_failed)				    //If something went wrong
		.cacheInMemory(true)										//If cache the image in memory
		.cacheOnDisc(true)											//If cache the image on disc
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();


		/* 리소스 정의 */
		setInitResources();
		/* 초기 데이터 */
		setInitDatas();

		mOutAnim	= AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim	= AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// Attaching the listener makes the end of every page-in animation pop the back stack.
		mStartAnim.setAnimationListener(startOkComplete);

	}
	/**
	 * Shows the opposite-gender background: "male" in any letter case picks the female image, and
	 * any other value picks the male one. The request is posted on mMainLayout's queue, so it runs
	 * on the UI thread after setInitResources has already built the adapter and views it fills.
	 */
	private void setInitDatas() {
		/* 네트워크 */
		if(Config.getString("gender").equalsIgnoreCase("male"))	{
			((ImageView) getActivity().findViewById(R.id.friend_bg_image))
			.setImageResource(R.drawable.bg_female);
		}else{
			((ImageView) getActivity().findViewById(R.id.friend_bg_image))
			.setImageResource(R.drawable.bg_male);
		}
		mMainLayout.postDelayed(new Runnable() {
			public void run() {
				apiGetMessageList();
			}
		}, 350);

	}
	/**
	 * Creates the adapter with an empty list before any request is sent, so the list view always
	 * has an adapter to notify.
	 */
	private void setInitResources()	{
		/* 타이틀 */
		setTitleViews();

		/* 리스트 */
		mList		= new ArrayList<MessageListData>();
		mListView	= (ListView) getActivity().findViewById(R.id.message_list_listview);
		mAdapter	= new MessageAdapter();
		mListView.setAdapter(mAdapter);

		/* 멀티메세지 */
		topLayout	= (RelativeLayout) getActivity().findViewById(R.id.message_top_layout);
		emptyView	= (TextView)getActivity().findViewById(R.id.messge_empty_ms);
		multiSend	= (Button)getActivity().findViewById(R.id.message_check_send);
		multiCheck	= (CheckBox)getActivity().findViewById(R.id.message_check);
		multiSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.vv("temp", "센드 ");
				// With nothing checked, only a toast is shown and no request is sent.
				if(!mAdapter.isOneCheck())	{
					Toast.makeText(getActivity(), "not check", Toast.LENGTH_SHORT).show();
				}else	{
					StringBuffer	reqMessageNo	= mAdapter.getCheckMessageNo();
					LogUtils.vv("temp", "reqMessageNo : " + reqMessageNo);
					/* [해당 메세지들... api 전송@!] */
					apiSetCandyOk(reqMessageNo.toString());
				}
			}
		});
		// Sets or clears isCheck on every loaded item, then redraws so each row checkbox follows.
		// Unchecking therefore also clears items that were checked one by one.
		multiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)	{
					if(mAdapter != null)	{
						mAdapter.allCheck();
						mAdapter.notifyDataSetChanged();
					}
				}else	{
					if(mAdapter != null)	{
						mAdapter.resetCheck();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	private void updateViews() {

	}
	public void setSlideMenu(SlidingMenu menu)	{
		mSlideMenu = menu;
	}
	public void setMainEventListener(MainEventListener listener)	{
		mMainListener = listener;
	}
	/**
	 * Reconfigures the activity's shared title bar for this screen: the title, menu and candy
	 * buttons are shown, and the filter, single-list, back and bug buttons are hidden.
	 */
	public void setTitleViews() {
		/** 타이틀 가져오기 */
		TextView title = (TextView)getActivity().findViewById(R.id.t_title);
		title.setText(R.string.received_msg);					//타이틀 셋팅
		title.setVisibility(View.VISIBLE);
		/** 레이아웃 */
		RelativeLayout t_layout_titlebar = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);		//타이틀 레이아웃
		// Returning true consumes every touch on the title bar, so touches do not fall through to
		// the views beneath it.
		t_layout_titlebar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		/** 필터 버튼 */
		Button band_fiter_bt = (Button)getActivity().findViewById(R.id.band_fiter_bt);
		band_fiter_bt.setVisibility(View.GONE);								//필터버튼
		Button list_single_bt = (Button)getActivity().findViewById(R.id.list_single_bt);
		list_single_bt.setVisibility(View.GONE);
		/** 메뉴 버튼 */
		ImageButton t_menu_bt = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
		t_menu_bt.setVisibility(View.VISIBLE);									//메뉴버튼 셋팅
		ImageButton t_menu_back = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
		t_menu_back.setVisibility(View.GONE);											//뒤로가기 버튼
		t_menu_back.setOnClickListener(this);
		/** 버그 버튼 */
		Button t_bug_report = (Button)getActivity().findViewById(R.id.t_bug_report);
		t_bug_report.setVisibility(View.GONE);									//버그버튼 셋팅
		/** 캔디 버튼 */
		RelativeLayout t_candy_bt = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		t_candy_bt.setVisibility(View.VISIBLE);									//캔디버튼 셋팅
	}
	public void setTitle(int titleid)	{
		TextView title = (TextView)getActivity().findViewById(R.id.t_title);
		title.setText(titleid);
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view are ignored.
		switch(v.getId())	{
		case R.id.t_menu_back:
			LogUtils.vv("log1", "back");
			getActivity().onBackPressed();
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived = false;
	}
	/**
	 * Adds the fragment on top of content_frame instead of replacing it, and records the step on
	 * the back stack under the tag so back removes it. commitAllowingStateLoss lets the commit go
	 * ahead even after the activity state has been saved. Nothing happens when the fragment has no
	 * manager.
	 */
	private void runMenuFragment(Fragment fragment, String tag)	{
		if(getFragmentManager() != null)	{
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			ft.add(R.id.content_frame, fragment, tag)
			.commitAllowingStateLoss();
		}
	}

	ArrayList<MessageListData> list = new ArrayList<MessageListData>();

	/**
	 * Holds its own list reference, separate from mList, which setList swaps out.
	 */
	class MessageAdapter extends BaseAdapter {

		ArrayList<MessageListData> list;
		boolean		isCheckMode;
		final AnimateFirstDisplayListener	animateFirstListener = new AnimateFirstDisplayListener();

		public MessageAdapter()	{
			list = new ArrayList<MessageListData>();
		}
		class ViewHolder	{
			RelativeLayout	layout;
			ImageView		friendImg;
			TextView		body;
			TextView		date;
			CheckBox		check;
		}
		/**
		 * Keeps the caller's list object itself, so later changes to that list show up here.
		 */
		public void setList(ArrayList<MessageListData> mListTemp)	{
			list = mListTemp;
		}
		public ArrayList<MessageListData> getList()	{
			return list;
		}
		@Override
		public int getCount() {
			LogUtils.vv("log1", "list.size: " + list.size());
			return list.size();
		}

		@Override
		public Object getItem(int idx) {
			return list.get(idx);
		}

		@Override
		public long getItemId(int idx) {
			// The position doubles as the item id.
			return idx;
		}
		public void setCheckMode(boolean bool)	{
			isCheckMode = bool;
		}
		public void resetCheck()	{
			for(int i=0; i<list.size(); i++)	{
				list.get(i).isCheck = false;
			}
		}
		public void allCheck()	{
			for(int i=0; i<list.size(); i++)	{
				list.get(i).isCheck = true;
			}
		}
		/**
		 * Returns on the first checked item; an empty list gives false.
		 */
		public boolean isOneCheck()	{
			for(int i=0; i<list.size(); i++)	{
				if(list.get(i).isCheck)	{
					return true;
				}
			}
			return false;
		}
		/**
		 * Appends each checked message_no followed by "^"; for example, checked items 3 and 7 give
		 * "3^7^". With nothing checked, the buffer is empty.
		 */
		public StringBuffer getCheckMessageNo()	{
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<list.size(); i++)	{
				if(list.get(i).isCheck)	{
					buffer.append(list.get(i).message_no).append("^");
				}
			}
			return buffer;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos	=	position;
			ViewHolder vh;
			//최초화면 설정
			if(convertView == null)	{
				convertView =	View.inflate(getActivity(), R.layout.list_item_message, null);
				vh			=	new ViewHolder();

				vh.layout		= (RelativeLayout)convertView.findViewById(R.id.message_layout);
				vh.friendImg	= (ImageView)convertView.findViewById(R.id.message_image);
				vh.body			= (TextView)convertView.findViewById(R.id.message_body);
				vh.date			= (TextView)convertView.findViewById(R.id.message_date);
				vh.check		= (CheckBox)convertView.findViewById(R.id.message_bt_check);

				convertView.setTag(vh);
			}else	{
				vh =	(ViewHolder) convertView.getTag();
			}
			/** 메세지 내용 */
			vh.body.setText(list.get(pos).body);
			/** 시간 포맷 변경 */
			SimpleDateFormat	sdf	=	new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
			SimpleDateFormat	sdf2=	new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
			Date	d;
			try {
				d		= sdf.parse(list.get(pos).create_date);
				vh.date.setText(sdf2.format(d));
			} catch (ParseException e) {
				vh.date.setText(list.get(pos).create_date);
				e.printStackTrace();
			}

			/** 배경설정 */
			if(pos == list.size()-1)	{
				vh.layout.setBackgroundResource(R.drawable.basic_bg_bottom);
			}else	{
				vh.layout.setBackgroundResource(R.drawable.bg_box_b);
			}
			/** 이미지 설정 */
			if(!TextUtils.isEmpty(list.get(pos).main_image_url))	{
				imageLoader.displayImage(list.get(pos).main_image_url, vh.friendImg, options, animateFirstListener);				//이미지
			}else	{
				Bitmap bm	= BitmapFactory.decodeResource(getResources(), R.drawable.frame_s_failed);
				Bitmap cbm	= Common.getCircularBitmap(bm);
				vh.friendImg.setImageBitmap(cbm);
			}
			/** 옆에 체크라디오 버튼 클릭 */
			vh.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked)	{
						list.get(pos).isCheck	= true;
					}else	{
						list.get(pos).isCheck	= false;
					}
				}
			});
			/** 해당 아이템 클릭시 */
			final ViewHolder	vholder = vh;
			// A tap anywhere on the row toggles the checkbox through performClick, which in turn
			// fires the listener above.
			vh.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vholder.check.performClick();
				}
			});
			/** 이미지 클릭시 */
			vh.friendImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoShow photoShow = new PhotoShow();
					ArrayList<String> photo = new ArrayList<String>();
					photo.add(list.get(pos).main_image_url);
					photoShow.setPhotoList(photo);
					photoShow.setSlideMenu(mSlideMenu);
					runMenuFragment(photoShow, "photo");
				}
			});

			// Restores the checkbox from the model flag, so check state survives scrolling and
			// view recycling.
			if(list.get(pos).isCheck)	{
				vh.check.setChecked(true);
			}else	{
				vh.check.setChecked(false);
			}
			return convertView;
		}

	}

	/**
	 * Shows the hold dialog and sends both keys with the "^"-joined numbers. On success,
	 * candy_count, candy_timer and refill_sec are forwarded to the main listener with true, and
	 * the list is reloaded, which shows the dialog again. On failure, the error code and message
	 * are stored and forwarded.
	 */
	public	void	apiSetCandyOk(String	message_no)	{
		showUiHoldAnimDlg();	
		SetCandyOk	canOk	= new SetCandyOk(Config.getString("user_key"), Config.getString("session_key"), message_no);
		canOk.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object)	{
					dismissUiHoldAnimDlg();	
					if(data.isSuccessed())	{
						SetCandyOk	result	= (SetCandyOk) data;

						if(mMainListener != null)	{
							mMainListener.onTimerTaskCall(result.candy_count, result.candy_timer, result.refill_sec, true);
						}
						LogUtils.vv("log1", "캔디개수 : " + result.candy_count);
						LogUtils.vv("log1", "타이머 : " + result.candy_timer);
						LogUtils.vv("log1", "리필 : " + result.refill_sec);
						apiGetMessageList();
					}else	{
						dismissUiHoldAnimDlg();
						mErrorCode = data.getErrorCode();
						mErrorMsg  = data.getErrorMsg();
						if(mMainListener != null)	{
							mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
						}
					}
				}

			}
		});
	}
	/**
	 * Shows the hold dialog until the response is handled; each success replaces the whole list,
	 * so checks from before the reload are gone.
	 */
	public void apiGetMessageList()	{
		showUiHoldAnimDlg();	
		GetMessageList	message	= new GetMessageList(Config.getString("user_key"), Config.getString("session_key"));
		message.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object)	{
					// isAlived is set in the constructor and onActivityCreated, and cleared in onDestroy. A result that
					// arrives after destruction is dropped before it touches any views.
					if(!isAlived)	{
						return;
					}
					if(data.isSuccessed())	{
						dismissUiHoldAnimDlg();	
						GetMessageList	result	= (GetMessageList) data;
						// notifyDataSetInvalidated makes the list view drop its current state
						// before the new data is drawn.
						mAdapter.setList(result.mList);
						mAdapter.notifyDataSetInvalidated();
						/*데이터가 없을때*/
						if(result.mList.size() == 0)	{
							topLayout.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText(result.no_result_msg);
							multiSend.setVisibility(View.GONE);
						}else	{
							topLayout.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							multiSend.setVisibility(View.VISIBLE);
						}
						// A Handler built without arguments binds to the Looper of the thread
						// running this callback, so the extra refresh runs there 100 ms later.
						Handler handle = new Handler();
						handle.postDelayed(new Runnable() {
							public void run() {
								mAdapter.notifyDataSetChanged();
							}
						}, 100);
						
					}else	{
						dismissUiHoldAnimDlg();	
						mErrorCode = data.getErrorCode();
						mErrorMsg  = data.getErrorMsg();
						if(mMainListener != null)	{
							mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
						}
					}
				}

			}
		});
	}
	/**
	 * Remembers every URI it has faded in, so each image fades only on its first display during
	 * the adapter's life. The list is synchronized because loader callbacks can come from
	 * different threads.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains on a linked list scans every stored URI, so the cost grows with the
				// number of images shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView,200);
					displayedImages.add(imageUri);
				}
				//원형으로 만들기
				try	{
					Bitmap	cbm	= Common.getCircularBitmap(loadedImage);
					imageView.setImageBitmap(cbm);
				}catch(OutOfMemoryError e)	{
					LogUtils.vv("cook", "OutOfMemoryError");
					Bitmap resizeBitmap = Common.resizeBitmapImage(loadedImage);
					Bitmap	cbm	= Common.getCircularBitmap(resizeBitmap);
					imageView.setImageBitmap(cbm);
				}
			}
		}
	}
}
