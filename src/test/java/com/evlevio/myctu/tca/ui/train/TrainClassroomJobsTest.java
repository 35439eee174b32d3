/*
 * Robolectric tests that sign a user in, open the class menu screen on one of its pages and check
 * what that page lists and what a tap starts. Each test builds the menu through menu(), which
 * signs in and then opens the screen with the page type in its extras. page() and list() reach the
 * fragment in content_frame and its inner list. Server replies arrive on the main looper, so every
 * check first polls with waitUntil, and server queries park their reply in a one-element array the
 * callback fills. Signing in switches the user for every later call, so the order of sign-ins in a
 * test matters.
 */
package com.evlevio.myctu.tca.ui.train;

import static com.evlevio.myctu.tca.ui.train.TrainAssessJobsTest.row;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.open;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.signIntent;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.text;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.train.TrainTaskEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The class home's menu pages of class T901: materials, files, photos, questionnaires, homework. */
@RunWith(RobolectricTestRunner.class)
public class TrainClassroomJobsTest {

	/**
	 * The application context, set before each test and used for sign-in, intents and direct
	 * server calls.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Grants the storage permissions through the application's shadow, so the screens'
		// permission checks pass without a prompt, as when the attachment is downloaded.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** The menu page as TrainNewHomeActivity.toMenu opens it. */
	private TrainMenuFragmentActivity menu(String loginName, String password, int type, int questionType) {
		// Signs in before the intent is built, so the screen opened next and its server calls run
		// as this user.
		BackEnd.signIn(context, loginName, password);
		Intent intent = signIntent(context, TrainMenuFragmentActivity.class);
		// In these tests the type picks the page: 3 materials, 6 files, 8 photos, 11 homework, 13
		// questionnaires; the questionnaire type is 26 for the student and 27 for the admin.
		intent.putExtra("intent_menu_type", type);
		intent.putExtra("intent_menu_questionn", questionType);
		return open(TrainMenuFragmentActivity.class, intent);
	}

	private static Fragment page(TrainMenuFragmentActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ListView list(TrainMenuFragmentActivity screen) {
		// The pull-to-refresh widget wraps the list; its adapter counts header and footer rows
		// too.
		return ((PullToRefreshListView) page(screen).getView().findViewById(R.id.pulllistview)).getRefreshableView();
	}

	private static Object waitForRow(ListView list, int position) {
		// Polls until the adapter holds a row at the given position; for position 0 any single row
		// is enough, even a header.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		return list.getAdapter().getItem(position);
	}

	private static void tap(AdapterView<?> list, int position) {
		// A fresh row view is built for the position and passed with the position also as the id,
		// so the list's item-click listener runs as on a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void materialsAndFilesListTheClassFilesAndOpenTheirTopic() {
		TrainMenuFragmentActivity materials = menu("wushi", "ws123456", 3, 26);
		ListView rows = list(materials);
		waitForRow(rows, 0);
		// Header views come first, so the header count is the position of the first data row.
		View view = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("预算管理教材.pdf", text(view, R.id.train_data_item_title));
		// Data rows are the total minus headers and footers; exactly one material is expected.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		TrainMenuFragmentActivity files = menu("wushi", "ws123456", 6, 26);
		ListView fileRows = list(files);
		// Waits past the headers, since headers alone already make the count positive.
		waitForRow(fileRows, fileRows.getHeaderViewsCount());
		View file = fileRows.getAdapter().getView(fileRows.getHeaderViewsCount(), null, fileRows);
		assertEquals("差旅报销制度.docx", text(file, R.id.train_data_item_title));
		tap(fileRows, fileRows.getHeaderViewsCount());
		// Takes the intent the tap started; Robolectric records it without launching the screen,
		// so it is opened by hand below.
		Intent detail = shadowOf(files).getNextStartedActivity();
		assertEquals(TrainTopicDetailActivityCard.class.getName(), detail.getComponent().getClassName());
		assertEquals("P9602", ((ITopicEntity) detail.getSerializableExtra("intent_obj")).getTopicId());

		// The topic's file downloads on a tap; the server counts the download.
		TrainTopicDetailActivityCard topic = open(TrainTopicDetailActivityCard.class, detail);
		// The private header field is read by reflection.
		View header = ReflectionHelpers.getField(topic, "headerView");
		// The attachment view is only added once the topic detail has loaded.
		waitUntil(() -> attachmentView(header) != null);
		attachmentView(header).performClick();
		// Each poll sends a new detail request; the count has to reach 1 within waitUntil's 8
		// seconds.
		waitUntil(() -> downloads("P9602") == 1);
		assertEquals(1, downloads("P9602"));
	}

	private static AttachmentView attachmentView(View view) {
		// Depth-first search in child order; the first AttachmentView found wins, and null comes
		// back when the tree has none.
		if (view instanceof AttachmentView) {
			return (AttachmentView) view;
		}
		// The instanceof test in the loop condition skips the loop for views that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AttachmentView found = attachmentView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The download count that the server keeps for the class topic's attachment. */
	private int downloads(String topicId) {
		// -1 marks "no reply yet": the wait stops once the callback stores a count of 0 or more.
		// If no reply comes, -1 is returned after the wait runs out.
		int[] got = {-1};
		new TopicApi().getTopicDetailAsync(context, "u1202", topicId, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				got[0] = message.getPayload(ITopicEntity.class).getAttachment().getClickCount();
			}
		});
		waitUntil(() -> got[0] >= 0);
		return got[0];
	}

	@Test
	public void photoAlbumOpensAPictureAndTheLargeImageFollowsTheStrip() {
		TrainMenuFragmentActivity photos = menu("wushi", "ws123456", 8, 26);
		// Both the private grid field and its adapter are set only after the page loads, so both
		// are waited for.
		waitUntil(() -> ReflectionHelpers.getField(page(photos), "gvm_photo") != null
				&& ((AdapterView<?>) ReflectionHelpers.getField(page(photos), "gvm_photo")).getAdapter() != null);
		AdapterView<?> grid = ReflectionHelpers.getField(page(photos), "gvm_photo");
		// Three photos; tapping position 1 makes the counter read position + 1 over the count,
		// "2/3".
		assertEquals(3, grid.getAdapter().getCount());
		tap(grid, 1);
		Intent intent = shadowOf(photos).getNextStartedActivity();
		TrainPhotoActivity album = open(TrainPhotoActivity.class, intent);
		View decor = album.getWindow().getDecorView();
		assertEquals("2/3", text(decor, R.id.dots_text));

		// The strip reports that the third picture has scrolled to its front: it is shown large
		// and the counter follows.
		MyRecyclerView strip = (MyRecyclerView) album.findViewById(R.id.id_recyclerview_horizontal);
		MyRecyclerView.OnItemScrollChangeListener swipe = ReflectionHelpers.getField(strip, "mItemScrollChangeListener");
		// Calls the strip's listener directly with the view and index of the third picture,
		// standing in for a scroll.
		swipe.onChange(row(strip, 2), 2);
		assertEquals("3/3", text(decor, R.id.dots_text));
	}

	@Test
	public void studentOpensAPublishedQuestionnaire() {
		TrainMenuFragmentActivity questions = menu("wushi", "ws123456", 13, 26);
		RecyclerView rows = (RecyclerView) page(questions).getView().findViewById(R.id.rl_question_asses);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
		row(rows, 0).performClick();
		Intent web = shadowOf(questions).getNextStartedActivity();
		assertEquals(TrainAssessBrowserActivity.class.getName(), web.getComponent().getClassName());
		// The questionnaire's URL ends in its id, 9401.
		assertEquals("http://training.example/tca/html/questionnaire/9401", web.getStringExtra("intent_web_url"));
	}

	@Test
	public void adminPublishesAQuestionnaireAndRemindsTheStudents() {
		// The admin's list is expected to hold both questionnaires, the unpublished one included.
		TrainMenuFragmentActivity questions = menu("zhoujiu", "zj123456", 13, 27);
		RecyclerView rows = (RecyclerView) page(questions).getView().findViewById(R.id.rl_question_asses);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
		View second = row(rows, 1);
		// Tapping the second row's unpublished mark publishes it; the published mark turning
		// visible shows the server accepted it.
		second.findViewById(R.id.train_assess_item_nopublic).performClick();
		waitUntil(() -> second.findViewById(R.id.train_assess_item_publiced).getVisibility() == View.VISIBLE);
		TrainMenuFragmentActivity student = menu("wushi", "ws123456", 13, 26);
		RecyclerView studentRows = (RecyclerView) page(student).getView().findViewById(R.id.rl_question_asses);
		// After publishing, the student's list is expected to hold both questionnaires.
		waitUntil(() -> studentRows.getAdapter() != null && studentRows.getAdapter().getItemCount() == 2);
		assertEquals(2, studentRows.getAdapter().getItemCount());

		// The first questionnaire's row lists who has not answered; 提醒 needs someone chosen first.
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		row(rows, 0).performClick();
		Intent noAnswer = shadowOf(questions).getNextStartedActivity();
		assertEquals("9401", noAnswer.getStringExtra("intent_proj_id"));
		TrainAssessNoAssessActivity remind = open(TrainAssessNoAssessActivity.class, noAnswer);
		// The private list of students who have not answered is read by reflection; four are
		// expected.
		waitUntil(() -> ((java.util.List<?>) ReflectionHelpers.getField(remind, "data")).size() == 4);
		remind.findViewById(R.id.train_assess_no_assess_btn).performClick();
		// With no one chosen the send only shows this toast and the screen stays open.
		assertEquals("请先选择未评估学员", ShadowToast.getTextOfLatestToast());
		// The selector is tapped before sending again; the send then finishes the screen, which
		// the test waits for.
		remind.findViewById(R.id.train_assess_no_assess_selectorTv).performClick();
		remind.findViewById(R.id.train_assess_no_assess_btn).performClick();
		waitUntil(remind::isFinishing);
		assertTrue(remind.isFinishing());
	}

	@Test
	public void homeworkListsTheStudentsOwnResults() {
		TrainMenuFragmentActivity tasks = menu("wushi", "ws123456", 11, 26);
		ListView rows = list(tasks);
		TrainTaskEntity first = (TrainTaskEntity) waitForRow(rows, rows.getHeaderViewsCount());
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// The two rows come in no fixed order: if the first is J9501 the reviewed row is at offset
		// 0, otherwise at offset 1 past the headers.
		int reviewed = "J9501".equals(first.jobId) ? 0 : 1;
		tap(rows, rows.getHeaderViewsCount() + reviewed);
		Intent intent = shadowOf(tasks).getNextStartedActivity();
		assertEquals(TrainTaskActivity.class.getName(), intent.getComponent().getClassName());
		// The tapped task goes to the next screen as a serializable extra; its score is a string,
		// "92.0".
		TrainTaskEntity task = (TrainTaskEntity) intent.getSerializableExtra("TrainTaskEntity");
		assertEquals("92.0", task.getScore());
		assertEquals("依据充分，格式规范", task.getRemark());
	}
}
