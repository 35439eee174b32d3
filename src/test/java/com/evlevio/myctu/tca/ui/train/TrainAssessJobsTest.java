/*
 * Robolectric tests of the training assessment screens for the class TrainSignJobsTest.TRAIN. They
 * cover a student rating courses, the whole class and the additional assessment, and viewing
 * questionnaires, plus the admin's publishing, reminders, sponsor figures and lists of students
 * who have not assessed. The helpers open, signIntent, text and waitUntil come from
 * TrainSignJobsTest. Here row lays out a RecyclerView so a holder's view can be clicked, while
 * studentView, rate and questionnaires call TrainApi directly and wait on the callback. Several
 * tests write ratings through the API before opening screens, and the first test calls
 * BackEnd.reset after publishing course 9102 for itself.
 */
package com.evlevio.myctu.tca.ui.train;

import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.open;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.signIntent;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.text;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assessment of class T901: a student rates a course, the whole class and the additional assessment and sees the
 * questionnaires; the sponsor's rating shows on the admin's sponsor screen; the admin publishes, reminds and lists
 * who has not assessed.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainAssessJobsTest {

	/**
	 * Off screen, a RecyclerView binds no holders until it is measured and laid out, so each call
	 * measures it 1080 wide and at most 4000 tall and lays it out first; a position beyond that
	 * height has no holder and yields null.
	 */
	static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		// Layout is redone on every call, so a row fetched after the adapter changed reflects the
		// current items.
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		return holder == null ? null : holder.itemView;
	}

	static TrainAssessInfo studentView(Context context, String userId) {
		// One-element array so the callback can hand back the payload; a failed call leaves it
		// null and the wait below never succeeds.
		TrainAssessInfo[] info = new TrainAssessInfo[1];
		new TrainApi().getTrainAssessItem(context, TrainSignJobsTest.TRAIN, userId, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				info[0] = message.getPayload(TrainAssessInfo.class);
			}
		});
		waitUntil(() -> info[0] != null);
		return info[0];
	}

	/**
	 * Linear search of assessList by id, returning that item's checkPinggu: the tests expect "1"
	 * once rated and "0" before, and null means no item has that id.
	 */
	static String checked(TrainAssessInfo info, String id) {
		for (AssessEntity a : info.assessList) {
			if (a.id.equals(id)) {
				return a.checkPinggu;
			}
		}
		return null;
	}

	@Test
	public void studentRatesACourseAndTheWholeClass() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "zhengyi", "zy123456");
		boolean[] published = {false};
		// Course 9102 is published through the API first so it is listed next to 9101 for the
		// student; BackEnd.reset at the end of the test removes this.
		new TrainApi().updatePublicAssess(context, "9102", "1", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				published[0] = true;
			}
		});
		waitUntil(() -> published[0]);
		TrainAssesStudentNewActivity screen = open(TrainAssesStudentNewActivity.class, signIntent(context, TrainAssesStudentNewActivity.class));
		RecyclerView courses = (RecyclerView) screen.findViewById(R.id.rl_course_asses);
		// courses is checked for null as well, because findViewById can return null and the
		// adapter is only set after loading.
		waitUntil(() -> courses != null && courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
		View course = row(courses, 0);
		course.performClick();
		// Sending without a star is refused on the screen.
		course.findViewById(R.id.tv_send).performClick();
		assertEquals("请选择评估等级！", ShadowToast.getTextOfLatestToast());
		// starsOf finds the row's views with ids 0 to 4, so stars[3] is the fourth star.
		View[] stars = starsOf(course);
		int before = courses.getAdapter().getItemCount();
		stars[3].performClick();
		course.findViewById(R.id.tv_send).performClick();
		// A sent course leaves the list, so success shows as the item count dropping by one, e.g.
		// 2 to 1, and the server then reports 9101 as "1".
		waitUntil(() -> courses.getAdapter().getItemCount() == before - 1);
		assertEquals("1", checked(studentView(context, "u1203"), "9101"));
		// The course left in the list carries no stars of the one just sent: sending it is refused.
		View next = row(courses, 0);
		next.performClick();
		next.findViewById(R.id.tv_send).performClick();
		assertEquals("请选择评估等级！", ShadowToast.getTextOfLatestToast());
		// 9102 stays "0" on the server because the refused send stored nothing.
		assertEquals("0", checked(studentView(context, "u1203"), "9102"));

		// 整体满意度: the header and every item rated, then 提交.
		screen.findViewById(R.id.ll_whole).performClick();
		Intent wholeIntent = shadowOf(screen).getNextStartedActivity();
		TrainWholeAssesActivity whole = open(TrainWholeAssesActivity.class, wholeIntent);
		ListView items = (ListView) whole.findViewById(R.id.train_assess_listview);
		waitUntil(() -> items.getAdapter() != null);
		// The list's adapter is a HeaderViewListAdapter, so position 0 is the header view and the
		// wrapped adapter holds only the items.
		HeaderViewListAdapter all = (HeaderViewListAdapter) items.getAdapter();
		View header = all.getView(0, null, items);
		// Only the header rated: the items are still open.
		header.findViewById(4).performClick();
		whole.findViewById(R.id.train_assess_button).performClick();
		assertEquals("请完成整体满意度评估", ShadowToast.getTextOfLatestToast());
		Adapter rows = all.getWrappedAdapter();
		// Each item row is inflated without a convertView and its view with id 3 clicked; submit
		// is accepted only once every item is rated.
		for (int i = 0; i < rows.getCount(); i++) {
			rows.getView(i, null, items).findViewById(3).performClick();
		}
		whole.findViewById(R.id.train_assess_button).performClick();
		// Finishing the activity is the sign that the submit succeeded, and the latest toast is
		// used as the failure message so a refusal shows its text.
		waitUntil(whole::isFinishing);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), whole.isFinishing());
		assertEquals("1", checked(studentView(context, "u1203"), "9201"));
		// 9102 was published for this test only.
		BackEnd.reset();
	}

	/**
	 * Child views with ids 0 to 4 under the row are collected in order; any id not present leaves
	 * a null entry.
	 */
	static View[] starsOf(View course) {
		View[] stars = new View[5];
		for (int i = 0; i < 5; i++) {
			stars[i] = course.findViewById(i);
		}
		return stars;
	}

	@Test
	public void adminPublishesACourseAssessmentAndReminds() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		Intent intent = signIntent(context, TrainAssessAdminActivity.class);
		// intent_type is set to false, just as adminScreen does for every admin screen it opens.
		intent.putExtra("intent_type", false);
		TrainAssessAdminActivity admin = open(TrainAssessAdminActivity.class, intent);
		RecyclerView courses = (RecyclerView) admin.findViewById(R.id.train_assess_admin_top_listview);
		// Exactly two courses are expected; the steps below treat position 0 as 9101 and position
		// 1 as the unpublished 9102.
		waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
		// The second course is not yet published: a tap on the row is refused, 发布 publishes it.
		View second = row(courses, 1);
		// Tapping an unpublished row only shows a toast; the publish button inside the row is a
		// separate target.
		second.performClick();
		assertEquals("当前评估尚未发布", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.train_assess_item_nopublic).performClick();
		// The same row view is polled, so the published marker must change on that view once
		// publishing returns.
		waitUntil(() -> second.findViewById(R.id.train_assess_item_publiced).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, second.findViewById(R.id.train_assess_item_publiced).getVisibility());
		// Once 9102 is published, a student's assessment list contains it, so checked returns
		// non-null.
		assertTrue(checked(studentView(context, "u1204"), "9102") != null);

		// 推送 reminds the students who have not assessed yet.
		admin.getWindow().getDecorView().findViewById(R.id.train_assess_admin_home_header_push).performClick();
		// String.valueOf turns a missing toast into "null" so startsWith cannot throw while
		// polling; the final text must contain a count, e.g. 已提醒2名学员评估.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已提醒"));
		assertTrue(ShadowToast.getTextOfLatestToast().matches("已提醒\\d+名学员评估"));

		// The first course's row opens its details.
		row(courses, 0).performClick();
		// The detail Intent carries the course entity as a Serializable extra, whose id must be
		// 9101.
		Intent detail = shadowOf(admin).getNextStartedActivity();
		assertEquals(TrainAssessAdminItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9101", ((IAssessItemEntity) detail.getSerializableExtra("intent_train_arg")).id);
	}

	@Test
	public void studentGivesTheAdditionalAssessmentAndSeesTheQuestionnaires() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "fengshisan", "fss123456");
		TrainAssesStudentNewActivity screen = open(TrainAssesStudentNewActivity.class, signIntent(context, TrainAssesStudentNewActivity.class));
		waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.rl_course_asses)).getAdapter() != null);
		assertEquals("班主任工作评价", text(screen.findViewById(R.id.ll_extra), R.id.tv_extra_title));

		// 专项评估: one item of two rated is refused, both rated is sent.
		screen.findViewById(R.id.ll_extra).performClick();
		TrainAdditionalAssesActivity extra = open(TrainAdditionalAssesActivity.class, shadowOf(screen).getNextStartedActivity());
		ListView items = (ListView) extra.findViewById(R.id.train_assess_listview);
		waitUntil(() -> items.getAdapter() != null);
		Adapter rows = ((HeaderViewListAdapter) items.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		rows.getView(0, null, items).findViewById(4).performClick();
		extra.findViewById(R.id.train_assess_button).performClick();
		assertEquals("请完成专项评估", ShadowToast.getTextOfLatestToast());
		rows.getView(1, null, items).findViewById(2).performClick();
		extra.findViewById(R.id.train_assess_button).performClick();
		waitUntil(extra::isFinishing);
		assertTrue(extra.isFinishing());
		assertEquals("1", studentView(context, "u1205").trainExtraAssessInfoVo.getCheckPinggu());

		// 调查问卷: the published questionnaire is listed.
		screen.findViewById(R.id.cl_question).performClick();
		TrainAssesStudentQuestionActivity questions = open(TrainAssesStudentQuestionActivity.class, shadowOf(screen).getNextStartedActivity());
		RecyclerView list = (RecyclerView) questions.findViewById(R.id.rv_content);
		waitUntil(() -> list.getAdapter().getItemCount() > 0);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("培训需求调查", text(row(list, 0), R.id.third_asses_content));
	}

	/** Stores a rating of course 9101 as the given user, through the app's API. */
	static void rate(Context context, String userId, int stars) {
		// The rating is one map of assessment id and star count (an Integer), sent as a
		// single-element list.
		Map<String, Object> rating = new HashMap<>();
		rating.put("assessId", "9101");
		rating.put("assessScore", stars);
		boolean[] sent = {false};
		new TrainApi().sendTrainAssess(context, TrainSignJobsTest.TRAIN, userId, Collections.singletonList(rating), "", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				sent[0] = true;
			}
		});
		// Only success is observed; a failed send leaves sent[0] false and the wait never
		// succeeds.
		waitUntil(() -> sent[0]);
	}

	static TrainAssessAdminActivity adminScreen(Context context) {
		// adminScreen signs in as the admin itself, so a test can first act as a student and then
		// call it.
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		Intent intent = signIntent(context, TrainAssessAdminActivity.class);
		intent.putExtra("intent_type", false);
		TrainAssessAdminActivity admin = open(TrainAssessAdminActivity.class, intent);
		RecyclerView courses = (RecyclerView) admin.findViewById(R.id.train_assess_admin_top_listview);
		waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
		return admin;
	}

	@Test
	public void sponsorsRatingShowsOnTheSponsorScreen() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "chenshisi", "css123456");
		// A 5-star rating of 9101 from this user is stored before the admin looks; a single rating
		// of 5 gives the expected 5.00 average and 100% share.
		rate(context, "u1206", 5);

		// The admin's footer shows the sponsors' average and share, and opens 主办方评估.
		TrainAssessAdminActivity admin = adminScreen(context);
		assertEquals("5.00", text(admin.getWindow().getDecorView(), R.id.train_assess_admin_home_footer_averageTv));
		assertEquals("100%", text(admin.getWindow().getDecorView(), R.id.train_assess_admin_home_footer_percentTv));
		// The footer opens the host screen, whose own two-course list is awaited before its header
		// figures are read.
		admin.findViewById(R.id.train_assess_admin_home_footer_layout).performClick();
		TrainAssessAdminHostActivity host = open(TrainAssessAdminHostActivity.class, shadowOf(admin).getNextStartedActivity());
		RecyclerView courses = (RecyclerView) host.findViewById(R.id.train_assess_admin_top_listview);
		waitUntil(() -> courses.getAdapter().getItemCount() == 2);
		assertEquals("5.00", text(host.getWindow().getDecorView(), R.id.train_assess_admin_home_header_averageTv));
		assertEquals("100%", text(host.getWindow().getDecorView(), R.id.train_assess_admin_home_header_percentTv));
		assertEquals("100%", text(row(courses, 0), R.id.partinRateTV));
	}

	/**
	 * Names are read from the wrapped adapter, so header rows are left out, and each row is
	 * inflated fresh; list order is kept, which the exact-order asserts depend on.
	 */
	static List<String> names(TrainAssessNoAssessActivity screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.train_assess_no_assess_listview)).getRefreshableView();
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(text(rows.getView(i, null, list), R.id.train_assess_no_name));
		}
		return names;
	}

	@Test
	public void adminListsWhoHasNotAssessedOrAnsweredAndReminds() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "wushi", "ws123456");
		// This student's rating of 9101 is stored first, so that student must be absent from the
		// not-assessed list.
		rate(context, "u1202", 4);

		// 查看 lists the students who have not assessed: 吴十 has, 王十二 has not; all of them are reminded.
		TrainAssessAdminActivity admin = adminScreen(context);
		admin.findViewById(R.id.train_assess_admin_home_header_chakanBtn).performClick();
		TrainAssessNoAssessActivity notAssessed = open(TrainAssessNoAssessActivity.class, shadowOf(admin).getNextStartedActivity());
		waitUntil(() -> names(notAssessed).contains("王十二"));
		assertTrue(names(notAssessed).contains("王十二"));
		assertFalse(names(notAssessed).contains("吴十"));
		notAssessed.findViewById(R.id.train_assess_no_assess_selectorTv).performClick();
		notAssessed.findViewById(R.id.train_assess_no_assess_btn).performClick();
		// The screen finishing is awaited as the sign that the reminder went out, then the toast
		// must read 发送提醒成功.
		waitUntil(notAssessed::isFinishing);
		assertEquals("发送提醒成功", ShadowToast.getTextOfLatestToast());

		// A published questionnaire lists the students who have not answered it.
		admin.findViewById(R.id.rl_question).performClick();
		TrainQuestionAssessAdminActivity questions = open(TrainQuestionAssessAdminActivity.class, shadowOf(admin).getNextStartedActivity());
		RecyclerView list = (RecyclerView) questions.findViewById(R.id.rv_content);
		// Two questionnaires are listed, and the first row opens its list of students who have not
		// answered.
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		row(list, 0).performClick();
		TrainAssessNoAssessActivity notAnswered = open(TrainAssessNoAssessActivity.class, shadowOf(questions).getNextStartedActivity());
		// Four names are awaited, and then their exact order is checked.
		waitUntil(() -> names(notAnswered).size() == 4);
		assertEquals(Arrays.asList("吴十", "郑一", "王十二", "冯十三"), names(notAnswered));
	}

	/** The titles of the questionnaires a student is given, through the app's API. */
	static List<String> questionnaires(Context context, String userId) {
		// got marks completion separately from titles, because an empty list is a valid answer and
		// cannot signal the callback ran.
		List<String> titles = new ArrayList<>();
		boolean[] got = {false};
		new TrainApi().getStudentQuestionAssessItem(context, TrainSignJobsTest.TRAIN, userId, 0, 10, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				for (AssessEntity a : message.getPayload(TrainAssessInfo.class).studentQuestionList) {
					titles.add(a.assessTitle);
				}
				got[0] = true;
			}
		});
		waitUntil(() -> got[0]);
		return titles;
	}

	@Test
	public void adminPublishesAQuestionnaireToTheStudents() {
		Context context = RuntimeEnvironment.getApplication();
		// No sign-in precedes this call because adminScreen signs in itself.
		TrainAssessAdminActivity admin = adminScreen(context);
		admin.findViewById(R.id.rl_question).performClick();
		TrainQuestionAssessAdminActivity questions = open(TrainQuestionAssessAdminActivity.class, shadowOf(admin).getNextStartedActivity());
		RecyclerView list = (RecyclerView) questions.findViewById(R.id.rv_content);
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		// 发布 on the unpublished questionnaire: the students are given it; 取消发布 takes it back.
		View second = row(list, 1);
		// Publishing the second questionnaire must add its title after the one already given;
		// cancelling on the same row must leave only the first again.
		second.findViewById(R.id.train_assess_item_nopublic).performClick();
		waitUntil(() -> second.findViewById(R.id.train_assess_item_publiced).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("培训需求调查", "食宿满意度调查"), questionnaires(context, "u1204"));
		second.findViewById(R.id.train_assess_item_publiced).performClick();
		waitUntil(() -> second.findViewById(R.id.train_assess_item_nopublic).getVisibility() == View.VISIBLE);
		assertEquals(Collections.singletonList("培训需求调查"), questionnaires(context, "u1204"));
	}

	@Test
	public void adminListsWhoHasNotGivenTheAdditionalAssessment() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "fengshisan", "fss123456");
		// Items 9302 and 9303 of additional assessment 9301 are both rated 4 with isScore true, as
		// the student whose absence is checked later.
		List<Map<String, Object>> ratings = new ArrayList<>();
		for (String item : new String[] {"9302", "9303"}) {
			Map<String, Object> rating = new HashMap<>();
			rating.put("templateId", item);
			rating.put("isScore", true);
			rating.put("assessScore", 4);
			ratings.add(rating);
		}
		boolean[] sent = {false};
		new TrainApi().sendTrainExtraAssess(context, TrainSignJobsTest.TRAIN, "u1205", "9301", ratings, "", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				sent[0] = true;
			}
		});
		waitUntil(() -> sent[0]);

		// The additional assessment's row opens its details; 查看 lists who has not given it: 冯十三 has.
		TrainAssessAdminActivity admin = adminScreen(context);
		RecyclerView extra = (RecyclerView) admin.findViewById(R.id.train_assess_extra_admin_top_listview);
		// The additional assessment list is a separate RecyclerView expected to hold one entry.
		waitUntil(() -> extra.getAdapter().getItemCount() == 1);
		row(extra, 0).performClick();
		TrainExtraAssessAdminDetailActivity detail = open(TrainExtraAssessAdminDetailActivity.class, shadowOf(admin).getNextStartedActivity());
		detail.findViewById(R.id.train_assess_admin_button).performClick();
		// names accepts this screen, so TrainExtraAssessNoAssessActivity is a
		// TrainAssessNoAssessActivity and its list is read the same way.
		TrainExtraAssessNoAssessActivity notAssessed = open(TrainExtraAssessNoAssessActivity.class, shadowOf(detail).getNextStartedActivity());
		// Three students are expected to remain without the additional assessment after this
		// student's ratings, in the order checked below.
		waitUntil(() -> names(notAssessed).size() == 3);
		assertEquals(Arrays.asList("吴十", "郑一", "王十二"), names(notAssessed));
	}
}
