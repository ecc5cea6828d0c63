/*
 * Drives the app's start-up in a Robolectric test host, from IntroActivity through LoginActivity
 * to FriendLayMain, against a Band data set that each test seeds with bandData or logIn. After
 * each flow it checks what the app left behind: the login row in its database, the member and
 * friends the test server's backend holds, the band list file, and what the screens show. Other
 * tests here cover a second start, a user with no friends, the terms screen, a refused login and a
 * login tried without accepting the terms.
 */
package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import band.miniram.friendlay.common.CustomDialog;
import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.menu.FriendLayMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartTest extends AppTest {

	/**
	 * Opens the app's database only for this one read and closes it again, so each assertion sees
	 * what the app has stored by then.
	 */
	private DBData loginRow() {
		DBProvider db = new DBProvider(app);
		db.open();
		DBData row = db.getDBData();
		db.close();
		return row;
	}

	/** A new user: the launcher, the guide, Band login, the gender prompt, the upload, the main screen; back there leaves. */
	@Test
	public void newUserLogsInWithBandAndReachesTheMainScreen() throws Exception {
		String me = person("Alice");
		// The array reads as a band key and band name, then a user key and name for each member;
		// two members here match the two friends checked below.
		FriendLayMain main = logIn(me, "Alice", new String[] { "band-1", "Climbing", person("bob"), "Bob", person("carol"), "Carol" });

		DBData row = loginRow();
		assertEquals(me, row.user_key);
		assertEquals("1", row.isLogin);
		assertEquals("female", server().backend.member(me).gender);
		assertEquals(2, server().backend.member(me).friends.size());
		assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "some_band/bandlist.txt").exists());
		// The friend card fills in later, so the test waits on its text instead of reading it at
		// once.
		host.until("the friend card", () -> text(main, R.id.menu1_friend_name).length() > 0);
		assertEquals("Alice", text(main, R.id.menu_my_name));
		assertTrue(text(main, R.id.t_candy_text).startsWith("x 5"));
		host.back();
		// Back from the main screen leaves no activity on top, so the app has closed.
		assertNull(host.top());
	}

	@Test
	public void aSecondStartGoesStraightToTheMainScreen() throws Exception {
		logIn(person("dan"), "Dan", new String[] { "band-1", "Chess", person("eve"), "Eve" });
		restart();

		host.launch(IntroActivity.class, null);
		host.until("the main screen", () -> host.top() instanceof FriendLayMain);
		// The restart keeps the login, so the intro screen must not queue any further activity on
		// the way to the main screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aBandUserWithNoFriendsStillLogsIn() throws Exception {
		String me = person("fay");
		// Only the band key and name are given, with no member pairs, so the server should record
		// zero friends.
		logIn(me, "Fay", new String[] { "band-2", "Alone" });

		assertEquals("1", loginRow().isLogin);
		assertEquals(0, server().backend.member(me).friends.size());
	}

	@Test
	public void theTermsOpenFromTheLoginScreen() throws Exception {
		bandData(person("gus"), "Gus");
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);

		click(R.id.rule_1_text);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The terms link opens a chooser; its first item is expected to open the terms of service
		// page.
		shadowOf(chooser).clickOnItem(0);
		host.run(100);

		RuleActivity rule = host.top(RuleActivity.class);
		assertNotNull(rule);
		assertEquals("Terms of service", text(rule, R.id.rule_title));
		String url = shadowOf((WebView) rule.findViewById(R.id.rule_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server().base + "/web/rule?locale="));
	}

	@Test
	public void aRefusedLoginClosesTheApp() throws Exception {
		// Seeded with an empty name, the login is refused and the error dialog shows
		// net_not_available_1.
		bandData(person("hal"), "");
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);
		click(R.id.rule_1_layout);
		click(R.id.login_bt);

		host.until("the error", () -> dialog() instanceof CustomDialog);
		assertEquals(app.getString(R.string.net_not_available_1),
				((CustomDialog) dialog()).mSubMsg.getText().toString());
		clickInDialog(R.id.btn_custom_positive);
		assertNull(host.top());
	}

	@Test
	public void loginNeedsTheTermsAndBackTwiceLeaves() throws Exception {
		bandData(person("ida"), "Ida");
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);

		// The terms box was not ticked, so login stops at a toast instead of going on.
		click(R.id.login_bt);
		assertEquals(app.getString(R.string.none_checked), ShadowToast.getTextOfLatestToast());
		// The first back stays on the login screen and only the second one leaves.
		host.back();
		assertTrue(host.top() instanceof LoginActivity);
		host.back();
		assertNull(host.top());
	}
}
