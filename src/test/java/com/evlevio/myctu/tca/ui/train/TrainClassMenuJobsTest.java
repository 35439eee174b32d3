/*
 * Exercises the class home's menu screens, reusing CLASS_ID, await and text from
 * TrainClassJobsTest. openMenu loads the class home as the admin and then starts
 * TrainMenuFragmentActivity with a menu type: 7 for contacts, -1 for the forum and 2 for the
 * notices. Changes made through the screens are verified on the server through topics and
 * withContent, or by reopening the screen from the same Intent. The topic editor is also opened
 * directly for another member to test its input handling, and a topic detail is opened through
 * SMTrain as a message would open it.
 */
package com.evlevio.myctu.tca.ui.train;

import static com.evlevio.myctu.tca.ui.train.TrainClassJobsTest.CLASS_ID;
import static com.evlevio.myctu.tca.ui.train.TrainClassJobsTest.CLASS_NAME;
import static com.evlevio.myctu.tca.ui.train.TrainClassJobsTest.await;
import static com.evlevio.myctu.tca.ui.train.TrainClassJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.ui.manager.SMTrain;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSmilePanel;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * Classroom training, the class home's menus: contacts, the forum with its topic detail, the notices,
 * and a topic opened from a message. The class is that of TrainClassJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainClassMenuJobsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** The menu screen as the class home opens it for menu type, after the home has loaded (as zhangsan, the admin). */
	private TrainMenuFragmentActivity openMenu(int type) {
		BackEnd.signIn(app, "zhangsan", "zs123456");
		Intent home = new Intent(app, TrainNewHomeActivity.class);
		home.putExtra("intent_train_id", CLASS_ID);
		home.putExtra("intent_train_name", CLASS_NAME);
		TrainNewHomeActivity homeScreen = Robolectric.buildActivity(TrainNewHomeActivity.class, home).setup().get();
		// The menu screen is started only after the home's content shows, which is the order in
		// which the app reaches it.
		assertTrue(await(() -> homeScreen.findViewById(R.id.container).isShown()));
		Intent intent = new Intent(app, TrainMenuFragmentActivity.class);
		intent.putExtra("intent_train_id", CLASS_ID);
		intent.putExtra("intent_train_name", CLASS_NAME);
		intent.putExtra("intent_menu_type", type);
		// Passes the same question count that the class home handed over in TrainClassJobsTest.
		intent.putExtra("intent_menu_questionn", 27);
		return Robolectric.buildActivity(TrainMenuFragmentActivity.class, intent).setup().get();
	}

	private Intent nextStarted() {
		// Each call takes one started Intent off the queue, or returns null after 8 s.
		return await(() -> shadowOf(app).getNextStartedActivity());
	}

	/** The topics of the class of that kind, as the server lists them. */
	private MJTopicListEntity topics(String kind) {
		// A one-slot array carries the payload from the callback to the waiting lambda.
		MJTopicListEntity[] list = new MJTopicListEntity[1];
		// Lists the class's topics as user u1001, one page of up to 50. Kind "96" is the same
		// value lisisEditor passes as intent_arg1.
		new TopicApi().getTopicListAsync(app, "u1001", CLASS_ID, kind, new IPageEntity(1, 50), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				list[0] = message.getPayload(MJTopicListEntity.class);
			}
		});
		return await(() -> list[0]);
	}

	private static ITopicEntity withContent(MJTopicListEntity list, String content) {
		// Returns the first topic whose content equals the text exactly, or null. Callers read a
		// field of the result, so a missing topic fails the test with a NullPointerException.
		for (ITopicEntity t : list.items) {
			if (content.equals(t.content)) {
				return t;
			}
		}
		return null;
	}

	private static ListView topicList(Activity screen) {
		// The pull-to-refresh widget wraps a ListView; adapter items and clicks go through the
		// inner view.
		return ((PullToRefreshListView) screen.findViewById(R.id.pulllistview)).getRefreshableView();
	}

	// ---- contacts ----

	@Test
	public void contactsSortByGroupFilterAndTheAdminChangesARole() {
		TrainMenuFragmentActivity menu = openMenu(7);
		ListView rows = (ListView) menu.findViewById(R.id.pulllistview);
		// Contacts open with 3 users once their rows have loaded.
		assertTrue(await(() -> rows.getAdapter() != null && users(rows) == 3));

		((Spinner) menu.findViewById(R.id.spinner)).setSelection(3);
		// The plain list already ends with sunba (G2): wait for the group list, whose rows carry the group's name.
		assertTrue(await(() -> user(rows, users(rows) - 1).groupName != null));
		assertEquals("G2", user(rows, users(rows) - 1).groupId);
		assertEquals("第二组", user(rows, users(rows) - 1).groupName);

		((EditText) menu.findViewById(R.id.search_bar_et)).setText("孙");
		assertTrue(await(() -> users(rows) == 1));
		IUserInfoEntity sunba = user(rows, 0);
		assertEquals("孙八", sunba.name);

		// The first row past the headers is the single user left by the filter.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent intent = nextStarted();
		assertEquals(TrainContactDetailActivity.class.getName(), intent.getComponent().getClassName());
		TrainContactDetailActivity detail = Robolectric.buildActivity(TrainContactDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		assertTrue(await(() -> "孙八".equals(text(root, R.id.train_contact_detail_nameTv))));
		Spinner role = (Spinner) detail.findViewById(R.id.spinner);
		// This user's role spinner starts at 3 and is moved to 1 before saving.
		assertEquals(3, role.getSelectedItemPosition());
		role.setSelection(1);
		// Idles the looper so the spinner's selection callback runs before the save click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		root.findViewById(R.id.btn_right).performClick();
		assertEquals("已修改", await(() -> "已修改".equals(ShadowToast.getTextOfLatestToast()) ? "已修改" : null));

		// The class now has sunba as its assistant (02).
		TrainContactDetailActivity again = Robolectric.buildActivity(TrainContactDetailActivity.class, intent).setup().get();
		Spinner roleAgain = (Spinner) again.findViewById(R.id.spinner);
		assertTrue(await(() -> roleAgain.getSelectedItemPosition() == 1));
	}

	private static int users(ListView rows) {
		// Counts user rows only, so header and footer rows do not inflate the total.
		int n = 0;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			n += rows.getAdapter().getItem(i) instanceof IUserInfoEntity ? 1 : 0;
		}
		return n;
	}

	private static IUserInfoEntity user(ListView rows, int index) {
		// Offsets by the header count; the index counts users only while no other row types sit
		// between the headers and the users.
		return (IUserInfoEntity) rows.getAdapter().getItem(rows.getHeaderViewsCount() + index);
	}

	// ---- forum ----

	@Test
	public void forumListsVotesAndPostsTextPictureAndVoice() throws Exception {
		// Menu type -1 opens the forum.
		TrainMenuFragmentActivity forum = openMenu(-1);
		ListView rows = topicList(forum);
		// Waits until at least one row exists past the headers.
		assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()));
		ITopicEntity first = (ITopicEntity) rows.getAdapter().getItem(rows.getHeaderViewsCount());
		assertEquals("第一次班组会的记录已整理好", first.content);

		// A vote counts on the server.
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		row.findViewById(R.id.view_good).performClick();
		// Each poll re-queries the server, so the wait succeeds only once the stored vote count
		// reaches 1.
		assertTrue(await(() -> withContent(topics("96"), "第一次班组会的记录已整理好").voteCount == 1));

		// A text topic through the editor.
		forum.findViewById(R.id.layout_train_input_center_btn).performClick();
		Intent editorIntent = nextStarted();
		assertEquals(TrainTopicEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
		TrainTopicEditorActivity editor = Robolectric.buildActivity(TrainTopicEditorActivity.class, editorIntent).setup().get();
		((EditText) editor.findViewById(R.id.edt_content)).setText("班组会照片稍后上传");
		editor.findViewById(R.id.btn_right).performClick();
		// The editor finishes once the topic has been sent, which makes it safe to query the
		// server next.
		assertTrue(await(editor::isFinishing));
		assertTrue(withContent(topics("96"), "班组会照片稍后上传") != null);

		// A picture topic: the editor as the forum opens it with a picked picture.
		File picture = File.createTempFile("picture", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		java.util.ArrayList<IAttachmentEntity> pictures = new java.util.ArrayList<>();
		// The width and height passed here match the bitmap, 4 by 4.
		pictures.add(new IAttachmentEntity(picture.getPath(), 4, 4));
		// The same editor Intent is reused with the picture list added under intent_obj.
		editorIntent.putParcelableArrayListExtra("intent_obj", pictures);
		TrainTopicEditorActivity pictureEditor = Robolectric.buildActivity(TrainTopicEditorActivity.class, editorIntent).setup().get();
		((EditText) pictureEditor.findViewById(R.id.edt_content)).setText("班组会照片");
		pictureEditor.findViewById(R.id.btn_right).performClick();
		assertTrue(await(pictureEditor::isFinishing));
		ITopicEntity withPicture = withContent(topics("96"), "班组会照片");
		// The stored topic must have type "02" and an attachment resource id, which shows the
		// upload went through.
		assertEquals("02", withPicture.topicType);
		assertTrue(withPicture.getAttachment().resourceId != null);

		// A voice topic, as the speak button hands over its recording.
		File voice = File.createTempFile("voice", ".amr");
		// A small recording file made of fixed bytes.
		Files.write(voice.toPath(), new byte[] {35, 33, 65, 77, 82, 10});
		ChattingFooterSpeakButton speak = (ChattingFooterSpeakButton) forum.findViewById(R.id.layout_train_input_left_btn);
		// The button keeps its listener in a private field, so the field is read by reflection and
		// called as the button would call it with a finished recording.
		ChattingFooterSpeakButton.OnVoiceCompleteListener done = ReflectionHelpers.getField(speak, "onVoiceCompleteListener");
		// Clears earlier toasts so a stale success message cannot end the wait below.
		ShadowToast.reset();
		done.onVoice(voice.getPath(), 3);
		assertEquals("发表成功", await(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()) ? "发表成功" : null));
		// Exactly one voice topic must exist on the server after the post.
		assertEquals(1, voiceTopics());
	}

	/** The class's forum topics with a voice recording (text topics with an attachment). */
	private int voiceTopics() {
		int n = 0;
		for (ITopicEntity t : topics("96").items) {
			// A topic counts only if it has type "01" and an attachment with a resource id.
			n += "01".equals(t.topicType) && t.getAttachment() != null && t.getAttachment().resourceId != null ? 1 : 0;
		}
		return n;
	}

	/** The forum's topic editor, opened for lisi. */
	private TrainTopicEditorActivity lisisEditor() {
		BackEnd.signIn(app, "lisi", "ls123456");
		Intent intent = new Intent(app, TrainTopicEditorActivity.class);
		// intent_str carries the class id and intent_arg1 the forum kind.
		intent.putExtra("intent_str", CLASS_ID);
		intent.putExtra("intent_arg1", "96");
		return Robolectric.buildActivity(TrainTopicEditorActivity.class, intent).setup().get();
	}

	@Test
	public void emptyTopicIsNotSent() {
		TrainTopicEditorActivity editor = lisisEditor();
		((EditText) editor.findViewById(R.id.edt_content)).setText("   ");
		editor.findViewById(R.id.btn_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void smileyKeyboardDeletesOneSmileyOrOneCharacter() {
		TrainTopicEditorActivity editor = lisisEditor();
		EditText content = (EditText) editor.findViewById(R.id.edt_content);
		ChattingFooterSmilePanel smileys = (ChattingFooterSmilePanel) editor.findViewById(R.id.chattingFooter_simlePanel);
		// The last cell of the smiley grid is the delete key.
		int deleteKey = smileys.getAdapter().getCount() - 1;
		content.setText("见第1/2页");
		content.setSelection(content.length());
		// With the cursor at the end, delete removes one character, the trailing one, and leaves
		// the text before it intact.
		smileys.performItemClick(null, deleteKey, 0);
		assertEquals("a slash typed earlier stays", "见第1/2", content.getText().toString());

		// Cell 0 inserts its bracketed smiley code at the cursor, and a single delete then removes
		// the whole code.
		smileys.performItemClick(null, 0, 0);
		assertEquals("见第1/2[微笑]", content.getText().toString());
		smileys.performItemClick(null, deleteKey, 0);
		assertEquals("见第1/2", content.getText().toString());
	}

	@Test
	public void topicDetailShowsTheTopicAndTakesAReply() {
		TrainMenuFragmentActivity forum = openMenu(-1);
		ListView rows = topicList(forum);
		assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()));
		// Scans every row for topic P3001. If it is missing, at stays -1 and the click lands on no
		// topic.
		int at = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof ITopicEntity && "P3001".equals(((ITopicEntity) item).topicId)) {
				at = i;
			}
		}
		rows.performItemClick(null, at, 0);
		Intent intent = nextStarted();
		assertEquals(TrainTopicDetailActivityCard.class.getName(), intent.getComponent().getClassName());
		TrainTopicDetailActivityCard detail = Robolectric.buildActivity(TrainTopicDetailActivityCard.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		// The author's name appears once the detail has loaded.
		assertEquals("李四", await(() -> "李四".equals(text(root, R.id.txt_name)) ? "李四" : null));

		((EditText) detail.findViewById(R.id.chattingFooter_word_inputEdit)).setText("收到，谢谢");
		detail.findViewById(R.id.chattingFooter_sendarea_sendText).performClick();
		assertEquals("回复成功", await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) ? "回复成功" : null));
		MJTopicPostEntity[] replies = new MJTopicPostEntity[1];
		// Reads page 1 of up to 20 replies for the topic; the new reply is expected first.
		new TopicApi().getPostListAsync(app, "u1001", "P3001", new IPageEntity(1, 20), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				replies[0] = message.getPayload(MJTopicPostEntity.class);
			}
		});
		assertEquals("收到，谢谢", await(() -> replies[0]).items.get(0).content);
	}

	// ---- notices, topic from a message ----

	@Test
	public void noticesListTheClassNotices() {
		// Menu type 2 opens the notices.
		TrainMenuFragmentActivity notices = openMenu(2);
		ListView rows = topicList(notices);
		assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount()));
		assertEquals("明早8点在501教室集合", ((ITopicEntity) rows.getAdapter().getItem(rows.getHeaderViewsCount())).content);
	}

	@Test
	public void topicFromAMessageOpensItsDetail() {
		BackEnd.signIn(app, "lisi", "ls123456");
		// A bare Activity serves as the screen the message is opened from.
		Activity message = Robolectric.buildActivity(Activity.class).setup().get();
		// SMTrain starts the topic detail from the topic id alone.
		SMTrain.toTrainTopicDetail(message, "P3002");
		Intent intent = nextStarted();
		TrainTopicDetailActivityCard detail = Robolectric.buildActivity(TrainTopicDetailActivityCard.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		// The content view stays empty until the topic has loaded, so empty text keeps the wait
		// polling.
		assertEquals("明早8点在501教室集合", await(() -> text(root, R.id.txt_content).isEmpty() ? null : text(root, R.id.txt_content)));
	}
}
