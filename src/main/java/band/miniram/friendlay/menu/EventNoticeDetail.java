/*
 * Shows a titled web page in a full-screen fragment and turns the links that page follows into app
 * actions. The host is expected to call setData before the view is created. onActivityCreated then
 * plays an entry animation, reconfigures the activity's shared title bar, sets up the WebView and
 * loads the stored URL. Each URL the page navigates to passes through the myViewClient field,
 * which turns custom-scheme commands into dialogs, server requests, menu switches, a popup or an
 * app launch. The startOkComplete listener is attached to both the start and the close animation
 * and pops the back stack when either ends, while isStartAnim blocks a second animation from
 * starting over a running one.
 */
package band.miniram.friendlay.menu;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetEventInfo;
import band.miniram.friendlay.api.SetEventApply;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.KakaoLink2;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class EventNoticeDetail extends BaseFragment implements View.OnClickListener{
	/**
	 * Cached instance handed out by newInstance. onDestroy clears it only while it still points at
	 * the fragment being destroyed, so an older instance's teardown never clears a newer one.
	 */
	public static EventNoticeDetail fOne = null;
	private Animation mOutAnim;
	private Animation mStartAnim;
	private Animation mCloseAnim;
	private SlidingMenu mSlideMenu;
	private RelativeLayout mMainLayout;
	Animation slideAnim;
	/**
	 * Optional. Every use is null-checked; it shows and hides a progress dialog around server
	 * requests and is passed on to popups.
	 */
	private FriendLayMain.MyMainEventListener mMainListener;
	/**
	 * Set when an animation watched by startOkComplete starts and cleared when it ends; close and
	 * startAnimation do nothing while it is true.
	 */
	boolean isStartAnim = false;

	private WebView webview;
	private ProgressBar progressBar;
	/**
	 * Start page. Besides being loaded, its host is what isOnStartHost compares against, so page
	 * commands are handled only while the WebView shows a page on that host.
	 */
	String mUrl;
	String mTitle;
	
	private String mErrorMsg;
	private String mErrorCode;
	FriendLayMain.MenuMoveClass mMenuMoveListener;
	
	/**
	 * Returns one shared instance until it is destroyed, so setData must be called before every
	 * display; values left from the previous display stay otherwise.
	 */
	public static EventNoticeDetail newInstance(){	
		if(fOne == null){
			fOne = new EventNoticeDetail();
		}
		return fOne;
	}
	
	public void setObject(Object obj) {	}
	
	/**
	 * Must run before onActivityCreated, because setTitleViews and setWebView read these fields
	 * there, and an empty value makes the fragment back out.
	 */
	public void setData(String url, String title){
		this.mUrl = url;
		this.mTitle = title;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no layout params from the container are applied to the
		// root.
		return inflater.inflate(R.layout.frag_help, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getActivity() == null)getFragmentManager().popBackStack();
		// All views are found through the activity rather than this fragment's view, so these IDs
		// must resolve uniquely in the whole activity layout.
		mMainLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_help);
		// Must follow the lookup above, since pageAnimation starts its animation on mMainLayout.
		pageAnimation();		
		setInitResources();
		setInitDatas();
		this.mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
		this.mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
		// The same listener goes on the start and close animations, so finishing either one pops
		// the back stack.
		this.mStartAnim.setAnimationListener(startOkComplete);
		this.mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		this.mCloseAnim.setAnimationListener(startOkComplete);
		
		// Checked after the WebView has already been given mUrl. With an empty URL or title, the
		// activity's back action is triggered.
		if(TextUtils.isEmpty(mUrl)  || TextUtils.isEmpty(mTitle)){
			getActivity().onBackPressed();
		}
	}
	private void setInitDatas() {
		
	}
	private void setInitResources() {
		setTitleViews();
		
		progressBar = (ProgressBar)getActivity().findViewById(R.id.pro);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
		
		setWebView();
	}
	
	private void setWebView(){
		webview = (WebView)getActivity().findViewById(R.id.rule_1_webview);
		//웹뷰 세팅
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.getSettings().setLoadsImagesAutomatically(true);
	    webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    // Each load asks the network instead of reusing a cached copy of the page.
	    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webview.getSettings().setPluginsEnabled(true);
	    webview.getSettings().setSupportZoom(false);
	    webview.getSettings().setSavePassword(false);
	    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
	    webview.getSettings().setSupportMultipleWindows(false);
	    webview.getSettings().setLoadWithOverviewMode(true);
	    webview.setHorizontalScrollBarEnabled(false);
	    webview.setVerticalScrollBarEnabled(false);
	    webview.setFocusable(true);
	    webview.setFocusableInTouchMode(true);
	    
	    webview.setWebViewClient(myViewClient);
	    // Requests focus on press and release so focusable elements in the page can take input.
	    // Returning false leaves the event to the WebView's own handling.
	    webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		 webview.setWebChromeClient(new WebChromeClient(){
			 @Override
			 	public void onProgressChanged(WebView view, int newProgress) {
			 		// Progress runs from 0 to 100. The bar is shown on every report; a report of
			 		// 100 schedules hiding it 200 ms later.
			 		progressBar.setProgress(newProgress);
			 		progressBar.setVisibility(View.VISIBLE);
			 		
			 		if(newProgress >= 100){
			 			if(webview != null){
			 				webview.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);									
								}
							}, 200);
			 			}
			 		}
			 	}
		 });
		 
		 webview.loadUrl(mUrl);
	    
	    
	}
	
	public void setSlideMenu(SlidingMenu mMenu){

		this.mSlideMenu = mMenu;
	}
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener event){
		this.mMainListener = event;
	}
		
	/**
	 * Reconfigures the activity's shared title bar for this page. It shows mTitle and a back
	 * button wired to onClick, and hides the other bar buttons.
	 */
	public void setTitleViews() {
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(mTitle);
		titleView.setVisibility(View.VISIBLE);
		RelativeLayout titleLayout = (RelativeLayout)getActivity().findViewById(R.id.t_layout_titlebar);
		// Returning true consumes every touch on the title bar, so none reach views beneath it.
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		Button filterBtn = (Button)getActivity().findViewById(R.id.band_fiter_bt);
		filterBtn.setVisibility(View.GONE);
		
		Button listSingleBtn = (Button)getActivity().findViewById(R.id.list_single_bt);
		listSingleBtn.setVisibility(View.GONE);
		
		ImageButton t_menu = (ImageButton)getActivity().findViewById(R.id.t_menu_bt);
		t_menu.setVisibility(View.GONE);
		
		ImageButton t_back = (ImageButton)getActivity().findViewById(R.id.t_menu_back);
		t_back.setVisibility(View.VISIBLE);
		t_back.setOnClickListener(this);
		
		Button t_bug = (Button)getActivity().findViewById(R.id.t_bug_report);
		t_bug.setVisibility(View.GONE);
		
		RelativeLayout t_candy = (RelativeLayout)getActivity().findViewById(R.id.t_candy_bt);
		t_candy.setVisibility(View.GONE);
	}
	
	/**
	 * Takes a string resource ID, not text.
	 */
	public void setTitle(int titleid){
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);		
	}
	
	/**
	 * No listener is attached to mOutAnim, so unlike close this neither sets isStartAnim nor pops
	 * the back stack.
	 */
	public void outAnimation(){
		LogUtils.vv("log1", "out anim");
		if(mMainLayout != null){
			mMainLayout.startAnimation(mOutAnim);	
		}
		
	}
	
	/**
	 * mStartAnim carries startOkComplete, so when it finishes the back stack is popped.
	 */
	public void startAnimation(){		
		if(!isStartAnim){
			if(mMainLayout != null)
				mMainLayout.startAnimation(mStartAnim);
		}
	}
	
	/**
	 * Slides this page in and, if a fragment tagged "event_notice" exists, asks it to play its own
	 * out animation at the same time.
	 */
	private void pageAnimation(){
		
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);
		EventNotice eventNotice = (EventNotice)getFragmentManager().findFragmentByTag("event_notice");
		if(eventNotice != null){
			eventNotice.outAnimation();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_menu_back:
			getActivity().onBackPressed();
			break;
		}
	}
	
	public void setMenuMoveListener(FriendLayMain.MenuMoveClass listener){
		mMenuMoveListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(fOne == this){
			fOne = null;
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
			// Runs for both start and close animations; the flag is cleared only after the pop has
			// been requested.
			getFragmentManager().popBackStack();
			isStartAnim = false;
		}
	};
	
	/**
	 * With a layout present, the pop is deferred to the end of the close animation; without one,
	 * the back stack is popped at once. Calls made while an animation runs are ignored.
	 */
	public void close(){
		if(!isStartAnim){
			if(mMainLayout != null){
				mMainLayout.startAnimation(mCloseAnim);
			}else{
				getFragmentManager().popBackStack();
			}
		}
	}
	
	/**
	 * Opens a send intent addressed to a support mailbox, with a body made of two string resources
	 * around the encoded user key.
	 */
	private void helpDesk(){
		Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);  
    	mIntent.setType("text/plain");  				
    	String[] tos = {"support@mail.example"};
    	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	mIntent.setType("plain/text");
    	mIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);	
    	StringBuffer mBuffer = new StringBuffer();
    	mBuffer.append(getActivity().getResources().getString(R.string.help_msg_2)).append("\n");
    	// The stored user key goes through Common.EncStr before it is placed in the body.
    	mBuffer.append(Common.EncStr(Config.getString("user_key"))).append("\n\n\n");
    	mBuffer.append(getActivity().getResources().getString(R.string.help_msg_1)).append("\n\n");
    	
    	mIntent.putExtra(Intent.EXTRA_TEXT, mBuffer.toString());

    	// Looks up a specific mail package. When a non-empty package name comes back, the intent
    	// targets that component directly, with mStr[1] as its class; otherwise the system chooser
    	// is shown.
    	String[] mStr = Common.findPackNameClass("com.google.android.gm");
    	if(mStr != null){
    		if(!TextUtils.isEmpty(mStr[0]))
    		{
    			mIntent.setComponent(new ComponentName(mStr[0], mStr[1]));
    			getActivity().startActivity(mIntent);
    		}else{
                getActivity().startActivity(Intent.createChooser(mIntent, getActivity().getString(R.string.report_select)));
    		}
    	}else{
    		getActivity().startActivity(Intent.createChooser(mIntent, getActivity().getString(R.string.report_select)));
    	}
	}
	
	WebViewClient myViewClient = new WebViewClient(){
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		// Handles the app's own sly:// commands issued by the page
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.vv("log1", "url : " + url);
			// http and https links are loaded into this same view. The method still returns true
			// at the end, so the WebView's default navigation never runs for any URL.
			if(url.startsWith("http://") || url.startsWith("https://")){
				view.loadUrl(url);
			}
			// view.getUrl() is the page that issued the link. Commands are handled only when its
			// host matches the start URL's host; any other URL is consumed with no action.
			if(!isOnStartHost(view.getUrl())){
				return true;
			}
			 	// Each prefix check below is a separate if, not an else-if, so one URL is tested
			 	// against every command.
			 	Uri uri = Uri.parse(url);	 	
	           
	            // Shows the "text" query parameter in a dialog whose button only closes it.
	            if(url.startsWith("sly://alert")){
	            	String alertMsg = uri.getQueryParameter("text");
	            	Dialog mDialog = SimpleDialogs.createCustomDialog(getActivity(), alertMsg,
	    					false, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {	
											
								}
							});
	    			
 	    	    	mDialog.show();	            	
	            }
	            
	            if(url.startsWith("sly://help")){
	            	helpDesk();
	            }

				// Shows the progress dialog and asks the server for this event's info with the
				// stored user and session keys. The callback hides the dialog, then either passes
				// publish_message to executeInvite's share choices or shows the server's error
				// message.
				if (url.startsWith("sly://event.publish")) {
					String event_no = uri.getQueryParameter("no");

					if (mMainListener != null) {
						mMainListener.onShowDialog();
					}

					GetEventInfo info = new GetEventInfo(Config.getString("user_key"),
							Config.getString("session_key"), event_no);
					info.request(new AbstractResource.Callback() {
						@Override
						public void onResult(IResource data) {
							if (mMainListener != null) {
								mMainListener.onDismissDialog();
							}

							if (data.isSuccessed()) {
								GetEventInfo result = (GetEventInfo) data;
								LogUtils.vv("cook", "result.publish_msg:" + result.publish_message);
								executeInvite(result.publish_message);
							} else {
								Dialog mDialog = SimpleDialogs.createCustomDialog(getActivity(), data.getErrorMsg(),
										false, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface arg0, int arg1) {

											}
										});

								mDialog.show();
							}
						}
					});
	            }
	            
	            // Two steps: a confirm dialog shows confirm_text, and only its positive button
	            // sends SetEventApply with the event number and the msg parameter. On success, the
	            // server's message is shown, and pressing its button reloads the page.
	            if(url.startsWith("sly://event.apply")){
	            	
	            	final String event_no = uri.getQueryParameter("no");
					String confirm_text = uri.getQueryParameter("confirm_text");
					String msg = uri.getQueryParameter("msg");

					// A final copy so the anonymous listener below can capture the message.
					final String inputmsg = msg;
	            	
					Dialog mDialog = SimpleDialogs.createCustomDialog(getActivity(), confirm_text, false,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (mMainListener != null){
										mMainListener.onShowDialog();
									}
										
									
									SetEventApply request = new SetEventApply(
																Config.getString("user_key"),
																Config.getString("session_key"), 
																event_no,
																inputmsg);
									request.request(new AbstractResource.Callback() {
										
										@Override
										public void onResult(IResource data) {
											if(mMainListener != null)
											mMainListener.onDismissDialog();
											
											if(data.isSuccessed())
											{
												SetEventApply result = (SetEventApply)data;
												Dialog mDialog = SimpleDialogs.createCustomDialog(getActivity(), result.message, false, new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														if(webview != null)
															webview.reload();
													}
												});
												mDialog.show();
											}else{
												Dialog mDialog = SimpleDialogs.createCustomDialog(getActivity(), data.getErrorMsg(),
														false, new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(DialogInterface arg0, int arg1) {														
																
															}
														});
								    			
												mDialog.show();
											}
										}
									});
								}
	            	}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								 
								
							}
						});
	            	mDialog.show();
	            }
	            
	            
	            // Maps a fixed set of menu names, compared case-insensitively, to their lowercase
	            // form for mMenuMoveListener. Unknown names, a missing parameter or a missing
	            // listener do nothing. "settings" is not in this chain and is handled by a second
	            // check for the same prefix below.
	            if(url.startsWith("sly://open.menu")){
	            	String menu = uri.getQueryParameter("menu");
	            	if(mMenuMoveListener != null && menu != null){
		            	if(menu.equalsIgnoreCase("send_candy")){
		        			mMenuMoveListener.onMenu("send_candy");
		        		}else if(menu.equalsIgnoreCase("friend_list")){
		        			mMenuMoveListener.onMenu("friend_list");
		        		}else if(menu.equalsIgnoreCase("like_me")){
		        			mMenuMoveListener.onMenu("like_me");
		        		}else if(menu.equalsIgnoreCase("like_list")){
		        			mMenuMoveListener.onMenu("like_list");
		        		}else if(menu.equalsIgnoreCase("match_list")){
		        			mMenuMoveListener.onMenu("match_list");
		        		}else if(menu.equalsIgnoreCase("event")){
		        			mMenuMoveListener.onMenu("event");
		        		}else if(menu.equalsIgnoreCase("help")){
		        			mMenuMoveListener.onMenu("help");
		        		}
	            	}
	            }
	            
	            // Opens EventPopup on the url parameter. Its menu callback clicks the activity's
	            // menu item views directly, each name mapped to one fixed bt_menu view ID, instead
	            // of going through mMenuMoveListener.
	            if(url.startsWith("sly://open.popup")){
	            	final String openUrl = uri.getQueryParameter("url");
	            	EventPopup popUp = EventPopup.newInstance(getActivity());
	            	popUp.setCancelable(true);
					popUp.setMainEventListener(mMainListener);
					popUp.setMenuMoveListener(new FriendLayMain.MenuMoveClass() {
						
						@Override
						public void onMenu(String type) {
							if(type.equalsIgnoreCase("send_candy")){					
								LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_5);
								linear.performClick();
				    		}else if(type.equalsIgnoreCase("friend_list")){
				    			LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_1);
				    			linear.performClick();
				    		}else if(type.equalsIgnoreCase("like_me")){
				    			LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_2);
				    			linear.performClick();
				    		}else if(type.equalsIgnoreCase("like_list")){
				    			LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_3);
				    			linear.performClick();
				    		}else if(type.equalsIgnoreCase("match_list")){
				    			LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_4);
				    			linear.performClick();
				    		}else if(type.equalsIgnoreCase("event")){
				    			LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_10);
				    			linear.performClick();
				    		}else if(type.equalsIgnoreCase("help")){
				    			LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_6);
				    			linear.performClick();
				    		} 
						}
					});
	            	popUp.setUrl(openUrl);
	            	popUp.show(); 
	            }
	            
	            // A missing or empty packageName does nothing.
	            if(url.startsWith("sly://open.app")){
	            	final String packageName = uri.getQueryParameter("packageName"); 
	            	if(!TextUtils.isEmpty(packageName)){
	            		launch3rdApp(packageName);
	            	}
	            }
	            
	            // This second check for the same prefix covers only "settings", by clicking the
	            // bt_menu_7 view directly.
	            if(url.startsWith("sly://open.menu")){
	            	final String settings = uri.getQueryParameter("menu");
	            	if(!TextUtils.isEmpty(settings)){
	            		if(settings.equalsIgnoreCase("settings")){
		            		LinearLayout linear = (LinearLayout)getActivity().findViewById(R.id.bt_menu_7);
		            		linear.performClick();
		            	}
	            	}
	            	
	            }
	            
	            
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	 super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
        	 super.onLoadResource(view, url);
        }
	};
	
	/**
	 * NameNotFoundException can come only from looking up this app's own package info for its
	 * version name. When the link intent is unavailable, an alert is shown and nothing is opened.
	 */
	public void sendUrlLink(String imgPath, String comment) 
            throws PackageManager.NameNotFoundException {
        // 카카오톡을 통해 링크 보내기
        final KakaoLink2 kakaoLink = KakaoLink2.getLink(getActivity());
        
		// 인텐트 핸들링을 시도하기 전에 반드시 카카오링크를 사용할 수 있는 단말인지 확인해야한다.
    	if (!kakaoLink.isAvailableIntent()) {
    		alert("Not installed KakaoTalk.");
    		return;
    	}
        kakaoLink.openKakaoLink(getActivity()
            , imgPath
            , comment
            , getActivity().getPackageName()
            , getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName
            , ""
            , "utf-8");
    }
	/**
	 * Compares hosts ignoring case. For example, a start host of "A.B" and a page host of "a.b"
	 * give true. It returns false when either URL is empty, when the start URL has no host, or
	 * when the page has none, since equalsIgnoreCase(null) is false.
	 */
	private boolean isOnStartHost(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(mUrl)) {
			return false;
		}
		String startHost = Uri.parse(mUrl).getHost();
		return startHost != null && startHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
	
	/**
	 * A plain alert with the app name as title and an OK button that only closes it.
	 */
	private void alert(String message) {
   	 new AlertDialog.Builder(getActivity())			 
       .setIcon(android.R.drawable.ic_dialog_alert)
       .setTitle(R.string.app_name)
       .setMessage(message)
       .setPositiveButton(android.R.string.ok, null)
       .create()
       .show();
	}
	
	/**
	 * Offers four ways to share msg: sendUrlLink with an empty image path, two specific app
	 * packages through Common.executeSendPackageMessage, and SMS.
	 */
	private void executeInvite(final String msg){
		Dialog mDialog = SimpleDialogs.createInviteDialog2(getActivity(),
				true, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							// A NameNotFoundException here is only printed; the user sees nothing.
							sendUrlLink("", msg);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Common.executeSendPackageMessage("net.daum.android.air", msg);						
					}
				}, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Common.executeSendPackageMessage("jp.naver.line.android", msg);						
					}
				}, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Common.executeSendSMS(msg);
					}
				});
		
		mDialog.show();
	}
	
	/**
	 * If the package has a launcher activity, this first tries, on Honeycomb and later, to bring a
	 * running task of that package to the front. Otherwise it starts the package's launch intent
	 * in a new task. If no launcher activity exists, it shows a toast.
	 */
	private void launch3rdApp(String packageName){
		//내 핸드폰에 설치되어 있는 어플리케이션 리스트를 가져와서 ri변수에 저장
	      Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	      mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	      PackageManager pm = getActivity().getPackageManager();

	      //설치된 어플리케이션 목록을 가져온다
	      List<ResolveInfo> ri = pm.queryIntentActivities(mainIntent, 0);

	      boolean isExistApp = false;
	      //설치된 어플리케이션 목록에서 해당 패키지가 있는지 여부를 판단한다
	      for (ResolveInfo info : ri) {
	          if (info.activityInfo.packageName.equals(packageName)) {
	              isExistApp = true;
	              break;
	          }
	      }

	      if (isExistApp == true) {
	          //해당 패키지가 설치되어 있으면 패키지명을 가져와서 실행한다.
	    	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ActivityManager manager = (ActivityManager) getActivity().getSystemService(
						Context.ACTIVITY_SERVICE);
				List<ActivityManager.RecentTaskInfo> apps = manager.getRecentTasks(Integer.MAX_VALUE,
						ActivityManager.RECENT_IGNORE_UNAVAILABLE);
				ActivityManager.RecentTaskInfo finfo = null;
				for (int i = 0; i < apps.size(); i++) {
					// Takes the first recent task whose base intent belongs to the package.
					if (apps.get(i).baseIntent.getComponent().getPackageName().equals(packageName)) {
						finfo = apps.get(i);
						break;
					}
				}

				// id is -1 for a recent task that is not running, so such a task falls through to
				// starting a fresh launch intent.
				if (finfo != null && finfo.id > -1) {
					manager.moveTaskToFront(finfo.persistentId,
							ActivityManager.MOVE_TASK_WITH_HOME);
					return;
				}
			}

	        //패키지의 실행 인텐트를 가져온다.
	    	Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
	        if (launchIntent != null) {
	            // NEW_TASK starts the other app in its own task, separate from this activity's.
	            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            getActivity().startActivity(launchIntent);
	        }
	      } else {
	          //설치되어 있지 않을 경우
	    	  Toast.makeText(getActivity(), "not installed", Toast.LENGTH_SHORT).show();
	      }
	}
}
