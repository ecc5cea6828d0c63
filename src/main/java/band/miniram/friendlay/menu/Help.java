/*
 * Shows a help page from the server in a WebView and sets up the shared title bar for it.
 * onActivityCreated finds the layout, then setInitResources fills the title bar and configures the
 * WebView, which starts loading a URL built from the configured server address and the device
 * locale. After that it loads the page-in and page-out animations. Link taps go through
 * myViewClient: web links reload in the same view, and the app's own scheme asks the main listener
 * to change page. The bug-report button in the title bar builds a send intent carrying an encoded
 * user key. One instance is shared through the static fOne until it is destroyed.
 */
package band.miniram.friendlay.menu;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.gaf.base.BaseFragment;
import band.miniram.gaf.base.LogUtils;

import com.slidingmenu.lib.SlidingMenu;

import java.util.Locale;

public class Help extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the instance handed out by newInstance; onDestroy clears it only while it still points
     * at the fragment being destroyed, so a newer instance is kept.
     */
    public static Help fOne;

    private MainEventListener mMainListener;
    private SlidingMenu mSlideMenu;
    private RelativeLayout mMainLayout;

    private Animation mOutAnim;
    private Animation mStartAnim;
    /**
     * True from the start to the end of mStartAnim; startAnimation reads it so the page-in
     * animation is not restarted while it is running.
     */
    boolean isStartAnim;

    private WebView webview;
    private ProgressBar progressBar;

    private String mErrorCode;
    private String mErrorMsg;

    /**
     * Returns the shared instance in fOne and creates it when none is held, so the listener and
     * menu set on it stay in place across later calls until the fragment is destroyed.
     */
    public static Help newInstance() {
        if (fOne == null)
            fOne = new Help();

        return fOne;
    }

    public void setObject(Object result) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so nothing is attached here; the fragment machinery adds the
        // returned view to its container.
        View view = inflater.inflate(R.layout.frag_help, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, not the inflated view, so these ids, including the
        // shared title bar's, must be unique in the activity's whole view tree.
        mMainLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_help);

        setInitResources();
        setInitDatas();

        mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_out);
        mStartAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.page_in);
        // Only mStartAnim gets this listener, so only the page-in animation pops the back stack;
        // mOutAnim just plays.
        mStartAnim.setAnimationListener(startOkComplete);
    }

    /**
     * When mStartAnim ends, the top back-stack entry is popped, so a call to startAnimation ends
     * by closing a page.
     */
    private Animation.AnimationListener startOkComplete = new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
            isStartAnim = true;
        }

        @Override public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            getFragmentManager().popBackStack();
            isStartAnim = false;

        }
    };

    private void setInitDatas(){

    }

    private void setInitResources() {

        setTitleViews();

        progressBar = (ProgressBar)getActivity().findViewById(R.id.pro);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
        setWebView();

    }

    /**
     * Configures the WebView fully before the loadUrl at the end, so the client and progress
     * handlers are in place for the first load.
     */
    private void setWebView(){
        webview = (WebView)getActivity().findViewById(R.id.rule_1_webview);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_NO_CACHE the help page is fetched from the network on each load, never from
        // the cache.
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
        // Each progress update sets the bar and shows it. Once progress reaches 100, hiding is
        // posted 200 ms later on the WebView, so the full bar is briefly visible before it goes.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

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

        // The locale query value is Locale.toString; for a device set to English in the US this
        // gives "/web/faq?locale=en_US" after the configured server address.
        webview.loadUrl(Config.getString("WEB_SERVER_URL") + "/web/faq?locale=" + Locale.getDefault());
    }

    /**
     * Field initializers run at construction, so this client already exists when setWebView
     * assigns it.
     */
    WebViewClient myViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.vv("log1", "url : "+ url);
            if(url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
            }
            if(url.startsWith("friendlay://")) {
                // With no listener set, a friendlay link does nothing.
                if(mMainListener != null) mMainListener.onPageMove("friend",true);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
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


    public void setSlideMenu(SlidingMenu menu) {
        mSlideMenu = menu;
    }

    /**
     * The argument is stored as a MainEventListener, so the type passed in must implement it.
     * Until this is called, mMainListener is null and friendlay links are ignored.
     */
    public void setMainEventListener(FriendLayMain.MyMainEventListener myMainEventListener) {
        mMainListener = myMainEventListener;
    }

    /**
     * Sets the shared title bar for this page: the title, menu and bug-report controls are shown,
     * and the filter, list, back and candy controls are hidden.
     */
    public void setTitleViews() {

        TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
        titleView.setText(R.string.menu6_str);
        titleView.setVisibility(View.VISIBLE);

        RelativeLayout titleLayout = (RelativeLayout) getActivity().findViewById(R.id.t_layout_titlebar);
        // Returning true consumes every touch the title bar's children leave unhandled, so those
        // touches do not reach views behind the bar.
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Button filterBtn = (Button) getActivity().findViewById(R.id.band_fiter_bt);
        filterBtn.setVisibility(View.GONE);

        Button listSingleBtn = (Button) getActivity().findViewById(R.id.list_single_bt);
        listSingleBtn.setVisibility(View.GONE);

        ImageButton t_menu = (ImageButton) getActivity().findViewById(R.id.t_menu_bt);
        t_menu.setVisibility(View.VISIBLE);

        ImageButton t_back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
        t_back.setVisibility(View.GONE);

        Button t_bug = (Button) getActivity().findViewById(R.id.t_bug_report);
        t_bug.setVisibility(View.VISIBLE);

        RelativeLayout t_candy = (RelativeLayout) getActivity().findViewById(R.id.t_candy_bt);
        t_candy.setVisibility(View.GONE);

        // This fragment handles the bug-report click; onClick picks the action by view id.
        t_bug.setOnClickListener(this);
    }

    public void setTitle(int titleid) {

        TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
        titleView.setText(titleid);
    }

    /**
     * Plays the page-out animation with no listener, so the page stays on the back stack.
     */
    public void outAnimation(){
        LogUtils.vv("log1", "out anim");
        if (mMainLayout != null)
            mMainLayout.startAnimation(mOutAnim);

    }

    public void startAnimation(){
        if(!isStartAnim) {
            if (mMainLayout != null)
                mMainLayout.startAnimation(mStartAnim);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bug-report id is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.t_bug_report :
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String[] tos = {"support@mail.example"};

                        // NEW_TASK lets the mail activity start as its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType("plain/text");
                        intent.putExtra(Intent.EXTRA_EMAIL, tos);

                        // The body is help_msg_2, the Common.EncStr result for the stored user key
                        // followed by two blank lines, then help_msg_1.
                        StringBuffer contents = new StringBuffer();
                        contents.append(getResources().getString(R.string.help_msg_2)).append("\n");
                        contents.append(Common.EncStr(Config.getString("user_key"))).append("\n\n\n");
                        contents.append(getResources().getString(R.string.help_msg_1)).append("\n\n");
                        intent.putExtra(Intent.EXTRA_TEXT, contents.toString());

            // A non-null result whose first entry is not empty is used as package and class to
            // send the intent straight to that component. A null result or an empty first entry
            // falls back to a chooser titled report_select.
            String[] findStr = Common.findPackNameClass("com.google.android.gm");

            if(findStr != null){
                if(!TextUtils.isEmpty(findStr[0])){
                    intent.setComponent(new ComponentName(findStr[0], findStr[1]));
                    getActivity().startActivity(intent);
                }else {
                    getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.report_select)));
                }
            }else {
                getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.report_select)));
            }

                        break;

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an instance created after this one in fOne.
        if (fOne == this)
            fOne = null;
    }

}
