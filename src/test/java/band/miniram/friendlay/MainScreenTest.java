/*
 * Drives the logged-in main screen through its slide menu and checks where each choice leads. Each
 * test first logs in through the AppTest helper logIn, with a band roster that names one other
 * person. It then clicks views by id and lets the host run queued work before checking fragments,
 * dialogs or the activity on top. Server calls made straight from the test change what the app
 * sees on its next request.
 */
package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import band.miniram.friendlay.common.SystemDialog;
import band.miniram.friendlay.menu.FriendLayMain;

import org.junit.Test;

public class MainScreenTest extends AppTest {

	/** Every menu item opens its page, with its title. */
	@Test
	public void everyMenuItemOpensItsPage() throws Exception {
		FriendLayMain main = logIn(person("jon"), "Jon", new String[] { "band-1", "Choir", person("kim"), "Kim" });
		// The three arrays are parallel: entry i of items, tags and titles describe the same page,
		// so a new menu entry needs a value in all three at the same index.
		int[] items = { R.id.bt_menu_2, R.id.bt_menu_3, R.id.bt_menu_4, R.id.bt_menu_5, R.id.bt_menu_6, R.id.bt_menu_7,
				R.id.bt_menu_9, R.id.bt_menu_10, R.id.bt_menu_11, R.id.menu_message_layout, R.id.bt_menu_1 };
		String[] tags = { "receive", "send", "propose", "candysend", "help", "setting", "pass", "event_notice", "gender",
				"message", "friend" };
		int[] titles = { R.string.menu2_str, R.string.menu3_str, R.string.menu4_str, R.string.menu5_str, R.string.menu6_str,
				R.string.menu7_str, R.string.menu9_str, R.string.event_str, R.string.menu11_str, R.string.received_msg,
				R.string.menu1_str };
		for (int i = 0; i < items.length; i++) {
			// The menu button is clicked every round, so each item is chosen from a freshly opened
			// menu, whatever page the previous round left showing.
			click(R.id.t_menu_bt);
			click(items[i]);
			// The host runs for 1000 before the checks, so the fragment switch and title change
			// queued by the click have happened.
			host.run(1000);
			// The tag doubles as the assertion message, so a failure names the page that did not
			// open.
			assertNotNull(tags[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]));
			assertEquals(tags[i], app.getString(titles[i]), text(main, R.id.t_title));
		}
	}

	/** A reply that says the session is gone shows dialog 8, whose button leads to the login screen. */
	@Test
	public void anEndedSessionLeadsBackToLogin() throws Exception {
		String me = person("lea");
		FriendLayMain main = logIn(me, "Lea", new String[] { "band-1", "Choir", person("max"), "Max" });
		// Logging out on the server with the app's own session key ends that session while the app
		// still holds it, so the next request from the menu gets the session-ended reply.
		call("/member/logout", me, band.miniram.friendlay.common.Config.getString("session_key"));

		click(R.id.t_menu_bt);
		click(R.id.bt_menu_4);
		host.until("dialog 8", () -> dialog() instanceof SystemDialog);
		assertEquals(app.getString(R.string.token_fail_msg), ((SystemDialog) dialog()).mTextMsg.getText().toString());
		clickInDialog(R.id.btn_positive);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);
	}

	/** The menu shows the candy messages waiting (from /member/info); its other-app row opens the store page when that app is missing. */
	@Test
	public void theMenuShowsWhatIsNewAndOpensTheOtherApp() throws Exception {
		String me = person("ned"), bob = person("bob");
		// otherMember returns Bob's session key, which the later call uses to act as Bob.
		String bobSession = otherMember(bob, "Bob", me, "Ned");
		FriendLayMain main = logIn(me, "Ned", new String[] { "band-1", "Choir", bob, "Bob" });
		call("/friend/reqSuccess", bob, bobSession, "user_key_other", me + ";M^");

		// A new menu fragment asks for the member info directly; the test expects its reply to
		// update the count shown on the main screen.
		band.miniram.friendlay.menu.MenuListFragment.newInstance().apiMemInfo();
		host.until("the message count", () -> "1".equals(text(main, R.id.menu_my_message)));
		assertEquals(android.view.View.VISIBLE, view(R.id.message_new).getVisibility());

		click(R.id.menu_run_app);
		// The last intent the host recorded leaving the app is the one the other-app row sent.
		android.content.Intent store = host.outside.get(host.outside.size() - 1);
		assertEquals("market://details?id=com.miniram.friendlay", store.getDataString());
	}
}
