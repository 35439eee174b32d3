// Stand-in for the app's back end (not rebuilt): gateway services of a training class's topics
// (tca.topic.*: forum "96", notices "99", and the other kinds a class lists), over the same
// "topics" / "topicReplies" store as the circles' topics (CircleServices); a class's topics have
// circleId = trainId and trainType = the kind.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class TopicServices {

	/** The forum kind: topics without a trainType belong to it. */
	static final String FORUM = "96";

	static void register(Gateway gateway) {
		// [userId, trainId, kind, page]: the class's topics of that kind, newest first ("991": notices).
		gateway.add(60001, "tca.topic.list", call -> {
			String kind = "991".equals(call.str(2)) ? "99" : call.str(2);
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject t : topics(call.store, call.str(1), kind)) {
				found.add(view(call.store, t, call.userId));
			}
			return CircleServices.page(found, call.arg(3));
		});

		// [userId, topicId]: one topic.
		gateway.add(60001, "tca.topic.particulars", call -> view(call.store, topic(call.store, call.str(1)), call.userId));

		// [userId, topicId, page]: the replies of the topic, oldest first.
		gateway.add(60001, "tca.topic.reviewlist", call -> {
			topic(call.store, call.str(1));
			List<JsonObject> replies = new ArrayList<>();
			for (JsonElement e : call.store.list("topicReplies")) {
				JsonObject r = e.getAsJsonObject();
				if (text(r, "topicId").equals(call.str(1))) {
					replies.add(replyView(call.store, r));
				}
			}
			replies.sort(Comparator.comparingLong(r -> r.get("createdTime").getAsLong()));
			return CircleServices.page(replies, call.arg(2));
		});

		// [userId, trainId, topic]: a new forum topic (isPost false) or notice (isPost true, the
		// class's managers only); its id.
		gateway.add(60001, "tca.topic.post", call -> {
			JsonObject c = TrainServices.klass(call.store, call.str(1));
			JsonObject member = StartServices.member(c, call.userId);
			if (member == null) {
				throw new Gateway.Fault(TrainServices.NOT_IN_CLASS, "该用户不在培训班中或者已删除");
			}
			JsonObject post = call.obj(2);
			boolean notice = post.has("isPost") && post.get("isPost").getAsBoolean();
			if (notice && !"01 02 05".contains(text(member, "roleId"))) {
				throw new Gateway.Fault(96100, "没有发布通知的权限");
			}
			JsonArray attachments = attachments(call.store, post);
			String content = text(post, "content").trim();
			if (content.isEmpty() && attachments.size() == 0) {
				throw new Gateway.Fault(96100, "内容不能为空");
			}
			JsonObject topic = new JsonObject();
			topic.addProperty("topicId", "P" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			topic.add("circleId", c.get("trainId"));
			topic.addProperty("trainType", notice ? "99" : FORUM);
			topic.addProperty("creatorId", call.userId);
			topic.addProperty("content", content);
			topic.addProperty("topicType", text(post, "topicType").isEmpty() ? "01" : text(post, "topicType"));
			topic.addProperty("createdTime", System.currentTimeMillis());
			topic.addProperty("voteCount", 0);
			topic.addProperty("reviewCount", 0);
			topic.add("attachments", attachments);
			call.store.list("topics").add(topic);
			return topic.get("topicId").getAsString();
		});

		// [userId, topicId, reply]: a reply to the topic; its id.
		gateway.add(60001, "tca.topic.review", call -> {
			JsonObject topic = topic(call.store, call.str(1));
			JsonObject post = call.obj(2);
			JsonObject attachment = post.has("attachment") && post.get("attachment").isJsonObject()
					? post.getAsJsonObject("attachment") : null;
			if (text(post, "content").trim().isEmpty() && attachment == null) {
				throw new Gateway.Fault(96100, "回复内容不能为空");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("postId", "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			reply.addProperty("topicId", call.str(1));
			reply.addProperty("creatorId", call.userId);
			reply.addProperty("content", text(post, "content").trim());
			reply.addProperty("createdTime", System.currentTimeMillis());
			if (attachment != null) {
				reply.add("attachment", attachment);
			}
			call.store.list("topicReplies").add(reply);
			topic.addProperty("reviewCount", number(topic, "reviewCount") + 1);
			return reply.get("postId").getAsString();
		});

		// [userId, topicId]: a vote of the user, once; and taking it back.
		gateway.add(60001, "tca.topic.vote", call -> vote(call, true));
		gateway.add(60001, "tca.v2.topic.devote", call -> vote(call, false));
	}

	/** The class's topics of that kind, newest first. */
	static List<JsonObject> topics(Store store, String trainId, String kind) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("topics")) {
			JsonObject t = e.getAsJsonObject();
			String type = text(t, "trainType").isEmpty() ? FORUM : text(t, "trainType");
			if (text(t, "circleId").equals(trainId) && type.equals(kind)) {
				found.add(t);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject t) -> t.get("createdTime").getAsLong()).reversed());
		return found;
	}

	static JsonObject topic(Store store, String topicId) throws Gateway.Fault {
		JsonObject t = topicId == null ? null : store.find("topics", "topicId", topicId);
		if (t == null) {
			throw new Gateway.Fault(96100, "话题不存在或已删除");
		}
		return t;
	}

	/** The topic as the circles show it, with its kind as topicCategory. */
	static JsonObject view(Store store, JsonObject topic, String userId) {
		JsonObject v = CircleServices.view(store, topic, userId);
		v.addProperty("topicCategory", text(topic, "trainType").isEmpty() ? FORUM : text(topic, "trainType"));
		return v;
	}

	private static JsonObject replyView(Store store, JsonObject reply) {
		JsonObject v = reply.deepCopy();
		v.remove("creatorId");
		v.addProperty("hasAttachment", reply.has("attachment"));
		JsonObject creator = store.find("users", "userId", text(reply, "creatorId"));
		if (creator != null) {
			v.add("creator", UserServices.view(store, creator, null));
		}
		return v;
	}

	/** The post's attachments, each one uploaded before (in "resources"). */
	private static JsonArray attachments(Store store, JsonObject post) throws Gateway.Fault {
		JsonArray attachments = post.has("attachments") && post.get("attachments").isJsonArray()
				? post.getAsJsonArray("attachments") : new JsonArray();
		for (JsonElement a : attachments) {
			String id = text(a.getAsJsonObject(), "resourceId");
			if (store.find("resources", "id", id) == null) {
				throw new Gateway.Fault(96100, "附件未上传: " + id);
			}
		}
		return attachments;
	}

	private static Object vote(Gateway.Call call, boolean on) throws Gateway.Fault {
		JsonObject topic = topic(call.store, call.str(1));
		if (!topic.has("voters")) {
			topic.add("voters", new JsonArray());
		}
		JsonArray voters = topic.getAsJsonArray("voters");
		int at = -1;
		for (int i = 0; i < voters.size(); i++) {
			if (voters.get(i).getAsString().equals(call.userId)) {
				at = i;
			}
		}
		if (on && at < 0) {
			voters.add(call.userId);
			topic.addProperty("voteCount", number(topic, "voteCount") + 1);
		} else if (!on && at >= 0) {
			voters.remove(at);
			topic.addProperty("voteCount", Math.max(0, number(topic, "voteCount") - 1));
		}
		return true;
	}

	private static long number(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}
}
