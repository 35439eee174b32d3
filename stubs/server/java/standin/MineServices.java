// Stand-in for the app's back end (not rebuilt): the personal area's services (my circles and communities, points, my topics, replies and collections, the mobile number by SMS code), the open platform's token and SMS pages, and the avatar upload.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Collections of the data file used here: communities (with members, like circles) and points
 * ({userId, activityName, activityScene, activityIcon, activityIntegral, createdTime}); topics,
 * topicReplies and subscribeArticles as CircleServices and SubscriptionServices keep them; sms,
 * smsTokens and avatars are made by the calls.
 */
class MineServices {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Gateway gateway, BiConsumer<String, StandInServer.Route> route, Store store) {
		// [userId, isPrivate, page]: the circles (true) or communities (false) the user belongs to.
		gateway.add(60001, "tca.v2.operation.getmytrainlist", call -> {
			String userId = call.str(0);
			List<JsonObject> mine = new ArrayList<>();
			for (JsonElement e : call.store.list(call.arg(1).getAsBoolean() ? "circles" : "communities")) {
				if (StartServices.member(e.getAsJsonObject(), userId) != null) {
					JsonObject circle = e.getAsJsonObject().deepCopy();
					circle.remove("members");
					mine.add(circle);
				}
			}
			mine.sort(Comparator.comparingLong((JsonObject c) -> c.has("date_created") ? c.get("date_created").getAsLong() : 0).reversed());
			return CircleServices.page(mine, call.arg(2)).get("items");
		});

		// [userId, page]: {page, activityList}, the user's points.
		gateway.add(60001, "tca.operation.get_activity_list", call -> {
			JsonObject reply = CircleServices.page(owned(call.store, "points", "userId", call.str(0)), call.arg(1));
			reply.add("activityList", reply.remove("items"));
			return reply;
		});

		// [userId, page]: {page, items}, the topics the user wrote, newest first.
		gateway.add(60001, "tca.v2.topic.mypublishlist_nocount", call -> {
			List<JsonObject> topics = new ArrayList<>();
			for (JsonObject t : owned(call.store, "topics", "creatorId", call.str(0))) {
				topics.add(CircleServices.view(call.store, t, call.str(0)));
			}
			return CircleServices.page(topics, call.arg(1));
		});

		// [userId, "topic"|"article", page]: {page, items}, the user's replies with what they answer.
		gateway.add(60001, "tca.v2.topic.myreplylistbytype", call -> {
			String userId = call.str(0);
			JsonObject creator = UserServices.view(call.store, UserServices.user(call.store, userId), null);
			List<JsonObject> items = new ArrayList<>();
			if ("topic".equals(call.str(1))) {
				for (JsonObject r : owned(call.store, "topicReplies", "creatorId", userId)) {
					JsonObject topic = call.store.find("topics", "topicId", r.get("topicId").getAsString());
					if (topic != null) {
						JsonObject item = CircleServices.view(call.store, topic, userId);
						item.add("pureText", topic.get("content"));
						item.add("trainingName", item.get("forumName"));
						items.add(reply(item, r, creator));
					}
				}
			} else {
				for (JsonElement e : call.store.list("subscribeArticles")) {
					JsonObject a = e.getAsJsonObject();
					for (JsonElement r : a.has("replies") ? a.getAsJsonArray("replies") : new JsonArray()) {
						if (r.getAsJsonObject().get("userId").getAsString().equals(userId)) {
							items.add(reply(article(call.store, a), r.getAsJsonObject(), creator));
						}
					}
				}
				items.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdTime").getAsLong()).reversed());
			}
			return CircleServices.page(items, call.arg(2));
		});

		// [userId, "topic"|"article", page]: {page, items}, what the user collected.
		gateway.add(60001, "tca.v2.topic.mycollectlistbytype", call -> {
			String userId = call.str(0);
			boolean topics = "topic".equals(call.str(1));
			List<JsonObject> items = new ArrayList<>();
			for (JsonElement e : call.store.list(topics ? "topics" : "subscribeArticles")) {
				JsonObject o = e.getAsJsonObject();
				if (MessageServices.contains(o, "collectors", userId)) {
					items.add(topics ? CircleServices.view(call.store, o, userId) : article(call.store, o));
				}
			}
			return CircleServices.page(items, call.arg(2));
		});

		// [identifier, code]: whether the code is the one sent under that identifier.
		gateway.add(60001, "tca.user.validationmobilecode", call -> {
			JsonObject sms = call.store.find("sms", "identifier", call.str(0));
			if (sms == null) {
				throw new Gateway.Fault(96100, "验证码不存在");
			}
			boolean right = sms.get("code").getAsString().equals(call.str(1));
			if (right) {
				sms.addProperty("verified", true);
			}
			return right;
		});

		// [userId, oldMobile, type]: releases the user's number.
		gateway.add(60001, "tca.user.cleanmobile", call -> {
			JsonObject user = UserServices.user(call.store, call.str(0));
			String old = call.str(1) == null ? "" : call.str(1);
			if (!old.isEmpty() && !old.equals(user.get("mobile").getAsString())) {
				throw new Gateway.Fault(96100, "原手机号不符");
			}
			user.addProperty("mobile", "");
			return true;
		});

		// [userId, type, mobile, password]: sets a number whose SMS code was verified.
		gateway.add(60001, "tca.user.updatemobile", call -> {
			JsonObject user = UserServices.user(call.store, call.str(0));
			String mobile = call.str(2);
			if (!user.get("password").getAsString().equals(call.str(3)) || call.store.find("users", "mobile", mobile) != null) {
				return false;
			}
			for (JsonElement e : call.store.list("sms")) {
				JsonObject sms = e.getAsJsonObject();
				if (sms.get("phone").getAsString().equals(mobile) && sms.has("verified")) {
					call.store.list("sms").remove(e);
					user.addProperty("mobile", mobile);
					return true;
				}
			}
			return false;
		});

		// The open platform: ?grant_type&app_id&app_secret -> {access_token}.
		route.accept("/api/oauth2/token", (ex, m) -> {
			String token = UUID.randomUUID().toString().replace("-", "");
			store.list("smsTokens").add(token);
			JsonObject reply = new JsonObject();
			reply.addProperty("access_token", token);
			reply.addProperty("expires_in", 7200);
			Http.send(ex, 200, "application/json", reply.toString());
		});

		// ?app_id&access_token&phone&url: sends a 6-digit code -> {res_code, identifier}.
		route.accept("/api/sms/trustcode/send", (ex, m) -> {
			Map<String, String> q = Http.query(ex);
			String phone = q.getOrDefault("phone", "");
			JsonObject reply = new JsonObject();
			boolean tokenKnown = false;
			for (JsonElement t : store.list("smsTokens")) {
				tokenKnown |= t.getAsString().equals(q.get("access_token"));
			}
			if (!tokenKnown || !phone.matches("1\\d{10}")) {
				reply.addProperty("res_code", 1);
				reply.addProperty("res_message", tokenKnown ? "手机号不正确" : "access_token无效");
			} else {
				StringBuilder code = new StringBuilder();
				for (int i = 0; i < 6; i++) {
					code.append(RANDOM.nextInt(10));
				}
				JsonObject sms = new JsonObject();
				sms.addProperty("identifier", UUID.randomUUID().toString());
				sms.addProperty("phone", phone);
				sms.addProperty("code", code.toString());
				store.list("sms").add(sms);
				reply.addProperty("res_code", 0);
				reply.add("identifier", sms.get("identifier"));
			}
			Http.send(ex, 200, "application/json", reply.toString());
		});

		// ?phone: the text of the last SMS sent to that phone (what the handset shows), or 404.
		route.accept("/api/sms/outbox", (ex, m) -> {
			String phone = Http.query(ex).get("phone");
			String text = null;
			for (JsonElement e : store.list("sms")) {
				if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
					text = "您的验证码是" + e.getAsJsonObject().get("code").getAsString();
				}
			}
			Http.send(ex, text == null ? 404 : 200, "text/plain; charset=UTF-8", text == null ? "" : text);
		});

		// multipart uid + pic: stores the picture as the user's head -> {success, big, middle, small}.
		route.accept("/api/blog/api_update_avatar.php", (ex, m) -> {
			Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
			String uid = parts.containsKey("uid") ? new String(parts.get("uid"), StandardCharsets.UTF_8) : null;
			JsonObject user = uid == null ? null : store.find("users", "userId", uid);
			JsonObject reply = new JsonObject();
			if (user == null || !parts.containsKey("pic") || parts.get("pic").length == 0) {
				reply.addProperty("success", "N");
			} else {
				JsonObject avatar = store.find("avatars", "userId", uid);
				if (avatar == null) {
					avatar = new JsonObject();
					avatar.addProperty("userId", uid);
					store.list("avatars").add(avatar);
				}
				avatar.addProperty("picture", Base64.getEncoder().encodeToString(parts.get("pic")));
				String url = "http://home.service.example/api/blog/avatar.php?uid=" + uid + "&t=" + System.currentTimeMillis();
				user.addProperty("iconUrl", url);
				reply.addProperty("success", "Y");
				reply.addProperty("big", url);
				reply.addProperty("middle", url);
				reply.addProperty("small", url);
			}
			Http.send(ex, 200, "application/json", reply.toString());
		});

		// ?uid: the stored head picture.
		route.accept("/api/blog/avatar.php", (ex, m) -> {
			JsonObject avatar = store.find("avatars", "userId", Http.query(ex).getOrDefault("uid", ""));
			if (avatar == null) {
				Http.send(ex, 404, "text/plain", "no picture");
			} else {
				Http.send(ex, 200, "image/jpeg", Base64.getDecoder().decode(avatar.get("picture").getAsString()));
			}
		});
	}

	/** The entries of the collection whose field is value, newest first (by createdTime). */
	private static List<JsonObject> owned(Store store, String collection, String field, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : store.list(collection)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong((JsonObject o) -> o.has("createdTime") ? o.get("createdTime").getAsLong() : 0).reversed());
		return list;
	}

	/** What a reply answers, with the reply's text, time and writer. */
	private static JsonObject reply(JsonObject item, JsonObject reply, JsonObject creator) {
		item.add("replyContent", reply.get("content"));
		item.add("createdTime", reply.get("createdTime"));
		item.add("dateCreated", reply.get("createdTime"));
		item.add("creator", creator);
		return item;
	}

	/** A subscription article as the lists show it. */
	private static JsonObject article(Store store, JsonObject a) {
		JsonObject article = new JsonObject();
		for (String field : new String[] {"articleId", "articleIcon", "articleTitle", "articlePureText", "postDate", "subscribeId"}) {
			if (a.has(field)) {
				article.add(field, a.get(field));
			}
		}
		JsonObject s = store.find("subscriptions", "subscribeId", a.get("subscribeId").getAsString());
		if (s != null) {
			article.add("subscribeName", s.get("subscribeName"));
		}
		return article;
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new java.util.HashMap<>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersStart);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				ByteArrayOutputStream value = new ByteArrayOutputStream();
				value.write(body, headersEnd + 4, Math.max(0, next - 2 - (headersEnd + 4)));
				parts.put(name.group(1), value.toByteArray());
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
