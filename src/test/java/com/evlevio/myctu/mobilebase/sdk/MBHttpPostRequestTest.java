/*
 * Checks how a gateway POST built by MBHttpRequestFactory is written out and how each kind of
 * reply reaches TMessageCallback. Before each test an in-process HttpServer on a free loopback
 * port serves /gateway, and MBConfig.GATEWAY_URL is pointed at it. Afterwards the server stops and
 * the saved URL is put back. The handler records the raw request body and picks its answer from
 * the request's fields. call() starts the request and pumps the main looper until a callback field
 * is set, and the tests then assert on the recorded body and those fields.
 */
package com.evlevio.myctu.mobilebase.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpRequestFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A service call through MBHttpRequestFactory / MBHttpPostRequest against a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class MBHttpPostRequestTest {

	private HttpServer server;
	/**
	 * volatile because the server's handler thread writes it while the test thread reads it after
	 * call() returns.
	 */
	private volatile String requestBody;
	private Context context;

	/** What TMessageCallback handed on. */
	private MBMessageReply successReply;
	private Integer failureCode;
	private Throwable failure;
	/**
	 * Captured when the test object is built, before startGateway rewrites the static, so
	 * stopGateway can restore it for later tests.
	 */
	private final String gatewayUrl = MBConfig.GATEWAY_URL;

	@Before
	public void startGateway() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port; the real one is read back through getAddress
		// when the gateway URL is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gateway", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					requestBody = read(exchange.getRequestBody());
					JSONObject request = new JSONObject(requestBody);
					int status = 200;
					String reply;
					// Answers are chosen in this order. An empty session_key gets HTTP 401 with a
					// plain body. The class-list service gets a success envelope with message_code
					// 10000. Any other service gets an envelope with code 96110 and an empty
					// payload.
					if (request.getString("session_key").isEmpty()) {
						status = 401;
						reply = "no session";
					} else if (request.getString("service").equals("tca.class.list")) {
						reply = "{\"header\":{\"message_code\":10000,\"description\":\"\",\"timestamp\":1700000000000},"
								+ "\"body\":{\"payload\":{\"page\":{\"total_size\":2},\"items\":[{\"id\":\"c1\"},{\"id\":\"c2\"}]}}}";
					} else {
						reply = "{\"header\":{\"message_code\":96110,\"description\":\"邀请码无效\",\"timestamp\":1700000000000},"
								+ "\"body\":{\"payload\":null}}";
					}
					byte[] bytes = reply.getBytes("UTF-8");
					// The length sent is the UTF-8 byte count, not the character count, because
					// the error description holds multi-byte characters.
					exchange.sendResponseHeaders(status, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				} catch (Exception e) {
					// HttpHandler.handle cannot throw checked exceptions, so any failure is
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		MBConfig.GATEWAY_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/gateway";
	}

	@After
	public void stopGateway() {
		server.stop(0);
		MBConfig.GATEWAY_URL = gatewayUrl;
	}

	@Test
	public void successReplyReachesOnSuccessWithTheCallInTheBody() throws Exception {
		// The stored account supplies a non-empty session key, which keeps the request out of the
		// handler's 401 branch.
		MyctuAccountManager.getInstance(context).addAccount("张三", "u1", "key-1", "zhangsan", "pw", "", "");

		// The params cover each JSON shape the request builder must write: a string, an int, a
		// string array, a JSON object and a null.
		call("tca.class.list", new Object[] { "u1", 0, new String[] { "a", "b" }, new JSONObject("{\"page_size\":10}"), null });

		JSONObject request = new JSONObject(requestBody);
		assertEquals(60001, request.getInt("provider"));
		assertEquals("tca.class.list", request.getString("service"));
		assertEquals("key-1", request.getString("session_key"));
		JSONArray params = request.getJSONArray("params");
		assertEquals(5, params.length());
		assertEquals("u1", params.getString(0));
		assertEquals(0, params.getInt(1));
		assertEquals("b", params.getJSONArray(2).getString(1));
		assertEquals(10, params.getJSONObject(3).getInt("page_size"));
		assertTrue(params.isNull(4));

		assertNull(failureCode);
		assertEquals(1700000000000L, successReply.getHeader().timestamp);
		JSONObject payload = (JSONObject) successReply.getPayload();
		assertEquals("c2", payload.getJSONArray("items").getJSONObject(1).getString("id"));
	}

	@Test
	public void businessErrorReachesOnFailureWithItsCodeAndDescription() throws Exception {
		MyctuAccountManager.getInstance(context).addAccount("张三", "u1", "key-1", "zhangsan", "pw", "", "");

		call("tca.user.validation", new Object[] { "u1", "ABCD" });

		assertNull(successReply);
		// This reply comes with HTTP 200 but code 96110 in its header. It must reach onFailure
		// with that code, and with the header's description as the Throwable's message.
		assertEquals(Integer.valueOf(96110), failureCode);
		assertEquals("邀请码无效", failure.getMessage());
	}

	@Test
	public void refusedSessionReachesOnFailureWithTheHttpStatus() throws Exception {
		// No account is stored in this test. It expects the empty-session branch, so onFailure
		// receives the HTTP status itself, wrapped in an HttpResponseException.
		call("tca.class.list", new Object[] { "u1" });

		assertNull(successReply);
		assertEquals(Integer.valueOf(401), failureCode);
		assertEquals(401, ((HttpResponseException) failure).getStatusCode());
	}

	private void call(String service, Object[] params) throws Exception {
		MBHttpRequestFactory.getHttpFactory(context).createHttpPostRequest(60001, service)
				.invokeAsync(context, params, new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						successReply = message;
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						failureCode = result_code;
						failure = t;
					}
				});
		// Polls for up to 10 s, idling the main looper each round so callbacks posted to it can
		// run. On timeout it returns, and the assertions report the missing result.
		long deadline = System.currentTimeMillis() + 10000;
		while (successReply == null && failureCode == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Reads the stream to its end in 4 KB chunks and decodes everything as UTF-8 at once, so a
	 * multi-byte character split across chunks stays whole.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
