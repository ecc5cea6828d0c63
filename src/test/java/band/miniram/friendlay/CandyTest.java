package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.menu.FriendLayMain;

import com.android.vending.billing.StoreBilling;
import com.campmobile.android.bandsdk.BandManager;

import org.junit.Test;

import java.util.Locale;

/** Earning, receiving, running out of and buying candy. */
public class CandyTest extends AppTest {

	private FriendLayMain main;
	private String me, bob, cid;

	/** I log in with Bob (who uses the app) and Cid (who does not) as Band friends. */
	private void start() throws Exception {
		me = person("ann");
		bob = person("bob");
		cid = person("cid");
		otherMember(bob, "Bob", me, "Ann");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob", cid, "Cid" });
		BandManager.SENT.clear();
	}

	private int serverCandy() {
		return server().backend.member(me).candy;
	}

	/** Both friends get the app's word through Band (a message to the member, an invitation to the other) and I earn candy. */
	@Test
	public void sendingCandyToTwoFriendsEarnsTheReward() throws Exception {
		start();
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_5);
		host.settle();
		ListView friends = (ListView) view(R.id.candy_list_listview);
		host.until("the friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
		click(R.id.candy_list_send_bt2);
		click(R.id.candy_list_send_bt);

		host.until("the reward", () -> serverCandy() == 7);
		assertEquals(2, BandManager.SENT.size());
		for (org.json.JSONObject sent : BandManager.SENT) {
			assertEquals(sent.getString("target").equals(bob) ? "message" : "invitation", sent.getString("type"));
		}
		clickIn(dialogWith("You earned 2 candy."), R.id.btn_custom_positive);
		assertTrue(text(main, R.id.t_candy_text).startsWith("x 7"));
		assertEquals(1, call("/member/messageList", bob, server().backend.member(bob).sessionKey).getJSONArray("list").length());
	}

	/** Leaving the send page as soon as its friends show, before its guide comes up, keeps the app running. */
	@Test
	public void leavingTheSendPageAtOnceIsSafe() throws Exception {
		start();
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_5);
		host.until("the friends", () -> main.findViewById(R.id.candy_list_listview) != null
				&& ((ListView) view(R.id.candy_list_listview)).getCount() == 2);
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_1);
		host.run(1000);
		assertEquals(app.getString(R.string.menu1_str), text(main, R.id.t_title));
	}

	/** A candy message from a friend is taken from the message page and the count rises. */
	@Test
	public void aReceivedCandyMessageIsTaken() throws Exception {
		start();
		call("/friend/reqSuccess", bob, server().backend.member(bob).sessionKey, "user_key_other", me + ";M^");
		click(R.id.t_menu_bt);
		click(R.id.menu_message_layout);
		host.settle();
		ListView messages = (ListView) view(R.id.message_list_listview);
		host.until("the message", () -> messages.getChildCount() == 1);

		((CheckBox) view(R.id.message_check)).setChecked(true);
		click(R.id.message_check_send);
		host.until("the candy", () -> serverCandy() == 6);
		host.settle();
		assertTrue(text(main, R.id.t_candy_text).startsWith("x 6"));
		assertEquals(0, messages.getAdapter().getCount());
	}

	/** Out of candy: the page counts down to the next candy; an unpaid purchase adds nothing, a paid one adds 10. */
	@Test
	public void outOfCandyCountsDownAndBuys() throws Exception {
		start();
		call("/member/setCandy", me, Config.getString("session_key"), "candy_count", "4");
		call("/friend/doLike", me, Config.getString("session_key"), "do_result", "like", "user_key_other", bob);
		restart();
		host.launch(IntroActivity.class, null);
		host.until("the main screen", () -> host.top() instanceof FriendLayMain);
		main = host.top(FriendLayMain.class);
		closeEventPopup();
		host.settle();

		click(R.id.t_candy_bt);
		host.run(500);
		assertTrue(text(main, R.id.candy_timer), text(main, R.id.candy_timer).matches("00 : 29 : 5\\d"));
		assertEquals("x  3", text(main, R.id.candy_remain_count));

		click(R.id.candy_order);
		host.settle();
		assertEquals(3, serverCandy());

		StoreBilling.answerPaid(new StoreBilling.Purchase("candy_10", "order-1", "USD", "0.99"));
		click(R.id.candy_order);
		host.until("the purchase", () -> serverCandy() == 13);
		host.settle();
		assertTrue(text(main, R.id.t_candy_text).startsWith("x 13"));
	}

	/** In Korea the free candy page offers the two offerwalls. */
	@Test
	public void theFreeCandyPageOpensInKorea() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.KOREA);
		try {
			start();
			click(R.id.t_menu_bt);
			click(R.id.bt_menu_8);
			host.settle();
			assertEquals(app.getString(R.string.menu8_str), text(main, R.id.t_title));
			click(R.id.ad1_layout_click);
			click(R.id.ad2_layout_click);
			assertEquals(app.getString(R.string.menu8_str), text(main, R.id.t_title));
		} finally {
			Locale.setDefault(before);
		}
	}

	/** A day after the last time, the friend page offers the send-candy dialog; sending from it earns candy. */
	@Test
	public void theDailyDialogSendsCandy() throws Exception {
		start();
		band.miniram.friendlay.db.DBProvider db = new band.miniram.friendlay.db.DBProvider(app);
		db.open();
		band.miniram.friendlay.db.DBData row = db.getDBData();
		db.deleteAllDB();
		db.insertDB(row.user_key, row.session_key, String.valueOf(System.currentTimeMillis() - 25L * 3600 * 1000),
				row.band_token, row.api_server_url, row.name, row.my_image, row.event_no, row.isLogin, row.band_auth_time,
				row.event_show, row.gender_show, row.ad_time);
		db.close();
		restart();
		host.launch(IntroActivity.class, null);
		host.until("the send-candy dialog", () -> dialog() instanceof band.miniram.friendlay.menu.DialogCandySend);
		android.app.Dialog send = dialog();
		ListView friends = (ListView) send.findViewById(R.id.dlg_send_candy_listview);
		host.until("the friends", () -> friends.getChildCount() == 2);

		clickIn(send, R.id.dlg_send_candy_bt);
		host.until("the reward", () -> serverCandy() == 7);
		clickIn(dialogWith("You earned 2 candy."), R.id.btn_custom_positive);
		assertEquals(app.getString(R.string.candy_plus, 2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
