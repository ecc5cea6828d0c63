/*
 * Each call hands the work to a shared thread pool, where the resource's onPreExecute, the POST,
 * setResponseContent and onPostExecute run in that order on the worker thread; an exception from
 * any of them skips the rest. The Handler on the main looper is made at the call, so execute may
 * be called from any thread, and one listener method is posted back per call. The whole request
 * body, file included, is built in memory before it is sent.
 */
package band.miniram.gaf.network;

import android.os.Handler;
import android.os.Looper;

import band.miniram.gaf.base.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a request off the UI thread: a form-encoded POST of getRequestContent() to getURL(), or a
 * multipart/form-data POST with the file at getMultipartContentPath() under getImgKey() and the
 * form fields as text parts. The reply body goes to setResponseContent; the listener is called
 * on the UI thread, onFailed on an I/O error, a status other than 2xx or a reply that could not
 * be taken.
 */
public class NetworkTask {

	/**
	 * Creates threads as needed and reuses idle ones, so concurrent requests do not wait on each
	 * other.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	private static final String BOUNDARY = "----friendlay-boundary";
	/**
	 * Applies to the connect and to each read separately: 60 s.
	 */
	private static final int TIMEOUT_MS = 60 * 1000;

	public static void execute(final INetworkResource res, final INetworkListener listener) {
		final Handler ui = new Handler(Looper.getMainLooper());
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					res.onPreExecute();
					String body = post(res);
					res.setResponseContent(body);
					res.onPostExecute();
					ok = true;
				} catch (Exception e) {
					LogUtils.vv("NetworkTask", res.getName() + " failed: " + e);
					ok = false;
				}
				final boolean success = ok;
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onResponse(res);
						} else {
							listener.onFailed();
						}
					}
				});
			}
		});
	}

	private static String post(INetworkResource res) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(res.getURL()).openConnection();
		con.setConnectTimeout(TIMEOUT_MS);
		con.setReadTimeout(TIMEOUT_MS);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		String content = res.getRequestContent();
		byte[] payload;
		if (res.getMultipartContentPath() != null) {
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			payload = multipart(content, res.getImgKey(), new File(res.getMultipartContentPath()));
		} else {
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			payload = (content == null ? "" : content).getBytes("UTF-8");
		}
		OutputStream out = con.getOutputStream();
		try {
			out.write(payload);
		} finally {
			out.close();
		}
		int code = con.getResponseCode();
		// Integer division keeps the hundreds digit: 204 passes, while 302 or 404 gives 3 or 4 and
		// fails.
		if (code / 100 != 2) {
			con.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = con.getInputStream();
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Each &-separated pair is decoded back into a text part: "a=1&b=x+y" gives parts a = "1" and
	 * b = "x y". A pair with no '=' makes substring throw, which execute reports as onFailed.
	 */
	private static byte[] multipart(String content, String fileKey, File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (content != null && content.length() > 0) {
			for (String pair : content.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
				String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
				+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
				.getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			out.write(readAll(in));
		} finally {
			in.close();
		}
		// The CRLF ends the file data before the closing delimiter, which carries the trailing --.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		// Reads 8 KiB at a time until read returns -1 at the end of the stream.
		while ((n = in.read(chunk)) != -1) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}
}
