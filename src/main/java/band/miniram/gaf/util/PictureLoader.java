package band.miniram.gaf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture off the UI thread and hands the Bitmap, or null on failure, to the
 * callback on the UI thread. The caller keeps its own file cache.
 */
public class PictureLoader extends AsyncTask<String, Void, Bitmap> {

	public interface CallbackBitmap {
		void callBackResultBitmapLoad(PictureLoader loader, Bitmap bitmap);
	}

	private CallbackBitmap mCallback;

	/** The two flags are taken in the callers' form; every load is a plain download. */
	public PictureLoader(Context context, boolean flag1, boolean flag2) {
	}

	public void setCallback(CallbackBitmap callback) {
		mCallback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}
			InputStream in = con.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (mCallback != null) {
			mCallback.callBackResultBitmapLoad(this, bitmap);
		}
	}
}
