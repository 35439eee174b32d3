// Stand-in for the app's back end (not rebuilt): gateway services of the community circle and the resource upload.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Circles (collection circles, with members, join code, ads), their forums (forums: forumId,
 * trainId, parentId, title, special, popularize), topics (topics: topicId, circleId, forumId,
 * creatorId, topicTitle, content, counters, voters, collectors, great, top, attachments) and
 * replies (topicReplies). Uploaded files are kept in memory (resources lists them).
 */
class CircleServices {

	private static final long DAY = 24L * 3600 * 1000;

	/** Uploaded files by resource id. */
	private static final Map<String, byte[]> FILES = new HashMap<>();

	static void register(Gateway gateway) {
		// [circleId, forumId, userId]: the circle's (or forum's) home: header, icons, pinned, specials, ads.
		gateway.add(60001, "tca.v2.topic.train_forum_detail", call -> {
			JsonObject circle = circle(call.store, call.str(0));
			String forumId = empty(call.str(1)) ? "" : call.str(1);
			JsonObject home = header(call.store, circle, forumId);
			JsonArray popularize = new JsonArray();
			JsonArray specials = new JsonArray();
			for (JsonObject f : forums(call.store, circle, null)) {
				if (is(f, "popularize")) {
					popularize.add(unit(f));
				}
				if (is(f, "special")) {
					specials.add(unit(f));
				}
			}
			JsonArray ads = new JsonArray();
			for (JsonElement ad : circle.has("ads") ? circle.getAsJsonArray("ads") : new JsonArray()) {
				ads.add(ad);
			}
			home.add("popularizeList", popularize);
			home.add("specialList", specials);
			home.add("topTopicList", pinned(call.store, circle, forumId));
			home.add("adList", ads);
			home.addProperty("trainingPopularize", popularize.size() > 0);
			home.addProperty("trainingSpecial", specials.size() > 0);
			home.addProperty("trainingAd", ads.size() > 0);
			JsonObject subscription = call.store.find("subscriptions", "circleId", circle.get("id").getAsString());
			if (subscription != null) {
				home.add("subscribeId", subscription.get("subscribeId"));
				home.add("subscribeName", subscription.get("subscribeName"));
			}
			return home;
		});

		// [circleId, forumId, userId]: the sub-forums of the forum (of the circle without one), each with its children.
		gateway.add(60001, "tca.v2.topic.train_forum_list", call -> {
			JsonObject circle = circle(call.store, call.str(0));
			JsonArray list = new JsonArray();
			for (JsonObject f : forums(call.store, circle, empty(call.str(1)) ? "" : call.str(1))) {
				JsonObject item = classify(circle, f);
				JsonArray children = new JsonArray();
				for (JsonObject c : forums(call.store, circle, f.get("forumId").getAsString())) {
					children.add(classify(circle, c));
				}
				item.add("childForum", children);
				list.add(item);
			}
			JsonObject reply = new JsonObject();
			reply.add("forumList", list);
			return reply;
		});

		// [circleId, forumId, userId, page]: the special forums of the circle.
		gateway.add(60001, "tca.v2.topic.train_forum_special_list", call -> {
			JsonObject circle = circle(call.store, call.str(0));
			List<JsonObject> specials = new ArrayList<>();
			for (JsonObject f : forums(call.store, circle, null)) {
				if (is(f, "special")) {
					JsonObject s = unit(f);
					s.addProperty("type", 2);
					specials.add(s);
				}
			}
			JsonObject reply = header(call.store, circle, "");
			JsonObject paged = page(specials, call.arg(3));
			reply.add("specialList", paged.get("items"));
			reply.add("page", paged.get("page"));
			return reply;
		});

		// [circleId, forumId, userId, page]: the pinned topics.
		gateway.add(60001, "tca.v2.topic.train_forum_toptopic_list", call -> {
			JsonObject circle = circle(call.store, call.str(0));
			List<JsonObject> top = new ArrayList<>();
			pinned(call.store, circle, empty(call.str(1)) ? "" : call.str(1)).forEach(e -> top.add(e.getAsJsonObject()));
			JsonObject reply = header(call.store, circle, "");
			JsonObject paged = page(top, call.arg(3));
			reply.add("topTopicList", paged.get("items"));
			reply.add("page", paged.get("page"));
			return reply;
		});

		// [userId, circleId, forumId, selection, push, sort, timeRange, page]: the topics of the circle.
		gateway.add(60001, "tca.v2.topic.topiclist", call -> {
			JsonObject circle = circle(call.store, call.str(1));
			boolean selection = call.arg(3).isJsonPrimitive() && call.arg(3).getAsBoolean();
			boolean push = call.arg(4).isJsonPrimitive() && call.arg(4).getAsBoolean();
			String range = call.str(6);
			long since = "1".equals(range) ? 7 : "2".equals(range) ? 30 : "3".equals(range) ? 90 : 0;
			long from = System.currentTimeMillis() - since * DAY;
			return topics(call, circle, call.str(2), call.str(5), call.arg(7), t -> (!selection || is(t, "great"))
					&& (!push || is(t, "push")) && (since == 0 || t.get("createdTime").getAsLong() >= from));
		});

		// [userId, circleId, forumId, sort, words, page]: topics whose title or text holds the words.
		gateway.add(60001, "tca.v2.topic.searchbywords_nocount", call -> {
			String words = call.str(4);
			if (empty(words)) {
				throw new Gateway.Fault(96100, "请输入搜索内容");
			}
			JsonObject circle = circle(call.store, call.str(1));
			return topics(call, circle, call.str(2), call.str(3), call.arg(5),
					t -> text(t, "content").contains(words) || text(t, "topicTitle").contains(words));
		});

		// [userId, circleId, forumId, topic]: a new topic; its id.
		gateway.add(60001, "tca.v2.topic.post", call -> {
			JsonObject circle = circle(call.store, call.str(1));
			member(circle, call.str(0));
			JsonObject post = call.obj(3);
			String content = text(post, "content").trim();
			JsonArray attachments = post.has("attachments") && post.get("attachments").isJsonArray()
					? post.getAsJsonArray("attachments") : new JsonArray();
			if (content.isEmpty() && attachments.size() == 0) {
				throw new Gateway.Fault(96100, "内容不能为空");
			}
			for (JsonElement a : attachments) {
				String id = text(a.getAsJsonObject(), "resourceId");
				if (call.store.find("resources", "id", id) == null) {
					throw new Gateway.Fault(96100, "附件未上传: " + id);
				}
			}
			long now = System.currentTimeMillis();
			JsonObject topic = new JsonObject();
			topic.addProperty("topicId", "P" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			topic.add("circleId", circle.get("id"));
			topic.addProperty("forumId", empty(call.str(2)) ? "" : call.str(2));
			topic.addProperty("creatorId", call.str(0));
			topic.addProperty("topicTitle", text(post, "topicTitle").trim());
			topic.addProperty("content", content);
			topic.addProperty("topicType", empty(text(post, "topicType")) ? "01" : text(post, "topicType"));
			topic.addProperty("createdTime", now);
			topic.addProperty("updatedTime", now);
			topic.addProperty("voteCount", 0);
			topic.addProperty("reviewCount", 0);
			topic.addProperty("collectCount", 0);
			topic.addProperty("clickCount", 0);
			topic.add("attachments", attachments);
			call.store.list("topics").add(topic);
			return topic.get("topicId").getAsString();
		});

		// [userId, topicId]: one topic; each view counts.
		Gateway.Service detail = call -> {
			JsonObject topic = topic(call.store, call.str(1));
			topic.addProperty("clickCount", (topic.has("clickCount") ? topic.get("clickCount").getAsInt() : 0) + 1);
			return view(call.store, topic, call.str(0));
		};
		gateway.add(60001, "tca.v2.topic.particulars", detail);
		gateway.add(60001, "tca.v2.topic.particulars_topic", detail);

		// [userId, topicId, circleId, page]: the replies of the topic, oldest first.
		gateway.add(60001, "tca.v2.topic.reviewlist_addtid", call -> {
			JsonObject topic = topic(call.store, call.str(1));
			List<JsonObject> replies = new ArrayList<>();
			for (JsonElement e : call.store.list("topicReplies")) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("topicId").getAsString().equals(call.str(1))) {
					replies.add(replyView(call.store, topic, r, call.str(0)));
				}
			}
			replies.sort(Comparator.comparingLong(r -> r.get("createdTime").getAsLong()));
			return page(replies, call.arg(3));
		});

		// [userId, topicId, circleId, reply]: a reply to the topic; its id.
		gateway.add(60001, "tca.v2.topic.review_addtid", call -> {
			JsonObject topic = topic(call.store, call.str(1));
			JsonObject post = call.obj(3);
			JsonObject attachment = post.has("attachment") && post.get("attachment").isJsonObject()
					? post.getAsJsonObject("attachment") : null;
			if (text(post, "content").trim().isEmpty() && attachment == null) {
				throw new Gateway.Fault(96100, "回复内容不能为空");
			}
			long now = System.currentTimeMillis();
			JsonObject reply = new JsonObject();
			reply.addProperty("postId", "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			reply.addProperty("topicId", call.str(1));
			reply.addProperty("creatorId", call.str(0));
			reply.addProperty("content", text(post, "content"));
			reply.addProperty("createdTime", now);
			if (attachment != null) {
				reply.add("attachment", attachment);
			}
			call.store.list("topicReplies").add(reply);
			count(topic, "reviewCount", 1);
			topic.addProperty("updatedTime", now);
			return reply.get("postId").getAsString();
		});

		// [userId, topicId, date]: votes and collections, once per user.
		gateway.add(60001, "tca.v2.topic.vote_on_date", call -> mark(call, "voters", "voteCount", true));
		gateway.add(60001, "tca.v2.topic.devote_on_date", call -> mark(call, "voters", "voteCount", false));
		gateway.add(60001, "tca.v2.topic.collect_on_date", call -> mark(call, "collectors", "collectCount", true));
		gateway.add(60001, "tca.v2.topic.decollect_on_date", call -> mark(call, "collectors", "collectCount", false));

		// [topicId]: deletes the signed-in user's topic (or any, for the circle's managers) and its replies.
		gateway.add(60001, "tca.v2.topic.deltopic", call -> {
			JsonObject topic = topic(call.store, call.str(0));
			if (!canDelete(call.store, topic, text(topic, "creatorId"), call.userId)) {
				throw new Gateway.Fault(96100, "无权删除该话题");
			}
			call.store.list("topics").remove(topic);
			JsonArray replies = call.store.list("topicReplies");
			for (int i = replies.size() - 1; i >= 0; i--) {
				if (replies.get(i).getAsJsonObject().get("topicId").getAsString().equals(call.str(0))) {
					replies.remove(i);
				}
			}
			return true;
		});

		// [topicId, replyId]: deletes the signed-in user's reply.
		gateway.add(60001, "tca.v2.topic.delreply", call -> {
			JsonObject topic = topic(call.store, call.str(0));
			JsonObject reply = call.store.find("topicReplies", "postId", call.str(1));
			if (reply == null || !reply.get("topicId").getAsString().equals(call.str(0))) {
				throw new Gateway.Fault(96100, "回复不存在");
			}
			if (!canDelete(call.store, topic, text(reply, "creatorId"), call.userId)) {
				throw new Gateway.Fault(96100, "无权删除该回复");
			}
			call.store.list("topicReplies").remove(reply);
			count(topic, "reviewCount", -1);
			return true;
		});

		// [resourceId]: a topic's attachment (of a circle or a class) was downloaded; its count rises.
		gateway.add(60001, "tca.v2.topic.attclick", call -> {
			JsonObject attachment = attachment(call.store, a -> text(a, "resourceId").equals(call.str(0)));
			if (attachment == null) {
				throw new Gateway.Fault(96100, "附件不存在: " + call.str(0));
			}
			count(attachment, "clickCount", 1);
			return true;
		});

		// [userId, circleId, code]: joins the circle when the code is the circle's join code.
		gateway.add(60001, "tca.v2.topic.codeverify", call -> {
			JsonObject circle = circle(call.store, call.str(1));
			if (!circle.has("code") || !circle.get("code").getAsString().equals(call.str(2))) {
				throw new Gateway.Fault(96100, "验证码错误");
			}
			join(call.store, circle, call.str(0));
			return true;
		});

		// [userId, circleId, isOuter]: joins the circle (scanned QR code).
		gateway.add(60001, "tca.v2.operation.joincircle", call -> {
			join(call.store, circle(call.store, call.str(1)), call.str(0));
			return true;
		});
	}

	/** POST multipart (app_id, domain, creator, resource_type, myfile): stores the file; {success, resourceFile {id, length}}. */
	static void upload(HttpExchange ex, Store store) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		JsonObject reply = new JsonObject();
		Map<String, String> names = new HashMap<>();
		Map<String, byte[]> parts = b < 0 ? new HashMap<>() : multipart(body, type.substring(b + 9), names);
		byte[] file = parts.get("myfile");
		if (file == null || file.length == 0) {
			reply.addProperty("success", false);
			reply.addProperty("message", "没有文件");
		} else {
			String id = UUID.randomUUID().toString().replace("-", "");
			FILES.put(id, file);
			JsonObject resource = new JsonObject();
			resource.addProperty("id", id);
			resource.addProperty("fileName", names.get("myfile"));
			resource.addProperty("length", file.length);
			resource.addProperty("creator", parts.containsKey("creator") ? new String(parts.get("creator"), StandardCharsets.UTF_8) : "");
			resource.addProperty("resourceType", parts.containsKey("resource_type") ? new String(parts.get("resource_type"), StandardCharsets.UTF_8) : "0");
			store.list("resources").add(resource);
			JsonObject stored = new JsonObject();
			stored.addProperty("id", id);
			stored.addProperty("length", file.length);
			reply.addProperty("success", true);
			reply.add("resourceFile", stored);
		}
		Http.send(ex, 200, "application/json; charset=UTF-8", reply.toString());
	}

	/** GET of an uploaded file by its id. */
	static void file(HttpExchange ex, String id) throws IOException {
		byte[] file = FILES.get(id);
		if (file == null) {
			Http.send(ex, 404, "text/plain", "no such file: " + id);
		} else {
			Http.send(ex, 200, "application/octet-stream", file);
		}
	}

	/** GET of the file of a data file topic's attachment (attachmentUrl .../resource/name): a small file naming it. */
	static void seededFile(HttpExchange ex, Store store, String name) throws IOException {
		JsonObject attachment = attachment(store, a -> text(a, "attachmentUrl").endsWith("/resource/" + name));
		if (attachment == null) {
			Http.send(ex, 404, "text/plain", "no such file: " + name);
		} else {
			Http.send(ex, 200, "application/octet-stream", ("stand-in file " + text(attachment, "fileName") + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The first attachment of any topic that matches, or null. */
	private static JsonObject attachment(Store store, Predicate<JsonObject> matches) {
		for (JsonElement t : store.list("topics")) {
			JsonObject topic = t.getAsJsonObject();
			for (JsonElement a : topic.has("attachments") ? topic.getAsJsonArray("attachments") : new JsonArray()) {
				if (matches.test(a.getAsJsonObject())) {
					return a.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The parts of a multipart body by name; the file names of file parts go into names. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary, Map<String, String> names) {
		Map<String, byte[]> parts = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int headerStart = at + delimiter.length() + 2;
			int headerEnd = text.indexOf("\r\n\r\n", headerStart);
			int next = text.indexOf("\r\n" + delimiter, headerEnd < 0 ? headerStart : headerEnd);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(text.substring(headerStart, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			byte[] value = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (name != null) {
				parts.put(name, value);
				if (fileName != null) {
					names.put(name, fileName);
				}
			}
			at = next + 2;
		}
		return parts;
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	static JsonObject circle(Store store, String circleId) throws Gateway.Fault {
		JsonObject circle = circleId == null ? null : store.find("circles", "id", circleId);
		if (circle == null) {
			throw new Gateway.Fault(96100, "圈子不存在: " + circleId);
		}
		return circle;
	}

	private static JsonObject member(JsonObject circle, String userId) throws Gateway.Fault {
		JsonObject m = StartServices.member(circle, userId);
		if (m == null) {
			throw new Gateway.Fault(96100, "您还不是该圈子成员");
		}
		return m;
	}

	private static void join(Store store, JsonObject circle, String userId) throws Gateway.Fault {
		UserServices.user(store, userId);
		if (StartServices.member(circle, userId) == null) {
			JsonObject m = new JsonObject();
			m.addProperty("userId", userId);
			m.addProperty("roleId", "05");
			circle.getAsJsonArray("members").add(m);
		}
	}

	private static JsonObject topic(Store store, String topicId) throws Gateway.Fault {
		JsonObject topic = topicId == null ? null : store.find("topics", "topicId", topicId);
		if (topic == null) {
			throw new Gateway.Fault(96100, "话题不存在或已删除");
		}
		return topic;
	}

	/** The circle's header fields, for the circle or one of its forums. */
	private static JsonObject header(Store store, JsonObject circle, String forumId) throws Gateway.Fault {
		String circleId = circle.get("id").getAsString();
		JsonObject forum = forumId.isEmpty() ? null : forum(store, circleId, forumId);
		JsonObject home = new JsonObject();
		home.addProperty("trainingId", circleId);
		home.addProperty("trainingName", forum == null ? text(circle, "training_name") : text(forum, "title"));
		home.addProperty("title", text(circle, "training_name"));
		home.addProperty("description", forum == null ? text(circle, "description") : text(forum, "description"));
		home.addProperty("trainOrganizers", text(circle, "trainOrganizers"));
		home.addProperty("iconUrl", text(forum == null ? circle : forum, "iconUrl"));
		home.addProperty("forumId", forumId);
		home.addProperty("parentId", forum == null ? "" : text(forum, "parentId"));
		home.addProperty("trainLevel", forum == null ? 1 : 2);
		int topics = 0;
		for (JsonElement e : store.list("topics")) {
			JsonObject t = e.getAsJsonObject();
			if (circleId.equals(text(t, "circleId")) && inForum(store, t, forumId)) {
				topics++;
			}
		}
		home.addProperty("topicTotal", topics);
		home.addProperty("userTotal", circle.getAsJsonArray("members").size());
		return home;
	}

	private static JsonObject forum(Store store, String circleId, String forumId) throws Gateway.Fault {
		JsonObject forum = store.find("forums", "forumId", forumId);
		if (forum == null || !circleId.equals(text(forum, "trainId"))) {
			throw new Gateway.Fault(96100, "版块不存在: " + forumId);
		}
		return forum;
	}

	/** The forums of the circle under parentId ("" = top level), by their order; all of them for null. */
	private static List<JsonObject> forums(Store store, JsonObject circle, String parentId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : store.list("forums")) {
			JsonObject f = e.getAsJsonObject();
			if (text(f, "trainId").equals(circle.get("id").getAsString()) && (parentId == null || text(f, "parentId").equals(parentId))) {
				list.add(f);
			}
		}
		list.sort(Comparator.comparingDouble(f -> f.has("orderIndex") ? f.get("orderIndex").getAsDouble() : 0));
		return list;
	}

	/** Whether the topic is in the forum or one of its sub-forums ("" = anywhere). */
	private static boolean inForum(Store store, JsonObject topic, String forumId) {
		if (forumId == null || forumId.isEmpty()) {
			return true;
		}
		String f = text(topic, "forumId");
		while (!f.isEmpty()) {
			if (f.equals(forumId)) {
				return true;
			}
			JsonObject forum = store.find("forums", "forumId", f);
			f = forum == null ? "" : text(forum, "parentId");
		}
		return false;
	}

	private static JsonObject unit(JsonObject forum) {
		JsonObject u = new JsonObject();
		u.add("id", forum.get("forumId"));
		u.add("forumId", forum.get("forumId"));
		u.add("trainId", forum.get("trainId"));
		u.addProperty("parentId", text(forum, "parentId"));
		u.add("title", forum.get("title"));
		u.addProperty("description", text(forum, "description"));
		u.addProperty("iconUrl", text(forum, "iconUrl"));
		u.addProperty("linkUrl", text(forum, "linkUrl"));
		u.addProperty("orderIndex", forum.has("orderIndex") ? forum.get("orderIndex").getAsDouble() : 0);
		return u;
	}

	private static JsonObject classify(JsonObject circle, JsonObject forum) {
		JsonObject c = new JsonObject();
		c.add("trainId", circle.get("id"));
		c.add("forumId", forum.get("forumId"));
		c.addProperty("parentId", text(forum, "parentId"));
		c.add("title", forum.get("title"));
		c.addProperty("iconUrl", text(forum, "iconUrl"));
		c.addProperty("trainLevel", text(forum, "parentId").isEmpty() ? 2 : 3);
		return c;
	}

	/** The pinned topics of the circle (in the forum), newest first, as home units. */
	private static JsonArray pinned(Store store, JsonObject circle, String forumId) {
		List<JsonObject> top = new ArrayList<>();
		for (JsonElement e : store.list("topics")) {
			JsonObject t = e.getAsJsonObject();
			if (circle.get("id").getAsString().equals(text(t, "circleId")) && is(t, "top") && inForum(store, t, forumId)) {
				top.add(t);
			}
		}
		top.sort(Comparator.comparingLong((JsonObject t) -> t.get("createdTime").getAsLong()).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject t : top) {
			JsonObject u = new JsonObject();
			u.add("id", t.get("topicId"));
			u.add("trainId", t.get("circleId"));
			u.addProperty("forumId", text(t, "forumId"));
			u.addProperty("topicTitle", text(t, "topicTitle"));
			u.addProperty("topicContent", text(t, "content"));
			u.addProperty("great", is(t, "great"));
			u.add("createdTime", t.get("createdTime"));
			list.add(u);
		}
		return list;
	}

	/** A page of the circle's topics in the forum that pass the test, by the sort (2 update time, 3 votes, 4 collections). */
	private static JsonObject topics(Gateway.Call call, JsonObject circle, String forumId, String sort, JsonElement page,
			Predicate<JsonObject> test) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : call.store.list("topics")) {
			JsonObject t = e.getAsJsonObject();
			if (circle.get("id").getAsString().equals(text(t, "circleId")) && inForum(call.store, t, forumId) && test.test(t)) {
				found.add(t);
			}
		}
		String by = "3".equals(sort) ? "voteCount" : "4".equals(sort) ? "collectCount" : "updatedTime";
		found.sort(Comparator.comparingLong((JsonObject t) -> number(t, by)).thenComparingLong(t -> number(t, "createdTime")).reversed());
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject t : found) {
			views.add(view(call.store, t, call.str(0)));
		}
		return page(views, page);
	}

	/** The topic as the app reads it, for the user. */
	static JsonObject view(Store store, JsonObject topic, String userId) {
		JsonObject v = new JsonObject();
		String circleId = text(topic, "circleId");
		v.add("topicId", topic.get("topicId"));
		v.addProperty("topicTitle", text(topic, "topicTitle"));
		v.addProperty("content", text(topic, "content"));
		v.addProperty("topicType", text(topic, "topicType").isEmpty() ? "01" : text(topic, "topicType"));
		v.addProperty("topicCategory", text(topic, "forumId"));
		v.addProperty("categoryId", text(topic, "forumId"));
		v.addProperty("forumId", text(topic, "forumId"));
		JsonObject forum = store.find("forums", "forumId", text(topic, "forumId"));
		JsonObject circle = store.find("circles", "id", circleId);
		v.addProperty("forumName", forum != null ? text(forum, "title") : circle != null ? text(circle, "training_name") : "");
		v.addProperty("trainingId", circleId);
		v.add("createdTime", topic.get("createdTime"));
		v.addProperty("voteCount", number(topic, "voteCount"));
		v.addProperty("reviewCount", number(topic, "reviewCount"));
		v.addProperty("collectCount", number(topic, "collectCount"));
		v.addProperty("clickCount", String.valueOf(number(topic, "clickCount")));
		v.addProperty("voted", has(topic, "voters", userId));
		v.addProperty("collected", has(topic, "collectors", userId));
		v.addProperty("isGreat", is(topic, "great"));
		v.addProperty("canDelete", canDelete(store, topic, text(topic, "creatorId"), userId));
		JsonArray attachments = topic.has("attachments") ? topic.getAsJsonArray("attachments") : new JsonArray();
		v.addProperty("hasAttachment", attachments.size() > 0);
		v.add("attachments", attachments);
		JsonObject creator = store.find("users", "userId", text(topic, "creatorId"));
		if (creator != null) {
			v.add("creator", UserServices.view(store, creator, circleId));
		}
		return v;
	}

	private static JsonObject replyView(Store store, JsonObject topic, JsonObject reply, String userId) {
		JsonObject v = new JsonObject();
		v.add("postId", reply.get("postId"));
		v.add("topicId", reply.get("topicId"));
		v.addProperty("content", text(reply, "content"));
		v.add("createdTime", reply.get("createdTime"));
		v.addProperty("canDelete", canDelete(store, topic, text(reply, "creatorId"), userId));
		v.addProperty("hasAttachment", reply.has("attachment"));
		if (reply.has("attachment")) {
			v.add("attachment", reply.get("attachment"));
		}
		JsonObject creator = store.find("users", "userId", text(reply, "creatorId"));
		if (creator != null) {
			v.add("creator", UserServices.view(store, creator, text(topic, "circleId")));
		}
		return v;
	}

	/** The author, and the circle's creator and managers (roles 01-03), may delete. */
	private static boolean canDelete(Store store, JsonObject topic, String authorId, String userId) {
		if (userId == null) {
			return false;
		}
		if (userId.equals(authorId)) {
			return true;
		}
		JsonObject circle = store.find("circles", "id", text(topic, "circleId"));
		JsonObject m = circle == null ? null : StartServices.member(circle, userId);
		return m != null && m.get("roleId").getAsString().compareTo("03") <= 0;
	}

	/** Adds or removes the user in the topic's list (voters / collectors) and keeps the counter in step. */
	private static Object mark(Gateway.Call call, String list, String counter, boolean on) throws Gateway.Fault {
		JsonObject topic = topic(call.store, call.str(1));
		if (!topic.has(list)) {
			topic.add(list, new JsonArray());
		}
		JsonArray users = topic.getAsJsonArray(list);
		boolean there = has(topic, list, call.str(0));
		if (on && !there) {
			users.add(call.str(0));
			count(topic, counter, 1);
		} else if (!on && there) {
			for (int i = users.size() - 1; i >= 0; i--) {
				if (users.get(i).getAsString().equals(call.str(0))) {
					users.remove(i);
				}
			}
			count(topic, counter, -1);
		}
		return true;
	}

	/** The items of the requested page ({page_size, current_page}) with the page's numbers. */
	static JsonObject page(List<JsonObject> all, JsonElement request) {
		int size = 20;
		int current = 1;
		if (request != null && request.isJsonObject()) {
			JsonObject p = request.getAsJsonObject();
			size = p.has("page_size") ? Math.max(1, p.get("page_size").getAsInt()) : size;
			current = p.has("current_page") ? Math.max(1, p.get("current_page").getAsInt()) : current;
		}
		JsonArray items = new JsonArray();
		for (int i = (current - 1) * size; i < all.size() && i < current * size; i++) {
			items.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("page_size", size);
		page.addProperty("current_page", current);
		page.addProperty("total_size", all.size());
		JsonObject reply = new JsonObject();
		reply.add("items", items);
		reply.add("page", page);
		reply.addProperty("isHasNext", current * size < all.size());
		return reply;
	}

	private static void count(JsonObject o, String field, int by) {
		o.addProperty(field, Math.max(0, number(o, field) + by));
	}

	private static long number(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
	}

	private static boolean has(JsonObject o, String list, String userId) {
		if (!o.has(list) || userId == null) {
			return false;
		}
		for (JsonElement e : o.getAsJsonArray(list)) {
			if (e.getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean is(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
