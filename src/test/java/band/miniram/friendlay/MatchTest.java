package band.miniram.friendlay;

import android.widget.ListView;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.menu.FriendLayMain;

/** Base of the tests of two matched members: I am in the app, Bob calls the server. */
public abstract class MatchTest extends AppTest {

	protected FriendLayMain main;
	protected String me, bob, bobSession, room;

	/** I log in matched with Bob, on the main screen. */
	protected void start() throws Exception {
		me = person("ann");
		bob = person("bob");
		bobSession = otherMember(bob, "Bob", me, "Ann");
		main = logIn(me, "Ann", new String[] { "band-1", "Climbing", bob, "Bob" });
		call("/friend/doLike", me, Config.getString("session_key"), "do_result", "like", "user_key_other", bob);
		call("/friend/doLike", bob, bobSession, "do_result", "like", "user_key_other", me);
		room = call("/friend/matchList", bob, bobSession).getJSONArray("list").getJSONObject(0).getString("match_no");
	}

	/** The match list, then our chat; returns its list of messages. */
	protected ListView openChat() throws Exception {
		click(R.id.t_menu_bt);
		click(R.id.bt_menu_4);
		host.settle();
		ListView matches = (ListView) view(R.id.youi_propose_listview);
		host.until("the match", () -> matches.getChildCount() > 0);
		matches.getChildAt(0).findViewById(R.id.match_layout).performClick();
		host.until("the chat", () -> main.findViewById(R.id.list_chat) != null && Common.isChatAlive);
		host.settle();
		return (ListView) view(R.id.list_chat);
	}
}
