package com.evlevio.myctu.tca.ui.train.online;

import static com.evlevio.myctu.tca.ui.train.online.OnlineJobsTest.count;
import static com.evlevio.myctu.tca.ui.train.online.OnlineJobsTest.nextStarted;
import static com.evlevio.myctu.tca.BackEnd.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCourseProgressEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.train.TrainCourseFullScreenActivity;
import com.evlevio.myctu.tca.widgets.view.TcaMediaController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The course of task K1 in lisi's class OL001 (resource bag R-course-1): a video, a web and a
 * document chapter. Under Robolectric the platform player does not play: the tests stand in for
 * it (prepared, position reached), as the stand-in VideoView's inner platform view.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCourseJobsTest {

	private static final String VIDEO = "http://proxy.resource.example/media/RES-V1.mp4";

	private Context context;

	/** The class home that openCourse() opened the course from. */
	private OnlineHomeActivity home;

	@Before
	public void signIn() {
		context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "lisi", "ls123456");
		// The screen asks for the phone state (its saves read the device id); the user allows it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The class home's first task (a course) opens the course screen; its chapters are loaded. */
	private OnlineTrainCourseActivity openCourse() {
		ITrainEntity train = new ITrainEntity("OL001", "信息安全在线学习班");
		train.period_id = "P001";
		Intent homeIntent = new Intent(context, OnlineHomeActivity.class);
		homeIntent.putExtra("intent_obj", train);
		home = Robolectric.buildActivity(OnlineHomeActivity.class, homeIntent).setup().get();
		ListView tasks = (ListView) home.findViewById(R.id.fragment_info_listView);
		waitUntil(() -> count(tasks) == 4);
		tasks.performItemClick(null, 0, 0);
		OnlineTrainCourseActivity course = Robolectric.buildActivity(OnlineTrainCourseActivity.class,
				nextStarted(home, OnlineTrainCourseActivity.class)).setup().get();
		ListView chapters = (ListView) course.findViewById(R.id.course_vedio_listview);
		waitUntil(() -> count(chapters) == 3);
		assertEquals(3, count(chapters));
		return course;
	}

	/** The platform view inside the stand-in Vitamio VideoView. */
	private static android.widget.VideoView player(Activity screen, int id) {
		return (android.widget.VideoView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
	}

	/** The player is prepared: its listener runs, as the platform player calls it. */
	private static void prepared(android.widget.VideoView player) {
		shadowOf(player).setDuration(10 * 60 * 1000);
		shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
	}

	/** Plays the course's first chapter from its cover and gets it to the place given. */
	private static android.widget.VideoView playTo(OnlineTrainCourseActivity course, int ms) {
		course.findViewById(R.id.course_pause).performClick();
		android.widget.VideoView player = player(course, R.id.surface_view);
		prepared(player);
		player.start();
		player.seekTo(ms);
		return player;
	}

	/** Taps the full-screen button of the screen's controller (anchored as the platform player anchors it). */
	private static void tapFullScreen(Activity screen, int videoId) {
		View video = screen.findViewById(videoId);
		TcaMediaController controller = ReflectionHelpers.getField(video, "mediaController");
		controller.setAnchorView(video);
		for (int i = 0; i < controller.getChildCount(); i++) {
			View child = controller.getChildAt(i);
			if (child instanceof TextView && "全屏".equals(((TextView) child).getText().toString())) {
				child.performClick();
				return;
			}
		}
		throw new AssertionError("no full-screen button");
	}

	/** The signed-in user's progress in a chapter as the server has it; -1 for none. */
	private long stored(String resourceId) {
		long[] got = {Long.MIN_VALUE};
		new TrainOnlineApi().learnProgress(context, TcaApplication.getApplication().getCurrentId(), resourceId, new TMessageCallback() {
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
	public void studyTheCourseVideoThenWebProgressSaved() {
		OnlineTrainCourseActivity course = openCourse();
		assertEquals("第一章 安全意识", ((TextView) course.findViewById(R.id.course_title)).getText().toString());

		// Play the first chapter; it gets to 4 s.
		assertEquals(VIDEO, shadowOf(playTo(course, 4000)).getVideoPath());

		// The web chapter: the video's place is saved on the server, the page opens.
		ListView chapters = (ListView) course.findViewById(R.id.course_vedio_listview);
		chapters.performItemClick(null, 1, 0);
		WebView web = (WebView) course.findViewById(R.id.webviewLayout);
		assertEquals("http://m.training.example/course/RES-W1/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		waitUntil(() -> stored("RES-V1") == 4000);
		assertEquals(4000, stored("RES-V1"));

		// Leaving hands the course progress back to the class home.
		course.finish();
		assertEquals(OnlineTrainCourseActivity.COURSE_RESULT_CODE, shadowOf(course).getResultCode());
		assertEquals(1.0, shadowOf(course).getResultIntent().getDoubleExtra("course_sum_progress", 0), 0.001);
	}

	@Test
	public void studyingTheCourseMovesItsTaskOnTheClassHome() {
		// zhangsan has not begun the course; 6 of the video's 10 minutes make 20% of its three chapters.
		BackEnd.signIn(context, "zhangsan", "zs123456");
		OnlineTrainCourseActivity course = openCourse();
		ListView tasks = (ListView) home.findViewById(R.id.fragment_info_listView);
		assertEquals(0.0, ((TrainOnlineTaskEntity) tasks.getAdapter().getItem(0)).progress, 0.01);
		playTo(course, 6 * 60 * 1000);
		((ListView) course.findViewById(R.id.course_vedio_listview)).performItemClick(null, 1, 0);
		waitUntil(() -> stored("RES-V1") == 6 * 60 * 1000);

		// Back on the class home the task list is fetched again, with the course's progress.
		Intent courseIntent = course.getIntent();
		course.finish();
		shadowOf(home).receiveResult(courseIntent, shadowOf(course).getResultCode(), shadowOf(course).getResultIntent());
		waitUntil(() -> ((TrainOnlineTaskEntity) tasks.getAdapter().getItem(0)).progress > 0);
		assertEquals(20.0, ((TrainOnlineTaskEntity) tasks.getAdapter().getItem(0)).progress, 0.01);
	}

	@Test
	public void fullScreenVideoAndBack() {
		OnlineTrainCourseActivity course = openCourse();
		playTo(course, 7000);

		// The controller's button calls updateSize(): the full-screen player goes on from 7 s.
		tapFullScreen(course, R.id.surface_view);
		Intent fullIntent = nextStarted(course, OnlineTrainVideoFullActivity.class);
		assertEquals(7000, fullIntent.getLongExtra("intent_arg1", 0));
		assertTrue(fullIntent.getBooleanExtra("intent_arg2", false));
		OnlineTrainVideoFullActivity full = Robolectric.buildActivity(OnlineTrainVideoFullActivity.class, fullIntent).setup().get();
		android.widget.VideoView fullPlayer = player(full, R.id.online_full_surface_view);
		assertEquals(VIDEO, shadowOf(fullPlayer).getVideoPath());
		prepared(fullPlayer);
		assertEquals(7000, fullPlayer.getCurrentPosition());
		fullPlayer.seekTo(9000);

		// Its button leaves full screen with the place reached; the course screen takes it up.
		tapFullScreen(full, R.id.online_full_surface_view);
		assertTrue(full.isFinishing());
		assertEquals(OnlineTrainVideoFullActivity.VIDEOFULL_RESULT_CODE, shadowOf(full).getResultCode());
		shadowOf(course).receiveResult(fullIntent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals(9000, course.curPosition);
		assertTrue(course.curIsPlaying);
	}

	@Test
	public void documentPagesShownAndPageSaved() {
		OnlineTrainCourseActivity course = openCourse();
		ListView chapters = (ListView) course.findViewById(R.id.course_vedio_listview);
		chapters.performItemClick(null, 2, 0);
		assertEquals("第三章 数据保护规范", ((TextView) course.findViewById(R.id.course_title)).getText().toString());

		// The cover opens the page viewer; read to page 3 and go back.
		course.findViewById(R.id.course_pause).performClick();
		Intent viewerIntent = nextStarted(course, TrainCourseFullScreenActivity.class);
		TrainCourseFullScreenActivity viewer = Robolectric.buildActivity(TrainCourseFullScreenActivity.class, viewerIntent).setup().get();
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.viewPager);
		TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals("1/3", indicator.getText().toString());
		pages.setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
		viewer.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

		// The page reached is the document's progress on the server.
		shadowOf(course).receiveResult(viewerIntent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		waitUntil(() -> stored("RES-D1") == 3);
		assertEquals(3, stored("RES-D1"));
	}

	@Test
	public void tappingThePlayingChapterAgainKeepsItsPlace() {
		OnlineTrainCourseActivity course = openCourse();
		android.widget.VideoView player = playTo(course, 5000);
		((ListView) course.findViewById(R.id.course_vedio_listview)).performItemClick(null, 0, 0);
		assertTrue(player.isPlaying());
		assertEquals(5000, player.getCurrentPosition());
	}
}
