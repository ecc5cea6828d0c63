/*
 * Shows candidate members from the user's checked bands, either one card at a time (single type)
 * or as a searchable list (list type), and sends a like or pass for each. Startup restores the
 * session keys if needed, builds the views, shows the friend list cached in DBFriendList, and 400
 * ms later fetches a fresh list through GetCanList, filtered by the band keys checked in
 * DBBandList. mList drives the card, whose current member is always index 0, and is cached to the
 * local DB. mList2 feeds FriendAdapter, and the search box copies its matches into mListTemp. Like
 * and pass go through a confirm dialog into apiSetDolike, which posts SetDoLike, drops the member
 * locally and redraws from the list the server returns. Network results are handled under one
 * shared lock, and they skip view work once onDestroy has cleared isAlived.
 */
package band.miniram.friendlay.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import band.miniram.friendlay.PhotoShow;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.Get4List;
import band.miniram.friendlay.api.GetCanList;
import band.miniram.friendlay.api.SetDoLike;
import band.miniram.friendlay.api.SetResetDeny;
import band.miniram.friendlay.api.data.BandData;
import band.miniram.friendlay.api.data.CanListData;
import band.miniram.friendlay.api.data.FBListData;
import band.miniram.friendlay.common.BandDialog;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.CustomVerDialog;
import band.miniram.friendlay.common.CustomVerDialog2;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBFriendList;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment handed out as one shared instance by newInstance; it is its own click listener, and
 * onClick dispatches on the view id.
 */
public class BandFriendList extends BaseFragment implements android.view.View.OnClickListener  {
	
	
	private ImageButton t_back;
	private ImageButton t_menu;
	
	/**
	 * Set true by the constructor and false by onDestroy; the GetCanList and SetDoLike callbacks
	 * read it before touching any view.
	 */
	public boolean isAlived = false;
	
	/**
	 * Created by the first newInstance call and returned by every later call; onDestroy does not
	 * reset it.
	 */
	public static BandFriendList fOne;
	
	/**
	 * Read only by setSlideMenuEnable; nothing shown here changes it from 0, so that method
	 * enables sliding.
	 */
	private int currentPagePos = 0;
	
	private Animation mOutAnim;
	private Animation mDownAnim;
	private Animation mStartAnim;
	
	private TextView noneListTextMsg;
	private RelativeLayout bandFriendLayout;
	private ImageView bandFriendImg;
	private ImageView nextImageView;
	private LinearLayout btnLayout;
	private LinearLayout noneListMsglayout;
	private Button pwdResetBtn;
	private Button likeBtn;
	private Button hateBtn;
	
	private RelativeLayout balloonLayout;
	private ImageButton balloonBtn;
	private TextView balloonText;
	
	private LinearLayout bottomLayout;
	private ScrollView listNoneLayout;
	private Button facebookGoBtn;

	/**
	 * Member queue for the single-type card: index 0 is the member on screen, and each successful
	 * like or pass replaces the list with the one the server returns.
	 */
	private ArrayList<CanListData> mList;
	/**
	 * Source list for list type; apiBandFriendList2, apiBandFriendList and removeItem replace or
	 * shrink it, and the search watcher filters it without changing it.
	 */
	private ArrayList<CanListData> mList2;
	/**
	 * Holds the search results; the watcher clears and refills it on each edit, and the adapter
	 * points at it while the search text is non-empty.
	 */
	private ArrayList<CanListData> mListTemp;
	
	private TextView emptyView;
	private TextView friendname;
	private TextView bandName;
	
	private int PlusCandyCount;
	/**
	 * Candy cost taken from the last GetCanList or SetDoLike response; it fills the like confirm
	 * text and is sent back to the server with the next SetDoLike.
	 */
	private int mNeedCountCandy;
	
	// list type views
    public RelativeLayout mLayoutListType;
    private RelativeLayout mFriendControl;
    private RelativeLayout mMainLayout;
    private ListView mListView;
    private EditText mEdit;
    private FriendAdapter mAdapter;
    private ImageButton mCancelBtn;
    
    // single type views
    public RelativeLayout mLayoutSingleType;
    
    /**
     * mErrorMsg and mErrorCode hold the last server failure; apiDenyReset reports them once its
     * retries run out.
     */
    private String mErrorMsg;
	private String mErrorCode;
	private String mAdUrl;
    
    /**
     * Host callback set through setMainEventListener; every use is null-checked, so the fragment
     * still works without one but then reports no errors or candy timers.
     */
    private FriendLayMain.MyMainEventListener mMainListener;
	
	/**
	 * Marks the instance alive as soon as it exists, before any view is created.
	 */
	public BandFriendList() {
		isAlived = true;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static BandFriendList newInstance() {
		if ( fOne == null) {
			fOne = new BandFriendList();
		}
		
		return fOne;
	}
	
	public void setObject( Object obj ) {
		
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container does not resolve the root's layout params;
		// the other methods find their views through the activity, not through this view.
		View v = inflater.inflate( R.layout.frag_fackbook_friend, null );
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// restore the session from the local DB when the config has lost it
		if(TextUtils.isEmpty(Config.getString("session_key")) || TextUtils.isEmpty(Config.getString("user_key"))
				|| TextUtils.isEmpty(Config.getString("API_SERVER_URL"))){
			// Fallback read of the stored login: all three config values are copied from DBData
			// together, and a null DBData leaves the config unchanged.
			DBProvider db = new DBProvider(getActivity());
			db.open();
			DBData tmpList = db.getDBData();
			db.close();
			if(tmpList != null) {
				Config.put("session_key", tmpList.session_key);
				Config.put("user_key", tmpList.user_key);
				Config.put("API_SERVER_URL", tmpList.api_server_url );
			}
		}
		
		// Order matters: options must exist before any image loads, and setInitDatas calls
		// mAdapter.setList, which needs the adapter that setInitResources creates.
		setOption(false);
		setInitResources();
		setInitDatas();
		
		// mDownAnim's listener hides the card layout when it ends (setPagingViews starts it), and
		// mStartAnim's listener pops the back stack when it ends.
		mDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom_1);
		mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		
		mStartAnim.setAnimationListener(startOkComplete);
		mDownAnim.setAnimationListener(endOkListener);
		
		// Global flag shared through Constants; set here so later screens see that the photo
		// source is this friend card.
		Constants.photo_mode = "friend";
		
		// Uses the same onAddShow(false) value as the switch back to single type, which is the
		// layout this screen opens in.
		if(mMainListener != null) {
			mMainListener.onAddShow(false);
		}
	};
	
	/**
	 * Rebuilds the shared DisplayImageOptions; true adds a stub image shown during loading, and
	 * both variants cache in memory and on disk and decode to RGB_565 (2 bytes per pixel).
	 */
	private void setOption(boolean bool) {
	    if(bool) {
	        if(options != null) {
                options = null;
            }
	        // Variant used for list thumbnails; AnimateFirstDisplayListener selects it after a
	        // thumbnail loads, so it applies to the next displayImage call, not the finished one.
	        options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.frame_x_failed)
	        .showImageForEmptyUri(R.drawable.frame_x_failed)
	        .showImageOnFail(R.drawable.frame_x_failed)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	    } else {
	        if(options != null) {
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
	 * One options object shared by every image load in this fragment; setOption replaces it rather
	 * than editing it.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    private final int HANDLE_TAGET_CANDY = 100;
    private final int ANIM_TIME = 500;
	
	/**
	 * Handler bound to the looper of the thread that builds the fragment; no message ids are
	 * handled, and it serves only as the delay queue for postDelayed runnables.
	 */
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			}
		};
	};
	
	
	/**
	 * Runs after a 1 s delay: fades the single layout back in only if it is gone, then restores
	 * the same grey background that a successful list load sets.
	 */
	public void resetZoomClear() {
		mHandler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
			    if(mLayoutSingleType.getVisibility() == View.GONE) {
	                AnimUtils.fadeIn(mLayoutSingleType, 400);
	            }
				mMainLayout.setBackgroundColor(Color.parseColor("#656769"));
			}
		}, 1000);
	}
	
	/**
	 * Shows the DB cache at once, so the list has rows before the network answers.
	 */
	private void setInitDatas() {
		DBFriendList dbFriend = new DBFriendList(getActivity());
		dbFriend.open();
		mList = dbFriend.getDBFriendList();
		dbFriend.close();
		if(mList != null) {
			LogUtils.vv("temp", "\ub514\ube44\ub85c \ub9ac\uc2a4\ud2b8\uc14b");
			// From here mList2 and mList name the same ArrayList, so removals through one are seen
			// through the other until a server response replaces either.
			mList2 = mList;
			if(tempView != null) {
				tempView = null;
			}
			// tempView is sized to the list so getView can record one row view per position for
			// isItemEmptyViews.
			tempView = new View[mList2.size()];
			mAdapter.setList(mList2);
			LogUtils.vv("temp", "\uce5c\uad6c\ub9ac\uc2a4\ud2b8111 - 1 \uc0ac\uc774\uc988 : "+mList.size());
		}
		
		// Refresh after 400 ms; the type "" is not "req_list", so the response replaces both mList
		// and mList2.
		mHandler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				apiBandFriendList( "", true );
			}
		}, 400);
		
        
    }
	
	/**
	 * Shows the empty message only when mList2 is empty and the message has text; a null mList2
	 * leaves the view unchanged.
	 */
	private void updateListType() {
		if(mList2 != null) {
			if(mList2.size() == 0){
				if(!TextUtils.isEmpty(emptyView.getText().toString())) {
					emptyView.setVisibility(View.VISIBLE);;
				}
				
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	
	
	/**
	 * Switches between the empty-state screen and the card screen from the size of mList; it needs
	 * both mList and mList2 to be non-null, since both are read without checks.
	 */
	private void updateViews() {
	    LogUtils.vv("log1", "f\ub9ac\uc2a4\ud2b8 \uc0ac\uc774\uc9882 "+mList2.size());
		
	    

		// Empty branch: hides the balloon and card, shows the reset button, and slides the bottom
		// bar out only if it is visible, so a second call does not animate it again.
		if( mList.size() == 0 ) {
			
			dismissBalloonLayout();
			listNoneLayout.setVisibility(View.VISIBLE);
            pwdResetBtn.setVisibility(View.VISIBLE);
            nextImageView.setVisibility(View.GONE);
            
            // After 300 ms, scales in the empty message and the invite button, each only when it
            // is still gone, so repeated calls do not restart the animation.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(noneListMsglayout.getVisibility() == View.GONE) {
                        AnimUtils.scaleIn(noneListMsglayout);
                    }
                    if(facebookGoBtn.getVisibility() == View.GONE) {
                        AnimUtils.scaleIn(facebookGoBtn);
                    }
                }
            }, 300);
            
            bandFriendLayout.setVisibility( View.GONE );
            
            if( bottomLayout.getVisibility() == View.VISIBLE ) {
                AnimUtils.transBottomOut(bottomLayout, false);
            }
            
            LogUtils.vv("log1", "\ub9ac\uc2a4\ud2b8 \uc5c6\ub294 \ub808\uc774\uc544\uc6c3");
		}
		else {
			
			LogUtils.vv("log1", "\ub9ac\uc2a4\ud2b8 \uc788\ub294 \ub808\uc774\uc544\uc6c3");
			
			listNoneLayout.setVisibility(View.GONE);
			pwdResetBtn.setVisibility(View.GONE);
			noneListMsglayout.setVisibility(View.GONE);
			facebookGoBtn.setVisibility(View.GONE);
			bandFriendLayout.setVisibility( View.VISIBLE );
			bottomLayout.setVisibility(View.VISIBLE);
			
			nextImageView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			// The band name comes from the local DB by band_keys of the current card, index 0.
			DBBandList dbBand = new DBBandList(getActivity());
			dbBand.open();
			bandName.setText(dbBand.getBandName(mList.get(0).band_keys));
			dbBand.close();
			
			// The name fades out, the text changes, then it fades back in, both over 600 ms.
			TextView tempView = (TextView) friendname;
			AnimUtils.fadeOut(tempView, 600);
			
			if( mList != null && mList.size() > 0 ) {
                friendname.setText(mList.get(0).mem_name);
            }
			
			AnimUtils.fadeIn(friendname, 600);
			
		}
		
		
		// swap the card image once the layout change has settled
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                
                LogUtils.vv("temp", "mList2 size : "+mList2.size()+", mList size : "+mList.size());
                
                // The new card image was preloaded into nextImageView, so copying its drawable
                // makes the front card show it; when either list is empty, both image views are
                // cleared and hidden.
                if( mList2.size() != 0  && mList.size() != 0 ) {
                    LogUtils.vv("temp", "\uc774\uc804 \uc774\ubbf8\uc9c0 \uad50\uccb4 : "+nextImageView.getDrawable());
                    bandFriendImg.setImageDrawable(nextImageView.getDrawable());
                } else {
                    LogUtils.vv("temp", "\uc774\ubbf8\uc9c0 \uc9c0\uc6c0..");
                    bandFriendImg.setImageDrawable(null);
                    nextImageView.setImageDrawable(null);
                    nextImageView.setVisibility(View.GONE);
                    bandFriendImg.setVisibility(View.GONE);
                }
            }
        }, 500);
	}
	
	/**
	 * Looks up views through the activity, wires listeners, and recreates the lists and the
	 * adapter; apiDenyReset calls it a second time, which replaces all of these objects.
	 */
	private void setInitResources() {
		
		setTitleViews();
		
		// Fresh empty lists, so the watcher and updateViews never see null before the first load.
		mList = new ArrayList<CanListData>();
		mList2 = new ArrayList<CanListData>();
		mListTemp = new ArrayList<CanListData>();
		
		bandFriendLayout = (RelativeLayout) getActivity().findViewById(R.id.band_friend_layout);
		bandFriendImg = (ImageView) getActivity().findViewById(R.id.band_friend_img);
        bandFriendImg.setOnClickListener(this);
		nextImageView = (ImageView) getActivity().findViewById(R.id.facebook_friend_imageview);
		nextImageView.setOnClickListener(this);
		
		btnLayout = (LinearLayout) getActivity().findViewById(R.id.btn_layout);
		
		likeBtn = (Button)getActivity().findViewById(R.id.menu1_you_like_bt);
		hateBtn = (Button)getActivity().findViewById(R.id.menu1_you_hate_bt);
		
		likeBtn.setOnClickListener(this);
		hateBtn.setOnClickListener(this);
		
		balloonLayout = (RelativeLayout) getActivity().findViewById(R.id.bottom_friend_bubble);
		balloonText = (TextView) getActivity().findViewById(R.id.bottom_friend_bubble_text);
		balloonBtn = (ImageButton) getActivity().findViewById(R.id.bottom_bubble_cancel);
		balloonText.setText(R.string.balloon_msg);
		balloonBtn.setOnClickListener(this);
		balloonLayout.setOnClickListener(this);
		
		bottomLayout = (LinearLayout) getActivity().findViewById(R.id.bottom_friend_layout);
		friendname = (TextView) getActivity().findViewById(R.id.menu1_friend_name);
		bandName = (TextView) getActivity().findViewById(R.id.menu1_band_name);
		listNoneLayout = (ScrollView) getActivity().findViewById(R.id.pager_list_none_layout);
		noneListTextMsg = (TextView)getActivity().findViewById(R.id.none_list_msg_text);
		noneListMsglayout = (LinearLayout) getActivity().findViewById(R.id.none_list_msg_layout);
		facebookGoBtn = (Button)getActivity().findViewById(R.id.facebook_go_bt);
		facebookGoBtn.setOnClickListener(this);

		// single type area
		mLayoutSingleType = (RelativeLayout) getActivity().findViewById(R.id.friend_1);
		mFriendControl = (RelativeLayout) getActivity().findViewById(R.id.friend_layout);
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.friend_main_layout_1);
		
		pwdResetBtn = (Button)getActivity().findViewById(R.id.pwd_reset);
		pwdResetBtn.setOnClickListener(this);

		TextView textMsgView2 = (TextView) getActivity().findViewById(R.id.none_list_msg_text2);
		LinearLayout mFriendLayout = (LinearLayout) getActivity().findViewById(R.id.my_friend_name);


		// list type area
		mLayoutListType = (RelativeLayout) getActivity().findViewById(R.id.friend_list_type);
        
        mListView = (ListView)getActivity().findViewById(R.id.f_listview);
        mAdapter = new FriendAdapter();
        emptyView = (TextView) getActivity().findViewById(R.id.f_empty_ms);
        
        mEdit = (EditText)getActivity().findViewById(R.id.f_edit);
        // Every IME action, search or any other, only hides the keyboard; returning false lets the
        // default handling go on.
        mEdit.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH: {
						HideSoftKey();
						break;
					}
					default: {
						HideSoftKey();
						break;
					}
				}
				return false;
			}
		});
        
        mCancelBtn = (ImageButton)getActivity().findViewById(R.id.f_cancel_bt);
        mCancelBtn.setOnClickListener(this);
        
        // Filtering runs in afterTextChanged, so each keystroke re-filters mList2.
        mEdit.addTextChangedListener(textWatcher);

		// Both animations are shared by the two directions of the list/single toggle; onClick
		// replaces growFromAnim's listener on each switch.
		growFromAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_from_middle);
		growToAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_to_middle);

		// The background is chosen opposite to the user's gender: "male", in any case, gets
		// bg_female and every other value gets bg_male.
		if( Config.getString( "gender" ).equalsIgnoreCase( "male" )) {
			RelativeLayout mF_Layout = (RelativeLayout) getActivity().findViewById(R.id.friend_list_type);
			mF_Layout.setBackgroundResource(R.drawable.bg_female);
		}
		else{
			RelativeLayout mF_Layout = (RelativeLayout) getActivity().findViewById(R.id.friend_list_type);
			mF_Layout.setBackgroundResource(R.drawable.bg_male);
		}
	}
	
	RelativeLayout titleLayout;
	
	/**
	 * Sets up the shared title bar: title text, filter button and menu and candy buttons shown,
	 * back and bug-report buttons hidden, and the list/single toggle hidden at first.
	 */
	public void setTitleViews() {
		
		titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// The touch listener returns false, so touches on the title bar still reach its normal
		// handling.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});

		TextView title = (TextView) getActivity().findViewById(R.id.t_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.menu1_str);
		
		filterBtn = (Button) getActivity().findViewById(R.id.band_fiter_bt);
		filterBtn.setVisibility(View.VISIBLE);
		filterBtn.setOnClickListener(this);

        listSingleBtn = (Button)getActivity().findViewById(R.id.list_single_bt);
        listSingleBtn.setBackgroundResource(R.drawable.bg_bt_list_single);
        listSingleBtn.setVisibility(View.GONE);
        listSingleBtn.setOnClickListener(this);

		ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.VISIBLE);

		ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.GONE);

		Button t_bug = (Button)getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
		
		
	}
	
	// the given title id is ignored; this screen always shows its own title
	public void setTitle( int titleid ) {
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu1_str);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	SlidingMenu mMenu;
	public void setSlideMenu(SlidingMenu menu ) 
	{
		mMenu = menu;
	}
	
	/**
	 * isStartAnim is true while the page-in animation runs; startAnimation reads it so it does not
	 * restart the animation, and the end of the animation pops the back stack.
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
	
	/**
	 * Ends the card slide-out started by setPagingViews by hiding bandFriendLayout; the image
	 * listener shows it again once a new image loads.
	 */
	private Animation.AnimationListener endOkListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			bandFriendLayout.setVisibility(View.GONE);
		}
	};
	
	boolean isStartAnim;
	
	/**
	 * Dismisses the hold dialog, marks the fragment dead so pending callbacks skip view work,
	 * clears the toggle lock so it cannot stay stuck, and turns sliding back on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissUiHoldAnimDlg();
		isAlived = false;
		isAnimationing = false;
		if( mMenu != null ) {
			mMenu.setSlidingEnabled( true );
		}
	};

	@Override
	public void onClick(View v) {
		// Both cancel buttons clear the search text; the watcher then sees an empty string and
		// points the adapter back at the full mList2.
		switch(v.getId()) {
		case R.id.send_cancel_bt:
			mEdit.setText("");
			break;

		case R.id.f_cancel_bt:
			mEdit.setText("");
			break;
			
		case R.id.pwd_reset: {
			// Allows two requests: one attempt and one retry before the error is shown.
			apiDenyReset(2);
			break;
		}
		case R.id.facebook_go_bt: {
			// Asks the host to move to the invite page.
			if(mMainListener != null) {
				mMainListener.onPageMove("invite", true);
			}
			break;
		}

		case R.id.facebook_friend_imageview:
		case R.id.band_friend_img:
			// show the full-size photo of the current card
			if( mList.size() > 0 ) {
				// The "photo" tag lookup stops repeated taps from stacking a second viewer on top
				// of the first.
				PhotoShow photoShow = (PhotoShow)getFragmentManager().findFragmentByTag("photo");
				if( photoShow == null )
				{
					photoShow = new PhotoShow();
					ArrayList<String> photo = new ArrayList<String>();
					photo.add(mList.get(0).main_img_url );
					photoShow.setMainListener( mMainListener );
					photoShow.setPhotoList(photo);
					photoShow.setSlideMenu(mMenu);
					runMenuFragment( photoShow, "photo");
				}
			}
			break;
			
		case R.id.menu1_you_like_bt:
			// Acts on index 0 of mList, the member that updateViews shows on the card.
			LogUtils.vv("temp", "\uc88b\uc544\uc694 name:"+mList.get(0).mem_name+", user_key:"+mList.get(0).user_key_other);
			sendLikeMsg( "single", mList.get(0).user_key_other, null );
			break;
			
		case R.id.menu1_you_hate_bt:
			LogUtils.vv("temp", "\ud328\uc4f0 name:"+mList.get(0).mem_name+", user_key:"+mList.get(0).user_key_other);
			passLikeMsg( "single", mList.get(0).user_key_other, null );
			break;
			
		case R.id.bottom_friend_bubble:
			// Either tap on the balloon hides it and stores "balloon" as true, so
			// showBalloonLayout stops showing it.
			dismissBalloonLayout();
			Config.put("balloon", true);
			break;
		case R.id.bottom_bubble_cancel:
			dismissBalloonLayout();
			Config.put("balloon", true);
			break;
		case R.id.list_single_bt: {
			
			LogUtils.vv("temp", "isAnimationing : "+isAnimationing+", mList2 : "+mList2);
			
			// isAnimationing blocks new toggles until growFromAnim ends, so a fast double tap
			// cannot start two switches.
			if( !isAnimationing ) {
				
				isAnimationing = true;
				
				HideSoftKey();
				
				// Single type visible means switching to list type; otherwise the else branch
				// switches back.
				if (mLayoutSingleType.getVisibility() == View.VISIBLE) {
					
					// switch to the list type
					
					if (mList2 != null) {

						// The adapter is attached only on the first switch, 600 ms after it
						// starts; isFirstAdapter keeps this from happening twice.
						if (isFirstAdapter) {
							isFirstAdapter = false;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.setAdapter(mAdapter);
								}
							}, 600);
						}

						mLayoutListType.bringToFront();
						mEdit.setText("");

						LogUtils.vv("temp", "mList2.size: "+mList2.size()+", mList.size: "+mList.size());
						if (mList.size() == 0) {
							if (!TextUtils.isEmpty(emptyView.getText().toString())) {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {
							emptyView.setVisibility(View.GONE);
						}

						// The single layout is hidden only after 300 ms, so both layouts are
						// visible while they animate past each other.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mLayoutSingleType.setVisibility(View.GONE);
							}
						}, 300);

						mLayoutListType.setVisibility(View.VISIBLE);

						mLayoutListType.startAnimation(growFromAnim);
						mLayoutSingleType.startAnimation(growToAnim);

						// Setting the listener just after startAnimation still catches the end,
						// because the animation does not advance until the next frame; the end
						// releases the toggle lock, calls onAddShow(true) and swaps the toggle
						// icon.
						growFromAnim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								isAnimationing = false;
								
								if( mMainListener != null ) {
									mMainListener.onAddShow( true );
								}
								
								listSingleBtn.setBackgroundResource( R.drawable.bg_bt_list_single2 );
							}
						});
					} else {
						
						// With no list loaded, the switch is dropped and the lock released;
						// apiBandFriendList2 loads the list instead.
						isAnimationing = false;
						
						apiBandFriendList2("", "", true);
					}
					
					LogUtils.vv("temp", "\ub9ac\uc2a4\ud2b8\ud615\uc73c\ub85c.. \uc804\ud658");

				} else {

					// switch to the single type
					
					mLayoutSingleType.bringToFront();
					
					// Mirror of the list switch: the list layout is hidden 200 ms later, and the
					// listener is replaced so that the end does not call onAddShow(true).
					mLayoutSingleType.setVisibility(View.VISIBLE);
					
					mLayoutSingleType.startAnimation( growFromAnim );

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mLayoutListType.setVisibility(View.GONE);
						}
					}, 200);

					mLayoutListType.startAnimation( growToAnim );

					growFromAnim.setAnimationListener( null );
					growFromAnim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {

							isAnimationing = false;

							listSingleBtn.setBackgroundResource( R.drawable.bg_bt_list_single );
						}
					});

					// onAddShow(false) runs as soon as the switch starts, unlike the list switch,
					// which waits for the animation to end.
					if( mMainListener != null ) {
						mMainListener.onAddShow( false );
					}

					LogUtils.vv("temp", "\uc2f1\uae00\ud615\uc73c\ub85c.. \uc804\ud658");
					
				}
				
			}			

			break;
		}
		case R.id.band_fiter_bt : {
		        // The dialog result argument is not read; the refetch rebuilds its filter from the
		        // check flags stored in DBBandList.
		        BandDialog bandDlg = new BandDialog(getActivity());
				bandDlg.setBandDlgListener(new BandDialog.BandDlgListListener() {
					
					@Override
					public void onCallbackSeletedBand(ArrayList<BandData> data) {
						apiBandFriendList("", true);
					}
				});
				bandDlg.show();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Sliding is enabled only on page position 0.
	 */
	public void setSlideMenuEnable()
	{
		if( mMenu != null ) { 
			if( currentPagePos == 0 ) {
				mMenu.setSlidingEnabled( true );
			}
			else{
				mMenu.setSlidingEnabled(false);
			}
		}
	}
	
	
	/**
	 * Stores the host listener that the error, candy timer and page move calls go through.
	 */
	public void setMainEventListener( FriendLayMain.MyMainEventListener listener ) {
		mMainListener = listener;
	}
	
	
	Button filterBtn;
	Button listSingleBtn;

	boolean isRuntime;
	/**
	 * Toggle lock; set in onClick and cleared at the end of growFromAnim, on the null-list path,
	 * or in onDestroy.
	 */
	boolean isAnimationing = false;
	/**
	 * True until the first switch to list type attaches the adapter to mListView.
	 */
	boolean isFirstAdapter = true;
	
	/**
	 * Loads the list for list type; offset and limit go straight to GetCanList, and isFunc turns
	 * on both the hold dialog and the click on the title bar after success.
	 */
	public void apiBandFriendList2(final String offset, final String limit, final boolean isFunc) {
		LogUtils.vv("temp", "\uce5c\uad6c\ub9ac\uc2a4\ud2b8 \ub2e4\uc911 \ubd80\ub974\uae30");
		
		if( isFunc ) {
			showUiHoldAnimDlg();
		}
		
		final GetCanList canList = new GetCanList( Config.getString("user_key"), Config.getString( "session_key" ), offset, limit, getActivity());
		canList.request( new AbstractResource.Callback() {

			@Override
			public void onResult(IResource data) {
				
				// Every response handler locks the same object, so their bodies never overlap when
				// callbacks arrive on different threads.
				synchronized (object) {
				    LogUtils.vv("temp", "isAlived: "+isAlived);
					// Once the fragment is destroyed, the only step taken is closing the hold
					// dialog.
					if( !isAlived ) {
						
						dismissUiHoldAnimDlg();
						
					}else{
					
						if(data.isSuccessed()) {
							dismissUiHoldAnimDlg();
							
							// While list type or the empty message is on screen, the card list is
							// refetched as well, with type "reset".
							if(mLayoutListType.getVisibility() == View.VISIBLE || noneListMsglayout.getVisibility() == View.VISIBLE ) {
								LogUtils.vv("temp", "\uce5c\uad6c\ub9ac\uc2a4\ud2b8 \uc2f1\uae00 \ubd80\ub974\uae30");
								apiBandFriendList("reset", true);
							}
							
							GetCanList d = (GetCanList)data;
							mEmptyStr = d.no_result_msg;
							if(!TextUtils.isEmpty(d.no_result_msg)) {
								emptyView.setText(d.no_result_msg);
							}
							// Replaces mList2 with the server list; the cast assumes getList holds
							// CanListData rows.
							mList2 = (ArrayList<CanListData>) data.getList();
							
							// Drops members whose band has no name in the local band table.
							DBBandList dbBand = new DBBandList(getActivity());
							dbBand.open();
							
							// drop entries whose band is no longer known locally
							for (int i = 0; i < mList2.size(); i++) { 
				    			// After a removal, i-- makes the same index be checked again,
				    			// since the next item has moved into it; for [A,B,C] with B
				    			// unknown, B goes at i=1, and C is checked at i=1 next.
				    			if(TextUtils.isEmpty(dbBand.getBandName(mList2.get(i).band_keys))) {
				    				mList2.remove(i--);
				    			}
				    		}
							dbBand.close();
							
							LogUtils.vv("temp", "\uce5c\uad6c\ub9ac\uc2a4\ud2b822 \uc0ac\uc774\uc988 : "+mList2.size());
							
							// A new row array sized to the filtered list, so isItemEmptyViews sees
							// only rows of this list.
							if(tempView != null) {
								tempView = null;
							}
							tempView = new View[mList2.size()];
							mAdapter.setList(mList2);
							mAdapter.notifyDataSetInvalidated();
							
							// The cost from this response is what the next like confirm will show.
							mNeedCountCandy = d.need_candy;
							updateListType();
							// Runs the title bar's click handling, as if it had been tapped.
							if( isFunc && titleLayout != null ) {
								titleLayout.performClick();
							}
						} else {
							dismissUiHoldAnimDlg();
							
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();

							if (mMainListener != null) {
								mMainListener.onResErrorEventCall(mErrorMsg,
										mErrorCode);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Fetches the card list filtered by checked bands. type "reset" adds the no-result error
	 * check, "req_list" leaves mList2 untouched, and any other value also reloads mList2; isFrist
	 * is handed to the image listener.
	 */
	public void apiBandFriendList(final String type, final boolean isFrist) {
		
		
		DBBandList dbBand = new DBBandList(getActivity());
		dbBand.open();
		// Band rows and their check flags are read from the local DB on each call, so a filter
		// change takes effect on the next fetch.
		ArrayList<BandData> bandList = dbBand.getDBBandList();
		dbBand.close();
		
		// keys of the checked bands, joined with '^'
		StringBuffer bandBuffer = new StringBuffer();
		
		// For bands K1 checked "1", K2 "0" and K3 "1", the filter is "K1^K3^", with a trailing
		// separator; no checked band gives an empty filter.
		for ( int i = 0 ; i < bandList.size() ; i ++ ) {
		    if ( bandList.get(i).check.equalsIgnoreCase("1") ) {
		        bandBuffer.append( bandList.get(i).band_key ).append("^");
		    }
		}
		
		// The hold dialog is shown on every call, unlike apiBandFriendList2, where isFunc decides.
		showUiHoldAnimDlg();
		
		final GetCanList canList = new GetCanList( Config.getString("user_key"), Config.getString( "session_key" ), "", "", getActivity());
		canList.filter_band_key = bandBuffer.toString();
		canList.request( new AbstractResource.Callback() {

			@Override
			public void onResult(final IResource data) {
				
				synchronized (object) {
				
    				// Dismissed before the isAlived check, so the dialog closes even when the
    				// fragment is already destroyed.
    				dismissUiHoldAnimDlg();
    				
    				if( isAlived ) {
    				
        				if(data.isSuccessed()) {
        					
        				    if( mMainListener != null ) {
            					mMainListener.onAddShow(false);
            				}
                            mMainLayout.setBackgroundColor(Color.parseColor("#656769"));
        				    
        					// The new card list is cached in the DB before sorting, so the DB
        					// keeps the server order along with each row's sort value.
        					mList = (ArrayList<CanListData>) data.getList();
        					
        					insertDBAll(mList);
        					
        					mListView.setVisibility(View.VISIBLE);
        					
        					// Sort failures are ignored, leaving the list in server order.
        					try {
        					    Collections.sort( mList, comparator );
        					} catch (Exception e) {
        					    
        					}
        					
        					LogUtils.vv("temp","\uce5c\uad6c\ub9ac\uc2a4\ud2b8111 \uc0ac\uc774\uc988 : "+mList.size());
        					
        					// Shown only while the "balloon" flag is unset.
        					showBalloonLayout();
        					
        					GetCanList d = (GetCanList)data;
        					mEmptyStr = d.no_result_msg;
        					if(!TextUtils.isEmpty(d.no_result_msg)) {
        						emptyView.setText(d.no_result_msg);
        					}
        					
        					// mList2 here is still the list from before this response, since it is
        					// replaced only further down; the message goes through the error
        					// callback with an empty code.
        					if( !TextUtils.isEmpty(d.no_result_msg) && type.equalsIgnoreCase("reset") && mList2.size() == 0 ) {
        						if(mMainListener != null) {
        							mMainListener.onResErrorEventCall(d.no_result_msg, "");
        						}
        					}
        					
        					// Any type except "req_list" also refreshes the list-type data, sorted
        					// the same way, with a new row array.
        					if(!type.equalsIgnoreCase("req_list")){
        					    LogUtils.vv("log1", "\ub9ac\uc2a4\ud2b8\ud615 \uc14b\ud305");
        					    
        						mList2 = (ArrayList<CanListData>) data.getList();
        						
        						try {
        						    Collections.sort(mList2,comparator);
        						} catch (Exception e) {
        						    
        						}
        						
        						if(tempView != null) {
        							tempView = null;
        						}
        						tempView = new View[mList2.size()];
        						mAdapter.setList(mList2);
        						mAdapter.notifyDataSetInvalidated();
        						LogUtils.vv("temp", "\uce5c\uad6c\ub9ac\uc2a4\ud2b8111 - 1 \uc0ac\uc774\uc988 : "+mList.size());
        					}
        					
        					mNeedCountCandy = d.need_candy;
        					
        					// The first image loads into nextImageView, the back view; updateViews
        					// copies it onto the front card 500 ms later. With an empty list, a
        					// pending dlgBool opens the candy send dialog.
        					if(mList.size() > 0) {
        						if(!TextUtils.isEmpty(mList.get(0).main_img_url)) {
        							imageLoader.displayImage(mList.get(0).main_img_url, nextImageView, options, new AnimateFirstDisplayListener(isFrist));
        						}
        					} else {
        						LogUtils.vv("temp", "111 dlgBool : "+dlgBool);
        						if(dlgBool) {
        							showCandySendDialog();
        						}
        					}
        					
        					// Runs after the lists are set, because updateViews reads both mList
        					// and mList2.
        					updateViews();
        				} else {
        					dismissUiHoldAnimDlg();
        					
        					mErrorCode = data.getErrorCode();
        					mErrorMsg = data.getErrorMsg();
        					if( mMainListener != null ) {
        						mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
        					}
        				}
    				
    				}
				}
			}
		});
	}
	
	/**
	 * Mirrors the list into DBFriendList: all rows are deleted first, outside the transaction,
	 * then every item is inserted in a single transaction; an empty list leaves the table empty.
	 */
	private void insertDBAll(ArrayList<CanListData> list) {
		DBFriendList dbFriend = new DBFriendList(getActivity());
		dbFriend.open();
		dbFriend.deleteAllDB();
		dbFriend.beginTransaction();
		for(int i = 0; i < list.size(); i++) {
			dbFriend.insertDB(list.get(i).user_key_other, list.get(i).mem_name, list.get(i).main_img_url, list.get(i).band_keys, list.get(i).sort);
		}
		// Marked successful before endTransaction so the inserts are committed, not rolled back.
		dbFriend.setTransactionSuccessful();
		dbFriend.endTransaction();
		dbFriend.close();
	}
	
	
	// retries the reset up to count times before reporting the last error
	private void apiDenyReset( final int count ) {
		
		// apiDenyReset(2) fails, then calls apiDenyReset(1), which fails and calls
		// apiDenyReset(0), which reports the stored message and code without sending anything.
		if( count == 0 ) {
		    
			if( mMainListener != null ) {
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			}
		}
		else{
			
			// Each attempt shows the hold dialog, and its callback dismisses it.
			showUiHoldAnimDlg();
			
			final SetResetDeny denyReset = new SetResetDeny( Config.getString("user_key"), Config.getString( "session_key" ));
			denyReset.request( new AbstractResource.Callback() {

				@Override
				public void onResult(IResource data) {
					
					synchronized (object) {
						dismissUiHoldAnimDlg();
						if( data.isSuccessed() ) {
							
							// After success, OK rebuilds the views and lists, then reloads the
							// card list.
							SimpleDialogs.createCustomDialog(getActivity(), R.string.deny_reset_ok, true, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setInitResources();
									apiBandFriendList("", true);
								}
							}).show();
						}
						else{
							
							// The error fields are refreshed on each failure, so a count of 0
							// reports the last failure.
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							apiDenyReset(count-1);
						}
					}
				}
			});	
		}
	}
	
	ArrayList<FBListData> sendList;
	
	/**
	 * After 200 ms, requests Get4List and opens DialogCandySend when the list is non-empty and the
	 * fragment still has an activity; failures go to the host.
	 */
	public void showCandySendDialog() {
		mHandler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				// The two numeric arguments are passed as given; this callback does not check
				// isAlived or take the lock.
				Get4List list4req = new Get4List( Config.getString( "user_key" ), Config.getString("session_key"), "0", "5" );
				list4req.request( new AbstractResource.Callback() {
					@Override
					public void onResult(IResource data) {
						if( data.isSuccessed() ) {
							sendList = (ArrayList<FBListData>)data.getList();
							LogUtils.vv("temp", "Get4List size: "+sendList.size());
							FBListData get4 = new FBListData();
							// The getActivity check keeps the dialog from being built after the
							// fragment has detached.
							if( sendList.size() > 0 && getActivity() != null ) {
								DialogCandySend dlg = new DialogCandySend(getActivity(), sendList );
								dlg.setMainEventListener(mMainListener);
								dlg.setSendListener(new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								try {
									dlg.show();
								} catch (Exception e) {
									
								}
								
							}
						
						}else{
							
							mErrorMsg = data.getErrorMsg();
							mErrorCode = data.getErrorCode();
							
							if( mMainListener != null ) {
								mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
							}
						}
					}
				});
			}
		}, 200 );
	}

	
	/**
	 * Last islike value sent; setPagingProc reads it to decide whether to show the proposal
	 * confirm.
	 */
	private String mLikeStr = "";
	
	/**
	 * Posts a like or pass with the current band filter and candy cost, then handles the follow-up
	 * list the server returns. type "single" advances the card and "list" animates the given row
	 * away; view is null for single type.
	 */
	public void apiSetDolike(final String type, final String islike, final String user_key_other, String need, final View view) {
		
		mLikeStr = islike;
		DBBandList dbBand = new DBBandList(getActivity());
		dbBand.open();
		ArrayList<BandData> bandList = dbBand.getDBBandList();
		dbBand.close();

		StringBuffer bandBuffer = new StringBuffer();

		for ( int i = 0 ; i < bandList.size() ; i ++ ) {
			if ( bandList.get(i).check.equalsIgnoreCase("1") ) {
				bandBuffer.append( bandList.get(i).band_key ).append("^");
			}
		}

		// The hold dialog is closed first thing in the callback, before the isAlived check.
		showUiHoldAnimDlg();
		
		// The stored candy cost goes to the server as a string, e.g. 3 becomes "3".
		final SetDoLike doLike = new SetDoLike( Config.getString("user_key"), Config.getString("session_key"), islike, user_key_other, need, mNeedCountCandy +"", getActivity(), "filter_type" );
		doLike.filter_band_key = bandBuffer.toString();
		doLike.request( new AbstractResource.Callback() {

			@Override
			public void onResult(IResource data) {
				
				synchronized (object) {
					
					dismissUiHoldAnimDlg();
					
					if( isAlived ) {
					
						if( data.isSuccessed() ) {
							
							// Card path: removes the member from mList2 and the DB, updates the
							// candy state, then takes the next card list from the response.
							if(type.equalsIgnoreCase("single")){
								LogUtils.vv("temp", "\uc2f1\uae00\ud615\uc774\ub77c \ub9ac\uc2a4\ud2b8\ud615 \ub9ac\uc14b");
								// Keeps list type in step with the card, since the member just
								// handled must not appear in the list either.
								removeItem( user_key_other );
								DBFriendList dbFriend = new DBFriendList(getActivity());
								dbFriend.open();
								dbFriend.deleteRow( user_key_other);
								dbFriend.close();
								
								SetDoLike d = (SetDoLike)data;
								
								// The candy count goes into the global Constants, where CandyEmpty
								// and other screens read it.
								mNeedCountCandy = d.need_candy;
								Constants.candyCount = d.candy_count;
								
								mEmptyStr = d.no_result_msg;

								// Only "like" and "never" start the candy timer callback;
								// proposeOk is true for "like" and false for "never".
								if(islike.equalsIgnoreCase("like") || islike.equalsIgnoreCase("never")){
									boolean proposeOk;
									if(islike.equalsIgnoreCase("like")) {
										proposeOk = true;
									} else {
										proposeOk = false;
									}
									if(mMainListener != null){
										mMainListener.onTimerTaskCall(d.candy_count, d.candy_timer, d.refill_sec, proposeOk);
									}

									LogUtils.vv("log1", "\uce94\ub514\uac1c\uc218 : " + d.candy_count);
									LogUtils.vv("log1", "\ud0c0\uc774\uba38 : " + d.candy_timer);
									LogUtils.vv("log1", "\ub9ac\ud544 : "+d.refill_sec);
								}
								
								// The response list becomes the new card queue; both branches
								// below go on to setPagingProc, and only a non-empty list preloads
								// the next image first.
								mList = ( ArrayList<CanListData> ) data.getList();

								mPhotoArry.clear();
								
								LogUtils.vv("log1", "mList \ub9ac\uc2a4\ud2b8 \uc0ac\uc774\uc988: " + mList.size());
								
								if( mList.size() > 0 ) {
									imageLoader.displayImage( mList.get(0).main_img_url, nextImageView, options, new AnimateFirstDisplayListener());
									setPagingProc();
								}
								else{
									LogUtils.vv("temp", "\ub4a4\uc5d0 \ub9ac\uc2a4\ud2b8 \uc5c6\ub2e4");
									setPagingProc();
								}
							}
							else{
								// List path: replaces the card list from the response, deletes the
								// member from the DB, redraws the card screen and animates the row
								// away.
								LogUtils.vv("temp", "\ub9ac\uc2a4\ud2b8\ud615\uc774\ub77c \uc2f1\uae00\ud615 \ub9ac\uc14b");
								
								mList = ( ArrayList<CanListData> ) data.getList();
								DBFriendList dbFriend = new DBFriendList(getActivity());
								dbFriend.open();
								dbFriend.deleteRow(user_key_other);
								dbFriend.close();
								
								SetDoLike d = (SetDoLike)data;
								
								mEmptyStr = d.no_result_msg;
								if(!TextUtils.isEmpty(d.no_result_msg)) {
									emptyView.setText(d.no_result_msg);
								}
								
								// The same no-result check as in apiBandFriendList, with the type
								// passed to this method.
								if( !TextUtils.isEmpty(d.no_result_msg) && type.equalsIgnoreCase("reset") && mList2.size() == 0 ) {
									if(mMainListener != null) {
										mMainListener.onResErrorEventCall(d.no_result_msg, "");
									}
								}
								
								mNeedCountCandy = d.need_candy;
								// As in apiBandFriendList: preload the next card image, or offer
								// the candy send dialog when no card is left.
								if(mList.size() > 0) {
									if(!TextUtils.isEmpty(mList.get(0).main_img_url)) {
										imageLoader.displayImage( mList.get(0).main_img_url, nextImageView, options, new AnimateFirstDisplayListener(true));
									}
								} else {
									LogUtils.vv("temp", "111 dlgBool : "+dlgBool);
									if( dlgBool ) {
										showCandySendDialog();
									}
								}
								
								// The candy state is set again after updateViews, and the timer
								// callback follows the same like/never rule as the card path.
								updateViews();
								
								mNeedCountCandy = d.need_candy;
								Constants.candyCount = d.candy_count;
								boolean proposeOk;
								if(islike.equalsIgnoreCase("like") || islike.equalsIgnoreCase("never")){
									if(islike.equalsIgnoreCase("like")) {
										proposeOk = true;
									} else {
										proposeOk = false;
									}
									if(mMainListener != null){
										mMainListener.onTimerTaskCall(d.candy_count, d.candy_timer, d.refill_sec, proposeOk);
									}

									LogUtils.vv("log1", "\uce94\ub514\uac1c\uc218 : " + d.candy_count);
									LogUtils.vv("log1", "\ud0c0\uc774\uba38 : " + d.candy_timer);
									LogUtils.vv("log1", "\ub9ac\ud544 : "+d.refill_sec);
								}
								
								// slide the handled row out of the list
								if(view != null){
									final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_left);
									view.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											// Once the row has slid out it is gone; if no recorded
											// row is still visible, the list hides, and a click on
											// the toggle switches back to single type.
											view.setVisibility(View.GONE);
                                            // Only rows recorded in tempView are checked; for an
                                            // empty array it returns true.
                                            if(isItemEmptyViews()){
                                            	
                                            	if(!TextUtils.isEmpty(emptyView.getText().toString())) {
                                            		emptyView.setVisibility(View.VISIBLE);
                                            	}
												mListView.setVisibility(View.GONE);
                                            	listSingleBtn.performClick();
                                            }else{
                                            	emptyView.setVisibility(View.GONE);
                                            	mListView.setVisibility(View.VISIBLE);
                                            }
										}
									});
								}
							}
						} else {
							
							// Error path: code "2000" opens the candy dialog, and every other code
							// is forwarded to the host.
							mErrorCode = data.getErrorCode();
							mErrorMsg = data.getErrorMsg();
	
							// "2000": not enough candy
							if(!TextUtils.isEmpty(mErrorCode) && mErrorCode.equalsIgnoreCase("2000")) {
								// Shown after 300 ms with no way to cancel; its one button opens
								// the CandyEmpty screen, filled from the refill values kept in
								// Constants.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										CustomVerDialog dialog = new CustomVerDialog(getActivity(), R.style.Dialog);
										dialog.setCheckBox(false, null);
										dialog.setCancelable(false);
										dialog.setContentMessage(R.string.candy_empty_msg);
										dialog.setOneButtonEvent(1, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// CandyEmpty is added on top of the content frame
												// with back stack tag "empty".
												CandyEmpty emptyCandy = new CandyEmpty();
												emptyCandy.setMainEventListener(mMainListener);
												emptyCandy.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax, Constants.candyTimer);
												runMenuFragment(emptyCandy, "empty");
											}
										});
										try {
											dialog.show();
										} catch (Exception e) {
										}
									}
								}, 300);
							} else {
								if( mMainListener != null ) {
									mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Removes the first member of mList2 whose key matches, ignoring case, then invalidates the
	 * adapter; a missing key only invalidates.
	 */
	private void removeItem( String user_key_other ) {
		if( mList2 != null ) {
			for( int i=0;i<mList2.size();i++) {
				if( mList2.get(i).user_key_other.equalsIgnoreCase(user_key_other) ) {
					LogUtils.vv("temp", "\ub9ac\uc2a4\ud2b8\uc5d0\uc11c \uc0ad\uc81c : "+mList2.get(i).mem_name);
					mList2.remove(i);
					break;
				}
			}
			// The adapter is invalidated even when no member matched.
			mAdapter.notifyDataSetInvalidated();
		}
	}
	
	private ArrayList<String> mPhotoArry = new ArrayList<String>();
	
	// after a "like", show the confirmation dialog unless the user turned it off
	private void setPagingProc() {
		
		// "friend_alert_dlg" true skips the confirm. Otherwise only a like shows it, and a pass
		// goes straight to setPagingViews.
		if( Config.getBoolean( "friend_alert_dlg" )) {
			LogUtils.vv("log1", "1111");
			setPagingViews();
		}
		else{
			if( !mLikeStr.equalsIgnoreCase("like") ) {
				LogUtils.vv("log1", "2222");
				setPagingViews();
			}
			else{
				LogUtils.vv("log1", "3333");
				final CustomVerDialog2 dialog = new CustomVerDialog2(getActivity());
				dialog.setCancelable(false);
				// The checkbox callback stores which == 1 as true; later likes then skip the
				// dialog through the check above.
				dialog.setCheckBox(true, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtils.vv("log1", "\uc120\ud0dd11 : "+which);
						if(which == 1) {
							Config.put("friend_alert_dlg", true);
						} else {
							Config.put("friend_alert_dlg", false);
						}
					}
				});
				
				if( mLikeStr.equalsIgnoreCase("like")) {
					
					int messageid = R.string.propose_ok_str;
					
					dialog.setContentMessage(messageid);
					// The card advances only once the user presses the long positive button.
					dialog.setPositiveLongButton(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtils.vv("log1", "4444");
							setPagingViews();
						}
					});
					
					// Shown 200 ms later; a failure to show is ignored, and the card then stays
					// where it is until some other refresh.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try {
								dialog.show();
							} catch (Exception e) {
								
							}
						}
					}, 200);
				}
				else{
					setPagingViews();
				}
			}
		}
	}
	
	/**
	 * Advances the card: slides the current card down, and updateViews redraws from mList.
	 */
	private void setPagingViews() {
		
		// The empty screen follows mList2 here, while updateViews decides it from mList.
		if(mList2.size() == 0) {
			nextImageView.setVisibility(View.GONE);
			listNoneLayout.setVisibility(View.VISIBLE);
		} else {
			listNoneLayout.setVisibility(View.GONE);
			nextImageView.setVisibility(View.VISIBLE);
		}
		// nextImageView ends up visible in both branches, since this line runs after the if.
		nextImageView.setVisibility(View.VISIBLE);
		bandFriendImg.setVisibility(View.VISIBLE);
		// endOkListener hides bandFriendLayout when the slide-out ends.
		bandFriendLayout.startAnimation( mDownAnim );
		updateViews();
	}

	private void AsynchTaskTimer() {
		new Handler();
	}
	
	/**
	 * Image listener shared by card and list loads. Every call site shown passes a new instance,
	 * so displayedImages starts empty for each load and the first completed callback counts as a
	 * first display.
	 */
	class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records the URIs this instance has shown; it is a synchronized list because the loader
		 * may call back from other threads.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		int position;
		ProgressBar mProgress;
		/**
		 * Set from the boolean constructor; here it is only logged.
		 */
		boolean isFirstApi;
		
		public AnimateFirstDisplayListener() {}
		
		public AnimateFirstDisplayListener(int pos , ProgressBar mProg) {
			position = pos;
			mProgress = mProg;
		}
		
		public AnimateFirstDisplayListener(boolean bool) {
		    isFirstApi = bool;
		}

		/**
		 * Returns the URI recorded at position pos, in the order the URIs were added.
		 */
		public String getImagePath(int pos) {
			return displayedImages.get(pos);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			
			// Does nothing to the view for a null bitmap; the progress handling and the pending
			// dialog still run.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI seen before by this instance skips the fade and the layout work.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					
					// The fade runs here only when the view had no drawable, so a view that
					// already shows an image is not faded.
					if(imageView.getDrawable() == null) {
						FadeInBitmapDisplayer.animate(imageView, 300);
					}
					
					displayedImages.add(imageUri);
				
					LogUtils.vv("log1", "\ud4e8\ud398\uc774\uc800 \ub098\uc634 imageUri: "+imageUri+", isFirstApi : "+isFirstApi);
				
					// A first display makes the card layout visible again after endOkListener has
					// hidden it.
					bandFriendLayout.setVisibility( View.VISIBLE );
					
					// list rows show a circular thumbnail
					if( imageView.getId() == R.id.f_friend_image)
					{
						// The list thumbnail is swapped for a circular copy; the true option, with
						// its stub, applies to the next load.
						setOption(true);
						try {
							Bitmap cbm = Common.getCircularBitmap(loadedImage);
							imageView.setImageBitmap(cbm);
						} catch (OutOfMemoryError e) {
							LogUtils.vv("cook", "OutOfMemoryError");
							Bitmap resize = Common.resizeBitmapImage(loadedImage);
							Bitmap cbm = Common.getCircularBitmap( resize );
							imageView.setImageBitmap(cbm);
						}
						// The fade also runs after the circular bitmap has been set, and the URI
						// is recorded once more.
						if(isFade){
							FadeInBitmapDisplayer.animate(imageView, 300);
							displayedImages.add(imageUri);
						}
					}else{
					    // Card images switch the shared options back to no stub, and only
					    // nextImageView gets the fade.
					    setOption(false);
					    if( view.equals(nextImageView) ) {
					           FadeInBitmapDisplayer.animate(imageView, 300);
					           displayedImages.add(imageUri);
	                    }
					}
			    }
			}
			// Any progress bar passed in is hidden when loading ends, and also when it starts.
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			LogUtils.vv("temp", " dlg bool : "+dlgBool);
			// One-shot: the first load that completes after setDlgBoolean(true) opens the candy
			// send dialog and clears the flag.
			if( dlgBool ) {
				dlgBool = false;
				showCandySendDialog();
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			// Only a failed card image closes the hold dialog; a failed list thumbnail leaves it
			// open.
			if( view.equals(nextImageView) ) {
				dismissUiHoldAnimDlg();
			}
		}
	}
	
	/**
	 * Plain fragment that inflates its own test layout into the given container without attaching
	 * it.
	 */
	public class CardBackFragment extends Fragment{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
			View v = inflater.inflate( R.layout.frag_facebook_friend_test, container, false);
			return v;
		}
	}
	
	private String mEmptyStr;
	
	/**
	 * Adapter over a list reference that setList swaps between mList2 and mListTemp; callers then
	 * call notifyDataSetInvalidated themselves.
	 */
	class FriendAdapter extends BaseAdapter {
		long sTimeSecond = 0;
		long CurrentTimeS = 0;
		ArrayList<CanListData> list = new ArrayList<CanListData>();
		@Override
		public int getCount() {

			// A null list is replaced with an empty one, so the count is 0 instead of an
			// exception.
			if (list == null) {
				list = new ArrayList<CanListData>();
			}
			return list.size();
		}
		
		/**
		 * Keeps the list object as given, so later changes to mList2 or mListTemp show up on the
		 * next redraw.
		 */
		public void setList(ArrayList<CanListData> mListTemp) {
            
		    LogUtils.vv("log1", "\ub9ac\uc2a4\ud2b8\uc0ac\uc774\uc988 : "+mListTemp.size());
		    
			list = mListTemp;

			if (list == null) {
				list = new ArrayList<CanListData>();
			}
		}
		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}
		@Override
		public long getItemId(int pos) {
			// Row id is the position itself, so ids change when the list is filtered.
			return pos;
		}
		/**
		 * Binds one member row: name, band name from the local DB, image, the touch overlay and
		 * the like, pass and photo handlers. Each handler reads list.get(pos) when the button is
		 * tapped.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			LogUtils.vv("temp", "\uc5b4\ub311 1111");
			final int pos = position;
			ViewHolder holder;
			// Reuses the recycled row and its ViewHolder from the tag, so findViewById runs only
			// for new rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.list_item_friend, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.f_layout);
				holder.friendImg = (ImageView) convertView.findViewById(R.id.f_friend_image);
				holder.clickImg = (ImageView)convertView.findViewById(R.id.f_click_img);
				holder.friendName = (TextView) convertView.findViewById(R.id.f_friend_name);
				holder.bandName = (TextView) convertView.findViewById(R.id.f_band_name);
				holder.likeBtn = (ImageButton) convertView.findViewById( R.id.f_friend_like_heart );
				holder.passBtn = (ImageButton) convertView.findViewById( R.id.f_friend_like_pass );
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// remember row views so isItemEmptyViews() can check their visibility
			if(tempView.length > 0){
				tempView[pos] = holder.layout;
			}
			
			holder.friendName.setText(list.get(pos).mem_name);
			holder.friendName.setSelected(true);
			
			DBBandList dbBand = new DBBandList(getActivity());
			dbBand.open();
			
			// The band table is opened and closed for every bound row to look up one name.
			String bandName = dbBand.getBandName(list.get(pos).band_keys);
			dbBand.close();
			
			holder.bandName.setText(bandName);
			// Rows without an image URL get the failure frame as a circular bitmap and never call
			// the loader.
			if(!TextUtils.isEmpty(list.get(pos).main_img_url)) {
				imageLoader.displayImage(list.get(pos).main_img_url, holder.friendImg, options, new AnimateFirstDisplayListener(true));
			} else {
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frame_x_failed);
				Bitmap cbm = Common.getCircularBitmap(bm);
				holder.friendImg.setImageBitmap(cbm);
			}
			
			final ViewHolder holder1 = holder;
			
			// The overlay shows on press and hides on release or cancel; returning false lets the
			// click listener below still fire.
			holder.friendImg.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						holder1.clickImg.setVisibility(View.VISIBLE);
					}
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						holder1.clickImg.setVisibility(View.GONE);
					}
					
					if(event.getAction() == MotionEvent.ACTION_CANCEL){
						holder1.clickImg.setVisibility(View.GONE);
					}
					
					return false;
				}
			});
			// Opens a photo viewer for this row on every tap, with no tag check, unlike the card
			// tap in onClick.
			holder.friendImg.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					PhotoShow photoShow = new PhotoShow();
					ArrayList<String> photo = new ArrayList<String>();
					photo.add(list.get(pos).main_img_url);
					photoShow.setPhotoList(photo);
					photoShow.setSlideMenu( mMenu );
					runMenuFragment(photoShow, "photo");
				}
			});
			
			holder.likeBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The row layout is handed on so that apiSetDolike can slide this row out
					// after success.
					sendLikeMsg( "list", list.get(pos).user_key_other, holder1.layout );
				}
			});
			
			holder.passBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					passLikeMsg( "list", list.get(pos).user_key_other, holder1.layout );
				}
			});
			return convertView;
		}
		
		
		/**
		 * Caches the row's subviews; getView stores it as the row's tag.
		 */
		class ViewHolder  {
			RelativeLayout layout;
			ImageView friendImg;
			ImageView clickImg;
			TextView friendName;
			ImageButton likeBtn;
			ImageButton passBtn;
			TextView bandName;
		}
	}

	private final int LIKE_CANDY_COUNT = 1;
	/**
	 * Shared lock for the GetCanList, SetDoLike and SetResetDeny callbacks.
	 */
	private Object object = new Object();
	private boolean isFirstApi = true;
	boolean isFade = true;
	private int bCount = 0;
	private Animation growFromAnim;
    private Animation growToAnim;
	
	public interface DlgEventInterface {
		void onEditText(String str);
	}
	/**
	 * Adds the fragment on top of content_frame with a back stack entry named tag; does nothing
	 * when the fragment has no manager.
	 */
	private void runMenuFragment(Fragment fragment, String tag) {
		if (getFragmentManager() != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.addToBackStack(tag);
			// commitAllowingStateLoss lets this run after state has been saved, accepting that the
			// transaction may be lost on restore.
			ft.add(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
		}
	} 
	public void setRightBtnEnable( boolean b )
	{
		
	}
	
	/**
	 * Plays the page-out animation on the main layout; it has no listener, so nothing happens when
	 * it ends.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if( mMainLayout != null ) {
			mMainLayout.startAnimation( mOutAnim );	        	
		}
	}
	
	/**
	 * Ignored while the page-in animation is already running; when it ends, its listener pops the
	 * back stack.
	 */
	public void startAnimation() {
		if( !isStartAnim ) {
			if( mMainLayout != null ) {
				mMainLayout.startAnimation( mStartAnim );	        	
			}
		}
	}
	
	/**
	 * The balloon shows only until "balloon" is stored as true, which a tap on it or any like or
	 * pass does.
	 */
	public void showBalloonLayout() {
		if( !Config.getBoolean("balloon") ) {
			balloonLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Scales the balloon out only if it is visible, so repeated calls do nothing.
	 */
	public void dismissBalloonLayout() {
		if( balloonLayout.getVisibility() == View.VISIBLE ) {
			AnimUtils.scaleOut(balloonLayout);
		}
	}
	
	/**
	 * Set by the host; it is read when a list comes back empty and consumed by the first completed
	 * image load.
	 */
	boolean dlgBool;
	
	public void setDlgBoolean( boolean boolDlg ) {
		dlgBool = boolDlg;
	}
	
	/**
	 * Hides the keyboard using the window token of the search field.
	 */
	private void HideSoftKey()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
	
	/**
	 * Row views by list position, filled in getView and replaced on each list reload.
	 */
	private View[] tempView;
	
	// true when no list row is visible any more
	public boolean isItemEmptyViews() {
        // A null array gives false; null entries count as hidden. Example: [row0 GONE, null] gives
        // true, and [row0 VISIBLE] gives false.
        boolean bool = false;
        if (tempView != null) {
            for (int i = 0; i < tempView.length; i++) {
                if (tempView[i] != null && tempView[i].getVisibility() == View.VISIBLE) {
                    return bool;
                }
            }
        } else {
            return bool;
        }
        return true;
    }
	
	
	/**
	 * Orders by the sort string compared as text, so "10" sorts before "9"; a null on either side
	 * counts as equal.
	 */
	Comparator<CanListData> comparator = new Comparator<CanListData>() {
        @Override
        public int compare(CanListData arg0, CanListData arg1) {
            if( arg0.sort != null && arg1.sort != null ) 
                return arg0.sort.compareTo(arg1.sort);
            else{
                return 0;    
            }
        }
    };
    
	/**
	 * Like entry point for both the card and list rows; type and view are passed on to
	 * apiSetDolike.
	 */
	public void sendLikeMsg(final String type, final String user_key_other, final View view) {
		dismissBalloonLayout();
		Config.put("balloon", true);
		
		// A stored candy count of exactly "0" shows the empty message and opens CandyEmpty at the
		// same time, without any request.
		String candyCount = Config.getString("candy_count");
		if( !TextUtils.isEmpty(candyCount) && candyCount.equalsIgnoreCase("0") ) {
			SimpleDialogs.createCustomDialog(getActivity(), getResources().getString(R.string.candy_empty_msg), false, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
			
			CandyEmpty emptyCandy = new CandyEmpty();
			emptyCandy.setMainEventListener(mMainListener);
			emptyCandy.setRefillTile(Constants.currentTimeRefillsec, Constants.candyCount, Constants.candyMax, Constants.candyTimer);
			runMenuFragment(emptyCandy, "empty");
		}else{
			
			// confirm the proposal and show how many candies it costs
			int propose_msg_id;
			// Any gender other than "male" gets propose_ready_male, and "male" gets
			// propose_ready_female.
			if( !Config.getString( "gender" ).equalsIgnoreCase( "male") ){
				propose_msg_id = R.string.propose_ready_male;
			}
			else{
				propose_msg_id = R.string.propose_ready_female;
			}
			
			final CustomVerDialog dialog1 = new CustomVerDialog(getActivity(), R.style.Dialog);
			dialog1.setCheckBox(false, null);
			// The cost line formats mNeedCountCandy, the value from the last response, into
			// need_candy_msg.
			dialog1.setContentSubText(String.format(getResources().getString(R.string.need_candy_msg),mNeedCountCandy));
			dialog1.setContentMessage(propose_msg_id);
			// Confirming sends "like" with need "1"; the second button does nothing.
			dialog1.setTwoButtonEvent(2, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					apiSetDolike(type,"like", user_key_other, "1", view);
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			try {
				dialog1.show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Pass entry point; unlike sendLikeMsg it does no candy check, and confirming sends "never".
	 */
	public void passLikeMsg(final String type, final String user_key_other, final View view) {
		
		dismissBalloonLayout();
		Config.put("balloon", true);
		
		final CustomVerDialog dialog2;
		
		int propose_deny_id;
		
		// "female" gets propose_deny_male, and every other value gets propose_deny_female.
		if(Config.getString("gender").equalsIgnoreCase("female")){
			propose_deny_id = R.string.propose_deny_male;
		} else {
			propose_deny_id = R.string.propose_deny_female;
		}

		dialog2 = new CustomVerDialog(getActivity(), R.style.Dialog);
		dialog2.setCheckBox(false, null);
		dialog2.setContentMessage(propose_deny_id);
		// Confirming sends "never" with need "1"; the second button only closes the dialog.
		dialog2.setTwoButtonEvent(2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				apiSetDolike(type,"never", user_key_other, "1", view);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		try {
			dialog2.show();
		} catch (Exception e) {
			
		}
	}
	
	// filters the list by member name while typing
	private TextWatcher textWatcher = new TextWatcher() {
        
        public void onTextChanged(CharSequence s, int start, int one, int count) {
            
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        // Non-empty text filters mList2 into mListTemp; empty text points the adapter back at
        // mList2 and hides the cancel button.
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // When mList2 is empty, typed text changes nothing: no filtering and no cancel button.
            if(text.length() > 0) {
                if(mList2.size() != 0) {
                    mCancelBtn.setVisibility(View.VISIBLE);
                    
                    mListTemp.clear();
                    for (int i = 0; i < mList2.size(); i++) {
                        // Case-insensitive substring match, e.g. "ki" matches "Kim"; toLowerCase
                        // uses the default locale, and mem_name must not be null.
                        String sList = (mList2.get(i).mem_name).toLowerCase();
                        if(sList.contains(text.toLowerCase())) {
                            mListTemp.add(mList2.get(i));
                        }
                    }
                    
                    // No match replaces the message text with no_search_member, but only when the
                    // empty view was hidden; a match restores the server's empty message and hides
                    // the view.
                    if(mListTemp.size() == 0){
                        
                        if(emptyView.getVisibility() == View.GONE) {
                            emptyView.setText(R.string.no_search_member);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        emptyView.setText(mEmptyStr);
                        emptyView.setVisibility(View.GONE);
                    }
                    
                    // The adapter now points at mListTemp, which the next keystroke clears and
                    // refills in place.
                    mAdapter.setList(mListTemp);
                    mAdapter.notifyDataSetInvalidated();
                }
            }else if(text.length() == 0){
                // Clearing the search shows the empty message only when mList2 is empty and the
                // message has text.
                if(mList2 != null) {

                    // With an empty mList2, the empty view's visibility follows whether its
                    // message has text.
                    if(mList2.size() == 0){
                    	if(!TextUtils.isEmpty(emptyView.getText().toString())) {
                    		emptyView.setVisibility(View.VISIBLE);
                        }else{
                        	emptyView.setVisibility(View.GONE);
                        }
                    }
                    mCancelBtn.setVisibility(View.GONE);
                    mAdapter.setList(mList2);
                    mAdapter.notifyDataSetInvalidated();
                }
            }
        }
    };
}
