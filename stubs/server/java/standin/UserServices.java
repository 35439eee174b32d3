// Stand-in for the app's back end (not rebuilt): gateway services of the users' own data.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class UserServices {

	/** Fields a user update may not touch. */
	private static final java.util.Set<String> FIXED = java.util.Set.of("userId", "loginName", "password");

	static void register(Gateway gateway) {
		// [userId]: the user.
		gateway.add(60001, "tca.user.getuserinfobyid", call -> view(call.store, user(call.store, call.str(0)), null));

		// [[userId, ...], trainingId or null]: the users, with their role in that class or circle.
		gateway.add(60001, "tca.v2.user.get", call -> {
			JsonElement ids = call.arg(0);
			JsonArray users = new JsonArray();
			for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
				users.add(view(call.store, user(call.store, id.getAsString()), call.str(1)));
			}
			return users;
		});

		// [{userId, field: value, ...}]: changes the given fields.
		gateway.add(60001, "tca.v2.user.update", call -> {
			JsonObject changes = call.obj(0);
			JsonObject user = user(call.store, changes.has("userId") ? changes.get("userId").getAsString() : call.userId);
			for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
				if (!FIXED.contains(field.getKey())) {
					user.add(field.getKey(), field.getValue());
				}
			}
			return true;
		});

		// [userId, newPassword]
		gateway.add(60001, "tca.user.updatepassword", call -> {
			String password = call.str(1);
			if (password == null || password.isEmpty()) {
				throw new Gateway.Fault(96100, "密码不能为空");
			}
			user(call.store, call.str(0)).addProperty("password", password);
			return true;
		});
	}

	static JsonObject user(Store store, String userId) throws Gateway.Fault {
		JsonObject user = userId == null ? null : store.find("users", "userId", userId);
		if (user == null) {
			throw new Gateway.Fault(96100, "用户不存在: " + userId);
		}
		return user;
	}

	/**
	 * The user as the app sees it: no password; with a class (trainId) or else a circle (id) of
	 * that id, the user's roleId there and its name from the roles table (and the member's
	 * trainUserId and checkStatus where the member entry has them).
	 */
	static JsonObject view(Store store, JsonObject user, String groupId) {
		JsonObject view = user.deepCopy();
		view.remove("password");
		if (groupId == null || groupId.isEmpty()) {
			return view;
		}
		String kind = "classes";
		JsonObject group = store.find(kind, "trainId", groupId);
		if (group == null) {
			kind = "circles";
			group = store.find(kind, "id", groupId);
		}
		JsonObject member = group == null ? null : StartServices.member(group, user.get("userId").getAsString());
		if (member != null) {
			view.add("roleId", member.get("roleId"));
			view.add("roleName", store.data.getAsJsonObject("roles").getAsJsonObject(kind).get(member.get("roleId").getAsString()));
			for (String field : new String[] {"trainUserId", "checkStatus"}) {
				if (member.has(field)) {
					view.add(field, member.get(field));
				}
			}
		}
		return view;
	}
}
