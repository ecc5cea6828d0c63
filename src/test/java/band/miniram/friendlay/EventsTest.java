package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.menu.EventDialog;
import band.miniram.friendlay.menu.FriendLayMain;

import org.junit.Test;

/** Events, help and the ad page. */
public class EventsTest extends AppTest {

	private FriendLayMain main;
	private String me;

	private void start() throws Exception {
		me = person("ann");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", person("bob"), "Bob" });
	}

	/** A tap on a link in a page's WebView, as the browser engine hands it to the page's client. */
	private void tapLink(WebView web, String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		host.run(500);
	}

	private WebView openFirstEvent() throws Exception {
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_10);
		host.settle();
		ListView events = (ListView) view(R.id.event_listview);
		host.until("the events", () -> events.getChildCount() > 0);
		assertEquals("Welcome candy", text(main, R.id.event_title));
		events.performItemClick(events.getChildAt(0), 0, 0);
		host.run(1000);
		assertEquals("Welcome candy", text(main, R.id.t_title));
		return (WebView) view(R.id.rule_1_webview);
	}

	/** The event list shows the server's events; one opens as its page. */
	@Test
	public void theEventListOpensAnEvent() throws Exception {
		start();
		WebView page = openFirstEvent();
		assertEquals(server().base + "/web/event/1", shadowOf(page).getLastLoadedUrl());
	}

	/** Applying from an event page is kept on the server. */
	@Test
	public void applyingToAnEventIsRecorded() throws Exception {
		start();
		WebView page = openFirstEvent();
		tapLink(page, "sly://event.apply?no=1&confirm_text=Apply%3F&msg=hello");
		clickIn(dialogWith("Apply?"), R.id.btn_custom_positive);
		dialogWith("You are in. Good luck!");
		assertTrue(server().backend.hasApplied("1", me));
	}

	/** A menu link on an event page opens that menu's page. */
	@Test
	public void aMenuLinkOpensItsPage() throws Exception {
		start();
		WebView page = openFirstEvent();
		tapLink(page, "sly://open.menu?menu=send_candy");
		host.settle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("candysend"));
		assertEquals(app.getString(R.string.menu5_str), text(main, R.id.t_title));
	}

	/** The start-up event popup opens a page's popup whose menu link reaches the main screen's menu. */
	@Test
	public void theStartUpPopupLinksIntoTheMenu() throws Exception {
		me = person("ann");
		bandData(me, "Ann", new String[] { "band-1", "Climbing", person("bob"), "Bob" });
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);
		click(R.id.rule_1_layout);
		click(R.id.login_bt);
		clickIn(dialogWith(app.getString(R.string.female_str)), R.id.gen_f_bt);
		host.until("the event popup", () -> dialog() instanceof EventDialog);
		main = host.top(FriendLayMain.class);
		EventDialog popup = (EventDialog) dialog();
		assertEquals(server().base + "/web/event/1", shadowOf(popup.webview).getLastLoadedUrl());

		tapLink(popup.webview, "sly://open.popup?url=" + server().base + "/web/event/1");
		WebView inner = (WebView) dialog().findViewById(R.id.event_popup_webview);
		tapLink(inner, "sly://open.menu?menu=event");
		host.settle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("event_notice"));
	}

	/** Help shows the FAQ, and its report button writes a mail that carries the coded user key. */
	@Test
	public void helpShowsTheFaqAndWritesAReport() throws Exception {
		start();
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_6);
		host.run(500);
		String url = shadowOf((WebView) view(R.id.rule_1_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server().base + "/web/faq?locale="));

		click(R.id.t_bug_report);
		Intent mail = host.outside.get(host.outside.size() - 1);
		Intent send = mail.getAction().equals(Intent.ACTION_CHOOSER) ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains(Base64.encodeToString(me.getBytes("UTF-8"), Base64.NO_WRAP)));
	}

	/** The ad area, where it shows, opens the ad page over the page; back closes it. */
	@Test
	public void theAdAreaOpensTheAdPage() throws Exception {
		start();
		click(R.id.list_single_bt);
		host.run(1000);
		assertEquals(android.view.View.VISIBLE, view(R.id.ad_container).getVisibility());
		click(R.id.ad_container);
		host.run(1000);
		String url = shadowOf((WebView) view(R.id.ad_webview)).getLastLoadedUrl();
		assertEquals(Config.getString("WEB_SERVER_URL") + "/web/ad", url);
		host.back();
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("advertise"));
	}
}
