package band.miniram.friendlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the device does for the app under Robolectric, and no more: it starts the activities and
 * services the app asks for, keeps one activity resumed on top, hands results back, and runs the
 * main thread while requests run on their own threads.
 */
public class Host {

	private final Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** What the app asked other apps to do (intents for no component of its own), oldest first. */
	public final List<Intent> outside = new ArrayList<>();
	private final List<Object[]> forResult = new ArrayList<>(); // {caller, requestCode, intent, launched activity}

	public Host(Application app) {
		this.app = app;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// An activity already in the stack, asked for with CLEAR_TOP or kept single on top: the
		// ones above it finish, and a single-top one gets the intent.
		ActivityController<? extends Activity> existing = null;
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get().getClass() == cls && !c.get().isFinishing()) existing = c;
		}
		boolean singleTop = intent != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TOP);
		if (existing != null && intent != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (singleTop && top() == existing.get()))) {
			while (top() != existing.get()) {
				top().finish();
				finish(controllerOf(top()));
			}
			if (singleTop) {
				existing.pause().newIntent(intent).resume();
				return (T) existing.get();
			}
			existing.get().finish();
			finish(existing);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent);
		Activity below = top();
		if (below != null) {
			controllerOf(below).pause().stop();
		}
		stack.add(c);
		c.setup();
		return c.get();
	}

	private int launchMode(Class<?> cls) {
		try {
			return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
		} catch (Exception e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	/**
	 * A push arrives from the device's side: the broadcast reaches the app's GCM receiver, with the
	 * tasks the system would report: the app's task in front unless the user went home.
	 */
	public void push(Intent message, boolean appInFront) {
		ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
		running.topActivity = appInFront && top() != null ? top().getComponentName()
				: new ComponentName("com.android.launcher", "com.android.launcher.Home");
		ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
		recent.baseIntent = new Intent().setComponent(new ComponentName(app, IntroActivity.class));
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(java.util.Collections.singletonList(running));
		shadowOf(am).setRecentTasks(top() == null ? new ArrayList<>() : java.util.Collections.singletonList(recent));
		new com.google.android.gcm.GCMBroadcastReceiver().onReceive(app, message);
		run(100);
	}

	/** The resumed activity, or null. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		Activity a = top();
		return cls.isInstance(a) ? (T) a : null;
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == a) return c;
		}
		return null;
	}

	/** Runs the main thread for ms of clock time, then does what the app asked meanwhile. */
	public void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		serve();
	}

	/** Runs until the condition holds (requests run on real threads), or fails after 20 s. */
	public void until(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what + " on " + top());
				}
				run(10);
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs for a while of real time, so that requests under way are answered. */
	public void settle() {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			run(20);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts what was started, finishes what finished, and delivers results. */
	public void serve() {
		boolean changed = true;
		while (changed) {
			changed = false;
			// Every start is in the app's list; the list of starts with a request code tells which
			// ones want a result, for the activity in front, which started them.
			if (top() != null) {
				ShadowActivity.IntentForResult r;
				while ((r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
					if (r.requestCode >= 0) {
						forResult.add(new Object[] { top(), r.requestCode, r.intent, null });
					}
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
				outside.add(next);
				changed = true;
			} else if (next != null) {
				Activity launched = launch(classOf(next), next);
				for (Object[] r : forResult) {
					if (r[3] == null && ((Intent) r[2]).filterEquals(next)) {
						r[3] = launched;
						break;
					}
				}
				changed = true;
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && service.getComponent() != null) {
				runService(service);
				changed = true;
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					finish(c);
					changed = true;
				}
			}
		}
	}

	private void finish(ActivityController<? extends Activity> c) {
		boolean wasTop = top() == c.get();
		if (wasTop) {
			c.pause();
		}
		c.stop().destroy();
		stack.remove(c);
		for (Object[] r : new ArrayList<>(forResult)) {
			if (r[3] == c.get()) {
				ShadowActivity launched = shadowOf(c.get());
				deliver((Activity) r[0], (Integer) r[1], launched.getResultCode(), launched.getResultIntent());
				forResult.remove(r);
			}
		}
		if (wasTop && top() != null && !top().isFinishing()) {
			controllerOf(top()).restart().resume();
		}
	}

	/** Hands a result to the activity that asked for it, as the system does before it resumes. */
	private static void deliver(Activity caller, int requestCode, int resultCode, Intent data) {
		try {
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(caller, requestCode, resultCode, data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		Class<?> cls = classOf(intent);
		if (IntentService.class.isAssignableFrom(cls)) {
			Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent().destroy();
		} else {
			Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> classOf(Intent intent) {
		try {
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Back on the top activity, as the device's back key. */
	public void back() {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(1000);
	}

	/** Finishes every activity left, at the end of a test. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			try {
				if (i == stack.size() - 1) c.pause();
				c.stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		stack.clear();
	}
}
