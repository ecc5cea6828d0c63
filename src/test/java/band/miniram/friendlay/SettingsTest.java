package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.common.SystemDialog;
import band.miniram.friendlay.menu.FriendLayMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings page: the lock PIN, refusing candy, reading Band members again, the terms, log out and reset. */
public class SettingsTest extends AppTest {

	private FriendLayMain main;
	private String me, bob;

	private void openSettings() throws Exception {
		me = person("ann");
		bob = person("bob");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob" });
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_7);
		host.settle();
	}

	private void enterPin(String pin) {
		((EditText) view(R.id.lock_pin)).setText(pin);
		click(R.id.lock_ok);
		host.settle();
	}

	/** Turns the lock on with PIN 1234, then starts the app again, up to the PIN screen; the server may end the session first. */
	private void lockAndRestart(boolean endSession) throws Exception {
		openSettings();
		click(R.id.setting_pwd_lock_layout);
		host.until("the PIN screen", () -> host.top() instanceof LockModActivity);
		enterPin("1234");
		enterPin("1234");
		host.until("the main screen", () -> host.top() instanceof FriendLayMain);
		host.until("the PIN on the server", () -> "1234".equals(server().backend.member(me).pin));
		assertEquals("1234", Config.getString("pwd_str"));
		if (endSession) {
			call("/member/logout", me, Config.getString("session_key"));
		}
		restart();
		host.launch(IntroActivity.class, null);
		host.until("the PIN screen", () -> host.top() instanceof LockModActivity);
	}

	/** Turning the lock on sets a PIN; the next start asks it, refusing a wrong one. */
	@Test
	public void theLockAsksItsPin() throws Exception {
		lockAndRestart(false);
		enterPin("0000");
		assertEquals("The PIN is not right.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LockModActivity);
		enterPin("1234");
		host.until("the main screen", () -> host.top() instanceof FriendLayMain);
	}

	/** With the session ended, the PIN screen shows the session-ended dialog, whose button leads to the login screen. */
	@Test
	public void anEndedSessionOnThePinScreenLeadsBackToLogin() throws Exception {
		lockAndRestart(true);
		enterPin("1234");
		host.until("dialog 8", () -> dialog() instanceof SystemDialog);
		assertTrue(dialog().getOwnerActivity() instanceof LockModActivity);
		assertNotEquals(app.getString(R.string.lock_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.token_fail_msg), ((SystemDialog) dialog()).mTextMsg.getText().toString());
		clickInDialog(R.id.btn_positive);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);
	}

	/** Refusing candy messages is kept on the server. */
	@Test
	public void candyMessagesCanBeRefused() throws Exception {
		openSettings();
		click(R.id.setting_invite_deny);
		host.until("the refusal", () -> server().backend.member(me).denyCandy);
	}

	/** Reading Band members again uploads the members the Band has now, also the second time. */
	@Test
	public void bandMembersAreReadAgain() throws Exception {
		openSettings();
		String cid = person("cid"), dan = person("dan");
		bandData(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob", cid, "Cid" });
		click(R.id.setting_req_fb);
		clickIn(dialogWith(app.getString(R.string.fb_req_alert)), R.id.btn_custom_positive);
		host.until("the first upload", () -> server().backend.member(me).friends.containsKey(cid));

		host.settle();
		bandData(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob", cid, "Cid", dan, "Dan" });
		click(R.id.setting_req_fb);
		clickIn(dialogWith(app.getString(R.string.fb_req_alert)), R.id.btn_custom_positive);
		host.until("the second upload", () -> server().backend.member(me).friends.containsKey(dan));
		assertEquals(3, server().backend.member(me).friends.size());
	}

	/** The terms open over the settings page. */
	@Test
	public void theTermsOpenFromSettings() throws Exception {
		openSettings();
		click(R.id.setting_privacy_layout);
		host.run(500);
		assertEquals(app.getString(R.string.privacy), text(main, R.id.t_title));
		String url = shadowOf((WebView) view(R.id.rule_1_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server().base + "/web/privacy?locale="));
		host.back();
		assertEquals(app.getString(R.string.menu7_str), text(main, R.id.t_title));
	}

	/** Resetting clears the likes on the server; logging out leads to the login screen, also at the next start. */
	@Test
	public void resetThenLogOut() throws Exception {
		openSettings();
		call("/friend/doLike", me, Config.getString("session_key"), "do_result", "like", "user_key_other", bob);
		click(R.id.setting_link_facebook_layout);
		host.run(500);

		click(R.id.logout_info_reset);
		clickIn(dialogWith(app.getString(R.string.info_reset)), R.id.btn_custom_positive);
		host.until("the reset", () -> call("/friend/likeList", me, Config.getString("session_key"))
				.getJSONArray("list").length() == 0);

		click(R.id.logout_link_release);
		clickIn(dialogWith(app.getString(R.string.log_out_msg)), R.id.btn_custom_positive);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);

		restart();
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);
	}
}
