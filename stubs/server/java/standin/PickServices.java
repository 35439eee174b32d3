// Stand-in for the app's back end (not rebuilt): gateway services of station pick-up (接站) and drop-off (送站).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

/**
 * Each student's entry of a class is kept in the collection "stations" as {trainId, userId, kind
 * ("pick" or "send"), status, applyDate, and the fields the app sent}. Status codes as the app
 * reads them: 0 none yet, 1 not needed, 2 receipted, 3 entered, 4 changed; a class manager sees
 * 5 and the students' list.
 */
class PickServices {

	/** Roles of a class that manage it (the app's isTrainAdmin). */
	private static final Set<String> MANAGERS = Set.of("01", "02", "03", "06");

	/** The app's field names of each kind: the student's form, and the manager's list row. */
	private static final String[] PICK = {"pickStatus", "arrivalDate", "arivalAddr", "vehicleTrips", "transportation", "remark",
			"acceptDate", "pickContactName", "pickContactPhone"};
	private static final String[] SEND = {"sendStatus", "sArrivalDate", "sArivalAddr", "sVehicleTrips", "sTransportation", "sRemark",
			"sAcceptDate", "sendContactName", "sendContactPhone", "sDepartureTime", "sDepartureAddr"};

	static void register(Gateway gateway) {
		for (String kind : new String[] {"pick", "send"}) {
			// [userId, trainId]: the user's own entry, or for a manager the students' entries.
			gateway.add(60001, "tca.pick.get" + kind + "info", call -> station(call, kind));
			// [studentId, trainId]: one student's entry as the manager sees it.
			gateway.add(60001, "tca.pick.getuser" + kind + "info", call -> userView(call.store, entry(call, kind, call.str(0)), kind));
			// [userId, trainId]
			gateway.add(60001, "tca.pick.refuse" + kind, call -> {
				entry(call, kind, call.str(0)).addProperty("status", "1");
				return true;
			});
			// [userId, trainId, station]: a new entry (3) or a change (4).
			gateway.add(60001, "tca.pick.commit" + kind + "info", call -> save(call, kind, "3"));
			gateway.add(60001, "tca.pick.update" + kind + "info", call -> save(call, kind, "4"));
		}
		// [studentId, trainId]: the manager has arranged the pick-up.
		gateway.add(60001, "tca.pick.receiptpick", call -> receipt(call, "pick", null));
		// [studentId, trainId, {sDepartureTime, sDepartureAddr}]
		gateway.add(60001, "tca.pick.receiptsend", call -> receipt(call, "send", call.obj(2)));
	}

	private static JsonObject station(Gateway.Call call, String kind) throws Gateway.Fault {
		JsonObject train = train(call);
		String[] names = "pick".equals(kind) ? PICK : SEND;
		JsonObject me = StartServices.member(train, call.str(0));
		JsonObject view = new JsonObject();
		if (me != null && MANAGERS.contains(me.get("roleId").getAsString())) {
			JsonArray users = new JsonArray();
			for (JsonElement m : train.getAsJsonArray("members")) {
				String userId = m.getAsJsonObject().get("userId").getAsString();
				if (!MANAGERS.contains(m.getAsJsonObject().get("roleId").getAsString())) {
					users.add(userView(call.store, entry(call, kind, userId), kind));
				}
			}
			view.addProperty(names[0], "5");
			view.add("userPSVo", users);
		} else {
			JsonObject entry = entry(call, kind, call.str(0));
			for (int i = 1; i < names.length; i++) {
				copy(entry, names[i], view, names[i]);
			}
			view.add(names[0], entry.get("status"));
		}
		addUser(call.store, call.str(0), view);
		view.addProperty("trainId", call.str(1));
		return view;
	}

	private static boolean save(Gateway.Call call, String kind, String status) throws Gateway.Fault {
		JsonObject sent = call.obj(2);
		String[] names = "pick".equals(kind) ? PICK : SEND;
		if (!sent.has(names[1]) || !sent.has(names[2]) || !sent.has(names[3])) {
			throw new Gateway.Fault(96100, "请填写完整信息");
		}
		JsonObject entry = entry(call, kind, call.str(0));
		for (int i = 1; i <= 5; i++) {
			copy(sent, names[i], entry, names[i]);
		}
		entry.addProperty("status", status);
		entry.addProperty("applyDate", String.valueOf(System.currentTimeMillis()));
		return true;
	}

	private static boolean receipt(Gateway.Call call, String kind, JsonObject sent) throws Gateway.Fault {
		JsonObject train = train(call);
		JsonObject me = StartServices.member(train, call.userId);
		if (me == null || !MANAGERS.contains(me.get("roleId").getAsString())) {
			throw new Gateway.Fault(96100, "不是本班管理员");
		}
		JsonObject entry = entry(call, kind, call.str(0));
		String status = entry.get("status").getAsString();
		if (!"3".equals(status) && !"4".equals(status)) {
			throw new Gateway.Fault(96100, "该学员没有待回执的信息");
		}
		String[] names = "pick".equals(kind) ? PICK : SEND;
		JsonObject manager = UserServices.user(call.store, call.userId);
		entry.addProperty("status", "2");
		entry.addProperty(names[6], String.valueOf(System.currentTimeMillis()));
		copy(manager, "name", entry, names[7]);
		copy(manager, "mobile", entry, names[8]);
		if (sent != null) {
			copy(sent, "sDepartureTime", entry, "sDepartureTime");
			copy(sent, "sDepartureAddr", entry, "sDepartureAddr");
		}
		return true;
	}

	/** A row of the manager's list: the user, the status and the entry under the list's names. */
	private static JsonObject userView(Store store, JsonObject entry, String kind) throws Gateway.Fault {
		JsonObject row = new JsonObject();
		addUser(store, entry.get("userId").getAsString(), row);
		row.add("pickStatus", entry.get("status"));
		String p = "pick".equals(kind) ? "" : "s";
		String[] names = "pick".equals(kind) ? PICK : SEND;
		copy(entry, "applyDate", row, p.isEmpty() ? "applyDate" : "sApplyDate");
		copy(entry, names[1], row, p.isEmpty() ? "arrivalDate" : "sArrivalDate");
		copy(entry, names[2], row, p.isEmpty() ? "arrivalAddr" : "sArrivalAddr");
		copy(entry, names[3], row, p.isEmpty() ? "vehicleTrips" : "sVehicleTrips");
		copy(entry, names[5], row, p.isEmpty() ? "remark" : "sRemark");
		return row;
	}

	/** The stored entry of this kind of the user in the class of argument 1; a new one in status 0. */
	private static JsonObject entry(Gateway.Call call, String kind, String userId) throws Gateway.Fault {
		train(call);
		UserServices.user(call.store, userId);
		for (JsonElement e : call.store.list("stations")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("trainId").getAsString().equals(call.str(1)) && o.get("userId").getAsString().equals(userId)
					&& o.get("kind").getAsString().equals(kind)) {
				return o;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("trainId", call.str(1));
		o.addProperty("userId", userId);
		o.addProperty("kind", kind);
		o.addProperty("status", "0");
		call.store.list("stations").add(o);
		return o;
	}

	private static JsonObject train(Gateway.Call call) throws Gateway.Fault {
		JsonObject train = call.str(1) == null ? null : call.store.find("classes", "trainId", call.str(1));
		if (train == null) {
			throw new Gateway.Fault(96100, "培训班不存在: " + call.str(1));
		}
		return train;
	}

	private static void addUser(Store store, String userId, JsonObject to) throws Gateway.Fault {
		JsonObject user = UserServices.user(store, userId);
		to.addProperty("userId", userId);
		copy(user, "name", to, "userName");
		copy(user, "mobile", to, "telephone");
		copy(user, "companyName", to, "company");
	}

	private static void copy(JsonObject from, String name, JsonObject to, String as) {
		JsonElement value = from.get(name);
		if (value != null && !value.isJsonNull()) {
			to.add(as, value);
		}
	}
}
