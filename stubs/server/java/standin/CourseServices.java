// Stand-in for the app's back end (not rebuilt): gateway services of courses (resource bags with their chapters, study time, learning progress).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Courses are resource bags in the collection "resourceBags": {id, resName, content, resType, duration,
 * items: [{id, name, resourceid, type, duration, sortNo, coverImg, playList}]}, an item's type 7 a video,
 * 1 or 3 a web page, 4 a document (its playList holds the pages under "1".."n"). Progress is kept in
 * "learnProgress" ({user_id, resource_id, progress, cost, date}), study sessions in "studyRecords".
 */
class CourseServices {

	static void register(Gateway gateway) {
		// [courseId]: the chapters of the course.
		gateway.add(40004, "knowledge.resourcebag.getresourceitem", call -> bag(call.store, call.str(0)).get("items").deepCopy());

		// [[bagId, ...], userId]: the bags themselves, without their chapters.
		gateway.add(40004, "knowledge.resourcebag.getresoucebagbyids", call -> {
			if (!call.arg(0).isJsonArray()) {
				throw new Gateway.Fault(96100, "参数1不是数组");
			}
			JsonArray bags = new JsonArray();
			for (JsonElement id : call.arg(0).getAsJsonArray()) {
				JsonObject b = bag(call.store, id.getAsString()).deepCopy();
				b.remove("items");
				bags.add(b);
			}
			return bags;
		});

		// [userId, resourceId]: the user's progress in one chapter; null before any was saved.
		gateway.add(2, "learn.progress.findbyuserandresourceid", call -> {
			JsonObject p = progress(call.store, call.str(0), call.str(1));
			return p == null ? null : p.deepCopy();
		});

		// [{user_id, resource_id, resource_type, progress, cost, date, ...}]: the chapter's progress now.
		gateway.add(2, "learn.progress.sync", call -> {
			JsonObject saved = call.obj(0);
			String userId = text(saved, "user_id");
			String resourceId = text(saved, "resource_id");
			if (userId == null || resourceId == null || item(call.store, resourceId) == null) {
				throw new Gateway.Fault(96100, "课件不存在: " + resourceId);
			}
			JsonObject p = progress(call.store, userId, resourceId);
			if (p == null) {
				p = new JsonObject();
				p.addProperty("_id", UUID.randomUUID().toString());
				p.addProperty("user_id", userId);
				p.addProperty("resource_id", resourceId);
				p.addProperty("cost", 0L);
				call.store.list("learnProgress").add(p);
			}
			p.add("resourceType", saved.get("resource_type"));
			p.add("progress", saved.get("progress"));
			p.add("date", saved.get("date"));
			long cost = saved.has("cost") ? saved.get("cost").getAsLong() : 0;
			p.addProperty("cost", p.get("cost").getAsLong() + Math.max(cost, 0));
			return true;
		});

		// [resourceType, type, userId, resourceId, traceId, remoteHost]: a study session starts
		// (a new trace id), goes on or ends; the time spent is kept.
		gateway.add(2, "study.saveandupdate", call -> {
			String type = call.str(1);
			long now = System.currentTimeMillis();
			JsonObject record;
			if ("start".equals(type)) {
				if (item(call.store, call.str(3)) == null) {
					throw new Gateway.Fault(96100, "课件不存在: " + call.str(3));
				}
				record = new JsonObject();
				record.addProperty("trace_id", UUID.randomUUID().toString());
				record.addProperty("user_id", call.str(2));
				record.addProperty("resource_id", call.str(3));
				record.add("resource_type", call.arg(0));
				record.addProperty("start", now);
				call.store.list("studyRecords").add(record);
			} else if ("trace".equals(type) || "end".equals(type)) {
				record = session(call.store, call.str(2), call.str(3), call.str(4));
				if (record == null) {
					throw new Gateway.Fault(96100, "没有进行中的学习: " + call.str(3));
				}
			} else {
				throw new Gateway.Fault(96100, "操作类型无效: " + type);
			}
			record.addProperty("type", type);
			record.addProperty("end", now);
			record.addProperty("time", now - record.get("start").getAsLong());
			JsonObject reply = new JsonObject();
			for (String name : new String[] {"trace_id", "user_id", "resource_id", "resource_type", "type"}) {
				reply.add(name, record.get(name));
			}
			return reply;
		});
	}

	/**
	 * The user's progress in the course (a resource bag), in percent, summed as the course screen sums it: the mean
	 * of the chapters' shares (progress in ms of a duration in minutes, at most 1), a course begun
	 * counting at least 1.
	 */
	static double courseProgress(Store store, JsonObject bag, String userId) {
		JsonArray items = bag.getAsJsonArray("items");
		double sum = 0;
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject p = progress(store, userId, item.get("resourceid").getAsString());
			long duration = item.get("duration").getAsLong();
			if (p != null && duration > 0 && text(p, "progress") != null) {
				sum += Math.min(1, p.get("progress").getAsDouble() / (duration * 60 * 1000));
			}
		}
		double percent = items.size() == 0 ? 0 : sum / items.size() * 100;
		return percent > 0 && percent < 1 ? 1 : percent;
	}

	private static JsonObject bag(Store store, String id) throws Gateway.Fault {
		JsonObject b = id == null ? null : store.find("resourceBags", "id", id);
		if (b == null) {
			throw new Gateway.Fault(96100, "课程不存在: " + id);
		}
		return b;
	}

	/** The chapter with this resource id in any bag, or null. */
	private static JsonObject item(Store store, String resourceId) {
		for (JsonElement b : store.list("resourceBags")) {
			for (JsonElement i : b.getAsJsonObject().getAsJsonArray("items")) {
				if (i.getAsJsonObject().get("resourceid").getAsString().equals(resourceId)) {
					return i.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject progress(Store store, String userId, String resourceId) {
		for (JsonElement e : store.list("learnProgress")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("user_id").getAsString().equals(userId) && p.get("resource_id").getAsString().equals(resourceId)) {
				return p;
			}
		}
		return null;
	}

	/** The session with the trace id; without one (its start not yet answered), the user's last one of the chapter. */
	private static JsonObject session(Store store, String userId, String resourceId, String traceId) {
		JsonObject last = null;
		for (JsonElement e : store.list("studyRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (traceId != null && !traceId.isEmpty()) {
				if (r.get("trace_id").getAsString().equals(traceId)) {
					return r;
				}
			} else if (r.get("user_id").getAsString().equals(userId) && r.get("resource_id").getAsString().equals(resourceId)
					&& !"end".equals(text(r, "type"))) {
				last = r;
			}
		}
		return last;
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
