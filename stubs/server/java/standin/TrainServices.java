// Stand-in for the app's back end (not rebuilt): gateway services of the training classes themselves
// (class lists, invitation codes, details, sign-up and cancel, class home, schedule, contacts).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class TrainServices {

	/** The business error of a user who is not (or no longer) in the class. */
	static final int NOT_IN_CLASS = 96111;
	/** The business error of a class that takes no sign-ups. */
	static final int NO_SIGN_UP = 96115;
	/** Wrong invitation codes a user may try before a captcha is asked for. */
	static final int FREE_TRIES = 3;

	private static final long DAY = 24L * 3600 * 1000;
	private static final Random RANDOM = new Random();

	/** userId -> wrong invitation codes in a row; userId -> the captcha asked for. */
	private static final Map<String, Integer> wrongCodes = new HashMap<>();
	private static final Map<String, String> captchas = new HashMap<>();

	static void register(Gateway gateway) {
		// [userId, classType, name, page]: the user's offline classes, latest start first; type "0"
		// only those not ended yet, "1" all, with the name filter.
		gateway.add(60001, "tca.class.list", call -> {
			String name = call.str(2);
			boolean running = "0".equals(call.str(1));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject c : classes(call.store, call.str(0), false)) {
				if ((name == null || text(c, "trainName").contains(name)) && !(running && ended(c))) {
					found.add(view(call.store, c, call.str(0)));
				}
			}
			return CircleServices.page(found, call.arg(3));
		});

		// [code, captcha, userId]: the id of the offline class with that invitation code; after
		// FREE_TRIES wrong codes "2_<captcha>" until the captcha shown is given back.
		gateway.add(60001, "tca.class.trainidbyindex", call -> {
			String userId = call.str(2);
			String code = call.str(0) == null ? "" : call.str(0).trim();
			if (captchas.containsKey(userId) && !captchas.get(userId).equalsIgnoreCase(String.valueOf(call.str(1)))) {
				return "2_" + newCaptcha(userId);
			}
			captchas.remove(userId);
			JsonObject found = code.isEmpty() ? null : call.store.find("classes", "inviteCode", code);
			if (found == null || is(found, "isOnline")) {
				int wrong = wrongCodes.merge(userId, 1, Integer::sum);
				if (wrong >= FREE_TRIES) {
					return "2_" + newCaptcha(userId);
				}
				throw new Gateway.Fault(96100, "线下培训班没有这个邀请码");
			}
			wrongCodes.remove(userId);
			return found.get("trainId").getAsString();
		});

		// [userId]: a new captcha for the invitation code.
		gateway.add(60001, "tca.class.trainidbyrandomdata", call -> newCaptcha(call.str(0)));

		// [trainId, userId]: the class's sign-up details, with the user's status in it.
		gateway.add(60001, "tca.extra.getextrainfo", call -> {
			JsonObject c = klass(call.store, call.str(0));
			JsonObject m = StartServices.member(c, call.str(1));
			JsonObject info = new JsonObject();
			for (String f : new String[] {"trainId", "trainName", "signupBegDate", "signupEndDate", "trainPepoleNumber",
					"trainOrganizers", "trainTotalFee", "trainMeals", "trainObject", "trainPurpose", "trainContent",
					"trainClaim", "trainExplain", "contact", "contactName", "trainLevel"}) {
				if (c.has(f)) {
					info.add(f, c.get(f));
				}
			}
			info.addProperty("trainAddress", text(c, "class_address"));
			info.addProperty("beginDate", date(c.get("startDate").getAsLong()));
			info.addProperty("endDate", date(c.get("endDate").getAsLong()));
			info.addProperty("spendTime", days(c));
			info.addProperty("trainStatus", ended(c) ? 2 : m == null ? 0 : 1);
			if (m != null) {
				info.add("userRoleCode", m.get("roleId"));
				info.addProperty("userChecked", text(m, "checkStatus"));
			}
			return info;
		});

		// [userId, trainId]: signs the user up as a student; true when an admin must check it first.
		gateway.add(60001, "tca.user.committrainuserinfo", call -> {
			JsonObject c = klass(call.store, call.str(1));
			if (ended(c) || !c.has("inviteCode")) {
				throw new Gateway.Fault(NO_SIGN_UP, "培训班不接受报名");
			}
			UserServices.user(call.store, call.str(0));
			boolean needCheck = is(c, "needCheck");
			if (StartServices.member(c, call.str(0)) == null) {
				JsonObject m = new JsonObject();
				m.addProperty("userId", call.str(0));
				m.addProperty("roleId", "04");
				m.addProperty("checkStatus", needCheck ? "1" : "0");
				m.addProperty("trainUserId", "TU" + Long.toString(System.nanoTime(), 36));
				c.getAsJsonArray("members").add(m);
			}
			return needCheck;
		});

		// [userId, trainId]: the student leaves the class.
		gateway.add(60001, "tca.user.deletetrainuserinfo", call -> {
			JsonObject c = klass(call.store, call.str(1));
			JsonObject m = StartServices.member(c, call.str(0));
			if (m == null) {
				throw new Gateway.Fault(NOT_IN_CLASS, "该用户不在培训班中");
			}
			c.getAsJsonArray("members").remove(m);
			return true;
		});

		// [userId, trainId]: the class as its member sees it.
		gateway.add(60001, "tca.class.new_classinfo", call -> {
			JsonObject c = klass(call.store, call.str(1));
			if (StartServices.member(c, call.str(0)) == null) {
				throw new Gateway.Fault(NOT_IN_CLASS, "该用户不在培训班中或者已删除");
			}
			return view(call.store, c, call.str(0));
		});

		// [trainId, yyyyMMdd or null]: the schedule of that day, or all of it.
		gateway.add(60001, "tca.activity.list", call -> {
			JsonObject c = klass(call.store, call.str(0));
			JsonArray items = new JsonArray();
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : call.store.list("schedules")) {
				JsonObject s = e.getAsJsonObject();
				if (text(s, "trainId").equals(call.str(0)) && (call.str(1) == null
						|| new SimpleDateFormat("yyyyMMdd").format(new Date(s.get("date").getAsLong())).equals(call.str(1)))) {
					found.add(s);
				}
			}
			found.sort(Comparator.comparingLong((JsonObject s) -> s.get("date").getAsLong()).thenComparing(s -> text(s, "start_time")));
			found.forEach(items::add);
			JsonObject reply = new JsonObject();
			reply.add("trainScheduleVo", items);
			reply.addProperty("beg_date", date(c.get("startDate").getAsLong()));
			reply.addProperty("end_date", date(c.get("endDate").getAsLong()));
			reply.addProperty("trainTimeLength", String.valueOf(days(c)));
			return reply;
		});

		// [userId, trainId, search, page]: the class's members, with their role and state there.
		gateway.add(60001, "tca.user.listbyuseridandtrainid", call -> {
			JsonObject c = klass(call.store, call.str(1));
			String search = call.str(2) == null ? "" : call.str(2).trim();
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject u : members(call.store, c)) {
				if (text(u, "name").contains(search) || text(u, "mobile").contains(search)) {
					found.add(u);
				}
			}
			return CircleServices.page(found, call.arg(3));
		});

		// [trainId, userId]: the members by the class's groups; the rest under "未分组".
		gateway.add(60001, "tca.usergroup.usergrouplist", call -> {
			JsonObject c = klass(call.store, call.str(0));
			Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
			for (JsonElement e : c.has("groups") ? c.getAsJsonArray("groups") : new JsonArray()) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				g.add("userInfoVos", new JsonArray());
				groups.put(text(g, "groupId"), g);
			}
			for (JsonObject u : members(call.store, c)) {
				JsonObject g = groups.get(text(u, "groupId"));
				if (g == null) {
					g = groups.computeIfAbsent("", k -> {
						JsonObject none = new JsonObject();
						none.addProperty("groupId", "");
						none.addProperty("groupName", "未分组");
						none.add("userInfoVos", new JsonArray());
						return none;
					});
				}
				u.add("groupName", g.get("groupName"));
				g.getAsJsonArray("userInfoVos").add(u);
			}
			JsonArray list = new JsonArray();
			groups.values().forEach(list::add);
			return list;
		});

		// [userId, {id: trainUserId, role, checkStatus}]: an admin changes a member's role and state.
		gateway.add(60001, "tca.user.updaterole", call -> {
			JsonObject role = call.obj(1);
			for (JsonElement e : call.store.list("classes")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject m = text(role, "id").isEmpty() ? null : memberBy(c, "trainUserId", text(role, "id"));
				if (m == null || !text(m, "userId").equals(call.str(0))) {
					continue;
				}
				JsonObject admin = StartServices.member(c, call.userId);
				String adminRole = admin == null ? "" : text(admin, "roleId");
				if (!adminRole.equals("01") && !adminRole.equals("02") && !adminRole.equals("06")) {
					throw new Gateway.Fault(96100, "没有修改角色的权限");
				}
				if (!call.store.data.getAsJsonObject("roles").getAsJsonObject("classes").has(text(role, "role"))) {
					throw new Gateway.Fault(96100, "角色不存在: " + text(role, "role"));
				}
				m.add("roleId", role.get("role"));
				if (role.has("checkStatus") && !role.get("checkStatus").isJsonNull()) {
					m.add("checkStatus", role.get("checkStatus"));
				}
				return true;
			}
			throw new Gateway.Fault(NOT_IN_CLASS, "该用户不在培训班中或者已删除");
		});
	}

	private static String newCaptcha(String userId) {
		String captcha = String.valueOf(1000 + RANDOM.nextInt(9000));
		captchas.put(userId, captcha);
		return captcha;
	}

	static JsonObject klass(Store store, String trainId) throws Gateway.Fault {
		JsonObject c = trainId == null ? null : store.find("classes", "trainId", trainId);
		if (c == null) {
			throw new Gateway.Fault(96100, "培训班不存在: " + trainId);
		}
		return c;
	}

	/** The user's classes, online or offline, latest start first. */
	private static List<JsonObject> classes(Store store, String userId, boolean online) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (is(c, "isOnline") == online && StartServices.member(c, userId) != null) {
				found.add(c);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject c) -> c.get("startDate").getAsLong()).reversed());
		return found;
	}

	/** The class as the app's class entity, for the user. */
	static JsonObject view(Store store, JsonObject c, String userId) {
		JsonObject v = new JsonObject();
		for (String f : new String[] {"trainId", "trainNo", "trainName", "levelName", "class_address", "org_name",
				"startDate", "endDate", "isOnline", "isOpenCourse", "isOpenJob", "hasQuestionnare", "isPick"}) {
			if (c.has(f)) {
				v.add(f, c.get(f));
			}
		}
		v.add("class_id", c.get("trainId"));
		v.add("class_name", c.get("trainName"));
		v.addProperty("start_date", date(c.get("startDate").getAsLong()));
		v.addProperty("end_date", date(c.get("endDate").getAsLong()));
		v.addProperty("trainTimeLength", String.valueOf(days(c)));
		v.addProperty("class_checked", ended(c) ? "2" : "0");
		v.addProperty("userTotal", c.getAsJsonArray("members").size());
		int topics = 0;
		for (JsonElement t : store.list("topics")) {
			topics += text(t.getAsJsonObject(), "circleId").equals(text(c, "trainId")) ? 1 : 0;
		}
		v.addProperty("topicTotal", topics);
		JsonObject m = StartServices.member(c, userId);
		if (m != null) {
			v.add("userRoleCode", m.get("roleId"));
			v.addProperty("user_checked", "1".equals(text(m, "checkStatus")) ? "1" : "0");
		}
		return v;
	}

	/** The class's members as users with their role, group and state in the class. */
	private static List<JsonObject> members(Store store, JsonObject c) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : c.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject user = store.find("users", "userId", text(m, "userId"));
			if (user == null) {
				continue;
			}
			JsonObject u = UserServices.view(store, user, text(c, "trainId"));
			u.remove("user_group_ids");
			u.addProperty("trainUserId", text(m, "trainUserId"));
			u.addProperty("groupId", text(m, "groupId"));
			u.addProperty("checkStatus", m.has("checkStatus") ? text(m, "checkStatus") : "0");
			list.add(u);
		}
		return list;
	}

	private static JsonObject memberBy(JsonObject c, String field, String value) {
		for (JsonElement e : c.getAsJsonArray("members")) {
			if (text(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean ended(JsonObject c) {
		return c.get("endDate").getAsLong() < System.currentTimeMillis();
	}

	private static long days(JsonObject c) {
		return (c.get("endDate").getAsLong() - c.get("startDate").getAsLong()) / DAY + 1;
	}

	private static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	private static boolean is(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}
}
