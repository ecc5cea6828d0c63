package band.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetEventInfo;
import band.miniram.friendlay.api.SetEventApply;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.KakaoLink2;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

public class EventPopup extends BaseDialog implements View.OnClickListener {

	/**
	 * Root layout: it scales in after construction, runs the out animation, and is hidden when
	 * that animation ends.
	 */
	public RelativeLayout mMainDlgLayout;
	public ProgressBar progressBar;
	public ImageView check;
	
	private LayoutInflater mInflater;
	private Animation mOutAnim;
	/**
	 * Assigned only in setWebView, so it stays null until setUrl is called.
	 */
	public WebView webview;	
	
	private Context mContext;
	
	public String eventUrl;
	
	/**
	 * Both listeners are optional and are null-checked before each use; the main one shows and
	 * hides a progress dialog around requests.
	 */
	FriendLayMain.MyMainEventListener mMainListener;
	FriendLayMain.MenuMoveClass mMenuMoveListener;	
	
	/**
	 * Set to true while the out animation runs, so a repeated back press does not restart it.
	 */
	boolean isStartAnim;
	
	public EventPopup(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);	    
	    initDialogLayout(context);
	}
		
	public EventPopup(Context context, int theme) {
		super(context, theme);
		
		initDialogLayout(context);
	}

	protected EventPopup(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		initDialogLayout(context);
	}

	/**
	 * Both title setters do nothing, so this dialog never shows a title.
	 */
	@Override
	public void setTitle(int titleId) {}

	@Override
	public void setTitle(CharSequence title) {}	
	
	public static EventPopup fOne = null;
	/**
	 * Returns the cached instance and ignores the new context if one exists; a fresh dialog is
	 * built only after dismiss or a failed show has set fOne to null.
	 */
	public static EventPopup newInstance(Context context) {
		if (fOne == null) {
			fOne = new EventPopup(context);
	    }
	    return fOne;
	}	
	
	/**
	 * Calling this again reapplies every WebView setting and loads the new address.
	 */
	public void setUrl(String url){
		eventUrl = url;
		
		setWebView();
	}
	
	/**
	 * Message 0 scales the main layout in over 200 ms; it is posted from initDialogLayout, so it
	 * runs on a later pass of the thread's message loop rather than inside the constructor.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
                case 0 : 
                	AnimUtils.scaleIn(mMainDlgLayout, 200);
					
                    break;
        	}
		}
	};
	
	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}

	public void setMenuMoveListener(FriendLayMain.MenuMoveClass menuMoveListener) {
		this.mMenuMoveListener = menuMoveListener;
	}	
	
	/**
	 * If the window cannot be shown, the exception is swallowed and the cache is cleared when it
	 * points at this dialog, so the next newInstance call builds a new one.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			if (fOne == this)
				fOne = null;
		}
	}
	
	/**
	 * Back does not dismiss at once; it starts the out animation, and startOkComplete dismisses
	 * when the animation ends.
	 */
	@Override
	public void onBackPressed() {
		if(!isStartAnim) {
			mMainDlgLayout.startAnimation(mOutAnim);	
		}		
	}
	
	/**
	 * Clears the static cache whenever it is set, whichever instance is being dismissed.
	 */
	@Override
	public void dismiss() {
		if(fOne != null)
			fOne = null;
		
		super.dismiss();
	}
	
	/**
	 * Inflates the layout, wires the toolbar buttons and queues the scale-in; the close button
	 * routes through onBackPressed to get the same exit animation.
	 */
	private void initDialogLayout(Context context) {
		mContext = context;
		
		View layout = getLayoutInflater().inflate(R.layout.dialog_event_popup, null);
		setContentView(layout);
		
		mMainDlgLayout  = (RelativeLayout)findViewById(R.id.event_popup_layout);
		mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out1);
		mOutAnim.setAnimationListener(startOkComplete);
		
		progressBar = (ProgressBar) findViewById(R.id.pro);
		progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_webview));
		
		ImageView closeBtn = (ImageView)findViewById(R.id.event_popup_close_bt);
		closeBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// Back and forward act only when the WebView history allows the move; refresh reloads the
		// current page.
		ImageView prevBtn = (ImageView)findViewById(R.id.event_popup_prev_bt);
		prevBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LogUtils.vv("cook", "go back");
				if(webview.canGoBack())
					webview.goBack();
			}
		});
		
		ImageView nextBtn = (ImageView)findViewById(R.id.event_popup_next_bt);
		nextBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LogUtils.vv("cook", "go next");
				if(webview.canGoForward())
					webview.goForward();				
			}
		});
		
		ImageView refreshBtn = (ImageView)findViewById(R.id.event_popup_refresh_bt);
		refreshBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				LogUtils.vv("cook", "refresh");
				webview.reload();
			}
		});
		
		mHandler.sendEmptyMessage(0);
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		}
	}	
	
	/**
	 * The layout is hidden before dismiss, so it does not jump back to full size once the
	 * scale-out transform is dropped; the flag is reset afterwards so back works again.
	 */
	private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mMainDlgLayout.setVisibility(View.GONE);
			dismiss();
			
			isStartAnim = false;
		}
	};
	
	private boolean isChecked = false;
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		webview = (WebView)findViewById(R.id.event_popup_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Cache mode 2 is WebSettings.LOAD_NO_CACHE, so every load is fetched from the network.
		webview.getSettings().setCacheMode(2);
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
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
	        public void onProgressChanged(WebView view, int newProgress) {				
				// The bar is made visible on every progress update; at 100 it is hidden after a
				// 200 ms delay posted on the WebView.
				progressBar.setProgress(newProgress);
	            progressBar.setVisibility(View.VISIBLE);
	            if (newProgress >= 100 && webview != null) {
	                webview.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
	                }, 200);
	            }
	        }
		});
		
		LogUtils.vv("cook", "eventUrl : " + eventUrl);
		webview.loadUrl(eventUrl);
	}
	
	WebViewClient myViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		// The checks below are separate ifs, not an else-if chain, and the method always returns
		// true, so the WebView never follows a link on its own; http and https links are loaded
		// here explicitly.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.vv("cook", "url : " + url);
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);				
			}
			
			if (url.startsWith("sly://") && !isEventHost(view.getUrl())) {
				return true;
			}
			
			Uri uri = Uri.parse(url);

			// Shows the "text" query value in a dialog whose only button does nothing more.
			if (url.startsWith("sly://alert")) {
				String alertMsg = uri.getQueryParameter("text");
				SimpleDialogs.createCustomDialog(mContext, alertMsg, false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {}
				}).show();
			}
			
			if (url.startsWith("sly://help")) {
				helpDesk();
			}

			// Requests the event with the user and session keys from Config; on success the
			// server's publish_message feeds the invite dialog, and on failure the server's error
			// text is shown.
			if (url.startsWith("sly://event.publish")) {
				String event_no = uri.getQueryParameter("no");
				if(mMainListener != null)
					mMainListener.onShowDialog();
				
				GetEventInfo eventInfo = new GetEventInfo(Config.getString("user_key"), Config.getString("session_key"), event_no); 
				eventInfo.request(new AbstractResource.Callback() {					
					@Override
					public void onResult(IResource data) {
						if(mMainListener != null)
							mMainListener.onDismissDialog();
						
						if(data.isSuccessed()) {
							GetEventInfo result = (GetEventInfo)data;
							LogUtils.vv("cook", "result.publish_msg:" + result.publish_message);
							executeInvite(result.publish_message);							
						} else {
							SimpleDialogs.createCustomDialog(mContext, data.getErrorMsg(), false, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {}
							}).show();
						}
					}
				});
			}

			// Nothing is sent until the user confirms the "confirm_text" dialog; the second
			// listener cancels with no action.
			if (url.startsWith("sly://event.apply")) {
				final String event_no = uri.getQueryParameter("no");
				String confirm_text = uri.getQueryParameter("confirm_text");
				final String msg = uri.getQueryParameter("msg");
				SimpleDialogs.createCustomDialog(mContext, confirm_text, false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(mMainListener != null)
									mMainListener.onShowDialog();
								
								SetEventApply eventApply = new SetEventApply(Config.getString("user_key"), Config.getString("session_key"), event_no, msg);
								eventApply.request(new AbstractResource.Callback() {									
									@Override
									public void onResult(IResource data) {
										if(mMainListener != null)
											mMainListener.onDismissDialog();
										
										if(data.isSuccessed()) {
											SetEventApply result = (SetEventApply)data;
											// Closing the success message reloads the page so it
											// can show the new entry state.
											SimpleDialogs.createCustomDialog(mContext, result.message, false, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													if(webview != null)
														webview.reload();													
												}
											}).show();
										} else {
											SimpleDialogs.createCustomDialog(mContext, data.getErrorMsg(), false, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {}
											}).show();
										}
									}
								});
							}
						}, new DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
			}

			// Only the eight listed names are forwarded, but any value closes the popup through
			// onBackPressed; with no menu listener, nothing happens and the popup stays open.
			if (url.startsWith("sly://open.menu")) {
				String menu = uri.getQueryParameter("menu");
				if(mMenuMoveListener != null) {
					if(menu.equalsIgnoreCase("send_candy")) 
						mMenuMoveListener.onMenu("send_candy");
					else if(menu.equalsIgnoreCase("friend_list"))
						mMenuMoveListener.onMenu("friend_list");
					else if(menu.equalsIgnoreCase("like_me"))
						mMenuMoveListener.onMenu("like_me");
					else if(menu.equalsIgnoreCase("like_list"))
						mMenuMoveListener.onMenu("like_list");
					else if(menu.equalsIgnoreCase("match_list"))
						mMenuMoveListener.onMenu("match_list");
					else if(menu.equalsIgnoreCase("event"))
						mMenuMoveListener.onMenu("event");
					else if(menu.equalsIgnoreCase("help"))
						mMenuMoveListener.onMenu("help");
					else if(menu.equalsIgnoreCase("settings"))
						mMenuMoveListener.onMenu("settings");
						
					onBackPressed();
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	};
	
	/**
	 * Returns false when either address is null or eventUrl has no host. Hosts are compared
	 * ignoring case, with scheme, port and path ignored, so hosts "Events.Site" and "events.site"
	 * match.
	 */
	private boolean isEventHost(String pageUrl) {
		if (pageUrl == null || eventUrl == null)
			return false;
		String host = Uri.parse(eventUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
	
	private void helpDesk() {
		// Builds a send intent whose body is help_msg_2, the encoded user key and help_msg_1.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		
		final String[] tos = {"support@mail.example"};
		
		// The new-task flag lets startActivity work when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Replaces the type set above, so the intent carries "plain/text".
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(mContext.getResources().getString(R.string.help_msg_2)).append("\n");
		buffer.append(Common.EncStr(Config.getString("user_key"))).append("\n\n\n");
		buffer.append(mContext.getResources().getString(R.string.help_msg_1)).append("\n\n");
		
		intent.putExtra(android.content.Intent.EXTRA_TEXT, buffer.toString());
		// A non-empty package name in slot 0, with its class in slot 1, targets that mail app
		// directly; otherwise the user picks an app from a chooser.
		String[] pkName = Common.findPackNameClass("com.google.android.gm");
		if(pkName != null){
			if(!TextUtils.isEmpty(pkName[0])) {
				intent.setComponent(new ComponentName(pkName[0], pkName[1]));
				mContext.startActivity(intent);
			}else {
				mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.report_select)));
			}
		} else {
			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.report_select)));
		}
	}
	
	/**
	 * When the link helper reports its target app is unavailable, the method shows an alert and
	 * returns. Otherwise mContext must be an Activity for the cast. The app's package name,
	 * version name and name are passed along with the UTF-8 encoding.
	 */
	public void sendUrlLink(String url, String msg) throws PackageManager.NameNotFoundException {
		
		// 카카오톡 링크 보내기
		KakaoLink2 kakaoLink = KakaoLink2.getLink(mContext);
		if (!kakaoLink.isAvailableIntent()) {
			
			// 카카오톡이 설치되지 않은 단말인 경우 처리
			alert("Not installed KakaoTalk.");
			return;
		}
		kakaoLink.openKakaoLink(
				(Activity)mContext
				, url
				, msg
				, mContext.getPackageName()
				, mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
				, mContext.getResources().getString(R.string.app_name), "utf-8");
	}
	
	/**
	 * A plain alert titled with the app name; its OK button only closes it.
	 */
	private void alert(String message) {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
	}
	
	/**
	 * The invite dialog offers four channels in order: the link helper with an empty URL, two
	 * messaging apps by package name, and SMS, each sending the same message.
	 */
	private void executeInvite(final String msg) {
		SimpleDialogs.createInviteDialog2(mContext, true
		, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					sendUrlLink("", msg);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, new DialogInterface.OnClickListener() {								
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Common.executeSendPackageMessage("net.daum.android.air", msg);						
			}
		}, new DialogInterface.OnClickListener() {								
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Common.executeSendPackageMessage("jp.naver.line.android", msg);								
			}
		}, new DialogInterface.OnClickListener() {								
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Common.executeSendSMS(msg);
			}
		}).show();
	}	
}
