/*
 * Drives a matched pair's chat against the test server. The overridden openChat calls start() and
 * keeps the chat ListView. send types into the bottom box and taps send, rows reads what the list
 * shows, and bobReads fetches the room as Bob. Every test calls openChat first, since rows and the
 * row checks use chat.
 */
package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import band.miniram.friendlay.common.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Two matched members chat through the replacement server. */
public class ChatTest extends MatchTest {

	/**
	 * Null until openChat runs; it is then set from the list that the parent's openChat returns.
	 */
	private ListView chat;

	@Override
	protected ListView openChat() throws Exception {
		// start() runs before the parent's openChat, so each test gets its setup through this one
		// call.
		start();
		return chat = super.openChat();
	}

	private void send(String text) {
		((EditText) view(R.id.chat_bottom_edit)).setText(text);
		click(R.id.bt_chat_bottom_send);
	}

	/** Rows shown, as "me:" or "you:" and their text. */
	private String rows() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < chat.getChildCount(); i++) {
			View row = chat.getChildAt(i);
			// A row can show my side, Bob's side or both, and each visible side adds one token, so
			// my message gives "me:hello Bob ".
			if (row.findViewById(R.id.chat_me_layout).getVisibility() == View.VISIBLE) {
				out.append("me:").append(((TextView) row.findViewById(R.id.chat_me_message)).getText()).append(' ');
			}
			if (row.findViewById(R.id.chat_y_layout).getVisibility() == View.VISIBLE) {
				out.append("you:").append(((TextView) row.findViewById(R.id.chat_y_message)).getText()).append(' ');
			}
		}
		return out.toString();
	}

	private JSONArray bobReads() throws Exception {
		// Reads as Bob, up to 20 rows of the room, with empty read_timestamp and operator; the
		// first test waits for this read to show as the read mark on my message.
		return call("/chat/list", bob, bobSession, "match_no", room, "read_timestamp", "", "read_count", "20", "operator", "")
				.getJSONArray("list");
	}

	/** I write, Bob reads: my message is marked read; Bob writes: his message comes into my open chat. */
	@Test
	public void twoMembersChat() throws Exception {
		openChat();
		send("hello Bob");
		host.until("my message on the server", () -> bobReads().length() == 1);
		assertEquals("hello Bob", bobReads().getJSONObject(0).getString("chat_body"));
		// Checks the last row, since my newest message is at the bottom of the list.
		host.until("the read mark", () -> app.getString(R.string.read_ok).equals(
				((TextView) chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.chat_me_check)).getText().toString()));

		call("/chat/write", bob, bobSession, "match_no", room, "chat_body", "hi Ann", "cli_key", "1");
		host.until("Bob's message", () -> rows().contains("you:hi Ann"));
		assertTrue(rows().contains("me:hello Bob"));
	}

	/** A sticker is sent as -[01/name]-. */
	@Test
	public void aStickerIsSent() throws Exception {
		openChat();
		click(R.id.chat_sticker);
		GridView grid = (GridView) dialog().findViewById(R.id.sticker_grid);
		host.until("the stickers", () -> grid.getChildCount() > 0);
		// Clicks position 2, the third cell; the server must then hold m_003.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		host.until("the sticker on the server", () -> bobReads().length() == 1);
		assertEquals("-[01/m_003]-", bobReads().getJSONObject(0).getString("chat_body"));
	}

	/** A message that could not be sent is marked so; resending it sends it. */
	@Test
	public void aFailedMessageIsResent() throws Exception {
		openChat();
		String server = Config.getString("API_SERVER_URL");
		// Nothing listens on port 1 of the loopback, so the send fails and the row shows its
		// failed-state image.
		Config.put("API_SERVER_URL", "http://127.0.0.1:1");
		send("are you there");
		host.until("the failed mark", () -> chat.getChildCount() > 0
				&& chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.chat_me_state_img).getVisibility() == View.VISIBLE);
		// The address comes back before the resend, or the resend would fail too.
		Config.put("API_SERVER_URL", server);

		chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.chat_me_state_img).performClick();
		clickIn(dialogWith(app.getString(R.string.msg_send_fail_sub)), R.id.btn_custom_positive);
		host.until("the message on the server", () -> bobReads().length() == 1);
		JSONObject sent = bobReads().getJSONObject(0);
		assertEquals("are you there", sent.getString("chat_body"));
	}
}
