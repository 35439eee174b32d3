package com.evlevio.myctu.tca.ui.train;

import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.signIntent;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.text;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCourseProgressEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class T901: its courses (menu type 10; the course of resource bag R-course-1 opens and plays, the place
 * reached is saved on the server and shows as the share learned in the list) and the admin's assessment
 * drill-downs. Under Robolectric the platform player does not play: the test stands in for it (prepared,
 * position reached).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainCourseJobsTest {

	private Context context;

	@Before
	public void signIn() {
		context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "wushi", "ws123456");
		// The course screen's saves read the device id; the user allows it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static ListView courseList(TrainMenuFragmentActivity menu) {
		return ((PullToRefreshListView) menu.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.pulllistview)).getRefreshableView();
	}

	/** The user's progress in a chapter as the server has it; -1 for none. */
	private long stored(String resourceId) {
		long[] got = {Long.MIN_VALUE};
		new TopicApi().learnProgress(context, "u1202", resourceId, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				MJTrainOnlineCourseProgressEntity p = message.getPayload(MJTrainOnlineCourseProgressEntity.class);
				got[0] = p == null ? -1 : p.progress;
			}
		});
		waitUntil(() -> got[0] != Long.MIN_VALUE);
		return got[0];
	}

	@Test
	public void courseOpensPlaysAndItsProgressIsSaved() {
		Intent menuIntent = signIntent(context, TrainMenuFragmentActivity.class);
		menuIntent.putExtra("intent_menu_type", 10);
		menuIntent.putExtra("intent_menu_questionn", 26);
		ActivityController<TrainMenuFragmentActivity> menuController = Robolectric.buildActivity(TrainMenuFragmentActivity.class, menuIntent).setup();
		TrainMenuFragmentActivity menu = menuController.get();
		ListView courses = courseList(menu);
		int first = courses.getHeaderViewsCount();
		waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > first);
		assertEquals("信息安全基础", ((TrainCourseEntity) courses.getAdapter().getItem(first)).getTitle());

		// The row opens the course screen; its video and document chapters come from the resource bag.
		courses.performItemClick(courses.getAdapter().getView(first, null, courses), first, first);
		Intent courseIntent = shadowOf(menu).getNextStartedActivity();
		assertNotNull(courseIntent);
		assertEquals(TrainCourseActivity.class.getName(), courseIntent.getComponent().getClassName());
		TrainCourseActivity course = Robolectric.buildActivity(TrainCourseActivity.class, courseIntent).setup().get();
		ListView chapters = (ListView) course.findViewById(R.id.course_vedio_listview);
		waitUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2);
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals("第一章 安全意识", text(course.getWindow().getDecorView(), R.id.course_title));

		// Play the video chapter (the platform view inside the stand-in VideoView); it gets to 1 min.
		course.findViewById(R.id.course_pause).performClick();
		android.widget.VideoView player = (android.widget.VideoView) ((ViewGroup) course.findViewById(R.id.surface_view)).getChildAt(0);
		assertEquals("http://proxy.resource.example/media/RES-V1.mp4", shadowOf(player).getVideoPath());
		shadowOf(player).setDuration(10 * 60 * 1000);
		shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		player.start();
		player.seekTo(60000);

		// Moving to the document chapter saves the video's place on the server.
		chapters.performItemClick(null, 1, 0);
		waitUntil(() -> stored("RES-V1") == 60000);
		assertEquals(60000, stored("RES-V1"));

		// Back on the list, the course shows the share learned (1 of 10 minutes of one of three chapters).
		course.finish();
		menuController.pause().resume();
		waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > first
				&& text(courses.getAdapter().getView(first, null, courses), R.id.train_course_item_percent).equals("已学3%"));
		assertEquals("已学3%", text(courses.getAdapter().getView(first, null, courses), R.id.train_course_item_percent));
	}

	@Test
	public void adminSeesTheWholeClassRatingsAndTheStudentsOpinion() {
		// A student rates the class as a whole (4 stars) with an opinion.
		BackEnd.signIn(context, "fengshisan", "fss123456");
		Map<String, Object> rating = new HashMap<>();
		rating.put("templateId", "9201");
		rating.put("isScore", "1");
		rating.put("assessScore", 4);
		boolean[] sent = {false};
		new TrainApi().sendTrainAssess(context, TrainSignJobsTest.TRAIN, "u1205", Collections.singletonList(rating), "希望多安排案例教学",
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						sent[0] = true;
					}
				});
		waitUntil(() -> sent[0]);

		// The admin's 评估详情 (as the assessment screen opens it): the item's average, then the opinion row.
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		Intent intent = signIntent(context, TrainAssessAdminDetailActivity.class);
		intent.putExtra("intent_type", "0");
		TrainAssessAdminDetailActivity detail = Robolectric.buildActivity(TrainAssessAdminDetailActivity.class, intent).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.train_assess_admin_listview);
		waitUntil(() -> rows.getAdapter().getCount() == 4
				&& text(rows.getAdapter().getView(1, null, rows), R.id.item_train_assess_detail_titleTv).equals("希望多安排案例教学"));
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("4.00", text(rows.getAdapter().getView(0, null, rows), R.id.item_train_assess_detail_scoreTv));
		assertEquals("希望多安排案例教学", text(rows.getAdapter().getView(1, null, rows), R.id.item_train_assess_detail_titleTv));

		// The opinion row opens all opinions.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(TrainAssessAdminOpinionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adminListsTheQuestionnairesAndOpensAPublishedOne() {
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		Intent intent = signIntent(context, TrainQuestionAssessAdminActivity.class);
		intent.putExtra("intent_type", false);
		TrainQuestionAssessAdminActivity screen = Robolectric.buildActivity(TrainQuestionAssessAdminActivity.class, intent).setup().get();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_content);
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		assertEquals(2, list.getAdapter().getItemCount());
		View first = TrainAssessJobsTest.row(list, 0);
		assertEquals("培训需求调查", text(first, R.id.train_assess_item_title));

		// The unpublished one is refused; the published one opens its list of students yet to answer.
		TrainAssessJobsTest.row(list, 1).performClick();
		assertEquals("当前评估尚未发布", ShadowToast.getTextOfLatestToast());
		TrainAssessJobsTest.row(list, 0).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrainAssessNoAssessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9401", next.getStringExtra("intent_id"));
	}
}
