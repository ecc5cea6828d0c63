/*
 * Drives the settings screen. It wires each settings row to onClick, shows local preferences kept
 * in Config as check images, and sends server requests whose callbacks update the views.
 * onActivityCreated waits 300 ms, then looks up the views (setInitResources, which ends with
 * updateViews), applies the lock state and only then calls apiGetSetting, so those views exist
 * before its callback touches them. Band sync goes sdkSetBandSync, then a chain of BandMemberList
 * tasks collecting one member page each into bandBuffer, then saveBandList, which stores bands
 * locally, writes the collected members to a file and uploads it. setPage, bandBuffer and
 * slideProgressbar are shared along that chain, and resetBandSync puts them back when it fails.
 */
package band.miniram.friendlay.menu;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.LockModActivity;
import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetDenyCandy;
import band.miniram.friendlay.api.GetSetting;
import band.miniram.friendlay.api.SendBandMember;
import band.miniram.friendlay.api.SetDenyCandy;
import band.miniram.friendlay.api.SetPin;
import band.miniram.friendlay.api.SetResetDeny;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.Constants;
import band.miniram.friendlay.common.ProgressSlideDialog;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBBandList;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.listener.BandJsonListener;
import com.campmobile.android.bandsdk.option.Domain;
import com.campmobile.android.bandsdk.option.ListOption;
import com.campmobile.android.bandsdk.option.SortingOrder;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: every row, the update button and the bug button register
 * this, and onClick dispatches on the view id.
 */
public class Setting extends BaseFragment implements View.OnClickListener{
	/**
	 * Shared instance handed out by newInstance; the shown code never clears it, so field values
	 * such as mDenyCandy or update_url carry over between uses of the same object.
	 */
	public static Setting fOne;
	private RelativeLayout mMainLayout;
	/**
	 * True from the start to the end of mStartAnim, so startAnimation does not restart an
	 * animation that is already playing.
	 */
	boolean isStartAnim;
	private ScrollView mScrollView;
	private Animation mOutAnim;
	private Animation mStartAnim;
	private MainEventListener mMainListener;
	private SlidingMenu mSlideMenu;
	private RelativeLayout modLayout;
	private ImageButton updateBtn;
	private TextView curVerText;
	private TextView lateVerText;
	/**
	 * Last server error code and message; apiDenyReset reports the pair left by its final failed
	 * attempt once its retries run out.
	 */
	private String mErrorCode;
	private String mErrorMsg;
	private ImageView lockCheck;
	private ImageView soundCheck;
	private ImageView vibCheck;
	private String update_url;
	private String cur_version;
	private String cur_version_code;
	private int mCandyCount;
	private int mCandyMax;
	private int mRefillTime;
	/**
	 * Local copy of the deny-candy flag, written by setObject, by server responses and by the
	 * optimistic flip in onClick; updateViews and the response handlers turn it into the check
	 * image.
	 */
	private boolean mDenyCandy;
	private ImageView inviteDenyCheck;
	private BandManager bandManager;
	/**
	 * page, pageSize and friendTotal are copied from page_info of each complete member page;
	 * paging itself is driven by setPage, not by these.
	 */
	private long page;
	private long pageSize;
	private long friendTotal;
	/**
	 * One-based number of the member page the next BandMemberList run asks for; raised after each
	 * page that has members and set back to 1 when the upload finishes or the sync fails.
	 */
	private int setPage = 1;
	private boolean isTotalComplete;
	/**
	 * Page size used for both the band list and the member list requests.
	 */
	private final int REQ_SIZE=200;
	/**
	 * Holds JSON array text built across member pages: "[" once, then each page's array followed
	 * by ",", so after two pages it reads "[[...],[...]," and saveBandList swaps the trailing
	 * comma for "]".
	 */
	private StringBuffer bandBuffer = new StringBuffer();
	private final int limitTime=10*1000;
	private TextView authTimeView;
	private ProgressSlideDialog slideProgressbar;
	private int progressInt=0;
	private LinearLayout loadingProgressLayout;
	private ProgressBar loadingProgress;
	/**
	 * Set by the constructor and cleared in onDestroy; apiGetSetting's callback checks it so a
	 * late response does not write into views of a destroyed fragment.
	 */
	public boolean isAlived=false;
	private TextView likeCountView;
	private TextView likeMsgView;
	/**
	 * Lock taken by the apiDenyReset callback around its dialog handling and retry.
	 */
	private Object object =new Object();
	public Setting() {
		isAlived =true;
	}
	/**
	 * Creates the instance on the first call only; every later call returns that same object.
	 */
	public static Setting newInstance() {
        if (fOne == null) {
            fOne = new Setting();
        }
        return fOne;
    }
	/**
	 * Stores the deny flag without touching views; updateViews reads it when the views are set up,
	 * so a value set before that shows on the check image.
	 */
	public void setObject(boolean obj){
		this.mDenyCandy = obj;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the views are later found through the activity's findViewById,
        // so this layout must be attached before they can be found.
        View view = inflater.inflate(R.layout.frag_setting, null);
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up here rather than in onCreateView because the lookup goes through the activity,
		// which needs the inflated layout already in its hierarchy.
		mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_setting);
		mScrollView = (ScrollView) getActivity().findViewById(R.id.scollview_lock);
		bandManager = BandManager.getInstance();
		// Runs on the main thread after 300 ms; the view lookups, listeners and the settings
		// request all wait for this delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setInitResources();
				setInitDatas();
				mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
				mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
				// When mStartAnim ends, this listener pops the fragment back stack.
				mStartAnim.setAnimationListener(startOkComplete);
				mScrollView.setVisibility(View.VISIBLE);
				
				// Requested last so that the callback finds inviteDenyCheck, curVerText,
				// lateVerText and updateBtn already assigned.
				apiGetSetting();
			}
		}, 300);
	}
	
	/**
	 * Runs after updateViews, which set the lock image from whether pwd_str is empty; this pass
	 * uses the lock_password flag instead, so when the two disagree the flag decides what is
	 * shown.
	 */
	private void setInitDatas() {
		if (Config.getBoolean("lock_password")) {
			lockCheck.setBackgroundResource(R.drawable.check_on);
			modLayout.setVisibility(View.VISIBLE);
		} else {
			lockCheck.setBackgroundResource(R.drawable.check_off);
			modLayout.setVisibility(View.GONE);
		}		
	}
	/**
	 * Sets up the shared title bar, finds every row and check image, registers this as click
	 * listener and finishes by drawing the current state through updateViews.
	 */
	private void setInitResources() {
		setTitleViews();
		/* -- 변수 초기화 -- */
		updateBtn = (ImageButton) getActivity().findViewById(R.id.setting_update);
		updateBtn.setOnClickListener(this);
		
		RelativeLayout rulesLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_rule_layout);
		RelativeLayout privacylayout = (RelativeLayout) getActivity().findViewById(R.id.setting_privacy_layout);
		RelativeLayout lockLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_pwd_lock_layout);
		modLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_pwd_mod_layout);
		RelativeLayout linkfbookLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_link_facebook_layout);
		RelativeLayout soundLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_sound_alarm_layout);
		RelativeLayout vibLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_vib_alarm_layout);
		RelativeLayout denyReset = (RelativeLayout) getActivity().findViewById(R.id.setting_deny_reset);
		RelativeLayout help = (RelativeLayout) getActivity().findViewById(R.id.setting_contact);
		
		
		rulesLayout.setOnClickListener(this);
		privacylayout.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		modLayout.setOnClickListener(this);
		linkfbookLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		vibLayout.setOnClickListener(this);
		denyReset.setOnClickListener(this);
		help.setOnClickListener(this);
		
		lockCheck = (ImageView)getActivity().findViewById(R.id.setting_lock_img);
		soundCheck = (ImageView)getActivity().findViewById(R.id.setting_sound_alarm_img);
		vibCheck = (ImageView)getActivity().findViewById(R.id.setting_vib_alarm_img);
		curVerText = (TextView) getActivity().findViewById(R.id.setting_cur_version);
		lateVerText = (TextView) getActivity().findViewById(R.id.setting_late_version);
		
		RelativeLayout req_fb_friends = (RelativeLayout) getActivity().findViewById(R.id.setting_req_fb);
		req_fb_friends.setOnClickListener(this);
		
		RelativeLayout inviteDenyLayout = (RelativeLayout) getActivity().findViewById(R.id.setting_invite_deny);
		inviteDenyLayout.setOnClickListener(this);
		inviteDenyCheck = (ImageView)getActivity().findViewById(R.id.setting_invite_deny_check);
		loadingProgressLayout = (LinearLayout) getActivity().findViewById(R.id.setting_progress_layout);
		authTimeView =(TextView) getActivity().findViewById(R.id.late_band_auth_time);
		
		updateViews();
    }
	/**
	 * Draws stored state and normalizes the sound and vibration values: empty becomes "1" (on),
	 * "1" stays on, and any other value, for example "0" or "x", is rewritten as "0" (off). After
	 * this runs, the toggles in onClick always find a non-empty value.
	 */
	private void updateViews(){
		if(mDenyCandy){
			inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
		} else {
			inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
		}
		if(!TextUtils.isEmpty(Config.getString("pwd_str"))){
			lockCheck.setBackgroundResource(R.drawable.check_on);
			modLayout.setVisibility(View.VISIBLE);
		} else {
			lockCheck.setBackgroundResource(R.drawable.check_off);
			modLayout.setVisibility(View.GONE);
		}
		String isSoundCheck = Config.getString("sound_check");
		if(!TextUtils.isEmpty(isSoundCheck)){
			if(isSoundCheck.equalsIgnoreCase("1")){
				Config.put("sound_check", "1");
				soundCheck.setBackgroundResource(R.drawable.check_on);
			} else {
				Config.put("sound_check", "0");
				soundCheck.setBackgroundResource(R.drawable.check_off);
			}
		} else {
			Config.put("sound_check", "1");
			soundCheck.setBackgroundResource(R.drawable.check_on);
		}
		String isVibCheck = Config.getString("vib_check");
		if(!TextUtils.isEmpty(isVibCheck)){
			if(isVibCheck.equalsIgnoreCase("1")){
				Config.put("vib_check", "1");
				vibCheck.setBackgroundResource(R.drawable.check_on);
			} else {
				Config.put("vib_check", "0");
				vibCheck.setBackgroundResource(R.drawable.check_off);
			}
		} else {
			Config.put("vib_check", "1");
			vibCheck.setBackgroundResource(R.drawable.check_on);
		}
		DBProvider db = new DBProvider(getActivity());
		db.open();
		DBData dbData = db.getDBData();
		db.close();
		// band_auth_time holds epoch milliseconds as a decimal string, the same form saveBandList
		// writes with currentTime+"", and is shown in the device's locale format after the
		// bandsync label.
		String formatDate = new Date(Long.parseLong(dbData.band_auth_time)).toLocaleString();
        authTimeView.setText(getResources().getString(R.string.bandsync)+" "+formatDate);
	}
	public void setSlideMenu(SlidingMenu slidingmenu) {
		mSlideMenu = slidingmenu;
	}
	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;		
	}
	
	
	/**
	 * The title bar belongs to the activity and is shared by screens, so each button is set
	 * explicitly here: filter, list, back and bug report hidden, menu and candy shown.
	 */
	public void setTitleViews() {
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(R.string.menu7_str);
		titleView.setVisibility(View.VISIBLE);

		RelativeLayout titleLayout = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so touches there never pass
		// through to the views beneath it.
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
		
		Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.VISIBLE);
		
		t_bug.setOnClickListener(this);
	}
	
	public void setTitle(int titleid){
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}
	
	// 스타트 애니 끝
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
	 * mMainLayout is assigned only in onActivityCreated, so a call before that does nothing.
	 */
	public void outAnimation() {
		LogUtils.vv("log1", "out anim");
		if (mMainLayout != null) {
			mMainLayout.startAnimation(mOutAnim);
		}
	}
	/**
	 * Plays mStartAnim only when it is not already running and the layout exists.
	 */
	public void startAnimation() {
		if (isStartAnim == false && mMainLayout != null) {
			mMainLayout.startAnimation(mStartAnim);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlived =false;
	}
	/**
	 * First step of band sync. On profile success it opens the progress dialog, saves the profile
	 * and access token into Config and starts member paging; on error it completes the dialog, and
	 * result_code 10401 asks the main listener to re-sync while any other result reports a network
	 * error.
	 */
	public void sdkSetBandSync(){
    	LogUtils.vv("temp", "sdkSetBandSync");
		bandManager.getProfile(new BandJsonListener() {
            @Override
            public void onSuccess(JSONObject result) {
            	// The dialog is created in ProgressLoading's onPostExecute, posted to the main
            	// thread, so slideProgressbar stays null until that runs; later steps therefore
            	// null-check it.
            	new ProgressLoading().execute();
            	String user_key;
				try {
					// A missing field throws here and skips the remaining Config writes, but
					// member paging below still starts.
					user_key = result.getJSONObject("result_data").getString("user_key");
					String profile_image_url = result.getJSONObject("result_data").getString("profile_image_url");
					String name = result.getJSONObject("result_data").getString("name");
					
					Config.put("user_key", user_key);
					Config.put("my_img_path", profile_image_url);
					Config.put("MEM_NAME", name);
					Config.put("access_token", bandManager.getAccessToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new BandMemberList().execute();
            }
            @Override
            public void onError(JSONObject result) {
            	LogUtils.vv("temp", "BAND sdk getProfile fail : "+result.toString());
            	if(slideProgressbar!=null)
           			 slideProgressbar.setProgressComplete(true);
            	try {
					// A result without result_code throws, is caught, and falls through to the
					// generic network error below.
					if(result.getInt("result_code")==10401){
						if(mMainListener!=null)
							mMainListener.onBandReSync();
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            	
            	if(mMainListener!=null)
            		mMainListener.onResErrorEventCall(getResources().getString(R.string.net_not_available_1), "");
            }
        });
    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_update:
			// update_url comes from apiGetSetting; until that succeeds it is empty and the update
			// button does nothing.
			if(!TextUtils.isEmpty(update_url)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(update_url);
				intent.setData(u);
				startActivity(intent);
			}
			break;
		case R.id.setting_rule_layout:
			// Looks the page up by tag first so a second tap does not add another copy while one
			// is already on the back stack.
			Rule1 rule1Fragment = (Rule1) getFragmentManager().findFragmentByTag("rule1");
			if(rule1Fragment==null){
				rule1Fragment = new Rule1();
				rule1Fragment.setMainEventListener(mMainListener);
				runFragment(rule1Fragment, "rule1");
			}
			break;
		case R.id.setting_privacy_layout:
			Rule2 rule2Fragment = (Rule2) getFragmentManager().findFragmentByTag("rule2");
			if(rule2Fragment==null){
				rule2Fragment = new Rule2();
				rule2Fragment.setMainEventListener(mMainListener);
				runFragment(rule2Fragment, "rule2");
			}
			break;
		case R.id.setting_pwd_lock_layout:
			// Turning the lock off clears the flag and the stored password. Turning it on sets the
			// flags before any password exists and opens LockModActivity in type 1; setPwdState
			// turns the flag back off if pwd_str is still empty afterwards.
			if(Config.getBoolean("lock_password")){
				Constants.isLock = false;
				Config.put("lock_password", false);
				Config.put("pwd_str", "");
				lockCheck.setBackgroundResource(R.drawable.check_off);
				modLayout.setVisibility(View.GONE);
			} else {
				Constants.isLock = true;
				Config.put("lock_password", true);
				lockCheck.setBackgroundResource(R.drawable.check_on);
				// The modify row appears 300 ms after the tap, while LockModActivity is being
				// started.
				modLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						modLayout.setVisibility(View.VISIBLE);
					}
				}, 300);
				Intent intent = new Intent(getActivity(), LockModActivity.class);
				intent.putExtra("lock_type", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Started through the activity, so request code 100 comes back to the activity's
				// onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 100);
			}
			break;
		case R.id.setting_pwd_mod_layout:
			// Type 2 opens the same screen to change an existing password.
			Intent intent = new Intent(getActivity(), LockModActivity.class);
			intent.putExtra("lock_type", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivityForResult(intent, 100);
			break;
		case R.id.setting_link_facebook_layout:
			Logout logoutFragment = (Logout) getFragmentManager().findFragmentByTag("logout");
			if(logoutFragment==null){
				logoutFragment = new Logout();
				logoutFragment.setMainEventListener(mMainListener);
				runFragment(logoutFragment, "logout");
			}
			break;
		case R.id.setting_req_fb:
			SimpleDialogs.createCustomDialog(getActivity(), R.string.fb_req_alert, true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sync runs only when the SDK already holds an access token; otherwise the
					// main listener is asked to run the band re-sync instead.
					if(bandManager.hasAccessToken()){
						sdkSetBandSync();
					} else {
						LogUtils.vv("temp", "BAND sdk hasAccessToken fail re sync");
						if(mMainListener!=null)
							mMainListener.onBandReSync();
					}
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				}
			}).show();
			break;
		case R.id.setting_deny_reset:
			SimpleDialogs.createCustomDialog(getActivity(), R.string.deny_reset_ready, true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Allows up to three attempts; see apiDenyReset.
					apiDenyReset(3);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				}
			}).show();
			break;
		case R.id.setting_invite_deny:
			// Flips the flag before the request and sends the new value: true sends "N" and
			// becomes false. Success replaces it with the server's deny_candy; failure flips it
			// back, so true stays true. The check image changes only on success.
			String denyStr;
			if(mDenyCandy){
				denyStr = "N";
				mDenyCandy = !mDenyCandy;
			} else {
				denyStr = "Y";
				mDenyCandy = !mDenyCandy;
			}
			showUiHoldAnimDlg();
			SetDenyCandy denyCandy = new SetDenyCandy(Config.getString("user_key"), Config.getString("session_key"), denyStr);
			denyCandy.request(new AbstractResource.Callback() {
				@Override
				public void onResult(IResource data) {
					dismissUiHoldAnimDlg();
					if(data.isSuccessed()){
						SetDenyCandy result = (SetDenyCandy)data;
						mDenyCandy = result.deny_candy;
						if(mDenyCandy){
							inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
						} else {
							inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
						}
					} else {
						mDenyCandy = !mDenyCandy;
						mErrorCode = data.getErrorCode();
						mErrorMsg = data.getErrorMsg();
						
						if(mMainListener!=null)
							mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
					}
				}
			});
			break;
		// Toggles between "1" and "0"; an empty value is left alone, which cannot happen once
		// updateViews has run.
		case R.id.setting_sound_alarm_layout:
			String isSoundCheck = Config.getString("sound_check");
			if(!TextUtils.isEmpty(isSoundCheck)){
				if(isSoundCheck.equalsIgnoreCase("1")){
					Config.put("sound_check", "0");
					soundCheck.setBackgroundResource(R.drawable.check_off);
				} else {
					Config.put("sound_check", "1");
					soundCheck.setBackgroundResource(R.drawable.check_on);
				}
			}
			break;
		case R.id.setting_vib_alarm_layout:
			String isVibCheck = Config.getString("vib_check");
			if(!TextUtils.isEmpty(isVibCheck)){
				if(isVibCheck.equalsIgnoreCase("1")){
					Config.put("vib_check", "0");
					vibCheck.setBackgroundResource(R.drawable.check_off);
				} else {
					Config.put("vib_check", "1");
					vibCheck.setBackgroundResource(R.drawable.check_on);
				}
			}
			break;
		case R.id.setting_contact:
			Intent reportIntent = new Intent(Intent.ACTION_SEND);
			reportIntent.setType("text/plain");
			String[] tos = {"support@helpdesk.example"};
			reportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			reportIntent.setType("plain/text");
			reportIntent.putExtra(Intent.EXTRA_EMAIL, tos);
	        StringBuffer buffer = new StringBuffer();
	        buffer.append(getResources().getString(R.string.help_msg_2)).append("\n");
	        // The message body carries the user key passed through Common.EncStr, between the two
	        // help texts.
	        buffer.append(Common.EncStr(Config.getString("user_key"))).append("\n\n\n");
	        buffer.append(getResources().getString(R.string.help_msg_1)).append("\n\n");
	        
			reportIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
			
			// findPackNameClass is read as a package and class pair; when it returns null or an
			// empty package, the mail is sent through a chooser instead of that app directly.
			String[] pkName = Common.findPackNameClass("com.google.android.gm");
			if(pkName!=null) {
				if(!TextUtils.isEmpty(pkName[0])){
					reportIntent.setComponent(new ComponentName(pkName[0], pkName[1]));
					getActivity().startActivity(reportIntent);
				} else {
					getActivity().startActivity(Intent.createChooser(reportIntent, getResources().getString(R.string.report_select)));
				}
			} else {
				getActivity().startActivity(Intent.createChooser(reportIntent, getResources().getString(R.string.report_select)));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Called after the password screen; if no password was stored it turns the lock flag and image
	 * off and hides the modify row, and otherwise leaves the state alone.
	 */
	public void setPwdState(){
		LogUtils.vv("log1", "pwd str empty: "+TextUtils.isEmpty(Config.getString("pwd_str")));
		if(TextUtils.isEmpty(Config.getString("pwd_str"))){
			Config.put("lock_password", false);
			lockCheck.setBackgroundResource(R.drawable.check_off);
			modLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Adds the page on top of content_frame instead of replacing, so this screen stays underneath,
	 * and records a back stack entry named by the tag; commitAllowingStateLoss lets the commit go
	 * through even after the activity saved its state.
	 */
	private void runFragment(Fragment mFragment, String Tag) {
	    FragmentTransaction ft = getFragmentManager().beginTransaction();
	    ft.addToBackStack(Tag);
	    getFragmentManager().findFragmentByTag(Tag);
	    ft.add(R.id.content_frame, mFragment, Tag).commitAllowingStateLoss();
	}
	/**
	 * Retries until count reaches zero: each failure stores the error and calls again with
	 * count-1. Starting at 3, three failures make calls with 3, 2 and 1, and the call with 0
	 * reports the message from the third failure. The hold dialog is shown per attempt and
	 * dismissed in its callback.
	 */
	private void apiDenyReset(final int count){
		if(count==0){
			if(mMainListener!=null)
				mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
			return;
		}
		showUiHoldAnimDlg();
		SetResetDeny denyReset = new SetResetDeny(Config.getString("user_key"), Config.getString("session_key"));
		denyReset.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				synchronized (object) {
					dismissUiHoldAnimDlg();
					if(data.isSuccessed()){
						SimpleDialogs.createCustomDialog(getActivity(), R.string.deny_reset_ok, true, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						}).show();
					} else {
						mErrorMsg = data.getErrorMsg();
						mErrorCode = data.getErrorCode();
						
						apiDenyReset(count-1);
					}
				}
			}
		});
	}
	/**
	 * Silent retry: a failure re-sends with count-1 until count is zero, success is ignored, and
	 * no error is ever reported.
	 */
	public void apiSetPin(final int count, final String pin, final String type){
		if(count==0){
			return;
		}
		SetPin setpin = new SetPin(Config.getString("user_key"), Config.getString("session_key"), pin, type);
		setpin.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if(!data.isSuccessed()){
					apiSetPin(count-1, pin, type);
				}
			}
        });
	}
	public void apiGetSetting(){
		GetSetting setting = new GetSetting(Config.getString("user_key"), Config.getString("session_key"));
		setting.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				// Both guards stop the callback from touching views once the fragment is destroyed
				// or detached from its activity.
				if(!isAlived){
					return;
				}
				if(data.isSuccessed()){
					if(getActivity()==null){
						return;
					}
					GetSetting result = (GetSetting)data;
					cur_version = result.cur_version;
					cur_version_code = result.cur_version_code;
					update_url = result.update_url;
					mDenyCandy = result.deny_candy;
					if(mDenyCandy){
						inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
					} else {
						inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
					}
					if(result.is_dev)
						curVerText.setText(getResources().getString(R.string.cur_ver_str)+Common.VERSION+" (dev)");
					else
						curVerText.setText(getResources().getString(R.string.cur_ver_str)+Common.VERSION);
					
					lateVerText.setText(getResources().getString(R.string.late_ver_str)+cur_version);
					curVerText.setVisibility(View.VISIBLE);
					lateVerText.setVisibility(View.VISIBLE);
					// Compares the app's own Common.VERSION_CODE with the server's code: local 12
					// against "13" shows the update button, while 13 against "13" hides both the
					// button and the latest-version text. An empty code leaves both as they are.
					if(!TextUtils.isEmpty(cur_version_code)){
						if(Common.VERSION_CODE<Integer.parseInt(cur_version_code)){
							updateBtn.setVisibility(View.VISIBLE);
						} else {
							updateBtn.setVisibility(View.GONE);
							lateVerText.setVisibility(View.GONE);
						}
					}
					LogUtils.vv("log1", "config is_lock:"+Config.getBoolean("lock_password"));
				} else {
					mErrorCode = data.getErrorCode();
					mErrorMsg = data.getErrorMsg();
					
					if(mMainListener!=null)
						mMainListener.onResErrorEventCall(mErrorMsg, mErrorCode);
				}
			}
        });
	}
	/**
	 * Refreshes the deny flag from the server; on failure it shows a toast, using the generic
	 * network message when the server gave none.
	 */
	public void apiDenyCandy(){
		GetDenyCandy denyCandy = new GetDenyCandy(Config.getString("user_key"), Config.getString("session_key"));
		denyCandy.request(new AbstractResource.Callback() {
			@Override
			public void onResult(IResource data) {
				if(data.isSuccessed()){
					GetDenyCandy result = (GetDenyCandy)data;
					mDenyCandy = result.deny_candy;
					if(mDenyCandy){
						inviteDenyCheck.setBackgroundResource(R.drawable.check_on);
					} else {
						inviteDenyCheck.setBackgroundResource(R.drawable.check_off);
					}
				} else {
					mErrorMsg = data.getErrorMsg();
					if(TextUtils.isEmpty(mErrorMsg))mErrorMsg = getResources().getString(R.string.net_not_available_1);
					Toast.makeText(getActivity(), mErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
        });
	}
	/**
	 * Last step of sync. It stores up to REQ_SIZE bands sorted by name, turns bandBuffer into a
	 * JSON file, uploads that file and then records the sync time.
	 */
	public void saveBandList(){
		ListOption listOption = new ListOption(REQ_SIZE).setSorting(Domain.BAND, "name", SortingOrder.ASC);
        bandManager.listBands(new BandJsonListener() {
            @Override
            public void onSuccess(JSONObject result) {
            	try {
            		LogUtils.vv("temp", "밴드리스트 응답 ok : "+result.toString(4));
            		DBBandList dbBand = new DBBandList(getActivity());
        	    	dbBand.open();
        	    	// The table is rewritten only when the database opened, inside one transaction
        	    	// so the inserts commit together; close runs either way.
        	    	if(dbBand.isOpen()){
	            		JSONArray jarry = result.getJSONObject("result_data").getJSONArray("bands");
	            		// Everything is deleted first, so the table holds only the bands from this
	            		// response.
	            		dbBand.deleteAllDB();
	            		dbBand.beginTransaction();
	            		for(int i=0; i<jarry.length(); i++){
	            			String band_key = jarry.getJSONObject(i).getString("band_key");
	            			String name = jarry.getJSONObject(i).getString("name");
	            			// A fixed query suffix is added to each cover URL before it is stored.
	            			String cover_image_url = jarry.getJSONObject(i).getString("cover_image_url")+"?type=cover_s110";
	            			dbBand.insertDB(band_key, name, cover_image_url, "1");
	            		}
	            		dbBand.setTransactionSuccessful();
	            		dbBand.endTransaction();
        	    	}
        	    	dbBand.close();
        	    	
        	    	// close the collected array in place of the trailing separator; with no member
        	    	// page the list is empty
        	    	if(bandBuffer.length()==0)
        	    		bandBuffer.append("[,");
        	    	// With two pages, "[[a],[b]," becomes "[[a],[b]]"; with none, "[," becomes
        	    	// "[]".
        	    	bandBuffer.replace(bandBuffer.length()-1, bandBuffer.length(), "]");
    				
    	    		JSONArray json_bandarry = new JSONArray(bandBuffer.toString());
    	    		// The next sync collects its own pages from the start.
    	    		bandBuffer.setLength(0);
    				// Parsing the text back checks that the pieces form one valid array. It is
    				// written indented by 4 spaces, and the folder and file name must match the
    				// path passed to SendBandMember below.
    				Common.String_File_Save(json_bandarry.toString(4), Common.Device_SDCard_Paht()+"/some_band", "bandlist.txt");
    				LogUtils.vv("temp", "리스트담기 완료// 파일저장 완료");
    				SendBandMember sendBandMember = new SendBandMember(
    						Config.getString("user_key")
    						, Config.getString("session_key")
    						, Common.Device_SDCard_Paht()+"/some_band/bandlist.txt");
    				sendBandMember.request(new AbstractResource.Callback() {
    					@Override
    					public void onResult(IResource data) {
    						if(data.isSuccessed()){
    							DBProvider db = new DBProvider(getActivity());
    							db.open();
    							long currentTime = System.currentTimeMillis();
    							// The time is stored as epoch milliseconds in text, the form
    							// updateViews parses when the screen is built again.
    							db.updateBandAuthTime(Config.getString("user_key"), currentTime+"");
    							db.close();
    							String formatDate = new Date(currentTime).toLocaleString();
    							authTimeView.setText(getResources().getString(R.string.bandsync)+" "+formatDate);
    							// The dialog completes and the toast shows one second after the
    							// label update.
    							new Handler().postDelayed(new Runnable() {
    								@Override
    								public void run() {
    									// The page counter goes back to the first page after an
    									// upload, whichever way it ends.
    									setPage = 1;
    	    							if(slideProgressbar!=null)
    	    								slideProgressbar.setProgressComplete(true);
    	    							Toast.makeText(getActivity(), R.string.re_member_req,Toast.LENGTH_SHORT).show();
    								}
    							}, 1000);
    						} else {
    							// Upload failure resets only the page counter, since bandBuffer
    							// was already emptied before the upload, and completes the dialog
    							// with false.
    							setPage = 1;
    							if(slideProgressbar!=null)
    								slideProgressbar.setProgressComplete(false);
    							
    							SimpleDialogs.createCustomDialog(getActivity(), R.string.net_not_available_1, 
            							false, new DialogInterface.OnClickListener() {
        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							
        						}
        					}).show();
    						}
    					}
    				});
				} catch(JSONException e){
					e.printStackTrace();
					// A JSON error anywhere in the band response, the buffer or the re-parse ends
					// here with the network-unavailable dialog.
					SimpleDialogs.createCustomDialog(getActivity(), R.string.net_not_available_1, 
							false, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							
    						}
    					}).show();
				}
            }
            // A failed band list request ends the sync and completes the progress dialog from
            // sdkSetBandSync.
            @Override
            public void onError(JSONObject result) {
            	resetBandSync();
            }
		}, listOption);
	}
	/**
	 * doInBackground does nothing; the task only serves to run onPostExecute on the main thread.
	 * Each run asks for page setPage. A complete page with members is added to bandBuffer and
	 * starts the next run, an empty page ends paging in saveBandList, and an incomplete cache
	 * retries the same page.
	 */
	class BandMemberList extends AsyncTask<Void, Void, String[]>{
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			final ListOption listOption = new ListOption(REQ_SIZE).setSorting(Domain.BAND, "name", SortingOrder.ASC);
			// A new ListOption is built on every run from setPage, so the page changes made to
			// this object below do not carry over to the next run.
			listOption.setPage(setPage);
			bandManager.listBandMembers(new BandJsonListener() {
	            @Override
	            public void onSuccess(JSONObject result) {
	            	try {
	            		JSONObject cacheInfo = result.getJSONObject("result_data").getJSONObject("cache_info");
	            		JSONObject pageInfo = result.getJSONObject("result_data").getJSONObject("page_info");
	            		LogUtils.vv("temp", "cacheInfo : "+cacheInfo);
	            		LogUtils.vv("temp", "pageInfo : "+pageInfo);
	            		// complete false means the member cache is not ready; the same page is
	            		// asked for again after 2000 ms, and the shown code puts no limit on these
	            		// repeats.
	            		if(cacheInfo.getBoolean("complete")){
	            			friendTotal = pageInfo.getInt("total");
	                		pageSize = pageInfo.getInt("page_size");
	                		page = pageInfo.getInt("page");
	                		
	                		JSONArray members_of_bands = result.getJSONObject("result_data").getJSONArray("members_of_bands");
	                		
	                		LogUtils.vv("temp", "받은 members_of_bands : "+members_of_bands.toString(4));
	                		LogUtils.vv("temp", "받은 members_of_bands size: "+members_of_bands.length());
	                		// The first page that comes back empty ends paging, and everything
	                		// collected so far is handed to saveBandList.
	                		if(members_of_bands.length()==0){
	                			saveBandList();
	                			return;
	                		}
	                		// "[" is added only before the first page, because saveBandList
	                		// empties the buffer and resetBandSync clears it.
	                		if(bandBuffer.length()==0)
	                			bandBuffer.append("[");
	                		bandBuffer.append(members_of_bands.toString()).append(",");
	                		
	                		setPage++;
	        				listOption.setPage(setPage);
	        				listOption.setNextPage();
	                		new BandMemberList().execute();
	            		} else {
	            			new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									new BandMemberList().execute();
								}
							}, 2000);
	            		}
	            	} catch (Exception e) {
	            		LogUtils.vv("temp", "cache_info error : "+e.getMessage());
	            		e.printStackTrace();
	            		// Any exception, not only a JSON one, stops the chain and resets the
	            		// shared sync state.
	            		resetBandSync();
	            		return;
	            	}
	            }
	            @Override
	            public void onError(JSONObject result) {
	            	// A failed page request shows the network dialog and resets the sync; the
	            	// pages already collected are dropped.
	            	SimpleDialogs.createCustomDialog(getActivity(), R.string.net_not_available_1, 
							false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
	            	LogUtils.vv("temp", "밴드친구목록실패 : "+result.toString());
	            	resetBandSync();
	            }
			}, listOption);
			super.onPostExecute(result);
		}
	}
	/**
	 * Puts the shared state back so the next sync starts at page 1 with an empty buffer, and
	 * completes the dialog with false.
	 */
	private void resetBandSync(){
		setPage = 1;
		bandBuffer.setLength(0);
		if(slideProgressbar!=null)
			slideProgressbar.setProgressComplete(false);
	}
	/**
	 * Same empty background step, used to get onPostExecute on the main thread, where it creates
	 * the dialog that cannot be cancelled and stores it for the later steps to complete.
	 */
	class ProgressLoading extends AsyncTask<Void, Void, String[]>{
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			slideProgressbar = new ProgressSlideDialog(getActivity(), R.style.Dialog);
			slideProgressbar.setCancelable(false);
			slideProgressbar.show();
			
			super.onPostExecute(result);
		}
	}
}
