/*
 * Shows an event web page inside a translucent dialog and turns the page's link clicks into app
 * actions. newInstance hands out one shared instance, and dismiss clears it. Callers then call
 * setUrl, which configures the WebView and loads the page. Construction inflates the layout, syncs
 * a checkbox with a local database value and posts a scale-in animation. Closing goes through
 * onBackPressed, which plays a scale-out animation; when that animation ends it hides the layout
 * and dismisses. In the page, http and https links load in place, while sly scheme links are
 * parsed into alerts, server requests, menu jumps, pop-ups, a help mail or launches of other
 * installed apps.
 */
package band.miniram.friendlay.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import band.miniram.friendlay.R;
import band.miniram.friendlay.api.GetEventInfo;
import band.miniram.friendlay.api.SetEventApply;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.KakaoLink2;
import band.miniram.friendlay.common.SimpleDialogs;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;
import band.miniram.gaf.base.BaseDialog;
import band.miniram.gaf.base.LogUtils;
import band.miniram.gaf.util.AnimUtils;

import java.util.List;

/**
 * 이벤트 대화창
 * 
 */
public class EventDialog extends BaseDialog implements android.view.View.OnClickListener {
	public ProgressBar progressBar;
	public WebView webview;
	/**
	 * Page address given to setUrl; an empty or null value makes setWebView dismiss the dialog
	 * instead of loading.
	 */
	public String eventUrl;
	private LayoutInflater mInflater;
	/**
	 * Set by the out-animation listener while the scale-out animation runs, so repeated back
	 * presses do not restart it.
	 */
	boolean isStartAnim;
	public RelativeLayout mMainDlgLayout;
	/**
	 * Context from the constructor, used for dialogs, the database and intents; sendUrlLink, the
	 * pop-up menu handler and launch3rdApp's callers cast it to Activity, so it must be one there.
	 */
	private Context mContext;
	private Animation mOutAnim;
	public ImageView check;
	/**
	 * Optional; every use in the web client is null-checked, and it is told to show and hide a
	 * waiting indicator around server requests.
	 */
	FriendLayMain.MyMainEventListener mMainListener;
	/**
	 * Optional; open.menu links are forwarded to it only when it is set.
	 */
	FriendLayMain.MenuMoveClass mMenuMoveListener;
	/**
	 * Mirrors the checkbox image; starts false, so the performClick in initDialogLayout always
	 * leaves it true after construction.
	 */
	private boolean isChecked = false;

	public EventDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initDialogLayout(context);
	}

	public EventDialog(Context context, int theme) {
		super(context, theme);
		initDialogLayout(context);
	}

	protected EventDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialogLayout(context);
	}

	/**
	 * Titles are ignored because the layout has no title area; both setTitle overloads do nothing.
	 */
	@Override
	public void setTitle(int titleId) {
	}

	/**
	 * Shared instance reused by newInstance until dismiss sets it back to null.
	 */
	public static EventDialog fOne = null;
	/**
	 * Returns the existing instance if there is one, even if it was built with a different
	 * context; otherwise it builds a new one with the translucent no-title theme.
	 */
	public static EventDialog newInstance(Context context) {
		
		if (fOne == null) {
			fOne = new EventDialog(context);
		}

		return fOne;
	}

	@Override
	public void setTitle(CharSequence title) {

	}

	/**
	 * Stores the address and loads it at once, so call this after construction and before or after
	 * show.
	 */
	public void setUrl(String url) {
		eventUrl = url;
		setWebView();
	}

	public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
		mMainListener = myMainEventListener;
	}

	public void setMenuMoveListener(FriendLayMain.MenuMoveClass menuMoveListener) {
		mMenuMoveListener = menuMoveListener;
	}
	
	/**
	 * Any exception from super.show is dropped, so a failed show leaves the dialog hidden without
	 * reaching the caller.
	 */
	@Override
	public void show() {

		try {
			super.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Back does not dismiss directly: it shows a message dialog whose button does nothing, then
	 * starts the scale-out animation, whose end listener dismisses.
	 */
	@Override
	public void onBackPressed() {

		SimpleDialogs.createCustomDialog(mContext, R.string.band_event_msg,
				true, new OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
		// Skips starting the animation again while one is already running, which would restart it
		// and delay the dismiss.
		if (!this.isStartAnim) {

			mMainDlgLayout.startAnimation(mOutAnim);
		}
	}

	/* baseDialog dismiss */
	@Override
	public void dismiss() {
		// Clearing the shared reference makes the next newInstance build a fresh dialog rather
		// than return this dismissed one.
		if (fOne != null) {
			/** 이벤트 다이얼로그 리소스 및 객체 해제 **/
			fOne = null;
		}
		super.dismiss();
		
	}

	/* 애니메이션 생성 및 애니메이션 끝날때 dismiss */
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
			// Hiding the layout first keeps the scaled-out view from flashing back before the
			// window closes; isStartAnim is reset after dismiss so a later back press can animate
			// again.
			mMainDlgLayout.setVisibility(View.GONE);
			dismiss();
			isStartAnim = false;

		}
	};

	/**
	 * Runs from every constructor after the field initializers, so mHandler, the animation
	 * listener and the web client already exist here.
	 */
	private void initDialogLayout(Context context) {

		mContext = context;
		View layout = getLayoutInflater().inflate(R.layout.dialog_event, null);
		setContentView(layout);
		mMainDlgLayout = (RelativeLayout) findViewById(R.id.event_layout);

		// The out-animation is loaded once and reused; its listener drives the dismiss sequence.
		mOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out1);
		mOutAnim.setAnimationListener(startOkComplete);

		progressBar = (ProgressBar) findViewById(R.id.pro);

		progressBar.setProgressDrawable(mContext.getResources().getDrawable(
				R.drawable.progress_webview));

		RelativeLayout bottomCheckLayout = (RelativeLayout) findViewById(R.id.event_bottom_ly);
		check = (ImageView) findViewById(R.id.event_check);
		// Reads the stored event_show flag once, only to pick the first checkbox image; the click
		// listener below writes the flag back.
		DBProvider db = new DBProvider(mContext);
		db.open();
		DBData data = db.getDBData();
		db.close();

		// "1" shows the checked image, any other value the unchecked one.
		if (data.event_show.equalsIgnoreCase("1")) {
			check.setImageResource(R.drawable.checkbox_pink_p);
		} else {
			check.setImageResource(R.drawable.checkbox_pink);
			LogUtils.vv("cook", "폴스2");
		}
		LogUtils.vv("cook", "만들다");
		// Each tap flips isChecked, swaps the image and saves "1" or "0" for the current user_key,
		// opening and closing the database around the write.
		bottomCheckLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBProvider db = new DBProvider(mContext);
				db.open();
				if (isChecked == false) {
					check.setImageResource(R.drawable.checkbox_pink_p);
					db.updateEventShow(Config.getString("user_key"), "1");
				} else {
					check.setImageResource(R.drawable.checkbox_pink);
					db.updateEventShow(Config.getString("user_key"), "0");
					LogUtils.vv("cook", "폴스1");
				}
				isChecked = !isChecked;
				db.close();
			}
		});
		// Runs the listener once right away: isChecked is false, so the checked image is shown and
		// "1" is stored, whatever value was read above.
		bottomCheckLayout.performClick();

		// The close button takes the same path as the back key, including the message dialog and
		// the animated dismiss.
		Button closeBtn = (Button) findViewById(R.id.close_bt);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventDialog.this.onBackPressed();
			}
		});

		// Posted rather than run directly so the scale-in starts from the message queue after
		// layout setup has returned.
		mHandler.sendEmptyMessage(0);

	}

	/** 이벤트 다이얼로그 핸들러 **/
	Handler mHandler = new Handler() {

		// Only message 0 is handled; it scales the main layout in over 200 ms.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				AnimUtils.scaleIn(mMainDlgLayout, 200);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Handles every navigation from the page; the checks below are separate ifs, so a URL matching
	 * several prefixes triggers each match.
	 */
	WebViewClient myViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.vv("cook", "url : " + url);

			// Web links are loaded into this same WebView, so the page never opens an outside
			// browser.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
			}

			Uri uri = Uri.parse(url);

			// Shows the text parameter in a dialog whose button does nothing.
			if (url.startsWith("sly://alert")) {

				String alertMsg = uri.getQueryParameter("text");

				Dialog dialog = SimpleDialogs.createCustomDialog(mContext,
						alertMsg, false, new OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {

							}
						});
				dialog.show();

			}
			
			if(url.startsWith("sly://help")) {
				helpDesk();
			}

			// Asks the server for the event's publish message using the stored user and session
			// keys, then opens the invite chooser with it; on failure the server's error text is
			// shown.
			if (url.startsWith("sly://event.publish")) {

				String event_no = uri.getQueryParameter("no");

				if (mMainListener != null) {
					mMainListener.onShowDialog();
				}

				GetEventInfo eventInfo = new GetEventInfo(Config
						.getString("user_key"), Config
						.getString("session_key"), event_no);

				// The callback always hides the waiting indicator first, whether or not the
				// request succeeded.
				eventInfo.request(new AbstractResource.Callback() {

					@Override
					public void onResult(IResource data) {

						if (mMainListener != null) {
							mMainListener.onDismissDialog();
						}

						if (data.isSuccessed()) {
							final GetEventInfo result = ((GetEventInfo) data);
							LogUtils.vv("cook", "result.publish_msg:"
									+ result.publish_message);
							executeInvite(result.publish_message);
						} else {

							Dialog dialog = SimpleDialogs.createCustomDialog(
									mContext, data.getErrorMsg(), false,
									new OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									});
							dialog.show();
						}
					}
				});

			}

			// Shows confirm_text first; only the confirm button sends the application, and the
			// cancel handler does nothing.
			if (url.startsWith("sly://event.apply")) {

				final String event_no = uri.getQueryParameter("no");
				String confirm_text = uri.getQueryParameter("confirm_text");
				final String msg = uri.getQueryParameter("msg");

				Dialog dialog = SimpleDialogs.createCustomDialog(mContext,
						confirm_text, false, new OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								if (mMainListener != null) {
									mMainListener.onShowDialog();
								}

								SetEventApply eventApply = new SetEventApply(
										Config.getString("user_key"),
										Config.getString("session_key"),
										event_no, msg);

								eventApply.request(new AbstractResource.Callback() {

									@Override
									public void onResult(IResource data) {

										if (mMainListener != null) {
											mMainListener.onDismissDialog();
										}

										if (data.isSuccessed()) {

											SetEventApply result = ((SetEventApply) data);

											Dialog dialog = SimpleDialogs
													.createCustomDialog(
															mContext,
															result.message,
															false,
															new OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	// After the success message is acknowledged, the
																	// page reloads so it can reflect the new application
																	// state.
																	if (webview != null) {
																		webview.reload();
																	}

																}
															});

											dialog.show();

										} else {
											Dialog dialog = SimpleDialogs
													.createCustomDialog(
															mContext,
															data.getErrorMsg(),
															false,
															new OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {

																}
															});
											dialog.show();
										}

									}
								});
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				dialog.show();

			}

			// Only the eight listed menu names are forwarded; an unknown name forwards nothing but
			// still closes the dialog, and nothing happens at all when no menu listener is set.
			if (url.startsWith("sly://open.menu")) {
				String menu = uri.getQueryParameter("menu");
				
				if (mMenuMoveListener != null) {
					if(menu.equalsIgnoreCase("send_candy")) {  // 사탕보내기
						mMenuMoveListener.onMenu("send_candy");
					}
					else if(menu.equalsIgnoreCase("friend_list")) { // 친구목록
						mMenuMoveListener.onMenu("friend_list");
					}
					else if(menu.equalsIgnoreCase("like_me")) {  // 좋아요
						mMenuMoveListener.onMenu("like_me");
					}
					else if(menu.equalsIgnoreCase("like_list")) {  // 좋아요 목록
						mMenuMoveListener.onMenu("like_list");
					}
					else if(menu.equalsIgnoreCase("match_list")) {  // 매치 친구 목록
						mMenuMoveListener.onMenu("match_list");
					}
					else if(menu.equalsIgnoreCase("event")) {
						mMenuMoveListener.onMenu("event");
					}
					else if(menu.equalsIgnoreCase("help")) {
						mMenuMoveListener.onMenu("help");
					}
					else if(menu.equalsIgnoreCase("settings")) {
						mMenuMoveListener.onMenu("settings");
					}					
					
					// Closes this dialog through the animated back path after handing the jump to
					// the listener.
					EventDialog.this.onBackPressed();
				}
			}

			// Opens the url parameter in a separate EventPopup whose menu jumps click the matching
			// bottom-menu view in the host activity directly, instead of going through this
			// dialog's menu listener.
			if (url.startsWith("sly://open.popup")) {
				String openUrl = uri.getQueryParameter("url");

				EventPopup popUp = EventPopup.newInstance(mContext);

				popUp.setCancelable(true);
				popUp.setMainEventListener(mMainListener);
				popUp.setMenuMoveListener(new FriendLayMain.MenuMoveClass() {
					
					@Override
					public void onMenu(String type) {
						if(type.equalsIgnoreCase("send_candy")) {  // 사탕보내기
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_5);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("friend_list")) { // 친구목록
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_1);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("like_me")) {  // 좋아요(누가 좋아요 해줬는지)
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_2);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("like_list")) {  // 좋아요
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_3);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("match_list")) {  // 매치 친구 목록
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_4);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("event")) {
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_10);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("help")) {
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_6);
							linear.performClick();	
						}
						else if(type.equalsIgnoreCase("settings")) {
							LinearLayout linear = (LinearLayout) ((Activity) mContext).findViewById(R.id.bt_menu_7);
							linear.performClick();	
						}
					}
				});
				popUp.setUrl(openUrl);
				popUp.show();
			}
			
			// Only a non-empty packageName is passed on; launch3rdApp then checks that the app has
			// a launcher entry.
			if(url.startsWith("sly://open.app")) {
				String packageName = uri.getQueryParameter("packageName");
				
				if(TextUtils.isEmpty(packageName) == false) {
					launch3rdApp(packageName); 
				}
			}
			

			// Returning true for every URL means the WebView never does its own navigation; http
			// links are loaded explicitly above, and unknown schemes are ignored.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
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

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setWebView() {

		// Without an address there is nothing to show, so the dialog closes itself.
		if (TextUtils.isEmpty(eventUrl)) {
			dismiss();
			return;
		}

		webview = (WebView) findViewById(R.id.event_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// Cache is disabled so every open fetches the current event page from the server.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setPluginState(
				android.webkit.WebSettings.PluginState.ON);
		webview.getSettings().setSupportMultipleWindows(false);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setFocusable(true);
		webview.setFocusableInTouchMode(true);

		// Installs the link handler before loading so the first page's links are already
		// intercepted.
		webview.setWebViewClient(myViewClient);

		// Shows the progress bar on each update; at 100 it hides it 200 ms later, so a fast load
		// still briefly shows a full bar.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, final int newProgress) {

				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);

				if (newProgress >= 100) {
					if (webview != null) {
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

		LogUtils.vv("cook", "eventUrl : " + eventUrl);
		// Loading starts here, so every WebView setting above must be applied first.
		webview.loadUrl(eventUrl);
	}
	
	/* help email */
	private void helpDesk() {

		// The type is set twice; the later "plain/text" call replaces "text/plain".
		// FLAG_ACTIVITY_NEW_TASK lets the start work even when the context is not an activity.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String[] tos = { "support@helpdesk.example" };
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		StringBuffer buffer = new StringBuffer();
		// Body is help_msg_2, the user_key passed through Common.EncStr, then help_msg_1,
		// separated by blank lines.
		buffer.append(mContext.getResources().getString(R.string.help_msg_2)).append("\n");
		buffer.append(Common.EncStr(Config.getString("user_key"))).append("\n\n\n");
		buffer.append(mContext.getResources().getString(R.string.help_msg_1)).append("\n\n");
		intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());

		// When Common.findPackNameClass returns a non-empty package and class, the mail goes
		// straight to that component; a null result or empty package falls back to the system
		// chooser.
		String[] pkName = Common.findPackNameClass("com.google.android.gm");
		if (pkName != null) {
			if (!TextUtils.isEmpty(pkName[0])) {
				intent.setComponent(new ComponentName(pkName[0], pkName[1]));
				mContext.startActivity(intent);
			} else {
				mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.report_select)));
			}
		} else {
			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.report_select)));
		}
	}

	// 카카오톡 링크 전송
	public void sendUrlLink(String url, String msg)
			throws PackageManager.NameNotFoundException {
		// When the link intent is not available, a plain alert is shown and nothing is sent.
		KakaoLink2 kakaoLink = KakaoLink2.getLink(mContext);
		if (!kakaoLink.isAvailableIntent()) {
			alert("Not installed KakaoTalk.");
			return;
		}

		// Passes this app's package name and installed version name; getPackageInfo is what can
		// throw NameNotFoundException to the caller.
		kakaoLink.openKakaoLink(
				(Activity) mContext,
				url,
				msg,
				mContext.getPackageName(),
				mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0).versionName, "", "utf-8");

	}

	/**
	 * Simple one-button alert titled with the app name; the OK button only closes it.
	 */
	private void alert(String message) {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	/**
	 * Opens an invite chooser with four handlers in order: a link share via sendUrlLink with an
	 * empty URL, two fixed target packages through Common.executeSendPackageMessage, and an SMS.
	 */
	private void executeInvite(final String msg) {
		// 초대하기 launch
		Dialog dialog = SimpleDialogs.createInviteDialog2(mContext, true,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							// The exception can only come from looking up this app's own package
							// info; it is logged and the share is dropped.
							sendUrlLink("", msg);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 다음 선택된 경우
						Common.executeSendPackageMessage(
								"net.daum.android.air", msg);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 라인 선택된경우
						Common.executeSendPackageMessage(
								"jp.naver.line.android", msg);
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 문자 선택된경우
						Common.executeSendSMS(msg);
					}
				});

		dialog.show();
	}
	
	/**
	 * 제 3앱 실행
	 * @param packageName
	 */
	private void launch3rdApp(String packageName) {
    	// First confirms the package has a launcher activity by scanning every launcher entry; a
    	// package with no launcher entry is treated as not installed.
    	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
    	mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
    	 
    	   PackageManager pm = mContext.getPackageManager();  
    	   List<ResolveInfo> installedApps = pm.queryIntentActivities(mainIntent, 0);
    	   boolean isInstall = false;
    	   for(int i=0; i<installedApps.size(); i++) {
    		   if(installedApps.get(i).activityInfo.packageName.equals(packageName)) {
    			   isInstall = true;
    			   break;
    		   }
    	   }
    	   
    	   if(isInstall) {
    		    // On Honeycomb and later, an existing task of that package is brought to the front
    		    // if one is found; otherwise, and on older versions, the package's launch intent
    		    // is started in a new task.
    		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
    		    	ActivityManager activityManager = (ActivityManager)
    	    	    mContext.getSystemService(Activity.ACTIVITY_SERVICE); 
    	    	    List<ActivityManager.RecentTaskInfo> recentTasks = 
    	    	    activityManager.getRecentTasks(Integer.MAX_VALUE, 2); 
    	    	    ActivityManager.RecentTaskInfo recentTask = null;
    	    	    for (int i = 0; i < recentTasks.size(); i++) { 
    	    	        if (recentTasks.get(i).baseIntent.getComponent().getPackageName().equals(packageName)) { 
    	    	            recentTask = recentTasks.get(i);
    	    	            break;
    	    	        } 
    	    	    } 
    	    	    // A task id of -1 means the task is not currently running, so it cannot be
    	    	    // moved to the front and the launch intent is used instead.
    	    	    if (recentTask != null && recentTask.id > -1) { 
    	    	        activityManager.moveTaskToFront(recentTask.persistentId,
    	    	    	    ActivityManager.MOVE_TASK_WITH_HOME);
    	    	    } else { 
    	    			Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
    	    			if(i != null) {
    	    				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    				mContext.startActivity(i);
    	    			}
    	    	    } 
    		    }
    		    else {
    		    	// getLaunchIntentForPackage can return null, in which case nothing is started
    		    	// and no message is shown.
    		    	Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
	    			if(i != null) {
	    				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				mContext.startActivity(i);
	    			}
	    	    }    		   
    	   }
    	   else {
    		   // Reached only when no launcher entry matched the package name.
    		   Toast.makeText(mContext, "not installed", Toast.LENGTH_SHORT).show();
    	   }
   }
}
