package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import band.miniram.friendlay.common.Common;
import band.miniram.friendlay.common.Config;

import org.junit.Test;

/** Pushes through the GCM stand-in: in front, in the background, and with the screen off. */
public class PushTest extends MatchTest {

	private Intent push(String type, String alert) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("alert", alert)
				.putExtra("match_no", room).putExtra("chat_no", "1").putExtra("badge", "1");
	}

	private void bobWrites(String text) throws Exception {
		call("/chat/write", bob, bobSession, "match_no", room, "chat_body", text, "cli_key", "k" + text.hashCode());
	}

	private boolean chatShows(String text) {
		ListView chat = (ListView) main.findViewById(R.id.list_chat);
		for (int i = 0; chat != null && i < chat.getChildCount(); i++) {
			View row = chat.getChildAt(i);
			if (row.findViewById(R.id.chat_y_layout).getVisibility() == View.VISIBLE
					&& text.equals(((TextView) row.findViewById(R.id.chat_y_message)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** With the chat in front, a chat push tells the open chat a message is coming, which it greets with the sound. */
	@Test
	public void aChatPushInFrontUpdatesTheOpenChat() throws Exception {
		start();
		assertEquals(Config.getString("REG_ID"), server().backend.member(me).regId);
		openChat();

		host.push(push("chat_new", "Bob: hi Ann"), true);
		// The chat's fetches for the push are answered first, so Bob's message comes by the chat's wait.
		host.settle();
		bobWrites("hi Ann");
		host.until("Bob's message", () -> chatShows("hi Ann"));
		java.lang.reflect.Field pool = band.miniram.friendlay.common.SoundPull.class.getDeclaredField("mPool");
		pool.setAccessible(true);
		host.until("the sound", () -> Common.sound_pull != null
				&& shadowOf((SoundPool) pool.get(Common.sound_pull)).wasResourcePlayed(R.raw.send));
	}

	/** In the background a push posts a notification; its tap opens the chat the push names, also over the match list. */
	@Test
	public void aBackgroundPushNotifiesAndItsTapOpensTheChat() throws Exception {
		start();
		bobWrites("are you there?");
		host.push(push("chat_new", "Bob: are you there?"), false);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Bob: are you there?", shadowOf(n).getContentText());
		assertEquals(1, n.number);
		n.contentIntent.send();
		host.run(100);
		host.until("the chat", () -> Common.isChatAlive && main.findViewById(R.id.list_chat) != null);
		host.until("Bob's message", () -> chatShows("are you there?"));

		host.back();
		host.until("the match list", () -> !Common.isChatAlive);
		host.push(push("chat_new", "Bob: still there?"), false);
		shadowOf(nm).getNotification(0).contentIntent.send();
		host.run(100);
		host.until("the chat again", () -> Common.isChatAlive && main.findViewById(R.id.list_chat) != null);
	}

	/** With the screen off the popup shows over the lock screen; its OK opens the page of the push. */
	@Test
	public void aPushWithTheScreenOffShowsThePopup() throws Exception {
		start();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		host.push(push("match", "You have a new match!"), true);

		host.until("the popup", () -> host.top() instanceof MessagePopupActivity);
		assertEquals("You have a new match!", text(host.top(), R.id.popup_dlg_msg1));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
		click(R.id.msg_ok);
		host.until("the matches page", () -> host.top() == main
				&& main.getSupportFragmentManager().findFragmentByTag("propose") != null);
	}
}
