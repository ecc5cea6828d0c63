package band.miniram.friendlay.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import band.miniram.friendlay.db.DBChat;
import band.miniram.gaf.base.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * App-wide state and helpers. init runs once a process, from the launcher or from a push that
 * starts the process: it loads Config, keeps the application Context, follows which activity is
 * in front, opens the chat store and sets up the image loader.
 */
public class Common {

	public static DBChat dbChat;
	public static SoundPull sound_pull;

	public static boolean isAppLive;
	public static boolean isChatAlive;
	public static boolean isChatList;
	public static boolean isReceiveList;
	public static boolean isSendList;
	public static boolean isLogin;
	public static String reg_id;

	/** The installed versionCode and versionName. */
	public static int VERSION_CODE;
	public static String VERSION;

	private static Context sContext;
	private static Activity sFront;

	public static void init(Context context) {
		Application app = (Application) context.getApplicationContext();
		if (sContext == app) {
			return;
		}
		sContext = app;
		Config.getInstance(app).load();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			VERSION_CODE = info.versionCode;
			VERSION = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		dbChat = new DBChat(app);
		dbChat.open();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) {
				sFront = activity;
			}

			public void onActivityPaused(Activity activity) {
				if (sFront == activity) {
					sFront = null;
				}
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** The activity in front, or null. */
	public static Activity getActivity() {
		return sFront;
	}

	/** True while one of the app's activities is in front. */
	public static boolean isForegrdound(Context context) {
		return sFront != null;
	}

	public static String notNullString(String s) {
		return s == null ? "" : s;
	}

	/** A copy cropped to the largest centred circle. */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** A copy at half the size, for a retry after OutOfMemoryError. */
	public static Bitmap resizeBitmapImage(Bitmap bitmap) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
				Math.max(1, bitmap.getHeight() / 2), true);
	}

	/**
	 * A blurred copy: a box blur of the given radius, run across and then down, twice, on a copy
	 * shrunk by 4 and grown back.
	 */
	public static Bitmap fastblur(Bitmap source, int radius) {
		int w = Math.max(1, source.getWidth() / 4);
		int h = Math.max(1, source.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int r = Math.max(1, radius / 4);
		int[] px = new int[w * h];
		small.getPixels(px, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			px = boxBlur(px, w, h, r, true);
			px = boxBlur(px, w, h, r, false);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return Bitmap.createScaledBitmap(out, source.getWidth(), source.getHeight(), true);
	}

	private static int[] boxBlur(int[] in, int w, int h, int r, boolean across) {
		int[] out = new int[in.length];
		int lines = across ? h : w;
		int len = across ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[across ? line * w + k : k * w + line];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[across ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}

	/**
	 * {package, activity class} of an installed app: the activity that takes shared text, else its
	 * launcher; null when the app is not installed.
	 */
	public static String[] findPackNameClass(String packageName) {
		PackageManager pm = sContext.getPackageManager();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
		List<ResolveInfo> found = pm.queryIntentActivities(send, 0);
		if (found.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
			found = pm.queryIntentActivities(main, 0);
		}
		if (found.isEmpty()) {
			return null;
		}
		return new String[] { found.get(0).activityInfo.packageName, found.get(0).activityInfo.name };
	}

	/** The user key as support reads it in a mail: Base64 of its UTF-8 bytes. */
	public static String EncStr(String s) {
		try {
			return Base64.encodeToString(notNullString(s).getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	/** Shares the text with the given app. */
	public static void executeSendPackageMessage(String packageName, String msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sContext.startActivity(intent);
	}

	/** Opens the SMS composer with the text. */
	public static void executeSendSMS(String msg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intent.putExtra("sms_body", msg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sContext.startActivity(intent);
	}

	public static void CustomToast(String msg) {
		Toast.makeText(sContext, msg, Toast.LENGTH_LONG).show();
	}

	public static int getDeviceHeight() {
		return sContext.getResources().getDisplayMetrics().heightPixels;
	}

	public static String Device_SDCard_Paht() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Writes the text to dir/fileName, making dir if needed. */
	public static void String_File_Save(String data, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.vv("Common", "save failed: " + e);
		}
	}

	/** The file's text, or null when it cannot be read. */
	public static String readFileData(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buf.write(chunk, 0, n);
				}
				return buf.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
