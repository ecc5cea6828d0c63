/*
 * Shows a title and a web page, both taken from the starting intent's extras.
 */
package band.miniram.friendlay;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import band.miniram.gaf.base.BaseActivity;

/**
 * The terms or privacy page before login: the extras rule_title and url.
 */
public class RuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		((TextView) findViewById(R.id.rule_title)).setText(getIntent().getStringExtra("rule_title"));
		WebView webview = (WebView) findViewById(R.id.rule_webview);
		// With a plain WebViewClient set, links followed in the page load inside this view instead
		// of being handed to a browser app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
