package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import band.miniram.friendlay.db.DBData;
import band.miniram.friendlay.db.DBProvider;
import band.miniram.friendlay.menu.BandFriendList;
import band.miniram.friendlay.menu.FriendLayMain;

import org.junit.Test;

public class StartTest extends AppTest {

	/** A new user: the launcher, the guide, Band login, the gender prompt, the upload, the main screen. */
	@Test
	public void newUserLogsInWithBandAndReachesTheMainScreen() throws Exception {
		String me = person("Alice");
		bandData(me, "Alice", new String[] { "band-1", "Climbing", person("bob"), "Bob", person("carol"), "Carol" });
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);

		click(R.id.rule_1_layout);
		click(R.id.login_bt);
		host.until("the gender prompt", () -> dialog() != null && dialog().findViewById(R.id.gen_f_bt) != null);
		clickInDialog(R.id.gen_f_bt);
		host.until("the main screen", () -> host.top() instanceof FriendLayMain);

		DBProvider db = new DBProvider(app);
		db.open();
		DBData row = db.getDBData();
		db.close();
		assertEquals(me, row.user_key);
		assertEquals("1", row.isLogin);
		assertEquals("female", server().backend.member(me).gender);
		assertEquals(2, server().backend.member(me).friends.size());
		FriendLayMain main = host.top(FriendLayMain.class);
		host.until("the friend card", () -> main.getSupportFragmentManager().findFragmentByTag("friend") != null
				&& text(main, R.id.menu1_friend_name).length() > 0);
		assertEquals("Alice", text(main, R.id.menu_my_name));
		assertTrue(text(main, R.id.t_candy_text).startsWith("x 5"));
	}
}
