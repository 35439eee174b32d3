// Stand-in for the app's back end (not rebuilt): the sign-in service (native form and CAS-like web page).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Checks a user and password against the store's users and hands out the session cookies
 * session_key, remoteuserid (the user id) and remoteuser (the login name).
 * <ul>
 * <li>The service URL (/tca/tca/mobileLoginValidate): a POST of username/password signs in at once;
 * a GET with a ticket from the web page signs in the ticket's user.</li>
 * <li>The web page (/cas/login?service=...): a GET serves the form (or, for a browser that is still
 * signed in, redirects on at once); its POST redirects to the service URL with a one-time ticket.</li>
 * <li>The binding page of another sign-in (/cas/{hunan|adapter}/binding?domain&amp;signature&amp;passport&amp;service):
 * a passport that is a user id, signed (Blowfish under the domain, hex, of "expire@passport") and not expired,
 * goes to the service URL with a ticket; any other is sent to the web page.</li>
 * </ul>
 */
public class SignIn {

	static final String REFUSED = "用户名或密码错误";

	private final Store store;
	/** one-time ticket -> user id */
	private final Map<String, String> tickets = new HashMap<>();
	/** web sign-in cookie (CASTGC) -> user id */
	private final Map<String, String> webSessions = new HashMap<>();

	SignIn(Store store) {
		this.store = store;
	}

	void service(HttpExchange ex) throws IOException {
		JsonObject user;
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = Http.form(Http.body(ex));
			user = store.checkPassword(form.get("username"), form.get("password"));
			if (user == null) {
				Http.send(ex, 200, "text/plain; charset=UTF-8", REFUSED);
				return;
			}
		} else {
			String userId = tickets.remove(String.valueOf(Http.query(ex).get("ticket")));
			if (userId == null) {
				Http.send(ex, 401, "text/plain; charset=UTF-8", "未登录");
				return;
			}
			user = store.find("users", "userId", userId);
		}
		String userId = user.get("userId").getAsString();
		String path = "; Path=/";
		ex.getResponseHeaders().add("Set-Cookie", "session_key=" + store.openSession(userId) + path);
		ex.getResponseHeaders().add("Set-Cookie", "remoteuserid=" + userId + path);
		ex.getResponseHeaders().add("Set-Cookie", "remoteuser=" + user.get("loginName").getAsString() + path);
		Http.send(ex, 200, "text/html; charset=UTF-8", "<html><body>登录成功</body></html>");
	}

	void webPage(HttpExchange ex) throws IOException {
		Map<String, String> query = Http.query(ex);
		String service = query.get("service");
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = Http.form(Http.body(ex));
			if (form.containsKey("service")) {
				service = form.get("service");
			}
			JsonObject user = store.checkPassword(form.get("username"), form.get("password"));
			if (user == null) {
				Http.send(ex, 200, "text/html; charset=UTF-8", page(service, REFUSED));
				return;
			}
			String tgc = "TGT-" + UUID.randomUUID();
			webSessions.put(tgc, user.get("userId").getAsString());
			ex.getResponseHeaders().add("Set-Cookie", "CASTGC=" + tgc + "; Path=/cas");
			toService(ex, service, user.get("userId").getAsString());
			return;
		}
		Map<String, String> cookies = Http.cookies(ex);
		String userId = webSessions.get(cookies.get("CASTGC"));
		if (userId == null) {
			userId = store.sessionUser(cookies.get("session_key"));
		}
		if (userId != null && service != null) {
			toService(ex, service, userId);
		} else {
			Http.send(ex, 200, "text/html; charset=UTF-8", page(service, ""));
		}
	}

	void binding(HttpExchange ex) throws IOException {
		Map<String, String> query = Http.query(ex);
		String passport = String.valueOf(query.get("passport"));
		String service = query.get("service");
		if (store.find("users", "userId", passport) != null && signed(query.get("domain"), query.get("signature"), passport)) {
			toService(ex, service, passport);
			return;
		}
		ex.getResponseHeaders().add("Location", service == null ? "/cas/login"
				: "/cas/login?service=" + URLEncoder.encode(service, StandardCharsets.UTF_8));
		Http.send(ex, 302, "text/plain; charset=UTF-8", "");
	}

	private static boolean signed(String domain, String signature, String passport) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(domain.getBytes(StandardCharsets.UTF_8), "Blowfish"));
			String[] signedText = new String(cipher.doFinal(HexFormat.of().parseHex(signature)), StandardCharsets.UTF_8).split("@", 2);
			return signedText.length == 2 && signedText[1].equals(passport) && Long.parseLong(signedText[0]) > System.currentTimeMillis();
		} catch (Exception e) {
			return false;
		}
	}

	private void toService(HttpExchange ex, String service, String userId) throws IOException {
		if (service == null || service.isEmpty()) {
			Http.send(ex, 200, "text/html; charset=UTF-8", "<html><body>登录成功</body></html>");
			return;
		}
		String ticket = "ST-" + UUID.randomUUID();
		tickets.put(ticket, userId);
		ex.getResponseHeaders().add("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
		Http.send(ex, 302, "text/plain; charset=UTF-8", "");
	}

	private static String page(String service, String error) {
		String action = service == null ? "login"
				: "login?service=" + URLEncoder.encode(service, StandardCharsets.UTF_8);
		return "<html><head><meta charset=\"UTF-8\"><title>统一登录</title></head><body>"
				+ "<form method=\"post\" action=\"" + action + "\">"
				+ "<p>" + error + "</p>"
				+ "<input name=\"username\" placeholder=\"帐号\"/>"
				+ "<input name=\"password\" type=\"password\" placeholder=\"密码\"/>"
				+ "<button type=\"submit\">登录</button></form></body></html>";
	}
}
