/*
 * Checks the friend cards and the friend list for Ann, who is logged in with Band friends Bob and
 * Cid. It covers likes, passes, the out-of-candy page, search, resetting passes, the photo viewer
 * and the band filter. start() logs in and waits for a card, and likeState asks the server whether
 * one member has liked another. The band-filter test logs in with two bands itself.
 */
package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.menu.CandyEmpty;
import band.miniram.friendlay.menu.FriendLayMain;

import org.junit.Test;

public class FriendsTest extends AppTest {

	private FriendLayMain main;
	private String me, bob, cid;

	private void start() throws Exception {
		me = person("ann");
		bob = person("bob");
		cid = person("cid");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob", cid, "Cid" });
		// The card name is empty until the friend list arrives, so without this wait the tests
		// would click too early.
		host.until("the first card", () -> text(main, R.id.menu1_friend_name).length() > 0);
	}

	private String likeState(String from, String to) throws Exception {
		// Uses the member's own session key from the backend, so it works for any member, not only
		// the logged-in one.
		org.json.JSONArray list = call("/friend/likeList", from, server().backend.member(from).sessionKey).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("user_key_other").equals(to)) return "like";
		}
		// null means the list holds no row for that member.
		return null;
	}

	/** A like on the card costs candy and brings the next friend; a pass brings the next one free. */
	@Test
	public void likeAndPassFromTheCards() throws Exception {
		start();
		assertEquals("Bob", text(main, R.id.menu1_friend_name));

		click(R.id.menu1_you_like_bt);
		clickIn(dialogWith(app.getString(R.string.propose_ready_male)), R.id.btn_custom_positive);
		clickIn(dialogWith(app.getString(R.string.propose_ok_str)), R.id.dialog_long_bt);
		host.until("the next card", () -> text(main, R.id.menu1_friend_name).equals("Cid"));
		// Bob's card came first, so the like went to him and the next card is Cid.
		assertEquals("like", likeState(me, bob));
		// The like cost candy, leaving 4 on the server and "x 4" in the top bar.
		assertEquals(4, server().backend.member(me).candy);
		assertTrue(text(main, R.id.t_candy_text).startsWith("x 4"));

		click(R.id.menu1_you_hate_bt);
		clickIn(dialogWith(app.getString(R.string.propose_deny_male)), R.id.btn_custom_positive);
		host.until("no card left", () -> view(R.id.pager_list_none_layout).getVisibility() == android.view.View.VISIBLE);
		// Still 4 after the pass, so passing costs nothing.
		assertEquals(4, server().backend.member(me).candy);
	}

	/** With no candy left on the server, a like is refused (2000) and the out-of-candy page opens. */
	@Test
	public void aLikeWithoutCandyOpensTheOutOfCandyPage() throws Exception {
		start();
		// Sets candy to 0 through the API with the app's own session, so the server refuses the
		// like that follows.
		call("/member/setCandy", me, Config.getString("session_key"), "candy_count", "0");

		click(R.id.menu1_you_like_bt);
		clickIn(dialogWith(app.getString(R.string.propose_ready_male)), R.id.btn_custom_positive);
		clickIn(dialogWith(app.getString(R.string.candy_empty_msg)), R.id.dialog_long_bt);
		host.run(1000);
		CandyEmpty empty = (CandyEmpty) main.getSupportFragmentManager().findFragmentByTag("empty");
		assertNotNull(empty);
		assertTrue(text(main, R.id.candy_timer).startsWith("00 : "));
		// No like was stored for Bob.
		assertEquals(null, likeState(me, bob));
	}

	/** The list view searches friends by name whatever the case; passed friends come back after a reset. */
	@Test
	public void theListSearchesAndPassesCanBeReset() throws Exception {
		start();
		click(R.id.menu1_you_hate_bt);
		clickIn(dialogWith(app.getString(R.string.propose_deny_male)), R.id.btn_custom_positive);
		host.until("the next card", () -> text(main, R.id.menu1_friend_name).equals("Cid"));

		click(R.id.list_single_bt);
		host.run(1000);
		android.widget.ListView list = (android.widget.ListView) view(R.id.f_listview);
		// Bob was passed, so only Cid is in the list.
		host.until("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		((android.widget.EditText) view(R.id.f_edit)).setText("CI");
		host.run(100);
		assertEquals(1, list.getAdapter().getCount());
		((android.widget.EditText) view(R.id.f_edit)).setText("bo");
		host.run(100);
		assertEquals(0, list.getAdapter().getCount());

		click(R.id.list_single_bt);
		click(R.id.pwd_reset);
		// After the reset both Bob and Cid are candidates again, so canList holds 2 rows.
		host.until("the passes reset", () -> call("/friend/canList", me, Config.getString("session_key"))
				.getJSONArray("list").length() == 2);
		dialogWith(app.getString(R.string.deny_reset_ok));
	}

	/** A tap on the card opens the photo, zoomable, over the page; the close button leaves it. */
	@Test
	public void theCardPhotoOpensZoomable() throws Exception {
		start();
		click(R.id.band_friend_img);
		host.until("the photo", () -> main.getSupportFragmentManager().findFragmentByTag("photo") != null
				&& view(R.id.photo_viewpager).getVisibility() == android.view.View.VISIBLE);
		assertTrue(main.findViewById(R.id.friend_img_pager) instanceof band.miniram.friendlay.widget.TouchImageView);

		host.run(500);
		click(R.id.friend_img_close);
		host.run(500);
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("photo"));
	}

	/** The band filter keeps only the friends of the bands left checked. */
	@Test
	public void theBandFilterKeepsTheCheckedBands() throws Exception {
		me = person("ann");
		bob = person("bob");
		cid = person("cid");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob" }, new String[] { "band-2", "Chess", cid, "Cid" });
		host.until("the first card", () -> text(main, R.id.menu1_friend_name).length() > 0);

		click(R.id.band_fiter_bt);
		android.app.Dialog filter = dialog();
		android.widget.ListView bands = (android.widget.ListView) filter.findViewById(R.id.dlg_band_listview);
		host.until("the bands", () -> bands.getChildCount() == 2);
		// Row order is not fixed, so both rows are checked by name; tapping Climbing's row
		// unchecks it and leaves Chess, whose only friend is Cid.
		for (int i = 0; i < 2; i++) {
			android.view.View row = bands.getChildAt(i);
			if ("Climbing".equals(((android.widget.TextView) row.findViewById(R.id.dlg_band_name)).getText().toString())) {
				row.findViewById(R.id.dlg_band_layout).performClick();
			}
		}
		clickIn(filter, R.id.dlg_band_bt);
		host.until("only Cid", () -> text(main, R.id.menu1_friend_name).equals("Cid"));
		host.settle();
		assertEquals("Cid", text(main, R.id.menu1_friend_name));
	}
}
