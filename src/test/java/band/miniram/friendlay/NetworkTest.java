/*
 * Runs a loopback HTTP server on a free port for each test and points Config's API_SERVER_URL at
 * it, then sends requests through request classes and checks both what reached the server and how
 * the reply was parsed. The server's handler stores the raw body, the content type and any decoded
 * form fields in fields that the tests read once send returns. Each test sets reply, and status
 * when needed, before sending. send holds the test until the request's callback has fired.
 */
package band.miniram.friendlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import band.miniram.friendlay.api.GetEventList;
import band.miniram.friendlay.api.SendBandMember;
import band.miniram.friendlay.common.Config;
import band.miniram.friendlay.network.AbstractResource;
import band.miniram.friendlay.network.IResource;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** A request through AbstractResource and NetworkTask against a loopback HTTP server of the test's own. */
public class NetworkTest extends AppTest {

	private HttpServer http;
	/**
	 * Form fields as decoded by the handler; filled only for url-encoded bodies, so a multipart
	 * request leaves it empty and is checked through body instead.
	 */
	private final Map<String, String> sent = new HashMap<>();
	private String contentType;
	private byte[] body;
	private String reply;
	private int status = 200;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when Config is set.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			body = buf.toByteArray();
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType.startsWith("application/x-www-form-urlencoded")) {
				for (String pair : new String(body, "UTF-8").split("&")) {
					// A limit of 2 keeps any '=' inside a value as part of that value.
					String[] kv = pair.split("=", 2);
					sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			// The reply is written with the status code and its exact byte length as the content
			// length; reply must be set before a request reaches the handler.
			byte[] out = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		});
		http.start();
		Config.getInstance(app).load();
		// This is set after load, so requests built afterwards go to this server's port.
		Config.put("API_SERVER_URL", "http://127.0.0.1:" + http.getAddress().getPort());
	}

	@After
	public void stopServing() {
		http.stop(0);
	}

	private IResource send(AbstractResource res) {
		// A one-element array lets the callback lambda store the result while the array itself
		// stays effectively final.
		IResource[] result = new IResource[1];
		res.request(r -> result[0] = r);
		host.until("the reply", () -> result[0] != null);
		return result[0];
	}

	@Test
	public void postsTheFormWithTheCommonFieldsAndParsesTheReply() {
		reply = "{\"list\":[{\"event_no\":\"7\",\"title\":\"Spring\",\"create_date\":\"2026-03-01T10:00:00+0900\","
				+ "\"url\":\"http://x/e/7\",\"type\":\"E\"}]}";
		GetEventList list = (GetEventList) send(new GetEventList("u1", "s1"));

		assertTrue(list.isSuccessed());
		assertEquals("Spring", list.mList.get(0).title);
		assertEquals("http://x/e/7", list.mList.get(0).url);
		// Beyond the two keys passed to the constructor, the request adds device and locale
		// fields, checked by value here, and four more that are only checked for presence.
		assertEquals("u1", sent.get("user_key"));
		assertEquals("s1", sent.get("session_key"));
		assertEquals("android", sent.get("device"));
		assertEquals(java.util.Locale.getDefault().toString(), sent.get("locale"));
		for (String common : new String[] { "version", "tz", "model", "osver" }) {
			assertTrue(common, sent.containsKey(common));
		}
	}

	@Test
	public void anErrorReplyFailsButStillCallsBack() {
		reply = "{\"err_msg_body\":\"Nope\",\"err_code\":\"1000\"}";
		IResource result = send(new GetEventList("u1", "s1"));

		assertFalse(result.isSuccessed());
		assertEquals("Nope", result.getErrorMsg());
		assertEquals("1000", result.getErrorCode());
	}

	@Test
	public void aFailedConnectionCallsBackWithNoError() {
		// A 500 status with a non-JSON body fails the request with no error message, unlike the
		// JSON error reply in the previous test.
		status = 500;
		reply = "down";
		IResource result = send(new GetEventList("u1", "s1"));

		assertFalse(result.isSuccessed());
		assertNull(result.getErrorMsg());
	}

	@Test
	public void anUploadIsMultipartWithTheFileAndTheFields() throws Exception {
		reply = "{}";
		File file = File.createTempFile("bandlist", ".txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("[[{\"user_key\":\"b\"}]]".getBytes("UTF-8"));
		}
		assertTrue(send(new SendBandMember("u1", "s1", file.getPath())).isSuccessed());

		String text = new String(body, "UTF-8");
		assertTrue(contentType.startsWith("multipart/form-data"));
		assertTrue(text.contains("name=\"attachment\"; filename=\"" + file.getName() + "\""));
		assertTrue(text.contains("[[{\"user_key\":\"b\"}]]"));
		// In multipart form data a blank line, written as two CRLF pairs, separates a part's
		// headers from its value, so this matches the session_key part's value.
		assertTrue(text.contains("name=\"session_key\"\r\n\r\ns1"));
	}
}
