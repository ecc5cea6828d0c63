/*
 * Shows a web page in a fragment that slides in from the right and slides out before popping
 * itself off the back stack. newInstance hands out one static instance and setUrl stores the
 * address. onActivityCreated then finds the views, hides the shared title bar, configures the
 * WebView and loads that address, so setUrl must be called before the fragment's views are
 * created. A progress bar tracks loading and JavaScript alerts appear as toasts. onDestroy
 * restores the title bar, destroys the WebView and releases the static instance.
 */
package band.miniram.friendlay.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import band.miniram.friendlay.R;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.slidingmenu.lib.SlidingMenu;

public class Advertise  extends BaseFragment implements View.OnClickListener
{
	
	private MainEventListener mMainListener;
	/**
	 * Static single instance; onDestroy clears it only while it still refers to that same object.
	 */
	public static Advertise fOne;
	private SlidingMenu mSlideMenu;

	private Animation mCloseAnim;
	/**
	 * True while the close animation runs, so close() does not restart it midway.
	 */
	boolean isStartAnim;
	private String mErrorCode;
	private String mErrorMsg;

	private RelativeLayout mMainLayout;


	/**
	 * Read once in setWebview; changing it after the views exist does not reload the page.
	 */
	private String mUrl;
	private WebView webview;
	private ProgressBar progressBar;
	private RelativeLayout titleLayout;

	/**
	 * Hands back the one static instance until it is destroyed, so setUrl on it decides what
	 * the next view loads.
	 */
	public static Advertise newInstance()
	{
		if( fOne == null)
			fOne = new Advertise(); 

		return fOne;
	}

	public void setObject(Object obj) {

	}

	public void setUrl(String url){
		mUrl = url;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frag_advertise, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Must be found first because pageAnimation starts the slide-in on this layout.
		mMainLayout = (RelativeLayout)getActivity().findViewById(R.id.layout_advertise);
		pageAnimation();
		// Resolves the progress bar before setWebview, so the chrome client can update it.
		setInitResources();
		setInitDatas();
		
		// close() relies on this being loaded, so it only works after onActivityCreated.
		mCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_1);
		mCloseAnim.setAnimationListener(closeOkComplete);
	}

	private void setInitDatas()
	{

	}
	
	private void setInitResources() { 

		titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
		// Made visible again in onDestroy.
		titleLayout.setVisibility(View.GONE);
		
		progressBar = (ProgressBar)getActivity().findViewById(R.id.pro);
		
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
		setWebview();
	}

	private void updateViews()
	{

	}

	public void setSlideMenu(SlidingMenu menu)
	{
		mSlideMenu = menu;
	}
	
	public void  setMainEventListener(MainEventListener listener)
	{
		mMainListener = listener;
	}

	public void setTitle(int titleid)
	{
		// titleid is a string resource id, and the view is looked up in the activity's layout.
		TextView titleView = (TextView)getActivity().findViewById(R.id.t_title);
		titleView.setText(titleid);
	}
	
	//------------------------------------------
	//---  애니메이션 효과
	//------------------------------------------
	Animation slideAnim;
	private void pageAnimation(){
		slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_right);
		mMainLayout.startAnimation(slideAnim);
		
		// If a fragment tagged "friend" is present, it plays its exit animation alongside this
		// slide-in.
		BandFriendList friend = (BandFriendList) getFragmentManager().findFragmentByTag("friend");
		if(friend!=null){
			friend.outAnimation();
		}
	}
	
	public void close(){
		if(!isStartAnim)
			mMainLayout.startAnimation(mCloseAnim);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Back defers to the activity's normal back handling.
		case R.id.t_menu_back:
			LogUtils.vv("log1", "back");
			getActivity().onBackPressed();
			break;


		default:

			break;
		}
	}

	private Animation.AnimationListener closeOkComplete = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			isStartAnim = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Popping only after the animation ends keeps the view on screen until the slide-out
			// finishes.
			getFragmentManager().popBackStack();
			isStartAnim = false;
			
		}
	};
	
	@Override
	public void onDestroy() {
		// Undoes the hiding done in setInitResources.
		titleLayout.setVisibility(View.VISIBLE);
		webview.destroy();
		// Nulled so the progress callback stops posting to a destroyed view.
		webview = null;
		if (fOne == this)
			fOne = null;
		super.onDestroy();
	}
	
	///-------------------------------------
	///--------- 웹뷰 설정 ------------------------
	///-------------------------------------
	WebViewClient myViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The default result lets this WebView load clicked links itself instead of handing
			// them to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

	};

	private void setWebview() {
		
		webview = (WebView)getActivity().findViewById(R.id.ad_webview);
		// JavaScript 사용 가능
		webview.getSettings().setJavaScriptEnabled(true); 
		// 초기 웹페이지 로딩시 이미지 자동 로딩.
		webview.getSettings().setLoadsImagesAutomatically(true);
		// 속도 높이기위해 렌더링 우선순위 높이기.
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 캐시 사용 안함.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 플러그인 사용 가능.
		webview.getSettings().setPluginsEnabled(true);
		// 확대, 축소 불가.
		webview.getSettings().setSupportZoom(false);
		// Stops the WebView from offering to save form passwords.
		webview.getSettings().setSavePassword(false);
		// 플러그인 사용 가능.
		webview.getSettings().setPluginState(WebSettings.PluginState.ON); 
		// 멀티 Window 사용 안함.
		webview.getSettings().setSupportMultipleWindows(false); 
		
		// 컨텐츠 사이즈 맞추기
		webview.getSettings().setLoadWithOverviewMode(true);

		// 스크롤바를 표시하지 않는다.
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// Touch하며 Focus를 얻을 수 있게 한다.
		webview.setFocusable(true);
		// Touch Screen 의 경우 setFocusableInTouchMode(true)로 해야 한다.
		webview.setFocusableInTouchMode(true);

		// 지정한 이벤트 핸들러를 갖고 이동하기 위해서는 반드시 필요한 구문
		webview.setWebViewClient(myViewClient); 
		webview.setWebChromeClient(new WebChromeClient()
		{ 
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
			{ 
				// Shows the page's alert text as a long toast; confirm lets the page's script
				// continue, and returning true suppresses the default dialog.
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show(); 
				result.confirm(); 
				return true; 
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress){

				// Called repeatedly while loading; each call shows the bar at the current
				// percentage.
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.VISIBLE);

				// Posting needs a live WebView, and onDestroy sets the field to null.
				if( newProgress >= 100 && webview != null){
					// 200ms 의 여유를 주고 프로그레스바 종료한다..
					webview.postDelayed( new Runnable()
					{
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 200);
				}

			}
		});


		// Loads whatever setUrl stored before the views were created.
		webview.loadUrl(mUrl);

	}

}
