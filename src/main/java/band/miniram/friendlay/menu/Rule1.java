/*
 * Shows a web page from the server in a WebView under the main title bar, as a page pushed onto
 * the back stack. onActivityCreated sets up the title bar, then loads the server base URL plus
 * getPath() with the device locale, so a subclass only overrides getPath() and getTitleRes(). The
 * main screen finds setTitleViews() and close() by name: it calls setTitleViews() again when a
 * page above this one is popped, and close() on back.
 */
package band.miniram.friendlay.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import band.miniram.friendlay.R;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.listener.MainEventListener;
import band.miniram.gaf.base.BaseFragment;

import java.util.Locale;

/**
 * The terms of service, opened from the settings page over it; the back button closes it.
 */
public class Rule1 extends BaseFragment implements View.OnClickListener {

	MainEventListener mMainListener;

	public void setMainEventListener(MainEventListener listener) {
		mMainListener = listener;
	}

	protected String getPath() {
		return "/web/rule";
	}

	protected int getTitleRes() {
		return R.string.rule_1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_help, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleViews();
		final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.pro);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_webview));
		WebView webview = (WebView) getView().findViewById(R.id.rule_1_webview);
		// With a WebViewClient set, links on the page load inside this WebView instead of going to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides once loading reaches 100 and shows again for the next load.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		// Locale.toString() gives the language and country, e.g. "/web/rule?locale=en_US".
		webview.loadUrl(Config.getString("WEB_SERVER_URL") + getPath() + "?locale=" + Locale.getDefault());
	}

	/**
	 * Hides the menu and candy buttons and shows the back button instead. The page under this one
	 * restores its own buttons when it is back on top.
	 */
	public void setTitleViews() {
		TextView titleView = (TextView) getActivity().findViewById(R.id.t_title);
		titleView.setText(getTitleRes());
		getActivity().findViewById(R.id.t_menu_bt).setVisibility(View.GONE);
		getActivity().findViewById(R.id.t_candy_bt).setVisibility(View.GONE);
		ImageButton back = (ImageButton) getActivity().findViewById(R.id.t_menu_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	/**
	 * The main screen's onBackPressed calls this instead of popping the stack itself.
	 */
	public void close() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onClick(View v) {
		// Going through the activity closes an open side menu first and only then reaches close().
		if (v.getId() == R.id.t_menu_back) {
			getActivity().onBackPressed();
		}
	}
}
