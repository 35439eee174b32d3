package com.evlevio.myctu.tca.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.db.TcaDBExecutorService;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.message.IHistoryEntity;
import com.evlevio.myctu.tca.entity.message.MJMessageListResponse;
import com.evlevio.myctu.tca.internet.api.MessageApi;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.main.MainMessageActivity;
import com.evlevio.myctu.tca.ui.mine.MineFragment;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionArticleDetailActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionHomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The message tab, the message centre and push, for zhangsan (u1001) and the timeline of data.json. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * Runs the main looper until the condition holds, for at most 8 s. The message tab refills its
	 * list on the database thread, so the condition is read only after that thread has done what
	 * it was given; it gets new work only from the main looper, which runs again at the next idle().
	 */
	static void waitUntil(BooleanSupplier done) {
		BackEnd.waitUntil(() -> {
			try {
				TcaDBExecutorService.getExecutorService().submit(() -> { }).get(8, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return done.getAsBoolean();
		});
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static ActivityController<HomeFragmentActivity> openHome() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		ActivityController<HomeFragmentActivity> home = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The ids of the messages the server's history still holds for u1001. */
	static List<String> history() {
		List<String> ids = new ArrayList<>();
		boolean[] done = new boolean[1];
		new MessageApi().getHistoryAsync(context(), "60001", "u1001", 20, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				for (IHistoryEntity m : message.getPayload(MJMessageListResponse.class).m) {
					ids.add(m._id);
				}
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		return ids;
	}

	/** The ids of the push channels the server has bound to u1001. */
	static List<String> channels() {
		List<String> ids = new ArrayList<>();
		try (InputStream in = new URL("http://service.example/standin/list/devices").openStream()) {
			JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < all.length(); i++) {
				if ("u1001".equals(all.getJSONObject(i).getString("userId"))) {
					ids.add(all.getJSONObject(i).getString("channelId"));
				}
			}
		} catch (IOException | JSONException e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	static ListView tabList(HomeFragmentActivity home) {
		return (ListView) home.findViewById(R.id.main_tab_message).findViewById(R.id.listview);
	}

	/** The rows of the list's data, without its header and footer views (the "more" footer). */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String titleAt(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
	}

	/** The list position of the row with that title. */
	static int rowOf(ListView list, String title) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (title.equals(titleAt(list, i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static List<String> topicIds(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof IMessageEntity) {
				ids.add(((IMessageEntity) list.getAdapter().getItem(i)).getTopicId());
			}
		}
		return ids;
	}

	/** Message tab: the subscription group from the history, the badge, the tap, and long-press delete. */
	@Test
	public void messageTabShowsSubscriptionGroupsAndOpensThem() {
		HomeFragmentActivity home = openHome().get();
		home.findViewById(R.id.Tab2).performClick();
		ListView list = tabList(home);
		TextView badge = (TextView) home.findViewById(R.id.tab2_message_nums);
		// the rows are filled before the unread count is sent to the badge
		waitUntil(() -> rows(list) > 0 && badge.getVisibility() == View.VISIBLE);
		assertEquals("培训中心", titleAt(list, 1));
		assertTrue(Integer.parseInt(badge.getText().toString()) >= 1);

		// the header row (private letters) long-pressed: nothing to delete, no crash
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertNull(ShadowDialog.getLatestDialog());

		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SubscriptionHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SB01", ((IMessageEntity) next.getSerializableExtra("intent_message")).getSubscribeId());
		waitUntil(() -> !history().contains("H001"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Message centre: train list, private letters and the read acknowledgement. */
	@Test
	public void messageCenterListsTrainAndPrivateMessages() {
		HomeFragmentActivity home = openHome().get();
		home.findViewById(R.id.Tab2).performClick();
		ListView tab = tabList(home);
		waitUntil(() -> DB.getDB(context()).selectMessageByMessageId("H002"));
		tab.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainMessageActivity.class.getName(), next.getComponent().getClassName());

		MainMessageActivity center = Robolectric.buildActivity(MainMessageActivity.class, next).setup().get();
		ListView list = ((com.evlevio.myctu.tca.widgets.PullToRefreshListView) center.findViewById(R.id.activity_main_message_fragment)
				.findViewById(R.id.pulllistview)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// the header row (received replies and letters) long-pressed: nothing to delete, no crash
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertNull(ShadowDialog.getLatestDialog());
		list.performItemClick(null, rowOf(list, "新员工入职培训班"), 0);
		next = shadowOf(center).getNextStartedActivity();
		assertEquals(MessageTrainActivity.class.getName(), next.getComponent().getClassName());
		waitUntil(() -> !history().contains("H002"));

		// a circle's messages: on first opening, the circle's pushed topics are fetched in place of the stored ones
		list.performItemClick(null, rowOf(list, "双百活动圈"), 0);
		next = shadowOf(center).getNextStartedActivity();
		assertEquals(MessageCircleTopicListActivity.class.getName(), next.getComponent().getClassName());
		MessageCircleTopicListActivity circle = Robolectric.buildActivity(MessageCircleTopicListActivity.class, next).setup().get();
		ListView topics = ((com.evlevio.myctu.tca.widgets.PullToLoadListView) circle.findViewById(R.id.post_listview)).getRefreshableView();
		waitUntil(() -> topicIds(topics).contains("P101"));

		// the replies received: lisi's reply opens its train topic and is acknowledged
		MessageCommentReplyActivity replies = Robolectric.buildActivity(MessageCommentReplyActivity.class).setup().get();
		ListView replyRows = (ListView) replies.findViewById(R.id.pulllistview);
		waitUntil(() -> rows(replyRows) > 0);
		assertEquals("签到表在前台领取", text(replyRows.getAdapter().getView(0, null, replyRows), R.id.txt_content));
		replyRows.performItemClick(null, 0, 0);
		assertEquals("P001", shadowOf(replies).getNextStartedActivity().getStringExtra("intent_str"));
		waitUntil(() -> !history().contains("H005"));

		// the private letters: the letter from lisi, opening the conversation
		MessagePrivateActivity privates = Robolectric.buildActivity(MessagePrivateActivity.class).setup().get();
		ListView letters = (ListView) privates.findViewById(R.id.pulllistview);
		waitUntil(() -> rows(letters) > 0);
		letters.performItemClick(null, 0, 0);
		next = shadowOf(privates).getNextStartedActivity();
		assertEquals(MessageAdminReply.class.getName(), next.getComponent().getClassName());
		assertEquals("u1002", next.getStringExtra("intent_str"));
		MessageAdminReply letter = Robolectric.buildActivity(MessageAdminReply.class, next).setup().get();
		ListView said = (ListView) letter.findViewById(R.id.pulllistview);
		waitUntil(() -> rows(said) > 0);
		assertEquals("明天的课别忘了", text(said.getAdapter().getView(0, null, said), R.id.msg_content));
	}

	static final String ARTICLE_PUSH = "{\"_id\":\"P900\",\"a\":60001,\"g\":\"SB01\",\"t\":\"新员工培训须知\",\"c\":\"请按时签到\","
			+ "\"ct\":1717500000000,\"e\":{\"msgType\":\"8\",\"articleId\":\"A001\",\"subscribeId\":\"SB01\",\"subscribeName\":\"培训中心\"}}";

	static Intent push(String action, String customContent) {
		return new Intent(action).setPackage(context().getPackageName())
				.putExtra("title", "培训中心").putExtra("description", "新员工培训须知")
				.putExtra("custom_content", customContent);
	}

	/** Push: bound at home, a notification stored and counted, its tap opens the article, unbound at logout. */
	@Test
	public void pushMessageArrivesAndOpensItsScreen() {
		ActivityController<HomeFragmentActivity> controller = openHome();
		HomeFragmentActivity home = controller.get();
		waitUntil(() -> !PreferenceHelper.getCurrentDeviceId(context()).isEmpty());
		String channel = PreferenceHelper.getCurrentDeviceId(context());
		// the channel is saved before the bind is sent: wait until the server has bound it
		waitUntil(() -> channels().contains(channel));

		context().sendBroadcast(push("com.baidu.android.pushservice.action.notification.ARRIVED", ARTICLE_PUSH));
		waitUntil(() -> DB.getDB(context()).selectMessageByMessageId("P900"));
		TextView badge = (TextView) home.findViewById(R.id.tab2_message_nums);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);

		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		try {
			shown.get(0).contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), open.getComponent().getClassName());
		controller.newIntent(open);
		shadowOf(Looper.getMainLooper()).idle();
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(SubscriptionArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("A001", article.getStringExtra("intent_subscribe_article_id"));

		// logout unbinds the channel: the server no longer knows it
		MineFragment.toLoginOut(home);
		waitUntil(() -> !channels().contains(channel));
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		int[] code = new int[1];
		new MessageApi().unRegister(context(), "u1001", channel, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				code[0] = -1;
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				code[0] = result_code;
			}
		});
		waitUntil(() -> code[0] != 0);
		assertEquals(96100, code[0]);
	}

	/** A push whose content is no message: nothing stored, the tap opens home without a message. */
	@Test
	public void pushWithoutMessageIsIgnored() {
		HomeFragmentActivity home = openHome().get();
		context().sendBroadcast(push("com.baidu.android.pushservice.action.notification.ARRIVED", "not a message"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeFragmentActivity.class.getName(), open.getComponent().getClassName());
		assertFalse(open.hasExtra("intent_obj"));
		assertNotNull(home);
	}
}
