package band.miniram.friendlay;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's tests: one replacement API server for the whole run, the app's process-wide
 * state cleared before each test as a new process would have it, and the Host that runs the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static ApiServer server;
	private static final AtomicInteger people = new AtomicInteger();

	protected Application app;
	protected Host host;

	protected static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = new ApiServer("stubs/server/seed.json").start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	@Before
	public void newProcess() throws Exception {
		server();
		clearProcessState();
		// A new device: no Band sign-in yet (a restart keeps it, as the Band app does).
		clear("com.campmobile.android.bandsdk.BandManager", "sInstance");
		com.campmobile.android.bandsdk.BandManager.SENT.clear();
		app = RuntimeEnvironment.getApplication();
		host = new Host(app);
		if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
	}

	/** The app leaves and starts again in a new process; its files and settings stay. */
	protected void restart() throws Exception {
		host.close();
		clearProcessState();
		host = new Host(app);
	}

	private static void clearProcessState() throws Exception {
		for (String cls : new String[] { "common.Config:singleton", "menu.MenuListFragment:mMenuListF", "menu.Chatting:piece",
				"common.Common:sContext", "common.Common:dbChat", "common.Common:sound_pull", "GCMIntentService:mainViewMessagelistener",
				"GCMIntentService:chattingMessagelistener" }) {
			clear("band.miniram.friendlay." + cls.split(":")[0], cls.split(":")[1]);
		}
		for (String page : new String[] { "ProposeReceive", "YouiPropose", "Gender", "BandFriendList", "Logout", "EventDialog",
				"CandyFreeAd", "ProposeReceiveList", "CandyEmpty", "PassList", "Help", "Advertise", "EventNoticeDetail",
				"CandySendList", "Setting", "EventPopup", "ProposeSend", "MessageList" }) {
			clear("band.miniram.friendlay.menu." + page, "fOne");
		}
		((List<?>) field("band.miniram.gaf.base.BaseActivity", "sActivities").get(null)).clear();
		band.miniram.friendlay.common.Common.isAppLive = false;
		band.miniram.friendlay.common.Common.isChatAlive = false;
		band.miniram.friendlay.common.Common.isChatList = false;
		band.miniram.friendlay.common.Common.isReceiveList = false;
		band.miniram.friendlay.common.Common.isSendList = false;
		band.miniram.friendlay.common.Constants.isLock = true;
		band.miniram.friendlay.common.Constants.isRunOn = true;
		band.miniram.friendlay.common.Constants.isShowPhoto = true;
		band.miniram.friendlay.common.Constants.candyCount = 0;
		band.miniram.friendlay.common.Constants.candyTimer = 0;
		band.miniram.friendlay.common.Constants.currentTimeRefillsec = 0;
		band.miniram.friendlay.common.Constants.candyMax = 0;
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
	}

	/**
	 * A person starts the app from the launcher and logs in with Band (terms box, Band login, the
	 * gender prompt), up to the main screen; the start-up event popup is closed.
	 */
	protected band.miniram.friendlay.menu.FriendLayMain logIn(String userKey, String name, String[]... bands) throws Exception {
		bandData(userKey, name, bands);
		host.launch(IntroActivity.class, null);
		host.until("the login screen", () -> host.top() instanceof LoginActivity);
		click(R.id.rule_1_layout);
		click(R.id.login_bt);
		host.until("the gender prompt or the main screen", () -> host.top() instanceof band.miniram.friendlay.menu.FriendLayMain
				|| (dialog() != null && dialog().findViewById(R.id.gen_f_bt) != null));
		if (dialog() != null && dialog().findViewById(R.id.gen_f_bt) != null) {
			clickInDialog(R.id.gen_f_bt);
		}
		host.until("the main screen", () -> host.top() instanceof band.miniram.friendlay.menu.FriendLayMain);
		band.miniram.friendlay.menu.FriendLayMain main = host.top(band.miniram.friendlay.menu.FriendLayMain.class);
		host.until("the friend page", () -> main.getSupportFragmentManager().findFragmentByTag("friend") != null);
		closeEventPopup();
		return main;
	}

	/** Closes the event popup the main screen shows at start, if it is up. */
	protected void closeEventPopup() {
		host.run(500);
		Dialog d = dialog();
		if (d instanceof band.miniram.friendlay.menu.EventDialog) {
			d.findViewById(R.id.close_bt).performClick();
			host.run(1000);
		}
	}

	/** Another member, acting straight on the replacement server: logs in and uploads friends. */
	protected static String otherMember(String userKey, String name, String... friendKeysAndNames) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("user_key", userKey);
		form.put("name", name);
		form.put("access_token", "band-token-" + userKey);
		String session = server().backend.handle("/member/login", form, null).getString("session_key");
		JSONArray page = new JSONArray();
		for (int i = 0; i + 1 < friendKeysAndNames.length; i += 2) {
			page.put(new JSONObject().put("user_key", friendKeysAndNames[i]).put("name", friendKeysAndNames[i + 1])
					.put("band_keys", new JSONArray().put("band-1")));
		}
		form = new HashMap<>();
		form.put("user_key", userKey);
		form.put("session_key", session);
		server().backend.handle("/friend/upload", form, new JSONArray().put(page).toString().getBytes("UTF-8"));
		return session;
	}

	/** A call of another member's straight to the replacement server. */
	protected static JSONObject call(String path, String userKey, String session, String... keysAndValues) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("user_key", userKey);
		form.put("session_key", session);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			form.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return server().backend.handle(path, form, null);
	}

	/** The requests still under way are answered before the app goes, so none reaches the next test. */
	@After
	public void endProcess() {
		host.settle();
		host.close();
	}

	private static Field field(String cls, String name) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void clear(String cls, String name) throws Exception {
		Field f = field(cls, name);
		if (Modifier.isStatic(f.getModifiers())) {
			f.set(null, null);
		}
	}

	/** A new person's Band user key, unique in the run. */
	protected static String person(String name) {
		return name.toLowerCase() + "-" + people.incrementAndGet();
	}

	/**
	 * Writes the Band data file for a signed-in person and names it in band.data: bands is
	 * {band_key, band name, member user keys and names...}; a member uses the app when the
	 * replacement server knows them.
	 */
	protected static File bandData(String userKey, String name, String[]... bands) throws Exception {
		JSONObject data = new JSONObject().put("profile", new JSONObject().put("user_key", userKey).put("name", name)
				.put("profile_image_url", server().base + "/image/profile/" + userKey));
		JSONArray list = new JSONArray();
		for (String[] band : bands) {
			JSONArray members = new JSONArray();
			for (int i = 2; i + 1 < band.length; i += 2) {
				members.put(new JSONObject().put("user_key", band[i]).put("name", band[i + 1])
						.put("profile_image_url", server().base + "/image/profile/" + band[i])
						.put("is_app_member", server().backend.member(band[i]) != null));
			}
			list.put(new JSONObject().put("band_key", band[0]).put("name", band[1]).put("members", members));
		}
		data.put("bands", list);
		File file = File.createTempFile("band", ".json");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data.toString().getBytes("UTF-8"));
		out.close();
		System.setProperty(com.campmobile.android.bandsdk.BandManager.DATA_PROPERTY, file.getPath());
		return file;
	}

	protected View view(int id) {
		View v = host.top().findViewById(id);
		if (v == null) throw new AssertionError("no view " + id + " on " + host.top());
		return v;
	}

	protected void click(int id) {
		view(id).performClick();
		host.run(100);
	}

	/** The newest dialog still showing, leaving out the hold dialog (a plain Dialog). */
	protected static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.getClass() != Dialog.class) {
				return d;
			}
		}
		return null;
	}

	/** Waits for a showing dialog with that text in it. */
	protected Dialog dialogWith(String text) {
		Dialog[] found = new Dialog[1];
		host.until("a dialog saying " + text + " among " + shownTexts(), () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).contains(text)) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static String shownTexts() {
		List<String> all = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow() != null) all.addAll(texts(d.getWindow().getDecorView()));
		}
		return all.toString();
	}

	protected void clickIn(Dialog d, int id) {
		d.findViewById(id).performClick();
		host.run(500);
	}

	protected void clickInDialog(int id) {
		dialog().findViewById(id).performClick();
		host.run(100);
	}

	/** Every text shown under the view, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
