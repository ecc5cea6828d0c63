/*
 * Writes msg under tag at Android's verbose log level.
 */
package band.miniram.gaf.base;

import android.util.Log;

/**
 * Verbose debug log.
 */
public class LogUtils {

	public static void vv(String tag, String msg) {
		Log.v(tag, msg);
	}
}
