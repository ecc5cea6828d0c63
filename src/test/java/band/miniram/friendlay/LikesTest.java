package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.menu.FriendLayMain;

import com.android.vending.billing.StoreBilling;
import com.campmobile.android.bandsdk.BandManager;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

/** The pages of likes: who likes me, likes I sent, passed friends, matches, and guessing genders. */
public class LikesTest extends AppTest {

	private FriendLayMain main;
	private String me, bob, cid;
	private String bobSession;

	/** I log in with Bob and Cid as Band friends; Bob is a member too. */
	private void start() throws Exception {
		me = person("ann");
		bob = person("bob");
		cid = person("cid");
		bobSession = otherMember(bob, "Bob", me, "Ann", cid, "Cid");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob", cid, "Cid" });
	}

	private void open(int menuItem) {
		click(R.id.t_menu_bt);
		click(menuItem);
		host.settle();
	}

	private ListView list(int id) {
		ListView list = (ListView) view(id);
		host.until("rows in the list", () -> list.getChildCount() > 0);
		return list;
	}

	private void sendLike(String from, String session, String to) throws Exception {
		call("/friend/doLike", from, session, "do_result", "like", "user_key_other", to);
	}

	private void like(String to) throws Exception {
		sendLike(me, Config.getString("session_key"), to);
	}

	/** Opens the hints from the like-me page. */
	private void openHints() {
		open(R.id.bt_menu_2);
		click(R.id.receive_list_bt);
	}

	/** Taps the chat button of the first hint shown. */
	private void tapFirstHint() {
		list(R.id.receive_list_listview).getChildAt(0).findViewById(R.id.hint_friend_x_bt).performClick();
	}

	/** Bob's like shows as a count; its hint opens an anonymous chat with him, for candy. */
	@Test
	public void someoneLikesMeAndIChatWithThemAnonymously() throws Exception {
		start();
		sendLike(bob, bobSession, me);

		open(R.id.bt_menu_2);
		host.until("the count", () -> "1".equals(text(main, R.id.receive_count)));
		click(R.id.receive_list_bt);
		host.run(1000);
		tapFirstHint();
		clickIn(dialogWith("Start an anonymous chat for 2 candy?"), R.id.btn_custom_positive);

		host.until("the chat", () -> main.getSupportFragmentManager().findFragmentByTag("chat") != null);
		assertEquals(3, server().backend.member(me).candy);
		assertEquals("y", call("/friend/likeMeList", me, Config.getString("session_key")).getJSONArray("list")
				.getJSONObject(0).getString("anony_chat"));
	}

	/** Opened again, the hints show the stored rows first, and a new like with the server's answer. */
	@Test
	public void aNewLikeShowsOnTheHintsAtOnce() throws Exception {
		start();
		sendLike(bob, bobSession, me);
		openHints();
		list(R.id.receive_list_listview);
		host.back();
		sendLike(cid, otherMember(cid, "Cid", me, "Ann"), me);

		click(R.id.receive_list_bt);
		ListView hints = list(R.id.receive_list_listview);
		host.until("the server's list", () -> hints.getAdapter().getCount() == 2);
		host.run(100);
		assertEquals(2, hints.getChildCount());
	}

	/** Out of candy, a hint leads to the candy page; once candy is bought, the same hint offers the chat. */
	@Test
	public void aHintWithNoCandyLeadsToTheCandyPage() throws Exception {
		start();
		sendLike(bob, bobSession, me);
		call("/member/setCandy", me, Config.getString("session_key"), "candy_count", "0");
		restart();
		host.launch(IntroActivity.class, null);
		host.until("the main screen", () -> host.top() instanceof FriendLayMain);
		main = host.top(FriendLayMain.class);
		closeEventPopup();
		openHints();
		tapFirstHint();
		clickIn(dialogWith(app.getString(R.string.candy_empty_msg)), R.id.btn_custom_positive);
		host.until("the candy page", () -> main.getSupportFragmentManager().findFragmentByTag("empty") != null);

		StoreBilling.answerPaid(new StoreBilling.Purchase("candy_10", "order-1", "USD", "0.99"));
		click(R.id.candy_order);
		host.until("the purchase", () -> server().backend.member(me).candy == 10);
		host.settle();
		host.back();
		tapFirstHint();
		dialogWith("Start an anonymous chat for 2 candy?");
	}

	/** A push's page opened while the anonymous chat is asked for: the late answer opens no chat. */
	@Test
	public void theHintsAreLeftBeforeTheChatIsAnswered() throws Exception {
		start();
		sendLike(bob, bobSession, me);
		openHints();
		tapFirstHint();
		android.app.Dialog ask = dialogWith("Start an anonymous chat for 2 candy?");
		// The server holds the request while the user taps a push's notification.
		synchronized (server().backend) {
			clickIn(ask, R.id.btn_custom_positive);
			host.push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "sendcandy")
					.putExtra("alert", "Bob sent you candy").putExtra("badge", "1"), false);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			shadowOf(nm).getNotification(0).contentIntent.send();
			host.run(100);
		}
		host.until("the chat paid", () -> server().backend.member(me).candy == 3);
		host.settle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("chat"));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("message"));
	}

	/** The like count is posted to a chosen band; the server keeps the posting date. */
	@Test
	public void theCountIsPostedToABand() throws Exception {
		start();
		open(R.id.bt_menu_2);
		host.until("the count", () -> "0".equals(text(main, R.id.receive_count)));

		click(R.id.band_post_bt);
		clickIn(dialog(), R.id.btn_custom_positive);
		host.run(500);
		ListView bands = (ListView) dialog().findViewById(R.id.dlg_band_post_listview);
		host.until("the bands", () -> bands.getChildCount() > 0);
		bands.getChildAt(0).findViewById(R.id.dlg_band_layout).performClick();
		clickIn(dialog(), R.id.dlg_band_post_bt2);
		host.until("the post", () -> server().backend.member(me).lastPosting > 0);

		assertEquals("post", BandManager.SENT.get(0).getString("type"));
		assertEquals("band-1", BandManager.SENT.get(0).getString("target"));
	}

	/** The likes I sent are listed and searched; one can be cancelled only after the wait. */
	@Test
	public void myLikesAreListedAndCancelledAfterTheWait() throws Exception {
		start();
		like(bob);
		like(cid);
		open(R.id.bt_menu_3);
		ListView sent = list(R.id.send_listview);
		assertEquals(2, sent.getAdapter().getCount());
		((EditText) view(R.id.send_edit)).setText("CI");
		host.run(100);
		assertEquals(1, sent.getAdapter().getCount());

		View cancel = sent.getChildAt(0).findViewById(R.id.send_friend_x_bt);
		cancel.performClick();
		dialogWith("A like can be cancelled an hour after it was sent.");
		assertFalse(cancelled(cid));

		ageLikes(me, 2 * 3600);
		String aged = call("/friend/likeList", me, Config.getString("session_key")).getJSONArray("list").getJSONObject(0)
				.getString("create_date");
		((EditText) view(R.id.send_edit)).setText("");
		click(R.id.bt_menu_1);
		open(R.id.bt_menu_3);
		ListView again = list(R.id.send_listview);
		host.until("the list from the server", () -> aged.equals(
				((band.miniram.friendlay.api.data.LikeListData) again.getAdapter().getItem(0)).create_date));
		((EditText) view(R.id.send_edit)).setText("ci");
		host.run(500);
		again.getChildAt(0).findViewById(R.id.send_friend_x_bt).performClick();
		clickIn(dialogWith(app.getString(R.string.delete_ready_female)), R.id.btn_custom_positive);
		host.until("the cancel", () -> cancelled(cid));
		assertFalse(cancelled(bob));
	}

	private boolean cancelled(String to) throws Exception {
		JSONArray list = call("/friend/likeList", me, Config.getString("session_key")).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("user_key_other").equals(to)) return false;
		}
		return true;
	}

	/** Moves the member's likes back in time on the server, as if they were sent that long ago. */
	@SuppressWarnings("unchecked")
	private static void ageLikes(String from, long seconds) throws Exception {
		java.lang.reflect.Field f = apiserver.Backend.class.getDeclaredField("likes");
		f.setAccessible(true);
		for (apiserver.Backend.Like l : (List<apiserver.Backend.Like>) f.get(server().backend)) {
			if (l.from.equals(from)) l.created -= seconds * 1000;
		}
	}

	/** A friend passed by mistake is taken back from the pass list, also from a search result. */
	@Test
	public void aPassIsTakenBackFromASearch() throws Exception {
		start();
		call("/friend/doLike", me, Config.getString("session_key"), "do_result", "never", "user_key_other", bob);
		call("/friend/doLike", me, Config.getString("session_key"), "do_result", "never", "user_key_other", cid);
		open(R.id.bt_menu_9);
		ListView passed = list(R.id.send_listview);
		assertEquals(2, passed.getAdapter().getCount());
		((EditText) view(R.id.send_edit)).setText("cid");
		host.run(500);

		passed.getChildAt(0).findViewById(R.id.send_friend_x_bt).performClick();
		clickIn(dialogWith(app.getString(R.string.pass_alert_msg)), R.id.btn_custom_positive);
		host.until("the pass taken back", () -> call("/friend/likeList", me, Config.getString("session_key"), "type", "D")
				.getJSONArray("list").length() == 1);
		JSONArray stillPassed = call("/friend/likeList", me, Config.getString("session_key"), "type", "D").getJSONArray("list");
		assertEquals(bob, stillPassed.getJSONObject(0).getString("user_key_other"));
	}

	/** Two members who like each other both see the match, and a tap opens its chat. */
	@Test
	public void aMutualLikeIsAMatchOnBothSides() throws Exception {
		start();
		like(bob);
		sendLike(bob, bobSession, me);
		assertEquals(1, call("/friend/matchList", bob, bobSession).getJSONArray("list").length());

		open(R.id.bt_menu_4);
		ListView matches = list(R.id.youi_propose_listview);
		assertEquals(1, matches.getAdapter().getCount());
		matches.getChildAt(0).findViewById(R.id.match_layout).performClick();
		host.until("the chat", () -> main.getSupportFragmentManager().findFragmentByTag("chat") != null);
		assertEquals("Bob", text(main, R.id.t_title));
	}

	/** Friends' genders are guessed one by one; a guessed friend leaves the list. */
	@Test
	public void gendersAreGuessed() throws Exception {
		start();
		open(R.id.bt_menu_11);
		ListView friends = list(R.id.gender_listview);
		assertEquals(2, friends.getAdapter().getCount());

		String first = ((android.widget.TextView) friends.getChildAt(0).findViewById(R.id.gen_friend_name)).getText().toString();
		friends.getChildAt(0).findViewById(R.id.gen_friend_m_bt).performClick();
		host.until("the vote", () -> server().backend.member(me).votes.size() == 1);
		assertEquals("M", server().backend.member(me).votes.get(first.equals("Bob") ? bob : cid));
		assertEquals(1, call("/friend/genList", me, Config.getString("session_key")).getJSONArray("list").length());
	}
}
