// Stand-in for the app's back end (not rebuilt): gateway services of a training class's own jobs
// (sign-in, questionnaires, assessment, homework, courses).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class TrainJobServices {

	/** Sign-in business errors the app tells apart: a wrong code, an expired one, a repeat. */
	static final int WRONG_CODE = 80001, EXPIRED_CODE = 80002, SIGNED_ALREADY = 96112;

	/** A sign-in round stays open this long after the admin starts it. */
	/** A student's status in a round, as the app shows it: 0 missing, 1 signed by an admin, 2 on leave, 3 signed. */
	static final int MISSING = 0, PROXY = 1, LEAVE = 2, SELF = 3;

	static final long ROUND_MS = 4 * 60 * 60 * 1000L;

	private static final Random RANDOM = new Random();

	static void register(Gateway gateway) {
		// [trainId, time, periodId]: the round of that day and period, or null when none was started.
		gateway.add(60001, "tca.signup.checksignisstart", call -> {
			JsonObject round = round(call.store, call.str(0), day(call.arg(1).getAsLong()), call.str(2));
			return round == null ? null : roundView(call.store, round);
		});

		// [trainId, time, periodId]: starts the round of that day and period, or gives it a new code.
		gateway.add(60001, "tca.signup.signstartbyadmin", call -> {
			klass(call.store, call.str(0));
			long time = call.arg(1).getAsLong();
			JsonObject round = round(call.store, call.str(0), day(time), call.str(2));
			if (round == null) {
				round = new JsonObject();
				round.addProperty("trainId", call.str(0));
				round.addProperty("day", day(time));
				round.addProperty("periodId", call.str(2));
				call.store.list("signRounds").add(round);
			}
			round.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
			round.addProperty("signStartTime", time);
			round.addProperty("signStopTime", time + ROUND_MS);
			return roundView(call.store, round);
		});

		// [userId, trainId, time, periodId, code]: the student signs in with the round's code.
		gateway.add(60001, "tca.signup.stusignup", call -> {
			String code = call.str(4);
			if (code == null || code.trim().isEmpty()) {
				throw new Gateway.Fault(WRONG_CODE, "签到码不能为空");
			}
			long time = call.arg(2).getAsLong();
			JsonObject round = round(call.store, call.str(1), day(time), call.str(3));
			if (round == null || !code.equals(round.get("code").getAsString())) {
				throw new Gateway.Fault(WRONG_CODE, "签到码错误");
			}
			if (time > round.get("signStopTime").getAsLong()) {
				throw new Gateway.Fault(EXPIRED_CODE, "签到码已过期");
			}
			if (signed(call.store, round, call.str(0))) {
				throw new Gateway.Fault(SIGNED_ALREADY, "不可重复签到");
			}
			sign(call.store, round, call.str(0), time, SELF);
			return true;
		});

		// [trainId, time, periodId, operStatus (0 not signed, 1 signed), page]: the students of the round.
		gateway.add(60001, "tca.signup.gettrainuserinfo", call -> {
			JsonObject round = round(call.store, call.str(0), day(call.arg(1).getAsLong()), call.str(2));
			int want = call.integer(3);
			JsonArray items = new JsonArray();
			for (JsonObject student : students(call.store, call.str(0))) {
				String userId = student.get("userId").getAsString();
				int status = round != null && signed(call.store, round, userId) ? 1 : 0;
				if (status == want) {
					JsonObject user = UserServices.user(call.store, userId);
					JsonObject item = new JsonObject();
					item.addProperty("userId", userId);
					item.add("name", user.get("name"));
					item.add("userName", user.get("name"));
					item.add("iconUrl", user.get("iconUrl"));
					item.addProperty("signStatus", status);
					items.add(item);
				}
			}
			return page(items, call.arg(4));
		});

		// [trainId, time, periodId, [{userId, signStatus}]]: the admin signs the marked students in.
		gateway.add(60001, "tca.signup.trainuserbatchsign", call -> {
			long time = call.arg(1).getAsLong();
			JsonObject round = round(call.store, call.str(0), day(time), call.str(2));
			if (round == null) {
				throw new Gateway.Fault(96100, "签到尚未发起");
			}
			for (JsonElement e : array(call.arg(3))) {
				JsonObject vo = e.getAsJsonObject();
				String userId = vo.get("userId").getAsString();
				int status = vo.has("signStatus") ? vo.get("signStatus").getAsInt() : 0;
				if ((status == PROXY || status == LEAVE) && !signed(call.store, round, userId)) {
					sign(call.store, round, userId, time, status);
				}
			}
			return true;
		});

		// [userId, trainId, page]: the student's days, each period's status ("" when no round was held).
		gateway.add(60001, "tca.signup.getstusign", call -> {
			String userId = call.str(0);
			JsonArray items = new JsonArray();
			for (String day : days(call.store, call.str(1))) {
				JsonObject item = dayItem(day);
				for (int p = 0; p < 3; p++) {
					JsonObject round = round(call.store, call.str(1), day, String.valueOf(p));
					if (round != null) {
						JsonObject record = record(call.store, round, userId);
						item.addProperty(PERIODS[p] + "SignStatus", String.valueOf(record == null ? MISSING : record.get("status").getAsInt()));
					}
				}
				items.add(item);
			}
			return page(items, call.arg(2));
		});

		// [trainId, page]: the class's days, each period as "signed/should" ("" when no round was held).
		gateway.add(60001, "tca.signup.gettrainsigninfo", call -> {
			int should = students(call.store, call.str(0)).size();
			JsonArray items = new JsonArray();
			for (String day : days(call.store, call.str(0))) {
				JsonObject item = dayItem(day);
				for (int p = 0; p < 3; p++) {
					JsonObject round = round(call.store, call.str(0), day, String.valueOf(p));
					if (round != null) {
						item.addProperty(PERIODS[p] + "SignInfo", (should - roundView(call.store, round).get("notSignPeople").getAsInt()) + "/" + should);
					}
				}
				items.add(item);
			}
			return page(items, call.arg(1));
		});

		// [trainId, studentId, [{time (period), signDate, signStatus}]]: an admin signs for a student.
		gateway.add(60001, "tca.signup.trainstusignbatch", call -> {
			for (JsonElement e : array(call.arg(2))) {
				JsonObject vo = e.getAsJsonObject();
				JsonObject round = round(call.store, call.str(0), day(vo.get("signDate").getAsLong()), vo.get("time").getAsString());
				int status = vo.get("signStatus").getAsInt();
				if (round != null && (status == PROXY || status == LEAVE) && !signed(call.store, round, call.str(1))) {
					sign(call.store, round, call.str(1), vo.get("signDate").getAsLong(), status);
				}
			}
			return true;
		});

		// [[{userId, trainId, date, time}]]: a scanned student is signed in.
		gateway.add(60001, "tca.signup.stusignbyadmin", call -> {
			for (JsonElement e : array(call.arg(0))) {
				scanSign(call.store, e.getAsJsonObject(), false);
			}
			return true;
		});

		// [[{userId, trainId, date, time}]]: scans that failed earlier, sent again; repeats are skipped.
		gateway.add(60001, "tca.signup.stubatchsignbyadmin", call -> {
			int signed = 0;
			for (JsonElement e : array(call.arg(0))) {
				signed += scanSign(call.store, e.getAsJsonObject(), true) ? 1 : 0;
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("signed", signed);
			return reply;
		});

		// [trainId, userId]: what the student may assess, each marked checkPinggu "1" once done.
		gateway.add(60001, "tca.assess.list", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			String userId = call.str(1);
			JsonObject info = assessHeader(call.store, plan);
			JsonArray assessList = new JsonArray();
			for (JsonElement e : plan.getAsJsonArray("courses")) {
				JsonObject course = e.getAsJsonObject();
				if (course.get("publishStatus").getAsBoolean()) {
					JsonObject item = course.deepCopy();
					item.addProperty("checkPinggu", assessed(call.store, plan, userId, "course", course) ? "1" : "0");
					assessList.add(item);
				}
			}
			JsonArray temps = plan.getAsJsonArray("templates");
			if (temps.size() > 0) {
				JsonObject whole = new JsonObject();
				whole.add("id", temps.get(0).getAsJsonObject().get("id"));
				whole.addProperty("assessTitle", "整体满意度评估");
				whole.addProperty("checkPinggu", assessed(call.store, plan, userId, "template", temps.get(0).getAsJsonObject()) ? "1" : "0");
				assessList.add(whole);
			}
			info.add("assessList", assessList);
			info.add("tempList", temps);
			JsonObject extra = plan.getAsJsonObject("extra");
			if (extra != null && extra.get("publishStatus").getAsBoolean()) {
				info.add("extraTempList", extra.get("items"));
				JsonObject vo = extraView(call.store, plan);
				vo.addProperty("checkPinggu", assessed(call.store, plan, userId, "extra", extra) ? "1" : "0");
				info.add("trainExtraAssessInfoVo", vo);
			}
			info.addProperty("questionData", publishedQuestionnaires(plan) > 0);
			return info;
		});

		// [trainId, userId, [{assessId, assessScore} | {templateId, isScore, assessScore}], text]: the student's ratings.
		gateway.add(60001, "tca.assess.saveassessinfo", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonArray ratings = array(call.arg(2));
			if (ratings.size() == 0 && (call.str(3) == null || call.str(3).isEmpty())) {
				throw new Gateway.Fault(96100, "评估内容为空");
			}
			for (JsonElement e : ratings) {
				JsonObject r = e.getAsJsonObject();
				boolean course = r.has("assessId");
				String itemId = (course ? r.get("assessId") : r.get("templateId")).getAsString();
				if (find(plan.getAsJsonArray(course ? "courses" : "templates"), itemId) == null) {
					throw new Gateway.Fault(96111, "该评估项不存在或者已删除");
				}
				record(call.store, plan, call.str(1), course ? "course" : "template", itemId, r.get("assessScore").getAsInt(), call.str(3));
			}
			return true;
		});

		// [trainId, userId, extraAssessId, [{templateId, isScore, assessScore}]]: the additional assessment.
		gateway.add(60001, "tca.assess.saveextraassessinfo", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonObject extra = extra(plan, call.str(2));
			for (JsonElement e : array(call.arg(3))) {
				JsonObject r = e.getAsJsonObject();
				record(call.store, plan, call.str(1), "extra", r.get("templateId").getAsString(), r.get("assessScore").getAsInt(), null);
			}
			return true;
		});

		// [trainId, tag ("0" students, "1" sponsors), userId]: the admin's overview, the courses counted from that
		// side's ratings, with both sides' averages.
		gateway.add(60001, "tca.assess.searchtraincourseassessall", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonObject info = assessHeader(call.store, plan);
			java.util.Set<String> raters = raters(call.store, call.str(0), call.str(1));
			JsonArray courseList = new JsonArray();
			boolean published = false;
			for (JsonElement e : plan.getAsJsonArray("courses")) {
				JsonObject course = e.getAsJsonObject();
				JsonObject item = course.deepCopy();
				int[] stars = new int[6];
				for (JsonObject r : records(call.store, plan, "course", course.get("id").getAsString())) {
					if (raters.contains(r.get("userId").getAsString())) {
						stars[r.get("score").getAsInt()]++;
					}
				}
				int people = stars[1] + stars[2] + stars[3] + stars[4] + stars[5];
				String[] names = {null, "oneNumber", "twoNumber", "threeNumber", "fourNumber", "fiveNumber"};
				double itemSum = 0;
				for (int i = 1; i <= 5; i++) {
					item.addProperty(names[i], stars[i]);
					itemSum += i * stars[i];
				}
				item.addProperty("assessPeopleNum", people);
				item.addProperty("countPeople", raters.size());
				item.addProperty("averagePoint", people == 0 ? 0 : itemSum / people);
				item.addProperty("assessAVG", people == 0 ? 0 : itemSum / people);
				published |= course.get("publishStatus").getAsBoolean();
				courseList.add(item);
			}
			info.add("courseList", courseList);
			info.addProperty("publishStatus", published);
			info.addProperty("studentAssessAVG", courseAverage(call.store, plan, raters(call.store, call.str(0), "0")));
			info.addProperty("sponsorAssessAVG", courseAverage(call.store, plan, raters(call.store, call.str(0), "1")));
			if (plan.has("extra")) {
				JsonObject vo = extraView(call.store, plan);
				JsonArray records = new JsonArray();
				for (JsonElement e : array(plan.getAsJsonObject("extra").get("items"))) {
					records.add(starItem(call.store, plan, "extra", e.getAsJsonObject(), raters));
				}
				vo.add("trainExtraAssessRecordInfoList", records);
				info.add("trainExtraAssessInfoVo", vo);
			}
			info.add("questionList", new JsonArray());
			info.addProperty("questionData", plan.getAsJsonArray("questionnaires").size() > 0);
			return info;
		});

		// [courseAssessId, status "1" publish / "0" withdraw]
		gateway.add(60001, "tca.assess.updatecourseassessstatus", call -> {
			for (JsonElement p : call.store.list("trainAssessments")) {
				JsonObject course = find(p.getAsJsonObject().getAsJsonArray("courses"), call.str(0));
				if (course != null) {
					course.addProperty("publishStatus", "1".equals(call.str(1)));
					return true;
				}
			}
			throw new Gateway.Fault(96111, "该评估项不存在或者已删除");
		});

		// [extraAssessId, status "1" publish / "0" withdraw]
		gateway.add(60001, "tca.assess.updateextraassessstatus", call -> {
			for (JsonElement p : call.store.list("trainAssessments")) {
				JsonObject extra = p.getAsJsonObject().getAsJsonObject("extra");
				if (extra != null && extra.get("id").getAsString().equals(call.str(0))) {
					extra.addProperty("publishStatus", "1".equals(call.str(1)));
					return true;
				}
			}
			throw new Gateway.Fault(96111, "该评估项不存在或者已删除");
		});

		// [trainId]: reminds the students who have not assessed yet; the reply is shown as it is.
		gateway.add(60001, "tca.assess.sendassessmessage", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			int reminded = 0;
			for (JsonObject student : students(call.store, call.str(0))) {
				if (!assessedAnything(call.store, plan, student.get("userId").getAsString())) {
					remind(call.store, call.str(0), student.get("userId").getAsString(), "assess");
					reminded++;
				}
			}
			return "已提醒" + reminded + "名学员评估";
		});

		// [trainId, projId, status "1" publish / "0" withdraw]: a questionnaire shows to the students once published.
		gateway.add(60001, "tca.assess.updatetrainquestionnaireinfostatus", call -> {
			questionnaire(assessPlan(call.store, call.str(0)), call.str(1)).addProperty("published", "1".equals(call.str(2)));
			return true;
		});

		// [trainId, extraAssessId, page]: the students who have not given the additional assessment.
		gateway.add(60001, "tca.assess.notevaluatedofextraassessuserlist", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonObject extra = extra(plan, call.str(1));
			JsonArray items = new JsonArray();
			for (JsonObject s : students(call.store, call.str(0))) {
				if (!assessed(call.store, plan, s.get("userId").getAsString(), "extra", extra)) {
					items.add(userItem(call.store, s.get("userId").getAsString()));
				}
			}
			return page(items, call.arg(2));
		});

		// [trainId, userId]: the published questionnaires as {title, url}.
		gateway.add(60001, "tca.questionnare.questionnarelistofpublished", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : assessPlan(call.store, call.str(0)).getAsJsonArray("questionnaires")) {
				JsonObject q = e.getAsJsonObject();
				if (q.get("published").getAsBoolean()) {
					JsonObject item = new JsonObject();
					item.add("title", q.get("title"));
					item.add("url", q.get("url"));
					list.add(item);
				}
			}
			return list;
		});

		// [trainId, userId]: every questionnaire of the class with its publish status and answer rate.
		gateway.add(60001, "tca.questionnare.allquestionnarelist", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			int students = students(call.store, call.str(0)).size();
			JsonArray list = new JsonArray();
			for (JsonElement e : plan.getAsJsonArray("questionnaires")) {
				JsonObject q = e.getAsJsonObject();
				int answered = answered(call.store, plan, q).size();
				JsonObject item = new JsonObject();
				item.add("question_name", q.get("title"));
				item.addProperty("activity_type", "survey");
				item.add("training_id", plan.get("trainId"));
				item.add("proj_id", q.get("projId"));
				item.addProperty("status", q.get("published").getAsBoolean() ? "1" : "0");
				item.addProperty("peopleCountAll", answered);
				item.addProperty("studentCount", students);
				item.addProperty("referenceRate", students == 0 ? 0 : answered / (double) students);
				list.add(item);
			}
			return list;
		});

		// [userId, trainId, projId, status "1" publish / "0" withdraw]
		gateway.add(60001, "tca.questionnare.publishquestionnare", call -> {
			questionnaire(assessPlan(call.store, call.str(1)), call.str(2)).addProperty("published", "1".equals(call.str(3)));
			return true;
		});

		// [trainId, projId, page]: the students who have not answered the questionnaire.
		gateway.add(60001, "tca.questionnare.questionnareuserinfo", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			java.util.Set<String> done = answered(call.store, plan, questionnaire(plan, call.str(1)));
			JsonArray items = new JsonArray();
			for (JsonObject s : students(call.store, call.str(0))) {
				if (!done.contains(s.get("userId").getAsString())) {
					items.add(userItem(call.store, s.get("userId").getAsString()));
				}
			}
			return page(items, call.arg(2));
		});

		// [trainId, senderId, "userId,userId"]: reminds the chosen students to answer.
		gateway.add(60001, "tca.questionnare.sendremindinfo", call -> remindAll(call, "questionnaire"));

		// [trainId, senderId, "userId,userId"]: reminds the chosen students to assess.
		gateway.add(60001, "tca.assess.sendremindinfo", call -> remindAll(call, "assess"));

		// [trainId, assessId, side ("1" sponsors, otherwise students), page]: who of that side has not rated the
		// course or whole-class item assessId, or (any other id) nothing of the class yet.
		gateway.add(60001, "tca.assess.notevaluateduserlist", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonObject course = find(plan.getAsJsonArray("courses"), call.str(1));
			JsonObject template = find(plan.getAsJsonArray("templates"), call.str(1));
			JsonArray items = new JsonArray();
			for (String userId : raters(call.store, call.str(0), call.str(2))) {
				boolean done = course != null ? assessed(call.store, plan, userId, "course", course)
						: template != null ? assessed(call.store, plan, userId, "template", template)
						: assessedAnything(call.store, plan, userId);
				if (!done) {
					items.add(userItem(call.store, userId));
				}
			}
			return page(items, call.arg(3));
		});

		// [trainId, projId, side ("1" sponsors, otherwise students), page], or [trainId, projId, page]: who of that
		// side has not answered the questionnaire.
		gateway.add(60001, "tca.assess.searchtrainuserquestionnaireinfoall", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			java.util.Set<String> done = answered(call.store, plan, questionnaire(plan, call.str(1)));
			JsonArray items = new JsonArray();
			for (String userId : raters(call.store, call.str(0), call.params.size() > 3 ? call.str(2) : "0")) {
				if (!done.contains(userId)) {
					items.add(userItem(call.store, userId));
				}
			}
			return page(items, call.arg(call.params.size() - 1));
		});

		// [trainId, userId, start, count]: the student's questionnaires as TrainAssessInfo.studentQuestionList.
		gateway.add(60001, "tca.assess.listquestionstudent", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonArray all = new JsonArray();
			for (JsonElement e : plan.getAsJsonArray("questionnaires")) {
				JsonObject q = e.getAsJsonObject();
				if (q.get("published").getAsBoolean()) {
					JsonObject item = new JsonObject();
					item.add("id", q.get("projId"));
					item.add("assessTitle", q.get("title"));
					item.add("assessUrl", q.get("url"));
					item.addProperty("assessType", "1");
					item.addProperty("checkPinggu", answered(call.store, plan, q).contains(call.str(1)) ? "1" : "0");
					all.add(item);
				}
			}
			JsonArray items = new JsonArray();
			int start = call.integer(2), count = call.integer(3);
			for (int i = Math.max(0, start); i < Math.min(all.size(), start + count); i++) {
				items.add(all.get(i));
			}
			JsonObject info = assessHeader(call.store, plan);
			info.add("studentQuestionList", items);
			return info;
		});

		// [trainId, userId, page]: the class's homework with the user's own status, score and remark.
		gateway.add(60001, "tca.job.list", call -> {
			klass(call.store, call.str(0));
			JsonArray items = new JsonArray();
			for (JsonElement e : call.store.list("trainJobs")) {
				JsonObject job = e.getAsJsonObject();
				if (!job.get("trainId").getAsString().equals(call.str(0))) {
					continue;
				}
				JsonObject item = new JsonObject();
				for (String f : new String[] {"jobId", "jobTitle", "jobDesc", "begDate", "endDate"}) {
					item.add(f, job.get(f));
				}
				item.addProperty("status", "0");
				for (JsonElement sub : array(job.get("submissions"))) {
					JsonObject mine = sub.getAsJsonObject();
					if (mine.get("userId").getAsString().equals(call.str(1))) {
						item.add("status", mine.get("status"));
						item.add("score", mine.get("score"));
						item.add("remark", mine.get("remark"));
					}
				}
				items.add(item);
			}
			return page(items, call.arg(2));
		});

		// [userId, trainId, page]: the pictures posted in the class's topics, newest topic first, one item each.
		gateway.add(60001, "tca.topic.getimages", call -> {
			klass(call.store, call.str(1));
			java.util.List<JsonObject> topics = new java.util.ArrayList<>();
			for (JsonElement e : call.store.list("topics")) {
				JsonObject t = e.getAsJsonObject();
				if (t.has("circleId") && t.get("circleId").getAsString().equals(call.str(1))) {
					topics.add(t);
				}
			}
			topics.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
			JsonArray items = new JsonArray();
			for (JsonObject t : topics) {
				for (JsonElement a : array(t.get("attachments"))) {
					JsonObject at = a.getAsJsonObject();
					if (at.has("attachmentType") && "image".equals(at.get("attachmentType").getAsString())) {
						JsonObject item = TopicServices.view(call.store, t, call.userId);
						for (String f : new String[] {"resourceId", "attachmentType", "attachmentUrl", "fileName", "fileSuffix"}) {
							if (at.has(f)) {
								item.add(f, at.get(f));
							}
						}
						item.add("desc", t.get("content"));
						items.add(item);
					}
				}
			}
			return page(items, call.arg(2));
		});

		// [trainId, tag ("0" students, "1" sponsors)]: the whole-class items with the star counts and average
		// of that side's ratings.
		gateway.add(60001, "tca.assess.gettrainassessrecordbytrainid", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			java.util.Set<String> raters = raters(call.store, call.str(0), call.str(1));
			JsonArray items = new JsonArray();
			for (JsonElement e : plan.getAsJsonArray("templates")) {
				items.add(starItem(call.store, plan, "template", e.getAsJsonObject(), raters));
			}
			return items;
		});

		// [trainId, tag, page]: the written opinions given with that side's whole-class ratings, one per rater.
		gateway.add(60001, "tca.assess.advicelist", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			java.util.Set<String> raters = raters(call.store, call.str(0), call.str(1));
			java.util.Set<String> seen = new java.util.HashSet<>();
			JsonArray items = new JsonArray();
			for (JsonObject r : records(call.store, plan, "template", null)) {
				String userId = r.get("userId").getAsString();
				if (r.has("text") && raters.contains(userId) && seen.add(userId)) {
					JsonObject advice = new JsonObject();
					advice.add("adviceContent", r.get("text"));
					advice.add("iconUrl", UserServices.user(call.store, userId).get("iconUrl"));
					items.add(advice);
				}
			}
			return page(items, call.arg(2));
		});

		// [trainId, tag, userId, offset, count]: the class header with a page of its questionnaires and how
		// many students answered each; publishStatus when any is published.
		gateway.add(60001, "tca.assess.searchtrainquestionnaireinfoall", call -> {
			JsonObject plan = assessPlan(call.store, call.str(0));
			JsonObject info = assessHeader(call.store, plan);
			int students = students(call.store, call.str(0)).size();
			JsonArray all = plan.getAsJsonArray("questionnaires");
			JsonArray list = new JsonArray();
			for (int i = Math.max(call.integer(3), 0); i < Math.min(all.size(), call.integer(3) + call.integer(4)); i++) {
				JsonObject q = all.get(i).getAsJsonObject();
				int answered = answered(call.store, plan, q).size();
				JsonObject item = new JsonObject();
				item.add("id", q.get("projId"));
				item.add("proj_id", q.get("projId"));
				item.add("question_name", q.get("title"));
				item.addProperty("activity_type", "survey");
				item.add("training_id", plan.get("trainId"));
				item.addProperty("status", q.get("published").getAsBoolean() ? 1 : 0);
				item.addProperty("peopleCountAll", students);
				item.addProperty("finishCount", answered);
				item.addProperty("referenceRate", students == 0 ? 0 : answered / (double) students);
				list.add(item);
			}
			info.add("questionList", list);
			info.addProperty("publishStatus", publishedQuestionnaires(plan) > 0);
			return info;
		});

		// [trainId, userId, page]: the class's courses (store "courses", a course's courseId its resource bag)
		// with the share of the bag the user has learned, from the progress saved per chapter.
		gateway.add(60001, "tca.onlinecourse.newlist", call -> {
			klass(call.store, call.str(0));
			JsonArray items = new JsonArray();
			for (JsonElement e : call.store.list("courses")) {
				JsonObject course = e.getAsJsonObject();
				if (course.get("trainId").getAsString().equals(call.str(0))) {
					JsonObject item = course.deepCopy();
					item.addProperty("percent", learned(call.store, call.str(1), course.get("courseId").getAsString()));
					items.add(item);
				}
			}
			return page(items, call.arg(2));
		});
	}

	/** The members who rate for a side of the assessment, in member order: tag "1" the sponsors (05), otherwise the students. */
	static java.util.Set<String> raters(Store store, String trainId, String tag) throws Gateway.Fault {
		java.util.Set<String> users = new java.util.LinkedHashSet<>();
		if ("1".equals(tag)) {
			for (JsonElement e : klass(store, trainId).getAsJsonArray("members")) {
				if (e.getAsJsonObject().get("roleId").getAsString().equals("05")) {
					users.add(e.getAsJsonObject().get("userId").getAsString());
				}
			}
		} else {
			for (JsonObject s : students(store, trainId)) {
				users.add(s.get("userId").getAsString());
			}
		}
		return users;
	}

	/** The percent of a resource bag's chapters the user has learned: a video by time, a document by page, others once opened. */
	static double learned(Store store, String userId, String bagId) {
		JsonObject bag = store.find("resourceBags", "id", bagId);
		if (bag == null || bag.getAsJsonArray("items").size() == 0) {
			return 0;
		}
		double sum = 0;
		JsonArray chapters = bag.getAsJsonArray("items");
		for (JsonElement c : chapters) {
			JsonObject chapter = c.getAsJsonObject();
			for (JsonElement e : store.list("learnProgress")) {
				JsonObject p = e.getAsJsonObject();
				if (p.get("user_id").getAsString().equals(userId) && p.get("resource_id").equals(chapter.get("resourceid"))) {
					double progress = p.has("progress") && !p.get("progress").isJsonNull() ? p.get("progress").getAsDouble() : 0;
					int type = chapter.get("type").getAsInt();
					double whole = type == 7 ? chapter.get("duration").getAsDouble() * 60 * 1000
							: type == 4 ? chapter.getAsJsonObject("playList").size() : 0;
					sum += whole > 0 ? Math.min(progress / whole, 1) : 1;
				}
			}
		}
		return 100 * sum / chapters.size();
	}

	/** The class's additional assessment when its id is extraAssessId. */
	static JsonObject extra(JsonObject plan, String extraAssessId) throws Gateway.Fault {
		JsonObject extra = plan.getAsJsonObject("extra");
		if (extra == null || !extra.get("id").getAsString().equals(extraAssessId)) {
			throw new Gateway.Fault(96111, "该评估项不存在或者已删除");
		}
		return extra;
	}

	static JsonObject questionnaire(JsonObject plan, String projId) throws Gateway.Fault {
		for (JsonElement e : plan.getAsJsonArray("questionnaires")) {
			if (e.getAsJsonObject().get("projId").getAsString().equals(projId)) {
				return e.getAsJsonObject();
			}
		}
		throw new Gateway.Fault(96111, "该评估项不存在或者已删除");
	}

	/** The users who answered a questionnaire (its "answeredBy" list; answers are given on the web page). */
	static java.util.Set<String> answered(Store store, JsonObject plan, JsonObject q) {
		java.util.Set<String> users = new java.util.HashSet<>();
		for (JsonElement u : array(q.get("answeredBy"))) {
			users.add(u.getAsString());
		}
		return users;
	}

	/** A user as TrainValueUserEntity. */
	static JsonObject userItem(Store store, String userId) throws Gateway.Fault {
		JsonObject user = UserServices.user(store, userId);
		JsonObject item = new JsonObject();
		item.addProperty("userId", userId);
		item.add("name", user.get("name"));
		item.add("userName", user.get("name"));
		item.add("iconUrl", user.get("iconUrl"));
		return item;
	}

	static Object remindAll(Gateway.Call call, String about) throws Gateway.Fault {
		String ids = call.str(2);
		if (ids == null || ids.trim().isEmpty()) {
			throw new Gateway.Fault(96100, "请先选择未评估学员");
		}
		for (String userId : ids.split(",")) {
			if (StartServices.member(klass(call.store, call.str(0)), userId.trim()) == null) {
				throw new Gateway.Fault(96111, "该用户不在培训班中");
			}
			remind(call.store, call.str(0), userId.trim(), about);
		}
		return true;
	}

	static JsonObject assessPlan(Store store, String trainId) throws Gateway.Fault {
		klass(store, trainId);
		JsonObject plan = store.find("trainAssessments", "trainId", trainId);
		if (plan == null) {
			plan = new JsonObject();
			plan.addProperty("trainId", trainId);
			plan.add("courses", new JsonArray());
			plan.add("templates", new JsonArray());
			plan.add("questionnaires", new JsonArray());
			store.list("trainAssessments").add(plan);
		}
		return plan;
	}

	/** The class part of TrainAssessInfo: names, dates, head counts. */
	static JsonObject assessHeader(Store store, JsonObject plan) throws Gateway.Fault {
		String trainId = plan.get("trainId").getAsString();
		JsonObject klass = klass(store, trainId);
		JsonObject info = new JsonObject();
		info.addProperty("assessId", trainId);
		info.addProperty("trainingId", trainId);
		info.add("trainingName", klass.get("trainName"));
		long start = klass.get("startDate").getAsLong(), end = klass.get("endDate").getAsLong();
		info.addProperty("startDate", day(start));
		info.addProperty("endDate", day(end));
		info.addProperty("dayCount", (end - start) / (24 * 60 * 60 * 1000L) + 1);
		info.addProperty("trainStatus", System.currentTimeMillis() < start ? 0 : System.currentTimeMillis() > end ? 2 : 1);
		java.util.List<JsonObject> students = students(store, trainId);
		int assessed = 0;
		for (JsonObject s : students) {
			assessed += assessedAnything(store, plan, s.get("userId").getAsString()) ? 1 : 0;
		}
		info.addProperty("trainStudentNumber", students.size());
		info.addProperty("trainSutdentAssessNumber", assessed);
		java.util.Set<String> sponsors = raters(store, trainId, "1");
		int sponsorsAssessed = 0;
		for (String userId : sponsors) {
			sponsorsAssessed += assessedAnything(store, plan, userId) ? 1 : 0;
		}
		info.addProperty("trainSponsorNumber", sponsors.size());
		info.addProperty("trainSponsorAssessNumber", sponsorsAssessed);
		return info;
	}

	/** An item of a kind ("template", "extra") as IAssessItemEntity, with the star counts and average of the raters' ratings. */
	static JsonObject starItem(Store store, JsonObject plan, String kind, JsonObject source, java.util.Set<String> raters) {
		JsonObject item = source.deepCopy();
		String[] names = {null, "oneNumber", "twoNumber", "threeNumber", "fourNumber", "fiveNumber"};
		int[] stars = new int[6];
		for (JsonObject r : records(store, plan, kind, item.get("id").getAsString())) {
			if (raters.contains(r.get("userId").getAsString())) {
				stars[r.get("score").getAsInt()]++;
			}
		}
		int people = 0;
		double sum = 0;
		for (int i = 1; i <= 5; i++) {
			item.addProperty(names[i], stars[i]);
			people += stars[i];
			sum += i * stars[i];
		}
		item.addProperty("assessPeopleNum", people);
		item.addProperty("countPeople", raters.size());
		item.addProperty("assessAVG", people == 0 ? 0 : sum / people);
		item.addProperty("averagePoint", people == 0 ? 0 : sum / people);
		return item;
	}

	/** The average of the course ratings that the given users gave; 0 when none. */
	static double courseAverage(Store store, JsonObject plan, java.util.Set<String> users) {
		double sum = 0;
		int n = 0;
		for (JsonObject r : records(store, plan, "course", null)) {
			if (users.contains(r.get("userId").getAsString())) {
				sum += r.get("score").getAsInt();
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	static JsonObject extraView(Store store, JsonObject plan) {
		JsonObject extra = plan.getAsJsonObject("extra");
		java.util.Set<String> people = new java.util.HashSet<>();
		for (JsonObject r : records(store, plan, "extra", null)) {
			people.add(r.get("userId").getAsString());
		}
		JsonObject vo = new JsonObject();
		vo.add("id", extra.get("id"));
		vo.add("assessTitle", extra.get("assessTitle"));
		vo.addProperty("assessType", "2");
		vo.add("publishStatus", extra.get("publishStatus"));
		vo.addProperty("attendSituation", people.size() + "/" + students(store, plan).size());
		return vo;
	}

	static java.util.List<JsonObject> students(Store store, JsonObject plan) {
		try {
			return students(store, plan.get("trainId").getAsString());
		} catch (Gateway.Fault f) {
			return new java.util.ArrayList<>();
		}
	}

	static int publishedQuestionnaires(JsonObject plan) {
		int n = 0;
		for (JsonElement q : plan.getAsJsonArray("questionnaires")) {
			n += q.getAsJsonObject().get("published").getAsBoolean() ? 1 : 0;
		}
		return n;
	}

	static JsonObject find(JsonArray items, String id) {
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The ratings of a class of one kind ("course", "template", "extra"), of one item or (null) all. */
	static java.util.List<JsonObject> records(Store store, JsonObject plan, String kind, String itemId) {
		java.util.List<JsonObject> list = new java.util.ArrayList<>();
		for (JsonElement e : store.list("assessRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("trainId").equals(plan.get("trainId")) && r.get("kind").getAsString().equals(kind)
					&& (itemId == null || r.get("itemId").getAsString().equals(itemId))) {
				list.add(r);
			}
		}
		return list;
	}

	static boolean assessed(Store store, JsonObject plan, String userId, String kind, JsonObject item) {
		for (JsonObject r : records(store, plan, kind, kind.equals("extra") ? null : item.get("id").getAsString())) {
			if (r.get("userId").getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	static boolean assessedAnything(Store store, JsonObject plan, String userId) {
		for (JsonElement e : store.list("assessRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("trainId").equals(plan.get("trainId")) && r.get("userId").getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** Stores one rating; a repeated one replaces the earlier. */
	static void record(Store store, JsonObject plan, String userId, String kind, String itemId, int score, String text) throws Gateway.Fault {
		if (score < 1 || score > 5) {
			throw new Gateway.Fault(96100, "评分应为1到5星");
		}
		JsonArray all = store.list("assessRecords");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (r.get("trainId").equals(plan.get("trainId")) && r.get("userId").getAsString().equals(userId)
					&& r.get("kind").getAsString().equals(kind) && r.get("itemId").getAsString().equals(itemId)) {
				all.remove(i);
			}
		}
		JsonObject r = new JsonObject();
		r.add("trainId", plan.get("trainId"));
		r.addProperty("userId", userId);
		r.addProperty("kind", kind);
		r.addProperty("itemId", itemId);
		r.addProperty("score", score);
		if (text != null && !text.isEmpty()) {
			r.addProperty("text", text);
		}
		all.add(r);
	}

	/** A reminder to a user, kept in the store's "trainReminders". */
	static void remind(Store store, String trainId, String userId, String about) {
		JsonObject r = new JsonObject();
		r.addProperty("trainId", trainId);
		r.addProperty("userId", userId);
		r.addProperty("about", about);
		r.addProperty("time", System.currentTimeMillis());
		store.list("trainReminders").add(r);
	}

	static final String[] PERIODS = {"am", "pm", "an"};

	/** The scanned student signs into the round of the scan's day and period; false for a repeat that may be skipped. */
	static boolean scanSign(Store store, JsonObject vo, boolean skipRepeat) throws Gateway.Fault {
		String trainId = vo.get("trainId").getAsString(), userId = vo.get("userId").getAsString();
		JsonObject member = StartServices.member(klass(store, trainId), userId);
		if (member == null) {
			throw new Gateway.Fault(96111, "该用户不在培训班中");
		}
		String role = member.get("roleId").getAsString();
		if (!role.equals("04") && !role.equals("05") && !role.equals("06")) {
			throw new Gateway.Fault(96116, "培训班中只有学员和主办方能签到");
		}
		long date = vo.get("date").getAsLong();
		JsonObject round = round(store, trainId, day(date), vo.get("time").getAsString());
		if (round == null) {
			throw new Gateway.Fault(96114, "本次签到尚未开启");
		}
		if (signed(store, round, userId)) {
			if (skipRepeat) {
				return false;
			}
			throw new Gateway.Fault(SIGNED_ALREADY, "不可重复签到");
		}
		sign(store, round, userId, date, SELF);
		return true;
	}

	/** The days of a class's sign-in rounds, in order. */
	static java.util.List<String> days(Store store, String trainId) {
		java.util.TreeSet<String> days = new java.util.TreeSet<>();
		for (JsonElement e : store.list("signRounds")) {
			if (e.getAsJsonObject().get("trainId").getAsString().equals(trainId)) {
				days.add(e.getAsJsonObject().get("day").getAsString());
			}
		}
		return new java.util.ArrayList<>(days);
	}

	/** A day's row as TrainStuSignVo: its date and empty periods. */
	static JsonObject dayItem(String day) throws Gateway.Fault {
		JsonObject item = new JsonObject();
		try {
			item.addProperty("signDate", new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
		} catch (java.text.ParseException e) {
			throw new Gateway.Fault(96100, "日期错误: " + day);
		}
		for (String p : PERIODS) {
			item.addProperty(p + "SignStatus", "");
			item.addProperty(p + "SignInfo", "");
		}
		return item;
	}

	static JsonArray array(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject klass(Store store, String trainId) throws Gateway.Fault {
		JsonObject c = trainId == null ? null : store.find("classes", "trainId", trainId);
		if (c == null) {
			throw new Gateway.Fault(96100, "培训班不存在: " + trainId);
		}
		return c;
	}

	/** The members of a class who take part as students (学员, 班主任兼学员). */
	static java.util.List<JsonObject> students(Store store, String trainId) throws Gateway.Fault {
		java.util.List<JsonObject> list = new java.util.ArrayList<>();
		for (JsonElement e : klass(store, trainId).getAsJsonArray("members")) {
			String role = e.getAsJsonObject().get("roleId").getAsString();
			if (role.equals("04") || role.equals("06")) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	static JsonObject round(Store store, String trainId, String day, String periodId) {
		for (JsonElement e : store.list("signRounds")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("trainId").getAsString().equals(trainId) && r.get("day").getAsString().equals(day)
					&& r.get("periodId").getAsString().equals(String.valueOf(periodId))) {
				return r;
			}
		}
		return null;
	}

	static boolean signed(Store store, JsonObject round, String userId) {
		return record(store, round, userId) != null;
	}

	static JsonObject record(Store store, JsonObject round, String userId) {
		for (JsonElement e : store.list("signRecords")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("userId").getAsString().equals(userId) && s.get("trainId").equals(round.get("trainId"))
					&& s.get("day").equals(round.get("day")) && s.get("periodId").equals(round.get("periodId"))) {
				return s;
			}
		}
		return null;
	}

	/** Records a sign-in with its status (PROXY, LEAVE or SELF). */
	static void sign(Store store, JsonObject round, String userId, long time, int status) {
		JsonObject s = new JsonObject();
		s.addProperty("userId", userId);
		s.add("trainId", round.get("trainId"));
		s.add("day", round.get("day"));
		s.add("periodId", round.get("periodId"));
		s.addProperty("signTime", time);
		s.addProperty("status", status);
		store.list("signRecords").add(s);
	}

	/** A round as TrainRecordSignInfoVo: its code and times, how many should sign and have not. */
	static JsonObject roundView(Store store, JsonObject round) throws Gateway.Fault {
		java.util.List<JsonObject> students = students(store, round.get("trainId").getAsString());
		int notSigned = 0;
		for (JsonObject s : students) {
			if (!signed(store, round, s.get("userId").getAsString())) {
				notSigned++;
			}
		}
		JsonObject vo = new JsonObject();
		vo.add("code", round.get("code"));
		vo.add("signStartTime", round.get("signStartTime"));
		vo.add("signStopTime", round.get("signStopTime"));
		vo.addProperty("shouldSignPeople", students.size());
		vo.addProperty("notSignPeople", notSigned);
		return vo;
	}

	/** One page of items as {page: {current_page, page_size, total_size}, items}. */
	static JsonObject page(JsonArray all, JsonElement pageArg) {
		int current = 1, size = 20;
		if (pageArg != null && pageArg.isJsonObject()) {
			JsonObject p = pageArg.getAsJsonObject();
			if (p.has("current_page")) {
				current = Math.max(1, p.get("current_page").getAsInt());
			}
			if (p.has("page_size") && p.get("page_size").getAsInt() > 0) {
				size = p.get("page_size").getAsInt();
			}
		}
		JsonArray items = new JsonArray();
		for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
			items.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("current_page", current);
		page.addProperty("page_size", size);
		page.addProperty("total_size", all.size());
		JsonObject reply = new JsonObject();
		reply.add("page", page);
		reply.add("items", items);
		return reply;
	}
}
