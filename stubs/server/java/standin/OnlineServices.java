// Stand-in for the app's back end (not rebuilt): gateway services of online classes (tasks, progress, comments, likes, ratings, sign-up).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Online classes live in the collection "onlineClasses": {class_id, period_id, class_name, hostName,
 * description, start_date, end_date, tasks: [...], signups: [userId], progress: {userId: {taskId: %}},
 * praises: [{targetid, userid, type}], scores: {userId: score}}. Comments are kept in "onlineComments".
 */
class OnlineServices {

	static void register(Gateway gateway) {
		// [userId, isHistory, page]: the classes the user has signed up to, running or (history) ended.
		gateway.add(40017, "training.query", call -> {
			boolean history = call.arg(1).getAsBoolean();
			String today = java.time.LocalDate.now().toString();
			List<JsonElement> found = new ArrayList<>();
			for (JsonElement e : call.store.list("onlineClasses")) {
				JsonObject c = e.getAsJsonObject();
				if (signedUp(c, call.str(0)) && (c.get("end_date").getAsString().compareTo(today) < 0) == history) {
					JsonObject row = new JsonObject();
					for (String name : new String[] {"class_id", "class_name", "period_id", "start_date", "end_date", "org_name"}) {
						copy(c, name, row, name);
					}
					row.addProperty("isOnline", true);
					row.addProperty("progress", progress(call.store, c, call.str(0)));
					found.add(row);
				}
			}
			return page(found, call.arg(2));
		});

		// [trainId, periodId, userId, updateProgress] and [trainId, code, userId]: the class with the user's progress.
		gateway.add(40017, "training.queryinfobystudent", call -> info(call.store, onlineClass(call, 0), call.str(2)));
		gateway.add(40017, "training.queryinfo", call -> info(call.store, onlineClass(call, 0), call.str(2)));

		// [trainId, userId]
		gateway.add(40017, "training.signup", call -> {
			JsonObject c = onlineClass(call, 0);
			if (signedUp(c, call.str(1))) {
				// Signing up again for an ended class starts it over; a running one is refused.
				if (c.get("end_date").getAsString().compareTo(java.time.LocalDate.now().toString()) >= 0) {
					return result("fail", "您已报名");
				}
				c.getAsJsonObject("progress").remove(call.str(1));
				return result("success", null);
			}
			c.getAsJsonArray("signups").add(call.str(1));
			return result("success", null);
		});
		gateway.add(40017, "training.signcancle", call -> {
			JsonObject c = onlineClass(call, 0);
			if (!signedUp(c, call.str(1))) {
				return result("fail", "您尚未报名");
			}
			JsonArray signups = c.getAsJsonArray("signups");
			for (int i = 0; i < signups.size(); i++) {
				if (signups.get(i).getAsString().equals(call.str(1))) {
					signups.remove(i);
					break;
				}
			}
			return result("success", null);
		});

		// [trainId, periodId, userId]: a certificate once every task is done.
		gateway.add(40017, "training.certificatefind", call -> {
			JsonObject c = onlineClass(call, 0);
			JsonObject cert = new JsonObject();
			cert.addProperty("id", c.get("class_id").getAsString() + "-" + call.str(2));
			cert.add("resId", c.get("certificateResId"));
			cert.addProperty("purpose", "完成全部任务即可获得证书");
			// A class with a certificate gives it (status 1) once every task is done.
			cert.addProperty("isCertificate", c.has("certificateResId"));
			boolean done = progress(call.store, c, call.str(2)) >= 100;
			cert.addProperty("status", done ? "1" : "0");
			if (!done) {
				cert.addProperty("description", "完成全部任务后可获得证书，当前进度" + Math.round(progress(call.store, c, call.str(2))) + "%");
			}
			return cert;
		});

		// [taskId, periodId, userId]: the task counts as begun.
		gateway.add(40017, "task.init", call -> {
			JsonObject progress = userProgress(classOfTask(call.store, call.str(0)), call.str(2));
			if (!progress.has(call.str(0))) {
				progress.addProperty(call.str(0), 0);
			}
			return result("success", null);
		});
		// [taskId, userId, periodId, progress]
		gateway.add(40017, "task.progressupdate", call -> {
			double value = call.arg(3).getAsDouble();
			if (value < 0 || value > 100) {
				return result("fail", "进度无效");
			}
			JsonObject progress = userProgress(classOfTask(call.store, call.str(0)), call.str(1));
			double old = progress.has(call.str(0)) ? progress.get(call.str(0)).getAsDouble() : 0;
			progress.addProperty(call.str(0), Math.max(old, value));
			return result("success", null);
		});

		// [answerId, userId, callbackUrl]: the questionnaire page of this user.
		gateway.add(40004, "questionnaire.answerquestionnair", call -> "https://m.training.example/questionnaire/answer?id="
				+ call.str(0) + "&userid=" + call.str(1) + "&callback=" + call.str(2));

		// Likes: [targetId, userId, type], type 1 a class, 2 a comment. The comment list reads the
		// reply as IMessageResultEntity, which takes only "SUCCESS".
		gateway.add(40017, "training.praise.querypraise", call -> praise(call.store, call.str(0), call.str(1), call.str(2)) != null);
		gateway.add(40017, "training.praise.addtopraise", call -> {
			if (praise(call.store, call.str(0), call.str(1), call.str(2)) != null) {
				throw new Gateway.Fault(96100, "已经赞过了");
			}
			JsonObject p = new JsonObject();
			p.addProperty("targetid", call.str(0));
			p.addProperty("userid", call.str(1));
			p.addProperty("type", call.str(2));
			call.store.list("onlinePraises").add(p);
			return result("SUCCESS", null);
		});
		gateway.add(40017, "training.praise.canclepraise", call -> {
			JsonObject p = praise(call.store, call.str(0), call.str(1), call.str(2));
			if (p == null) {
				throw new Gateway.Fault(96100, "还没有赞过");
			}
			call.store.list("onlinePraises").remove(p);
			return result("SUCCESS", null);
		});
		// [[targetId, ...], userId, type]: those the user likes.
		gateway.add(40017, "training.praise.morepraise", call -> {
			JsonArray liked = new JsonArray();
			for (JsonElement id : call.arg(0).isJsonArray() ? call.arg(0).getAsJsonArray() : new JsonArray()) {
				JsonObject p = praise(call.store, id.getAsString(), call.str(1), call.str(2));
				if (p != null) {
					liked.add(p);
				}
			}
			return liked;
		});

		// [trainId, userId, score]: one rating per user, 0.5 to 5.
		gateway.add(40017, "training.score", call -> {
			JsonObject c = onlineClass(call, 0);
			double score = call.arg(2).getAsDouble();
			if (score <= 0 || score > 5) {
				throw new Gateway.Fault(96100, "评分无效");
			}
			if (!c.has("scores")) {
				c.add("scores", new JsonObject());
			}
			c.getAsJsonObject("scores").addProperty(call.str(1), score);
			return result("success", null);
		});

		// [trainId, taskId or null, page]: the top-level comments, newest first.
		gateway.add(40017, "training.comment.querycomment", call -> {
			onlineClass(call, 0);
			List<JsonElement> found = new ArrayList<>();
			for (JsonElement e : call.store.list("onlineComments")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("trainingid").getAsString().equals(call.str(0)) && !o.has("parentid")
						&& (call.str(1) == null || call.str(1).isEmpty() || call.str(1).equals(str(o, "tag")))) {
					found.add(0, commentView(call.store, o));
				}
			}
			return page(found, call.arg(2));
		});
		// [commentId, page, "DESC"]: the replies, newest first.
		gateway.add(40017, "training.comment.querysubcomment", call -> {
			List<JsonElement> found = new ArrayList<>();
			for (JsonElement e : call.store.list("onlineComments")) {
				JsonObject o = e.getAsJsonObject();
				if (call.str(0) != null && call.str(0).equals(str(o, "parentid"))) {
					found.add(0, commentView(call.store, o));
				}
			}
			return page(found, call.arg(1));
		});
		// [{trainingid, parentid, userid, tag, type, comment}]
		gateway.add(40017, "training.comment.submit", call -> {
			JsonObject sent = call.obj(0);
			if (str(sent, "comment") == null || str(sent, "comment").trim().isEmpty()) {
				throw new Gateway.Fault(96100, "评论内容不能为空");
			}
			if (call.store.find("onlineClasses", "class_id", str(sent, "trainingid")) == null) {
				throw new Gateway.Fault(96100, "在线班不存在");
			}
			JsonObject parent = str(sent, "parentid") == null ? null : call.store.find("onlineComments", "id", str(sent, "parentid"));
			if (str(sent, "parentid") != null && parent == null) {
				throw new Gateway.Fault(96100, "评论不存在");
			}
			JsonObject o = sent.deepCopy();
			o.addProperty("id", "c" + (call.store.list("onlineComments").size() + 1));
			o.addProperty("userid", call.userId);
			o.addProperty("timeCreated", System.currentTimeMillis());
			o.addProperty("level", parent == null ? 1 : 2);
			if (parent != null) {
				o.add("targetid", parent.get("id"));
			}
			call.store.list("onlineComments").add(o);
			return o.get("id").getAsString();
		});
	}

	/** The class with the user's sign-up, the tasks with the user's progress, the total and the likes. */
	private static JsonObject info(Store store, JsonObject c, String userId) {
		JsonObject info = new JsonObject();
		info.add("id", c.get("class_id"));
		info.add("name", c.get("class_name"));
		copy(c, "description", info, "description");
		copy(c, "hostName", info, "hostName");
		copy(c, "start_date", info, "begDate");
		copy(c, "end_date", info, "endDate");
		info.addProperty("hasSignUp", signedUp(c, userId));
		JsonObject progress = userProgress(c, userId);
		JsonArray tasks = new JsonArray();
		for (JsonElement t : c.getAsJsonArray("tasks")) {
			JsonObject task = t.getAsJsonObject().deepCopy();
			task.addProperty("progress", taskProgress(store, c, task, userId));
			task.addProperty("status", progress.has(task.get("id").getAsString()) ? 1 : 0);
			tasks.add(task);
		}
		info.add("taskStudyInfos", tasks);
		info.add("tasks", tasks);
		info.addProperty("progress", progress(store, c, userId));
		JsonObject scores = c.has("scores") ? c.getAsJsonObject("scores") : new JsonObject();
		info.addProperty("score", scores.has(userId) ? scores.get(userId).getAsDouble() : 0);
		int likes = 0;
		for (JsonElement e : store.list("onlinePraises")) {
			JsonObject p = e.getAsJsonObject();
			likes += p.get("targetid").getAsString().equals(c.get("class_id").getAsString()) && "1".equals(str(p, "type")) ? 1 : 0;
		}
		info.addProperty("praiseNum", likes);
		return info;
	}

	/** The mean progress of the class's tasks, in percent. */
	private static double progress(Store store, JsonObject c, String userId) {
		JsonArray tasks = c.getAsJsonArray("tasks");
		double sum = 0;
		for (JsonElement t : tasks) {
			sum += taskProgress(store, c, t.getAsJsonObject(), userId);
		}
		return tasks.size() == 0 ? 0 : sum / tasks.size();
	}

	/**
	 * The task's progress kept for the user, in percent; a course task (restype 0) goes as far as
	 * the user's learn progress in the chapters of its resource bag has come.
	 */
	private static double taskProgress(Store store, JsonObject c, JsonObject task, String userId) {
		JsonObject progress = userProgress(c, userId);
		String id = task.get("id").getAsString();
		double kept = progress.has(id) ? progress.get(id).getAsDouble() : 0;
		JsonObject bag = "0".equals(str(task, "restype")) ? store.find("resourceBags", "id", str(task, "resId")) : null;
		return bag == null ? kept : Math.max(kept, CourseServices.courseProgress(store, bag, userId));
	}

	private static JsonObject userProgress(JsonObject c, String userId) {
		if (!c.has("progress")) {
			c.add("progress", new JsonObject());
		}
		JsonObject all = c.getAsJsonObject("progress");
		if (!all.has(userId)) {
			all.add(userId, new JsonObject());
		}
		return all.getAsJsonObject(userId);
	}

	private static JsonObject classOfTask(Store store, String taskId) throws Gateway.Fault {
		for (JsonElement e : store.list("onlineClasses")) {
			for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tasks")) {
				if (t.getAsJsonObject().get("id").getAsString().equals(taskId)) {
					return e.getAsJsonObject();
				}
			}
		}
		throw new Gateway.Fault(96100, "任务不存在: " + taskId);
	}

	private static boolean signedUp(JsonObject c, String userId) {
		for (JsonElement e : c.getAsJsonArray("signups")) {
			if (e.getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject onlineClass(Gateway.Call call, int i) throws Gateway.Fault {
		JsonObject c = call.str(i) == null ? null : call.store.find("onlineClasses", "class_id", call.str(i));
		if (c == null) {
			throw new Gateway.Fault(96100, "在线班不存在: " + call.str(i));
		}
		return c;
	}

	private static JsonObject praise(Store store, String targetId, String userId, String type) {
		for (JsonElement e : store.list("onlinePraises")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("targetid").getAsString().equals(targetId) && p.get("userid").getAsString().equals(userId)
					&& p.get("type").getAsString().equals(type)) {
				return p;
			}
		}
		return null;
	}

	/** A comment with its writer's name, the task name, its likes and its replies counted. */
	private static JsonObject commentView(Store store, JsonObject o) {
		JsonObject view = o.deepCopy();
		JsonObject user = store.find("users", "userId", str(o, "userid"));
		if (user != null) {
			view.add("userName", user.get("name"));
		}
		int likes = 0;
		for (JsonElement e : store.list("onlinePraises")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("targetid").getAsString().equals(str(o, "id")) && "2".equals(str(p, "type"))) {
				likes++;
			}
		}
		view.addProperty("praiseNum", likes);
		int replies = 0;
		for (JsonElement e : store.list("onlineComments")) {
			if (str(o, "id").equals(str(e.getAsJsonObject(), "parentid"))) {
				replies++;
			}
		}
		view.addProperty("subCommentNum", replies);
		JsonObject c = store.find("onlineClasses", "class_id", str(o, "trainingid"));
		if (c != null && str(o, "tag") != null) {
			for (JsonElement t : c.getAsJsonArray("tasks")) {
				if (str(o, "tag").equals(str(t.getAsJsonObject(), "id"))) {
					view.add("tagName", t.getAsJsonObject().get("name"));
				}
			}
		}
		return view;
	}

	/** One page {numbers, size, totalElements, totalPages, content} of the page argument {current_page (from 0), page_size}. */
	private static JsonObject page(List<JsonElement> all, JsonElement pageArg) {
		int current = 0;
		int size = 20;
		if (pageArg != null && pageArg.isJsonObject()) {
			JsonObject p = pageArg.getAsJsonObject();
			current = p.has("current_page") ? Math.max(0, p.get("current_page").getAsInt()) : 0;
			size = p.has("page_size") ? Math.max(1, p.get("page_size").getAsInt()) : 20;
		}
		JsonArray content = new JsonArray();
		for (int i = current * size; i < Math.min(all.size(), (current + 1) * size); i++) {
			content.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("numbers", current);
		page.addProperty("size", size);
		page.addProperty("totalElements", all.size());
		page.addProperty("totalPages", (all.size() + size - 1) / size);
		page.add("content", content);
		return page;
	}

	/** The app's IHttpResultMessageEntity. */
	private static JsonObject result(String result, String errorMsg) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		if (errorMsg != null) {
			r.addProperty("errorMsg", errorMsg);
		}
		return r;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static void copy(JsonObject from, String name, JsonObject to, String as) {
		JsonElement value = from.get(name);
		if (value != null && !value.isJsonNull()) {
			to.add(as, value);
		}
	}
}
