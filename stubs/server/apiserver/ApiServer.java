// Small working replacement for the app's own API server (not part of this project), a program of its own:
// it serves every endpoint of the app's api/ classes (form-encoded POST, multipart for /friend/upload) on a
// loopback port, the web pages and pictures the app opens, and /init/domain over HTTPS on port 443 for
// GetDomain's fixed address (point api.example at this machine: README). The rules live in Backend.
// Run: see the README; tests start it in-process with start().
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

	public static final String KEYSTORE_PROPERTY = "friendlay.keystore";

	private final HttpServer http;
	private HttpsServer https;
	public final Backend backend;
	public final String base;

	/**
	 * Serves on a free loopback port; with a key store (-Dfriendlay.keystore, password changeit)
	 * also /init/domain over HTTPS on port 443.
	 */
	public ApiServer(String seedPath) throws IOException, JSONException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
		backend = new Backend(new JSONObject(new String(read(new FileInputStream(seedPath)), "UTF-8")), base);
		http.createContext("/", new Handler());
		http.setExecutor(Executors.newCachedThreadPool());
		String keystore = System.getProperty(KEYSTORE_PROPERTY);
		if (keystore != null) {
			https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			https.createContext("/init/domain", new Handler());
			https.setExecutor(Executors.newCachedThreadPool());
		}
	}

	public ApiServer start() {
		http.start();
		if (https != null) {
			https.start();
		}
		return this;
	}

	public void stop() {
		http.stop(0);
		if (https != null) {
			https.stop(0);
		}
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = new ApiServer(args.length > 0 ? args[0] : "stubs/server/seed.json").start();
		System.out.println("API server at " + server.base);
	}

	private static SSLContext sslContext(String path) throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new FileInputStream(path), "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (Exception e) {
			throw new IOException("key store " + path + ": " + e, e);
		}
	}

	private class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getPath();
				if (path.equals("/init/domain")) {
					json(ex, new JSONObject().put("api_domain", base).put("web_domain", base).put("cdn_domain", base + "/cdn"));
				} else if (path.startsWith("/web/")) {
					page(ex, path);
				} else if (path.startsWith("/image/") || path.startsWith("/cdn/")) {
					picture(ex, path);
				} else {
					api(ex, path);
				}
			} catch (Exception e) {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		}
	}

	private void api(HttpExchange ex, String path) throws IOException, JSONException, InterruptedException {
		byte[] body = read(ex.getRequestBody());
		Map<String, String> form = new HashMap<String, String>();
		byte[] upload = null;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			upload = multipart(body, type.substring(type.indexOf("boundary=") + 9), form);
		} else {
			parseForm(new String(body, "UTF-8"), form);
		}
		JSONObject reply;
		try {
			reply = backend.handle(path, form, upload);
		} catch (Backend.ApiError e) {
			reply = new JSONObject().put("err_msg_body", e.getMessage());
			if (e.code.length() > 0) {
				reply.put("err_code", e.code);
			}
		}
		json(ex, reply);
	}

	static void parseForm(String body, Map<String, String> form) throws IOException {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Text parts go to the form; the one part with a file name is returned. */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> form) throws IOException {
		String text = new String(body, "ISO-8859-1");
		byte[] file = null;
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int nameAt = headers.indexOf("name=\"");
			String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			if (headers.contains("filename=")) {
				file = content.getBytes("ISO-8859-1");
			} else {
				form.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
		return file;
	}

	/** The terms, privacy, FAQ, ad and event pages; an event page links back into the app (sly://). */
	private void page(HttpExchange ex, String path) throws IOException, JSONException {
		String title, body;
		if (path.equals("/web/rule")) {
			title = "Terms of service";
			body = "<p>Use friendlay kindly. Likes are secret until both sides like each other.</p>";
		} else if (path.equals("/web/privacy")) {
			title = "Privacy policy";
			body = "<p>friendlay keeps your Band profile, your Band friends and what you do in the app.</p>";
		} else if (path.equals("/web/faq")) {
			title = "Help";
			body = "<p>Candy refills over time. Invite Band friends to earn more.</p>"
					+ "<p><a href=\"friendlay://friend\">See your Band friends</a></p>";
		} else if (path.equals("/web/ad")) {
			title = "Free candy";
			body = "<p>Invite your Band friends: each one earns you candy.</p>";
		} else if (path.startsWith("/web/event/")) {
			String no = path.substring("/web/event/".length());
			JSONObject e;
			try {
				e = backend.eventOf(no);
			} catch (Backend.ApiError notFound) {
				send(ex, 404, "text/plain", "no event".getBytes("UTF-8"));
				return;
			}
			title = e.getString("title");
			body = "<p><a id=\"apply\" href=\"sly://event.apply?no=" + no + "&confirm_text=Apply%3F&msg=hello\">Apply</a></p>"
					+ "<p><a id=\"share\" href=\"sly://event.publish?no=" + no + "\">Tell friends</a></p>"
					+ "<p><a id=\"candy\" href=\"sly://open.menu?menu=send_candy\">Send candy</a></p>";
		} else {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "text/html; charset=utf-8",
				("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>")
						.getBytes("UTF-8"));
	}

	/** Placeholder pictures: the like-me and message images, and the stickers m_/f_001..020. */
	private void picture(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("/cdn/sticker/") && !path.matches("/cdn/sticker/[mf]_0(0[1-9]|1[0-9]|20)\\.png")) {
			send(ex, 404, "text/plain", "no sticker".getBytes("UTF-8"));
			return;
		}
		int color = path.contains("/f_") ? 0xF06292 : path.contains("/m_") ? 0x64B5F6 : 0xE0457B;
		send(ex, 200, "image/png", png(32, 32, color));
	}

	/** A one-colour PNG. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	private static void json(HttpExchange ex, JSONObject reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
