/*
 * Tests the community circle screens end to end in Robolectric against BackEnd: the circle
 * shortcut on home, the circle home list and the screens reached from it, such as forums,
 * specials, pinned topics, topic detail, the editor, search, filters, joining and in-app links.
 * Helpers at the top sign in, open screens and follow the intent an activity started last.
 * waitUntil polls until a view or the server's topic list reaches the expected state. Actions are
 * checked on the server through CircleApi as well as on screen. Posts, deletions, votes and
 * memberships made here change server data that later reads see.
 */
package com.evlevio.myctu.tca.ui.circle;

import static com.evlevio.myctu.tca.BackEnd.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.view.CircleEditInputView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The community circle ("双百" circle of data.json), opened from the home tab's circle shortcut. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/**
	 * Id of the circle every test works in; it is passed to CircleApi and put into in-app links.
	 */
	static final String CIRCLE = "297ebd3045e0376f0145e0378bca0003";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Signs the user in, opens home and taps the circle shortcut; the screen that it started. */
	static Intent tapCircleShortcut(String login, String password) {
		// Signing in before home is built makes home load as that user.
		BackEnd.signIn(context(), login, password);
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Each call pops one intent, so this drains everything home started on its own and the
		// next intent read is the shortcut's.
		while (shadowOf(home).getNextStartedActivity() != null) {
			// screens that home opens by itself
		}
		// the shortcut tells registered users by the user info that the mine tab stores
		waitUntil(() -> !context().getSharedPreferences("MineFragment_userInfo", Context.MODE_PRIVATE).getString("obj_json", "").isEmpty());
		// The tap starts its screen asynchronously, so the intent is polled rather than read once.
		home.findViewById(R.id.ll_home_plate).performClick();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent that ended the wait.
		waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The circle home of a member, with its first page of topics shown. */
	static CircleNewMainActivity openHome() {
		Intent intent = tapCircleShortcut("zhangsan", "zs123456");
		assertEquals(CircleNewMainActivity.class.getName(), intent.getComponent().getClassName());
		CircleNewMainActivity home = Robolectric.buildActivity(CircleNewMainActivity.class, intent).setup().get();
		// Setup alone leaves the list empty; the first page of topics arrives later, so this waits
		// for at least one.
		waitUntil(() -> topics(home).size() > 0);
		return home;
	}

	static ListView list(Activity a, int id) {
		// These ids name pull-to-refresh wrappers; the inner ListView holds the adapter, header
		// rows included.
		return ((com.evlevio.myctu.tca.widgets.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The topics a list shows (header rows left out). */
	static List<ICicleTopicEntity> topics(CircleNewMainActivity home) {
		List<ICicleTopicEntity> found = new ArrayList<>();
		ListAdapter adapter = list(home, R.id.circle_new_main_listView).getAdapter();
		// The adapter can still be null before the first load, which gives an empty list; items
		// that are not topics, such as header rows, are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ICicleTopicEntity) {
				found.add((ICicleTopicEntity) adapter.getItem(i));
			}
		}
		return found;
	}

	/** The row view of the topic in the home list. */
	static View row(CircleNewMainActivity home, String topicId) {
		ListView lv = list(home, R.id.circle_new_main_listView);
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ICicleTopicEntity && topicId.equals(((ICicleTopicEntity) item).topicId)) {
				// Passing no convertView binds a new row each call, so repeated lookups show the
				// item as it is at that moment.
				return adapter.getView(i, null, lv);
			}
		}
		throw new AssertionError("no row " + topicId);
	}

	/** The topics of the circle as the server lists them (newest first). */
	static List<ICicleTopicEntity> serverTopics(String login) {
		List<ICicleTopicEntity> found = new ArrayList<>();
		boolean[] done = {false};
		// Asks for page 1 with up to 50 topics, so topics after the 50th are never returned.
		new CircleApi(context()).getTopicListAsyncNew(login, CIRCLE, "", "2", new IPageEntity(1, 50), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				// Only success is handled; if the call fails, done stays false and the wait below
				// never sees it set.
				found.addAll(message.getPayload(MJCircleTopicResponse.class).getItems());
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		return found;
	}

	/**
	 * Returns null when the id is not in that first page, and the delete test depends on this.
	 */
	static ICicleTopicEntity serverTopic(String login, String topicId) {
		for (ICicleTopicEntity t : serverTopics(login)) {
			if (t.topicId.equals(topicId)) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void homeShowsHeaderPinnedIconsCarouselAndPagedTopics() {
		CircleNewMainActivity home = openHome();
		assertEquals("\"双百\"活动", text(home, R.id.circle_new_header_name));
		assertEquals("双百活动的交流圈", text(home, R.id.circle_new_header_hostTv));
		// The header's topic counter must show at least 12.
		assertTrue(Integer.parseInt(text(home, R.id.circle_new_header_topicTv)) >= 12);
		View pinned = home.findViewById(R.id.circle_new_zhidinglist);
		assertTrue(containsText(pinned, "欢迎参加双百活动") && containsText(pinned, "活动照片征集"));
		View icons = home.findViewById(R.id.circle_new_iconlist);
		assertTrue(containsText(icons, "活动交流") && containsText(icons, "经验分享"));
		assertTrue(containsText(home.findViewById(R.id.circle_new_recommendlist), "活动交流"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.circle_new_viewPager_layout).getVisibility());
		assertEquals(10, topics(home).size());

		((com.evlevio.myctu.tca.widgets.PullToRefreshListView) home.findViewById(R.id.circle_new_main_listView)).onTouchMore();
		int all = serverTopics("u1001").size();
		waitUntil(() -> topics(home).size() == Math.min(20, all));
	}
	/** Starts the screen of the intent that the activity started last. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent[] next = new Intent[1];
		// Intents without a component, such as permission requests, do not end the wait, and since
		// each poll pops the queue they are lost.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	static int count(Activity a, int listId) {
		ListAdapter adapter = list(a, listId).getAdapter();
		// The adapter's count includes header and footer rows, so both are subtracted; a null
		// adapter counts as zero.
		return adapter == null ? 0 : adapter.getCount() - list(a, listId).getHeaderViewsCount() - list(a, listId).getFooterViewsCount();
	}

	@Test
	public void rowVoteCollectCommentAndPersonCard() {
		CircleNewMainActivity home = openHome();
		// Votes are read from the server before and after, so the check does not rely on the row's
		// own label.
		int votes = serverTopic("u1001", "P112").voteCount;
		row(home, "P112").findViewById(R.id.circle_new_comment_txt_good).performClick();
		waitUntil(() -> serverTopic("u1001", "P112").voteCount == votes + 1);
		assertTrue(serverTopic("u1001", "P112").voted);
		// A second tap takes the vote back, bringing the count to its starting value; the collect
		// button toggles the same way.
		row(home, "P112").findViewById(R.id.circle_new_comment_txt_good).performClick();
		waitUntil(() -> serverTopic("u1001", "P112").voteCount == votes);

		row(home, "P112").findViewById(R.id.circle_new_comment_txt_collect).performClick();
		waitUntil(() -> serverTopic("u1001", "P112").collected);
		row(home, "P112").findViewById(R.id.circle_new_comment_txt_collect).performClick();
		waitUntil(() -> !serverTopic("u1001", "P112").collected);

		row(home, "P112").findViewById(R.id.circle_new_comment_txt_comment).performClick();
		// The comment button starts the detail screen during the click, so the intent can be read
		// without waiting.
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(CircleTopicDetailActivityCard.class.getName(), detail.getComponent().getClassName());

		row(home, "P112").findViewById(R.id.circle_new_comment_img_head).performClick();
		CircleContactDetailBlueActivity card = follow(home, CircleContactDetailBlueActivity.class);
		// The person card fills in its details later, so the whole window is searched until some
		// text contains the job title.
		waitUntil(() -> containsText(card.getWindow().getDecorView(), "工程师"));
	}

	static boolean containsText(View v, String text) {
		// Depth-first: a TextView matches when its text contains the string, a ViewGroup when any
		// child matches, and views of other kinds never match.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (containsText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void forumsSpecialsAndPinnedOpenFromTheBar() {
		CircleNewMainActivity home = openHome();
		home.findViewById(R.id.circle_new_tabbar_classify).performClick();
		CircleNewClassifyListActivity forums = follow(home, CircleNewClassifyListActivity.class);
		// The forum list's top entry is labelled only after it loads; tapping it opens that
		// forum's own home, which lists 2 topics.
		waitUntil(() -> text(forums, R.id.circle_new_classify_topTV).equals("进入活动交流"));
		forums.findViewById(R.id.circle_new_classify_topTV).performClick();
		CircleNewMainActivity forum = follow(forums, CircleNewMainActivity.class);
		waitUntil(() -> text(forum, R.id.circle_new_header_name).equals("活动交流"));
		waitUntil(() -> topics(forum).size() == 2);

		home.findViewById(R.id.circle_new_tabbar_specialTopic).performClick();
		CircleNewSpecialTopicListActivity specials = follow(home, CircleNewSpecialTopicListActivity.class);
		waitUntil(() -> count(specials, R.id.circle_new_specialTopic_listView) == 1);

		home.findViewById(R.id.circle_new_zhidinglist_moreTv).performClick();
		CircleZDTopicListActivity pinned = follow(home, CircleZDTopicListActivity.class);
		waitUntil(() -> count(pinned, R.id.circle_new_specialTopic_listView) == 2);
	}

	@Test
	public void aCategoryLinkOpensTheForumsOfTheCircle() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		Activity link = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		ScreenManager.toIsAppLink("tca://home?id='inner'&link='8," + CIRCLE + "'", link);
		Intent intent = null;
		// Home may start other screens first, so the loop drains them all and keeps the last
		// intent aimed at CircleNewMainActivity.
		for (Intent i; (i = shadowOf(link).getNextStartedActivity()) != null; ) {
			intent = i.getComponent() != null && i.getComponent().getClassName().equals(CircleNewMainActivity.class.getName()) ? i : intent;
		}
		CircleNewMainActivity home = Robolectric.buildActivity(CircleNewMainActivity.class, intent).setup().get();
		// A circle home opened from this link starts the forum list by itself.
		follow(home, CircleNewClassifyListActivity.class);
	}

	/** A picture file to attach. */
	static String picture(String name) throws Exception {
		File file = new File(context().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG, matching the 8, 8 size given with each picture attachment below.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** A document file as the file picker hands it over. */
	static FileParameterEntity document(String name) throws Exception {
		File file = new File(context().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Each document holds its own name, so the files differ.
			out.write(("document " + name).getBytes("UTF-8"));
		}
		return new FileParameterEntity(file);
	}

	@Test
	public void postATopicWithPicturesAndFilesShowsOnHome() throws Exception {
		CircleNewMainActivity home = openHome();
		home.findViewById(R.id.circle_new_tabbar_pushTopic).performClick();
		// The post button starts the forum picker for a result during the click, so the intent is
		// read at once.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		CircleNewClassifyListActivity forums = Robolectric.buildActivity(CircleNewClassifyListActivity.class, pick).setup().get();
		waitUntil(() -> text(forums, R.id.circle_new_classify_topTV).equals("进入活动交流"));
		forums.findViewById(R.id.circle_new_classify_topTV).performClick();
		Intent editorIntent = shadowOf(forums).getNextStartedActivityForResult().intent;
		assertEquals(CircleTopicEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
		// two pictures as the photo picker hands them over, two files from the file picker
		ArrayList<IAttachmentEntity> pictures = new ArrayList<>();
		pictures.add(new IAttachmentEntity(picture("circle-post-1.png"), 8, 8));
		pictures.add(new IAttachmentEntity(picture("circle-post-2.png"), 8, 8));
		editorIntent.putParcelableArrayListExtra("intent_obj", pictures);
		CircleTopicEditorActivity editor = Robolectric.buildActivity(CircleTopicEditorActivity.class, editorIntent).setup().get();
		ArrayList<FileParameterEntity> files = new ArrayList<>();
		files.add(document("走访名单.pdf"));
		files.add(document("走访记录.docx"));
		files.add(document("草稿.txt"));
		// Hands the three files to the editor as the file picker's result, under the request code
		// the input view uses.
		editor.onActivityResult(CircleEditInputView.ATTACHMENT_UPLOAD, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("attachmentlist", files));
		// a file taken off the post again stays on the device
		ViewGroup attached = (ViewGroup) editor.findViewById(R.id.layout_attachment);
		// A long press on the last attachment and the dialog's first item drop it from the post,
		// leaving 2 of the 3 rows.
		attached.getChildAt(attached.getChildCount() - 1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, attached.getChildCount());
		assertTrue(new File(context().getCacheDir(), "草稿.txt").exists());

		// a topic needs a text or an attachment
		Intent emptyIntent = new Intent(editorIntent);
		// With the pictures removed, this second editor starts with neither text nor attachment,
		// so submitting it must be refused.
		emptyIntent.removeExtra("intent_obj");
		CircleTopicEditorActivity empty = Robolectric.buildActivity(CircleTopicEditorActivity.class, emptyIntent).setup().get();
		empty.getWindow().getDecorView().findViewById(R.id.btn_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) editor.findViewById(R.id.edt_title)).setText("走访周报");
		((EditText) editor.findViewById(R.id.edt_content)).setText("本周走访二十家客户");
		editor.getWindow().getDecorView().findViewById(R.id.btn_right).performClick();
		waitUntil(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The server lists newest first, so the new post is at index 0, in the forum entered
		// through the picker.
		ICicleTopicEntity posted = serverTopics("u1001").get(0);
		assertEquals("走访周报", posted.topicTitle);
		assertEquals("F01", posted.getForumId());
		// the server takes only uploaded attachments, each under its own id
		assertEquals(4, posted.attachments.stream().map(a -> a.resourceId).distinct().count());

		// Results are passed up by hand: the editor's to the picker, which finishes with OK, then
		// the picker's to home, which must show the new topic first.
		shadowOf(forums).receiveResult(editorIntent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(forums).getResultCode());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
		waitUntil(() -> "走访周报".equals(topics(home).get(0).topicTitle));
	}

	@Test
	public void postingIntoAForumWithoutSubForumsReportsBackToHome() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		Intent pick = new Intent(context(), CircleNewClassifyListActivity.class);
		pick.putExtra("intent_arg1", true);
		pick.putExtra("intent_circle_id", CIRCLE);
		// These extras make the picker start the editor for this forum by itself, since it has no
		// sub-forums.
		pick.putExtra("intent_circle_category_id", "F02");
		pick.putExtra("circle_topictitlename", "经验分享");
		CircleNewClassifyListActivity forums = Robolectric.buildActivity(CircleNewClassifyListActivity.class, pick).setup().get();
		Intent[] editor = new Intent[1];
		// the storage permission request (no component) may come first
		waitUntil(() -> {
			Intent started = shadowOf(forums).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				editor[0] = started;
			}
			return editor[0] != null;
		});
		assertEquals(CircleTopicEditorActivity.class.getName(), editor[0].getComponent().getClassName());
		// Once the editor reports OK, the picker finishes with OK as well, passing the result on
		// to home.
		shadowOf(forums).receiveResult(editor[0], Activity.RESULT_OK, null);
		assertTrue(forums.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(forums).getResultCode());
	}

	@Test
	public void topicDetailRepliesVotesSharesAndDeletes() throws Exception {
		CircleNewMainActivity home = openHome();
		ListView lv = list(home, R.id.circle_new_main_listView);
		// The list position is the header row count plus the topic's index among the topics;
		// serverTopicIn fails if the topic is not shown.
		int position = lv.getHeaderViewsCount() + topics(home).indexOf(serverTopicIn(topics(home), "P103"));
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		CircleTopicDetailActivityCardNew detail = follow(home, CircleTopicDetailActivityCardNew.class);
		waitUntil(() -> containsText(detail.getWindow().getDecorView(), "走访了十家客户"));

		// too short a reply is not sent; a longer one shows under the topic
		((EditText) detail.findViewById(R.id.chattingFooter_word_inputEdit)).setText("好");
		detail.findViewById(R.id.chattingFooter_sendarea_sendText).performClick();
		// A one-character reply is refused with the minimum-length tip and never reaches the
		// server.
		assertEquals(context().getString(R.string.circle_comment_txt_length_min_tip), ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.chattingFooter_word_inputEdit)).setText("学习了，谢谢分享");
		detail.findViewById(R.id.chattingFooter_sendarea_sendText).performClick();
		// the input keeps the text until the server has taken the reply
		EditText input = (EditText) detail.findViewById(R.id.chattingFooter_word_inputEdit);
		waitUntil(() -> input.getText().length() == 0 && containsText(detail.getWindow().getDecorView(), "学习了，谢谢分享"));
		// A review count of 1 shows the server stored only the longer reply.
		assertEquals(1, serverTopic("u1001", "P103").reviewCount);

		int votes = serverTopic("u1001", "P103").voteCount;
		detail.findViewById(R.id.circle_new_comment_txt_good).performClick();
		waitUntil(() -> serverTopic("u1001", "P103").voteCount == votes + 1);
		detail.findViewById(R.id.circle_new_comment_txt_collect).performClick();
		waitUntil(() -> serverTopic("u1001", "P103").collected);

		// sharing to WeChat: the WeChat stand-in has no app installed
		detail.findViewById(R.id.btn_right).performClick();
		// The share popup is a private field of CircleTopicDetailActivityCard read by reflection;
		// f.get(detail) works only because the detail screen is of that class.
		java.lang.reflect.Field f = CircleTopicDetailActivityCard.class.getDeclaredField("popupWindow");
		f.setAccessible(true);
		PopupWindow share = (PopupWindow) f.get(detail);
		((LinearLayout) share.getContentView()).getChildAt(1).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		// the author deletes the topic
		detail.findViewById(R.id.topicdetail_deletetext).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		// serverTopic gives null once the topic is gone from the server list.
		assertEquals(null, serverTopic("u1001", "P103"));
	}

	static ICicleTopicEntity serverTopicIn(List<ICicleTopicEntity> list, String id) {
		for (ICicleTopicEntity t : list) {
			if (t.topicId.equals(id)) {
				return t;
			}
		}
		throw new AssertionError("no topic " + id);
	}

	@Test
	public void aMemberWhoIsNotRegisteredJoinsByTappingTheShortcut() {
		// This account has not joined, yet the shortcut still opens the circle home and the server
		// then counts it as a member.
		Intent intent = tapCircleShortcut("zhaoliu", "zl123456");
		assertEquals(CircleNewMainActivity.class.getName(), intent.getComponent().getClassName());
		boolean[] member = {false};
		new CircleApi(context()).getCircleIdListByUserIdAsync(context(), "u1004", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				// Membership is checked by the circle id appearing anywhere in the payload's text.
				member[0] = message.getPayload().toString().contains(CIRCLE);
			}
		});
		waitUntil(() -> member[0]);
	}

	@Test
	public void aRegisteredUserJoinsWithTheCircleCode() {
		Intent intent = tapCircleShortcut("wangwu", "ww123456");
		// This account is sent to the join screen instead of the circle home.
		assertEquals(CircleAddActivity.class.getName(), intent.getComponent().getClassName());
		CircleAddActivity join = Robolectric.buildActivity(CircleAddActivity.class, intent).setup().get();
		((EditText) join.findViewById(R.id.verificationcode_edit)).setText("0000");
		join.findViewById(R.id.add_enter).performClick();
		// A wrong code shows the error toast and leaves the screen open; the right one finishes it
		// and opens the circle home.
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!join.isFinishing());
		((EditText) join.findViewById(R.id.verificationcode_edit)).setText("SB2024");
		join.findViewById(R.id.add_enter).performClick();
		waitUntil(join::isFinishing);
		follow(join, CircleNewMainActivity.class);
	}
	static int countMore(Activity a, int id) {
		// Same count as count(), but for a view that is a plain ListView rather than a
		// pull-to-refresh wrapper.
		ListView lv = (ListView) a.findViewById(id);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void filterByVotesListsTheMostVotedFirst() {
		CircleNewMainActivity home = openHome();
		ListView menu = (ListView) home.findViewById(R.id.circle_menu_rigth_menuview).findViewById(R.id.listview);
		// The click goes straight to the menu's item listener with no view; on the server P101 has
		// the most votes.
		menu.performItemClick(null, 3, 0); // 按赞数, 全部
		CircleTopicListActivity filtered = follow(home, CircleTopicListActivity.class);
		waitUntil(() -> countMore(filtered, R.id.listview) > 0);
		ICicleTopicEntity first = (ICicleTopicEntity) ((ListView) filtered.findViewById(R.id.listview)).getAdapter().getItem(0);
		assertEquals("P101", first.topicId);
	}

	@Test
	public void searchFindsTopicsByTheirWords() {
		CircleNewMainActivity home = openHome();
		// Calls the activity's bar callback directly with the search item (id 111), as a tap on
		// that icon would.
		home.OnABMenuItemSelected(new com.evlevio.myctu.tca.widgets.ab.MenuItemBar(R.drawable.circle_new_search_selecter, 111));
		CircleSearchTopicActivity search = follow(home, CircleSearchTopicActivity.class);
		((EditText) search.findViewById(R.id.search_bar_et)).setText("打卡");
		search.findViewById(R.id.search_more_btn).performClick();
		// The word must match exactly 9 topics on the server.
		waitUntil(() -> countMore(search, R.id.listview) == 9);
	}

	@Test
	public void selectedTopicLinkShowsItsPageAndItsComments() {
		BackEnd.signIn(context(), "zhangsan", "zs123456");
		Activity link = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		while (shadowOf(link).getNextStartedActivity() != null) {
			// screens that home opens by itself
		}
		// The link carries the circle id, an empty field and topic P101, and opens that selected
		// topic's detail page.
		ScreenManager.toIsAppLink("tca://home?id='inner'&link='4," + CIRCLE + ",,P101'", link);
		CircleSeletionDetailActivityCard detail = follow(link, CircleSeletionDetailActivityCard.class);
		// The page URL loads later; its last path segment must be the topic id.
		waitUntil(() -> shadowOf((android.webkit.WebView) detail.findViewById(R.id.detailwebview)).getLastLoadedUrl() != null);
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.detailwebview)).getLastLoadedUrl().endsWith("/P101/"));
		// The vote label must contain 3 once the counts have loaded.
		waitUntil(() -> text(detail, R.id.txt_good).contains("3"));
		detail.findViewById(R.id.txt_comment).performClick();
		CircleCommentsActivityCard comments = follow(detail, CircleCommentsActivityCard.class);
		((EditText) comments.findViewById(R.id.chattingFooter_word_inputEdit)).setText("精选内容很实用");
		comments.findViewById(R.id.chattingFooter_sendarea_sendText).performClick();
		waitUntil(() -> containsText(comments.getWindow().getDecorView(), "精选内容很实用"));

		// A link with only the circle id opens the list of selected topics, which must show the
		// welcome topic's title.
		ScreenManager.toIsAppLink("tca://home?id='inner'&link='5," + CIRCLE + "'", link);
		CircleSelectTopicListActivity selected = follow(link, CircleSelectTopicListActivity.class);
		waitUntil(() -> containsText(selected.getWindow().getDecorView(), "欢迎参加双百活动"));
	}
}
