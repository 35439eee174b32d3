// Stand-in for the app's back end (not rebuilt): the server the tests run against, on 127.0.0.1:80 and :443
// (another loopback address with -Dstandin.address).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: StandInServer data.json keystore.p12 password. Every host name of the app resolves to this
 * machine (the hosts file beside data.json), so requests are told apart by path alone. Ports come
 * from -Dstandin.http.port / -Dstandin.https.port (80 and 443).
 */
public class StandInServer {

	interface Route {
		void handle(HttpExchange ex, Matcher path) throws IOException;
	}

	private static final Pattern VERSION = Pattern.compile("/version/(\\d+)/([a-z_]+)\\.json");

	private final Store store;
	private final Gateway gateway;
	private final SignIn signIn;
	private final Map<Pattern, Route> routes = new LinkedHashMap<>();

	StandInServer(Store store) {
		this.store = store;
		this.gateway = new Gateway(store);
		this.signIn = new SignIn(store);
		StartServices.register(gateway);
		UserServices.register(gateway);
		TrainServices.register(gateway);
		TopicServices.register(gateway);
		MessageServices.register(gateway);
		SubscriptionServices.register(gateway);
		OnlineServices.register(gateway);
		PickServices.register(gateway);
		TrainJobServices.register(gateway);
		CircleServices.register(gateway);
		CourseServices.register(gateway);
		CommonServices.register(gateway, routes, store);
		MineServices.register(gateway, this::route, store);

		route("/gateway", (ex, m) -> {
			Object[] reply = gateway.handle(Http.body(ex));
			Http.send(ex, (Integer) reply[0], "application/json; charset=UTF-8", (String) reply[1]);
		});
		route("/home/upload", (ex, m) -> CircleServices.upload(ex, store));
		routes.put(Pattern.compile("/player/img/original/([^/]+)"), (ex, m) -> CircleServices.file(ex, m.group(1)));
		routes.put(Pattern.compile("/resource/([^/]+)"), (ex, m) -> CircleServices.seededFile(ex, store, m.group(1)));
		route("/standin/reset", (ex, m) -> {
			store.reset();
			Http.send(ex, 200, "text/plain", "reset");
		});
		// A collection of the store as JSON, for the tests to see what the server keeps (e.g. firstLogins).
		routes.put(Pattern.compile("/standin/list/([A-Za-z]+)"), (ex, m) ->
				Http.send(ex, 200, "application/json; charset=UTF-8", store.list(m.group(1)).toString()));
		route("/tca/tca/mobileLoginValidate", (ex, m) -> signIn.service(ex));
		route("/cas/login", (ex, m) -> signIn.webPage(ex));
		// The third-party binding pages (GWZS and others): signs the passport's user in or refuses.
		routes.put(Pattern.compile("/cas/(hunan|adapter)/binding"), (ex, m) -> signIn.binding(ex));
		route("/tca/resource/readImgMobile", (ex, m) -> Http.send(ex, 200, "text/plain", splash()));
		route("/maintain_notice.json", (ex, m) -> {
			JsonObject notice = new JsonObject();
			for (Map.Entry<String, JsonElement> app : store.data.getAsJsonObject("apps").entrySet()) {
				notice.add(app.getKey(), app.getValue().getAsJsonObject().get("maintain"));
			}
			Http.send(ex, 200, "application/json", notice.toString());
		});
		routes.put(VERSION, (ex, m) -> {
			JsonObject app = store.data.getAsJsonObject("apps").getAsJsonObject(m.group(1));
			JsonElement version = app == null ? null : app.getAsJsonObject("versions").get(m.group(2));
			if (version == null) {
				Http.send(ex, 404, "text/plain", "no version of " + m.group(1) + "/" + m.group(2));
			} else {
				Http.send(ex, 200, "application/json; charset=UTF-8", version.toString());
			}
		});
		// The update package named by an app version's apk_url: a small file of its own, naming the version.
		routes.put(Pattern.compile("/apk/([a-z_]+)\\.apk"), (ex, m) -> {
			String file = "/apk/" + m.group(1) + ".apk";
			for (Map.Entry<String, JsonElement> app : store.data.getAsJsonObject("apps").entrySet()) {
				for (Map.Entry<String, JsonElement> v : app.getValue().getAsJsonObject().getAsJsonObject("versions").entrySet()) {
					JsonObject version = v.getValue().getAsJsonObject();
					if (version.get("apk_url").getAsString().endsWith(file)) {
						String text = "stand-in update package of app " + app.getKey() + " (" + v.getKey() + "), version "
								+ version.get("version_name").getAsString() + "\n";
						Http.send(ex, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
						return;
					}
				}
			}
			Http.send(ex, 404, "text/plain", "no package " + file);
		});
	}

	private void route(String path, Route route) {
		routes.put(Pattern.compile(Pattern.quote(path)), route);
	}

	/** The splash picture: a PNG of the data file's size and colour, as Base64 text. */
	private String splash() throws IOException {
		JsonObject s = store.data.getAsJsonObject("splash");
		BufferedImage image = new BufferedImage(s.get("width").getAsInt(), s.get("height").getAsInt(), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(s.get("color").getAsString()));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			for (Map.Entry<Pattern, Route> r : routes.entrySet()) {
				Matcher m = r.getKey().matcher(path);
				if (m.matches()) {
					synchronized (store) {
						r.getValue().handle(ex, m);
					}
					return;
				}
			}
			Http.send(ex, 404, "text/plain", "no such page: " + path);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			Http.send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new Store(Paths.get(args[0])));
		String address = System.getProperty("standin.address", "127.0.0.1");

		HttpServer http = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("standin.http.port", 80)), 0);
		http.createContext("/", server::handle);

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in, args[2].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, args[2].toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("standin.https.port", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", server::handle);

		http.start();
		https.start();
		System.out.println("stand-in server on " + http.getAddress() + " and " + https.getAddress());
	}
}
