// Stand-in for the app's back end (not rebuilt): gateway services of the start chain and the home tab.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class StartServices {

	static void register(Gateway gateway, Map<Pattern, StandInServer.Route> routes, Store store, SignIn signIn) {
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

		// The third-party binding pages (GWZS and others): signs the passport's user in or refuses.
		routes.put(Pattern.compile("/cas/(hunan|adapter)/binding"), (ex, m) -> signIn.binding(ex));

		// A collection of the store as JSON, for the tests to see what the server keeps (e.g. firstLogins).
		routes.put(Pattern.compile("/standin/list/([A-Za-z]+)"), (ex, m) ->
				Http.send(ex, 200, "application/json; charset=UTF-8", store.list(m.group(1)).toString()));

		// [{userId, name}]: the first sign-in of a user on the app is recorded once.
		gateway.add(60001, "tca.behavior.firstlogin", call -> {
			JsonObject info = call.obj(0);
			String userId = info.has("userId") ? info.get("userId").getAsString() : call.userId;
			if (call.store.find("firstLogins", "userId", userId) == null) {
				JsonObject entry = new JsonObject();
				entry.addProperty("userId", userId);
				entry.add("name", info.get("name"));
				entry.addProperty("time", System.currentTimeMillis());
				call.store.list("firstLogins").add(entry);
			}
			return true;
		});

		// [operation_catalog]: the home banners (ads of type 1) by their order.
		gateway.add(60001, "tca.v2.operation.get_home_operationvolist", call -> ads(call.store, 1));

		// [operation_catalog, adType]: the ads of that type (2: the home tab's left button).
		gateway.add(60001, "tca.v2.operation.getindexadlistbytype", call -> ads(call.store, call.integer(1)));

		// [userId]: the ids of the circles the user is a member of.
		gateway.add(60001, "tca.v2.train.trainlist", call -> {
			JsonArray ids = new JsonArray();
			for (JsonElement e : call.store.list("circles")) {
				JsonObject circle = e.getAsJsonObject();
				if (member(circle, call.str(0)) != null) {
					ids.add(circle.get("id"));
				}
			}
			return ids;
		});

		// [userId, circleId]: joins the circle as a common member (role 05).
		gateway.add(60001, "tca.v2.topic.register", call -> {
			JsonObject circle = call.store.find("circles", "id", String.valueOf(call.str(1)));
			if (circle == null) {
				throw new Gateway.Fault(96100, "圈子不存在");
			}
			if (call.store.find("users", "userId", String.valueOf(call.str(0))) == null) {
				throw new Gateway.Fault(96100, "用户不存在");
			}
			if (member(circle, call.str(0)) == null) {
				JsonObject m = new JsonObject();
				m.addProperty("userId", call.str(0));
				m.addProperty("roleId", "05");
				circle.getAsJsonArray("members").add(m);
			}
			return true;
		});
	}

	/** The member entry of userId in a class or circle ({userId, roleId}), or null. */
	static JsonObject member(JsonObject group, String userId) {
		for (JsonElement e : group.getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray ads(Store store, int type) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("ads")) {
			if (e.getAsJsonObject().get("adType").getAsInt() == type) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort(Comparator.comparingDouble(o -> o.get("orderIndex").getAsDouble()));
		JsonArray list = new JsonArray();
		found.forEach(list::add);
		return list;
	}
}
