/*
 * Robolectric tests that drive the subscription screens against the back end. Each test signs in
 * with BackEnd.signIn, builds an activity from an Intent, polls with waitUntil until
 * asynchronously loaded rows or text appear, then clicks and checks either the Intent recorded on
 * the activity's shadow or data read back through SubscriptionApi. Activities are never launched
 * for the test: each next screen is built by hand from the captured Intent, so it receives exactly
 * the extras the previous screen put there. The static helpers list, position, text and
 * serverArticle are shared by all four tests.
 */
package com.evlevio.myctu.tca.ui.subscription;

import static com.evlevio.myctu.tca.BackEnd.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IArticlePostEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJArticlePostEntity;
import com.evlevio.myctu.tca.entity.subscription.MJSubscriptionEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionArticleEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionEntity;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The subscription accounts of data.json (培训中心 SB01, 网络学院 SB02) for zhangsan (u1001). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {

	/**
	 * The Robolectric application serves as the Context for every sign-in, Intent and API call in
	 * these tests.
	 */
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The adapter and item clicks belong to the inner refreshable ListView, not the
	 * PullToRefreshListView wrapper, so the wrapper is cast and unwrapped here; a view of another
	 * type at that id throws ClassCastException.
	 */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The list position of the first item of that type, or -1. */
	static int position(ListView list, Class<?> type) {
		ListAdapter adapter = list.getAdapter();
		// The null adapter check sits in the loop condition, so a list whose adapter is not yet
		// set returns -1 instead of throwing, which lets waitUntil poll before loading ends;
		// isInstance skips header or other row types rather than assuming a fixed index.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A missing view id gives a null from findViewById and so a NullPointerException here.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Asks the server for the article as u1001 sees it. */
	static SubscriptionArticleEntity serverArticle(String articleId) {
		// A one-element array lets the anonymous callback hand its result back, since captured
		// locals must be effectively final.
		SubscriptionArticleEntity[] found = new SubscriptionArticleEntity[1];
		SubscriptionApi.get_article_by_id(context(), articleId, "u1001", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				found[0] = message.getPayload(SubscriptionArticleEntity.class);
			}
		});
		// Only onSuccess is overridden, so a failed request leaves found[0] null and this
		// condition stays false.
		waitUntil(() -> found[0] != null);
		return found[0];
	}

	/** Subscription list → subscription home with its menus; a menu opens its article. */
	@Test
	public void subscriptionListOpensHomeWithMenus() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		SubscriptionMainActivity main = Robolectric.buildActivity(SubscriptionMainActivity.class,
				new Intent(context(), SubscriptionMainActivity.class)).setup().get();
		ListView rows = list(main, R.id.subscription_pulllistview);
		// The subscription list loads asynchronously; the position is searched again after the
		// wait because the lambda cannot return it.
		waitUntil(() -> position(rows, SubscriptionEntity.class) >= 0);
		int at = position(rows, SubscriptionEntity.class);
		// getView with a null convertView inflates a fresh row, and the first subscription row is
		// expected to be 培训中心, account SB01.
		assertEquals("培训中心", text(rows.getAdapter().getView(at, null, rows), R.id.item_subscription_txt_name));
		// performItemClick with a null view and id 0 still runs the list's item click listener for
		// that position; the start request is only recorded by the shadow.
		rows.performItemClick(null, at, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SubscriptionHomeActivity.class.getName(), next.getComponent().getClassName());

		SubscriptionHomeActivity home = Robolectric.buildActivity(SubscriptionHomeActivity.class, next).setup().get();
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.ll_bottom);
		// At least three menu children are required because indices 0 and 2 are read below.
		waitUntil(() -> bar.getVisibility() == View.VISIBLE && bar.getChildCount() >= 3);
		assertEquals("常用链接", text(bar.getChildAt(0), R.id.tv_content));
		assertEquals("培训须知", text(bar.getChildAt(2), R.id.tv_content));
		// The third menu must open its article detail with article id A001.
		bar.getChildAt(2).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(SubscriptionArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A001", next.getStringExtra("intent_subscribe_article_id"));

		// getNextStartedActivity removes the Intent it returns, so each check reads the start
		// caused by the click just made.
		home.findViewById(R.id.activity_subscription_home_historyTv).performClick();
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(SubscriptionHistoryListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SB01", next.getStringExtra("intent_subscribe_id"));
	}

	/** History list: the account's articles, newest first; a vote in a row's article shows in the row. */
	@Test
	public void historyListShowsArticlesAndTheirVotes() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		// The history screen is opened directly with the account id and name extras rather than
		// through the home screen.
		Intent intent = new Intent(context(), SubscriptionHistoryListActivity.class)
				.putExtra("intent_subscribe_id", "SB01").putExtra("intent_subscribe_name", "培训中心");
		SubscriptionHistoryListActivity history = Robolectric.buildActivity(SubscriptionHistoryListActivity.class, intent).setup().get();
		ListView rows = list(history, R.id.articledetaillistview);
		waitUntil(() -> position(rows, SubscriptionArticleEntity.class) >= 0);
		int at = position(rows, SubscriptionArticleEntity.class);
		// newest is the adapter's own entity object, so the vote made later on the detail screen
		// can be observed on it.
		SubscriptionArticleEntity newest = (SubscriptionArticleEntity) rows.getAdapter().getItem(at);
		assertEquals("A002", newest.articleId);
		// Rows are expected newest first: A002 at the first article position and A001 right after
		// it.
		assertEquals("A001", ((SubscriptionArticleEntity) rows.getAdapter().getItem(at + 1)).articleId);
		assertEquals("六月课程推荐", text(rows.getAdapter().getView(at, null, rows), R.id.item_subscription_article_titleTv));

		rows.performItemClick(null, at, 0);
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals("A002", next.getStringExtra("intent_subscribe_article_id"));
		SubscriptionArticleDetailActivity detail = Robolectric.buildActivity(SubscriptionArticleDetailActivity.class, next).setup().get();
		TextView votes = (TextView) detail.findViewById(R.id.circle_new_comment_txt_good);
		// Waiting for the title means the article has loaded before the vote is clicked.
		waitUntil(() -> "六月课程推荐".contentEquals(((TextView) detail.findViewById(R.id.subscription_article_detail_titleTv)).getText()));
		votes.performClick();
		// The test expects the history row's entity itself to turn voted with a count of 1, and
		// the server to report A002 as voted for u1001.
		waitUntil(newest::getVoted);
		assertEquals(Long.valueOf(1), newest.getVoteCount());
		assertTrue(serverArticle("A002").getVoted());

		detail.findViewById(R.id.article_collect).performClick();
		// Collecting is checked only on the server; each poll of this condition issues a new
		// serverArticle request.
		waitUntil(() -> serverArticle("A002").getCollected());
	}

	/** Personal page of an account not yet subscribed: history asks to subscribe first; join subscribes. */
	@Test
	public void personalPageJoinsTheAccount() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		Intent intent = new Intent(context(), SubscriptionPersonalActivity.class)
				.putExtra("intent_subscribe_id", "SB02").putExtra("intent_subscribe_name", "网络学院");
		SubscriptionPersonalActivity personal = Robolectric.buildActivity(SubscriptionPersonalActivity.class, intent).setup().get();
		TextView join = (TextView) personal.findViewById(R.id.subscription_personal_addSubscriptionTvBtn);
		TextView name = (TextView) personal.findViewById(R.id.subscription_personal_nameTv);
		// The account name is awaited before the join label is read, which must show +订阅 for an
		// account not yet subscribed.
		waitUntil(() -> "网络学院".contentEquals(name.getText()));
		assertEquals("+订阅", join.getText().toString());

		// Opening history before subscribing must only show the 请先订阅 toast.
		personal.findViewById(R.id.subscription_personal_queryhistory).performClick();
		assertEquals("请先订阅", ShadowToast.getTextOfLatestToast());

		join.performClick();
		// The join label changing to 进入订阅号 is awaited, and then the server's own subscription list
		// is checked for SB02.
		waitUntil(() -> "进入订阅号".contentEquals(join.getText()));
		MJSubscriptionEntity[] mine = new MJSubscriptionEntity[1];
		SubscriptionApi.subscribe_list(context(), "u1001", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				// This reply is read with getBody, not getPayload as in serverArticle, and the
				// accounts are then taken from the entity's getPayload.
				mine[0] = message.getBody(MJSubscriptionEntity.class);
			}
		});
		waitUntil(() -> mine[0] != null);
		boolean found = false;
		for (SubscriptionEntity s : mine[0].getPayload()) {
			// found is OR-ed over every entry, so the order of accounts and any duplicates make no
			// difference.
			found |= "SB02".equals(s.subscribeId);
		}
		assertTrue(found);
	}

	/** Article detail: an empty reply is refused; a reply is stored and listed under the article; a vote counts. */
	@Test
	public void articleDetailRepliesAndVotes() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		// A bare Activity acts as the starting screen, so the Intent ScreenManager starts can be
		// captured from its shadow.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ScreenManager.getInstance().toSubscribeArticleDetail(from, "A001", "SB01");
		Intent intent = shadowOf(from).getNextStartedActivity();
		SubscriptionArticleDetailActivity detail = Robolectric.buildActivity(SubscriptionArticleDetailActivity.class, intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.subscription_article_detail_titleTv);
		waitUntil(() -> "新员工培训须知".contentEquals(title.getText()));
		TextView replies = (TextView) detail.findViewById(R.id.msg_show);
		// The reply count is kept as text and must parse as an integer for the check below, e.g.
		// "3" before sending must become "4" after.
		String before = replies.getText().toString();

		// Sending with the input still empty must be refused with the 消息不能为空！ toast.
		detail.findViewById(R.id.msg_send).performClick();
		assertEquals("消息不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) detail.findViewById(R.id.et_input_msg)).setText("内容很实用");
		detail.findViewById(R.id.msg_send).performClick();
		// The wait is for any change of the count text; the next line then requires it to be
		// exactly one higher.
		waitUntil(() -> !before.equals(replies.getText().toString()));
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), replies.getText().toString());

		replies.performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(SubscriptionReplyListActivity.class.getName(), next.getComponent().getClassName());
		SubscriptionReplyListActivity list = Robolectric.buildActivity(SubscriptionReplyListActivity.class, next).setup().get();
		ListView rows = list(list, R.id.articledetaillistview);
		// Searching by IArticlePostEntity skips any header or other rows placed before the
		// replies.
		waitUntil(() -> position(rows, IArticlePostEntity.class) >= 0);
		int at = position(rows, IArticlePostEntity.class);
		assertEquals("内容很实用", text(rows.getAdapter().getView(at, null, rows), R.id.txt_content));

		TextView votes = (TextView) detail.findViewById(R.id.circle_new_comment_txt_good);
		// A001 starts unvoted by this user; after the click its count text is expected to be "2",
		// so the data already holds one vote for A001.
		assertFalse(votes.isSelected());
		votes.performClick();
		waitUntil(votes::isSelected);
		assertEquals("2", votes.getText().toString());
		assertTrue(serverArticle("A001").getVoted());
	}
}
