/*
 * Runs the online-class screens end to end under Robolectric for a signed-in student. Each test
 * signs in first, then builds screens from the intents the previous screen queued, and checks both
 * what is shown and what the server stores. The checks against the server go through the same
 * TrainOnlineApi calls the app uses. The static helpers turn callback replies into plain return
 * values, read started intents, count list rows and open the class list, and the course tests in
 * this package import count and nextStarted from here.
 */
package com.evlevio.myctu.tca.ui.train.online;

import static com.evlevio.myctu.tca.BackEnd.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainOnLineListEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineCommentEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainOnlineTaskInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCommentEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineTaskEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.train.TrainNewListOnlineActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewMainActivity;
import com.evlevio.myctu.tca.ui.web.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Online classes of lisi: OL001 running (signed up), OL002 open to sign up, OL003 ended (history). */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

	/** The profile the apply screen fetches for its sign-up check; null until the server has answered. */
	static Object profile(OnlineTrainApplyActivity screen) {
		try {
			// getDeclaredField looks only at OnlineTrainApplyActivity itself, so the lookup breaks
			// if the field is renamed or moved to a superclass; setAccessible lets the read pass
			// Java access checks whatever the field's modifier.
			java.lang.reflect.Field field = OnlineTrainApplyActivity.class.getDeclaredField("userInfoEntity");
			field.setAccessible(true);
			return field.get(screen);
		} catch (ReflectiveOperationException e) {
			// Wrapping the checked exception lets callers use this inside waitUntil lambdas
			// without a throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns a callback-style API call into a blocking value. The call gets a callback that stores
	 * the payload in a one-element array, because a lambda can only capture an effectively final
	 * holder. It then polls until the slot is non-null. With type null the untyped payload is
	 * kept, which is how the like checks get a Boolean. A null payload leaves the slot empty, so
	 * the wait never succeeds on it. Callers read element 0 of the returned array.
	 */
	static Object[] reply(java.util.function.Consumer<TMessageCallback> call, Class<?> type) {
		Object[] got = new Object[1];
		call.accept(new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				got[0] = type == null ? message.getPayload() : message.getPayload(type);
			}
		});
		waitUntil(() -> got[0] != null);
		return got;
	}

	static View toolbar(Activity a, int id) {
		// Searching from the decor view also finds views placed outside the screen's content
		// layout.
		return a.getWindow().getDecorView().findViewById(id);
	}

	static int count(ListView list) {
		// Treating a missing adapter as zero rows lets waitUntil poll a list before its data has
		// arrived, without throwing.
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The comments a comment list shows. */
	static java.util.List<TrainOnlineCommentEntity> comments(ListView list) {
		// Assumes the list has header views: the adapter is unwrapped from HeaderViewListAdapter
		// and cast to the comment adapter, and any other adapter shape throws ClassCastException.
		return ((com.evlevio.myctu.tca.adapter.train.Train_online_comment_list_Adapter)
				((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	static Intent nextStarted(Activity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Intents without a component are drained and ignored, so the check lands on the next real
		// screen; an empty queue fails the assertNotNull below.
		while (intent != null && intent.getComponent() == null) {
			intent = shadowOf(a).getNextStartedActivity(); // a permission request of the base screen
		}
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The class list as TrainNewMainActivity passes it to "more", then the screen of each class. */
	static TrainNewListOnlineActivity openList(Context context) {
		// Builds the intent as the main screen hands it to the full list: the current class list,
		// fetched for u1002 (the id the other queries use for the signed-in student), goes in as
		// intent_obj.
		MJTrainOnLineListEntity current = (MJTrainOnLineListEntity) reply(cb -> new TrainOnlineApi()
				.getOnLineTrainList(context, "u1002", false, null, cb), MJTrainOnLineListEntity.class)[0];
		Intent intent = new Intent(context, TrainNewListOnlineActivity.class);
		intent.putExtra("title", "在线培训");
		intent.putExtra("intent_obj", current);
		TrainNewListOnlineActivity list = Robolectric.buildActivity(TrainNewListOnlineActivity.class, intent).setup().get();
		ListView view = (ListView) list.findViewById(R.id.listviewmore);
		waitUntil(() -> count(view) >= 2);
		return list;
	}

	static Intent classScreen(TrainNewListOnlineActivity list, String classId) {
		ListView view = (ListView) list.findViewById(R.id.listviewmore);
		// Non-ITrainEntity rows are skipped. The matching class is opened through
		// toOnllineTrainHome directly, and the intent it queued is returned unfiltered, because
		// depending on the class it may target the home screen or the apply screen.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof ITrainEntity && classId.equals(((ITrainEntity) item).class_id)) {
				list.toOnllineTrainHome(list, (ITrainEntity) item);
				return shadowOf(list).getNextStartedActivity();
			}
		}
		throw new AssertionError("no class " + classId + " in the list");
	}

	@Test
	public void classHomeTasksCertificateLikesAndComments() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "lisi", "ls123456");
		Intent homeIntent = classScreen(openList(context), "OL001");
		assertEquals(OnlineHomeActivity.class.getName(), homeIntent.getComponent().getClassName());
		OnlineHomeActivity home = Robolectric.buildActivity(OnlineHomeActivity.class, homeIntent).setup().get();

		// The task list with the user's progress.
		ListView tasks = (ListView) home.findViewById(R.id.fragment_info_listView);
		// The four tasks are, by row: 0 the course K1, 1 a questionnaire, 2 a link, 3 a homework.
		waitUntil(() -> count(tasks) == 4);
		assertEquals(50.0, ((TrainOnlineTaskEntity) tasks.getAdapter().getItem(0)).progress, 0.01);

		// A link task opens the browser and is counted done; a questionnaire opens its page; homework its text.
		TrainOnlineTaskEntity link = (TrainOnlineTaskEntity) tasks.getAdapter().getItem(2);
		tasks.performItemClick(null, 2, 0);
		assertEquals(link.resName, nextStarted(home, BrowserActivity.class).getStringExtra("intent_web_url"));
		waitUntil(() -> ((TrainOnlineTaskEntity) tasks.getAdapter().getItem(2)).progress == 100);
		// The server copy must agree with the list: the link task at 100 and the class total at
		// 37.5.
		MJTrainOnlineTaskInfoEntity stored = (MJTrainOnlineTaskInfoEntity) reply(cb -> new TrainOnlineApi()
				.queryinfobystudent(context, "OL001", "P001", "u1002", false, cb), MJTrainOnlineTaskInfoEntity.class)[0];
		assertEquals(100.0, stored.getItem(2).progress, 0.01);
		assertEquals(37.5, stored.progress, 0.01);
		tasks.performItemClick(null, 1, 0);
		// The questionnaire click can first queue a component-less intent; this poll throws such
		// an intent away and stops once an intent naming a screen is at the head of the queue.
		waitUntil(() -> {
			Intent next = shadowOf(home).peekNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				shadowOf(home).getNextStartedActivity();
			}
			return next != null && next.getComponent() != null;
		});
		assertTrue(nextStarted(home, BrowserActivity.class).getStringExtra("intent_web_url").contains("id=Q-001"));
		tasks.performItemClick(null, 3, 0);
		Intent work = nextStarted(home, OnlineTrainWorkActivity.class);
		assertEquals("写一篇学习心得", work.getStringExtra("intent_arg2"));
		tasks.performItemClick(null, 0, 0);
		assertEquals("K1", ((TrainOnlineTaskEntity) nextStarted(home, OnlineTrainCourseActivity.class)
				.getSerializableExtra("intent_obj")).id);

		// Like and unlike the class.
		TextView like = (TextView) toolbar(home, R.id.toolbar_base_item2);
		// The like count is read from the toolbar text, and queryPraise checks the server's flag
		// after each toggle.
		assertEquals("0", like.getText().toString());
		like.performClick();
		waitUntil(() -> "1".equals(like.getText().toString()));
		assertEquals(Boolean.TRUE, reply(cb -> new TrainOnlineApi().queryPraise(context, "OL001", "u1002", "1", cb), null)[0]);
		like.performClick();
		waitUntil(() -> "0".equals(like.getText().toString()));
		assertEquals(Boolean.FALSE, reply(cb -> new TrainOnlineApi().queryPraise(context, "OL001", "u1002", "1", cb), null)[0]);

		// Certificate tab: not yet earned, with the progress.
		home.findViewById(R.id.online_tab2).performClick();
		TextView certificate = (TextView) home.findViewById(R.id.fragment_certificate_descriptionTv);
		waitUntil(() -> certificate.getText().length() > 0);
		assertTrue(certificate.getText().toString().startsWith("完成全部任务后可获得证书"));

		// Discussion tab: the tasks; one opens its comments, a comment its replies.
		home.findViewById(R.id.online_tab3).performClick();
		ListView discuss = (ListView) home.findViewById(R.id.fragment_discuss_listView);
		// The discussion tab lists one row per task, so its first row opens the comments of K1.
		waitUntil(() -> count(discuss) == 4);
		discuss.performItemClick(null, 0, 0);
		Intent commentsIntent = nextStarted(home, OnlineCommentListActivity.class);
		assertEquals("K1", commentsIntent.getStringExtra("intent_id"));
		OnlineCommentListActivity comments = Robolectric.buildActivity(OnlineCommentListActivity.class, commentsIntent).setup().get();
		ListView commentList = (ListView) comments.findViewById(R.id.comment_list_listViewMore);
		waitUntil(() -> count(commentList) >= 1);
		TrainOnlineCommentEntity first = comments(commentList).get(0);
		assertEquals("课程讲得很清楚", first.comment);
		assertEquals(1, first.subCommentNum);
		// Like the comment: its row counts it.
		int firstRow = commentList.getHeaderViewsCount();
		commentList.getAdapter().getView(firstRow, null, commentList).findViewById(R.id.item_online_comment_list_praiseCountTv).performClick();
		waitUntil(() -> "1".equals(((TextView) commentList.getAdapter().getView(firstRow, null, commentList)
				.findViewById(R.id.item_online_comment_list_praiseCountTv)).getText().toString()));
		commentList.performItemClick(null, 0, 0);
		OnlineCommentInfoActivity info = Robolectric.buildActivity(OnlineCommentInfoActivity.class,
				nextStarted(comments, OnlineCommentInfoActivity.class)).setup().get();
		ListView replies = (ListView) info.findViewById(R.id.comment_list_listViewMore);
		waitUntil(() -> count(replies) >= 2);
		assertEquals("同意，受益匪浅", comments(replies).get(1).comment);

		// Reply to the comment: stored under it.
		toolbar(info, R.id.toolbar_base_item2).performClick();
		OnlineCommentWriteActivity write = Robolectric.buildActivity(OnlineCommentWriteActivity.class,
				nextStarted(info, OnlineCommentWriteActivity.class)).setup().get();
		((TextView) write.findViewById(R.id.online_comment_writeTv)).setText("我也这么觉得");
		toolbar(write, R.id.toolbar_base_item2).performClick();
		waitUntil(write::isFinishing);
		// The sub-comments of c1, first page: the new reply must be first, ahead of the one reply
		// shown before.
		MJTrainOnlineCommentEntity sub = (MJTrainOnlineCommentEntity) reply(cb -> new TrainOnlineApi()
				.querysubcomment(context, "c1", new com.evlevio.myctu.tca.entity.IPageEntity(0), cb), MJTrainOnlineCommentEntity.class)[0];
		assertEquals(2, sub.size());
		assertEquals("我也这么觉得", sub.getItem(0).comment);
		assertEquals("李四", sub.getItem(0).userName);
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "lisi", "ls123456");
		ITrainEntity train = new ITrainEntity("OL001", "信息安全在线学习班");
		train.period_id = "P001";
		Intent homeIntent = new Intent(context, OnlineHomeActivity.class);
		homeIntent.putExtra("intent_obj", train);
		OnlineHomeActivity home = Robolectric.buildActivity(OnlineHomeActivity.class, homeIntent).setup().get();
		// The first toolbar item opens the list of all the class's comments rather than a single
		// task's.
		toolbar(home, R.id.toolbar_base_item0).performClick();
		Intent allComments = nextStarted(home, OnlineCommentListActivity.class);
		OnlineCommentListActivity comments = Robolectric.buildActivity(OnlineCommentListActivity.class, allComments).setup().get();
		toolbar(comments, R.id.toolbar_base_item2).performClick();
		OnlineCommentWriteActivity write = Robolectric.buildActivity(OnlineCommentWriteActivity.class,
				nextStarted(comments, OnlineCommentWriteActivity.class)).setup().get();
		((TextView) write.findViewById(R.id.online_comment_writeTv)).setText("   ");
		toolbar(write, R.id.toolbar_base_item2).performClick();
		assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
	}

	@Test
	public void signUpCancelRateAndSignUpAgain() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "lisi", "ls123456");

		// Sign up for OL002, as the search screen opens it, then cancel.
		Intent applyIntent = new Intent(context, OnlineTrainApplyActivity.class);
		applyIntent.putExtra("intent_train_id", "OL002");
		// Each step builds a fresh apply screen from the same intent, because the previous one
		// finishes. The first pass signs up and the second cancels. Each pass checks the button
		// label, the toast, and that the main screen is started.
		for (String[] step : new String[][] {{"报名", "报名成功"}, {"取消报名", "取消报名成功"}}) {
			OnlineTrainApplyActivity apply = Robolectric.buildActivity(OnlineTrainApplyActivity.class, applyIntent).setup().get();
			TextView submit = (TextView) apply.findViewById(R.id.online_train_apply_submitTv);
			// The layout reads 报名 before the class has loaded; the button works once it has (and the profile).
			waitUntil(() -> submit.hasOnClickListeners() && profile(apply) != null);
			assertEquals(step[0], submit.getText().toString());
			submit.performClick();
			waitUntil(apply::isFinishing);
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
			nextStarted(apply, TrainNewMainActivity.class);
		}
		MJTrainOnlineTaskInfoEntity ol002 = (MJTrainOnlineTaskInfoEntity) reply(cb -> new TrainOnlineApi()
				.searchTrain(context, "OL002", "", "u1002", cb), MJTrainOnlineTaskInfoEntity.class)[0];
		// After signing up and cancelling, the server no longer marks OL002 as signed up.
		assertFalse(ol002.hasSignUp);

		// The ended class OL003 opens from the class list in history mode: rate it, then sign up again.
		Intent historyIntent = classScreen(openList(context), "OL003");
		// The flag extra marks history mode, which shows the rate item and the re-sign-up label.
		assertTrue(historyIntent.getBooleanExtra("intent_train_arg", false));
		OnlineTrainApplyActivity history = Robolectric.buildActivity(OnlineTrainApplyActivity.class, historyIntent).setup().get();
		TextView submit = (TextView) history.findViewById(R.id.online_train_apply_submitTv);
		TextView rate = (TextView) toolbar(history, R.id.toolbar_base_item1);
		waitUntil(() -> submit.hasOnClickListeners() && rate.hasOnClickListeners() && profile(history) != null);
		assertEquals("再次报名", submit.getText().toString());
		// Its tasks are listed, and a task's row opens it.
		ListView tasks = (ListView) history.findViewById(R.id.fragment_online_apply_info_listView);
		// The ended class's single task opens the read page in the browser.
		waitUntil(() -> count(tasks) == 1);
		tasks.performItemClick(null, 0, 0);
		assertEquals("http://m.training.example/online/read/K31", nextStarted(history, BrowserActivity.class).getStringExtra("intent_web_url"));
		assertEquals(View.VISIBLE, rate.getVisibility());
		rate.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The same star is tapped twice before confirming; the score the server then stores is
		// checked below.
		popup.findViewById(R.id.popup_online_assess_star4).performClick();
		popup.findViewById(R.id.popup_online_assess_star4).performClick();
		popup.findViewById(R.id.popup_online_assess_confirmTv).performClick();
		waitUntil(() -> "已评估".equals(rate.getText().toString()));
		MJTrainOnlineTaskInfoEntity ol003 = (MJTrainOnlineTaskInfoEntity) reply(cb -> new TrainOnlineApi()
				.searchTrain(context, "OL003", "", "u1002", cb), MJTrainOnlineTaskInfoEntity.class)[0];
		assertEquals(3.5, ol003.score, 0.01);
		// In history mode the submit button signs the student up again.
		submit.performClick();
		waitUntil(history::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
	}
}
