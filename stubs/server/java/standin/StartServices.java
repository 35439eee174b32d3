// Stand-in for the app's back end (not rebuilt): gateway services of the start chain and the home tab.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StartServices {

	static void register(Gateway gateway) {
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
