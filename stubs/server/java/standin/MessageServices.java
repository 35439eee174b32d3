// Stand-in for the app's back end (not rebuilt): gateway services of the push messages (provider 9).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The message timeline ("timeline": {_id, a, g, t, c, ct, e, users[], acked[]}): a user's history
 * holds the messages sent to them that they have not acknowledged yet; push devices ("devices":
 * {userId, channelId, companyType}) are bound to a user and unbound again.
 */
class MessageServices {

	static void register(Gateway gateway) {
		// [{a, u, l, r, k}]: the newest l unacknowledged messages of user u in application a.
		gateway.add(9, "upns.timeline.find", call -> {
			JsonObject query = call.obj(0);
			String userId = query.has("u") ? query.get("u").getAsString() : call.userId;
			int app = query.has("a") ? query.get("a").getAsInt() : 0;
			int limit = query.has("l") ? query.get("l").getAsInt() : 20;
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : call.store.list("timeline")) {
				JsonObject m = e.getAsJsonObject();
				if (m.get("a").getAsInt() == app && contains(m, "users", userId) && !contains(m, "acked", userId)) {
					found.add(m);
				}
			}
			found.sort(Comparator.comparingLong((JsonObject m) -> m.get("ct").getAsLong()).reversed());
			JsonArray list = new JsonArray();
			for (JsonObject m : found.subList(0, Math.min(limit, found.size()))) {
				JsonObject out = new JsonObject();
				for (String field : new String[] {"_id", "a", "g", "t", "c", "ct", "e"}) {
					out.add(field, m.get(field));
				}
				list.add(out);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("a", app);
			reply.addProperty("u", userId);
			reply.addProperty("l", list.size());
			reply.addProperty("t", System.currentTimeMillis());
			reply.addProperty("r", true);
			reply.addProperty("k", found.size() > list.size());
			reply.add("m", list);
			return reply;
		});

		// [userId, messageId, deviceType]: the user has read the message; it leaves their history.
		gateway.add(9, "upns.timeline.ackbydevicetype", call -> {
			JsonObject m = call.store.find("timeline", "_id", String.valueOf(call.str(1)));
			if (m == null || !contains(m, "users", call.str(0))) {
				throw new Gateway.Fault(96100, "消息不存在");
			}
			if (!contains(m, "acked", call.str(0))) {
				m.getAsJsonArray("acked").add(call.str(0));
			}
			return true;
		});

		// [userId, channelId, 1, companyType]: push messages of the user go to this channel.
		gateway.add(9, "upns.device.bind", call -> {
			String channelId = call.str(1);
			if (channelId == null || channelId.isEmpty()) {
				throw new Gateway.Fault(96100, "通道ID为空");
			}
			JsonObject device = call.store.find("devices", "channelId", channelId);
			if (device == null) {
				device = new JsonObject();
				device.addProperty("channelId", channelId);
				call.store.list("devices").add(device);
			}
			device.addProperty("userId", call.str(0));
			device.addProperty("companyType", call.str(3));
			return true;
		});

		// [userId, channelId]: the channel no longer gets the user's messages.
		gateway.add(9, "upns.device.deregist", call -> {
			JsonObject device = call.store.find("devices", "channelId", String.valueOf(call.str(1)));
			if (device == null || !device.get("userId").getAsString().equals(call.str(0))) {
				throw new Gateway.Fault(96100, "设备未绑定");
			}
			call.store.list("devices").remove(device);
			return true;
		});
	}

	static boolean contains(JsonObject o, String field, String value) {
		if (!o.has(field)) {
			o.add(field, new JsonArray());
		}
		for (JsonElement e : o.getAsJsonArray(field)) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}
}
