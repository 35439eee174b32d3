/*
 * Drives the personal area of the app under Robolectric against a running back end, with one
 * account signed in before each test. Tests open screens by clicking views, build whatever
 * activity the click started, fill in fields, and then check both the screens and the user record
 * the server now holds. The helpers share one pattern: run the main looper until a condition
 * holds, build the started activity while passing over permission requests, and hand a finished
 * editor's result back to its caller so the caller refreshes its text. The password test puts the
 * old password back in a finally block so later sign-ins still work.
 */
package com.evlevio.myctu.tca.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.TrainUpdateSettingActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionMainActivity;
import com.evlevio.myctu.tca.ui.train.TrainUserInfoNewActivity;
import com.evlevio.myctu.tca.ui.web.BrowserActivity;
import com.evlevio.myctu.tca.ui.web.TrainHelpBrowserActivity;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * The personal area (the mine tab): card and QR code, verification, profile fields, mobile number by
 * SMS code, password, downloads, communities and circles, points, topics, comments, collections,
 * release notes, logout, the own profile editor with its avatar, and one training field. The user
 * chenyi (u1901) of the stand-in's data belongs to these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * USER is the id that stored() fetches and that the card's QR code must encode; PASSWORD is
	 * used by every sign-in and by the password tests.
	 */
	private static final String USER = "u1901";
	private static final String PASSWORD = "cy123456";
	/** What requestPermissions starts; tests that open screens pass over it. */
	private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// Runs before each test, so every test begins signed in, including ones that follow a
		// logout test.
		BackEnd.signIn(app, "chenyi", PASSWORD);
	}

	// ---- helpers ----

	/** Runs the main looper until the condition holds; fails after 8 s. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is 8000 ms from the first call; the condition is checked after each idle,
		// so a condition already true returns without sleeping.
		long deadline = System.currentTimeMillis() + 8000;
		while (true) {
			// Idling first runs callbacks posted to the main looper, such as network replies,
			// before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after a failed check, so the final check may run
			// slightly past 8 s.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// Sleeping 20 ms gives background threads time between rounds, which is about 400
			// rounds before the timeout.
			Thread.sleep(20);
		}
	}

	/** Home with the mine tab (the third) chosen and the card loaded. */
	private HomeFragmentActivity mineTab() throws Exception {
		final HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		home.findViewById(R.id.Tab3).performClick();
		// The card name appears only once the user info has arrived, so this wait makes later card
		// reads meaningful.
		await(() -> "陈一".equals(text(home, R.id.mine_personal_card_nameTv)));
		// Drops what home started while loading, so the next getNextStartedActivity returns only
		// what the test's own click starts.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/** Clicks the view and builds the activity that the click started. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		// Idling lets a start that the click posted to the looper happen before start() looks for
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return (T) start(from);
	}

	/** Builds the activity that from started last. */
	private static Activity start(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Intents are pulled one at a time, and those without a component or with the
		// permission-request action are passed over. A click that asks for permissions and then
		// opens a screen thus yields the screen.
		while (intent != null && (intent.getComponent() == null || PERMISSIONS.equals(intent.getAction()))) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		// Null here means nothing was started, or every started intent was passed over.
		assertNotNull("nothing started", intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The started intent is handed to the new activity so its extras reach it; setup() runs it
		// through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void giveBack(Activity caller, Activity finished) {
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		// Passes over permission requests and any for-result request aimed at another class, until
		// one matches the finished activity's class.
		while (PERMISSIONS.equals(asked.getAction()) || !asked.getComponent().getClassName().equals(finished.getClass().getName())) {
			asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		}
		// Delivers the result code and intent that the finished activity set to the caller's
		// onActivityResult, so the caller can update its fields from them.
		shadowOf(caller).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Clicks the action bar menu item with that tag id under root. */
	private static boolean clickMenu(View root, int tagId) {
		// Menu items carry their MenuItemBar as the view tag. The search is depth-first and
		// returns the click's result at the first match, or false if no view under root carries
		// that tag id.
		if (root.getTag() instanceof MenuItemBar && ((MenuItemBar) root.getTag()).getTagId() == tagId) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (clickMenu(((ViewGroup) root).getChildAt(i), tagId)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether a text view under root, or in a row of a list under it, shows the text. */
	private static boolean shows(View root, String text) {
		// Uses contains, so a match inside a longer text counts as well.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		// For adapter views every position is built fresh with getView, so rows that are not laid
		// out as children are searched too; the child loop below is skipped for them.
		if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) root).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (shows(adapter.getView(i, null, (ViewGroup) root), text)) {
					return true;
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user as the server holds it now. */
	private IUserInfoEntity stored() throws Exception {
		// A one-element array lets the anonymous callback hand its result out; only onSuccess is
		// overridden, so a failed request leaves it null and await times out after 8 s.
		final IUserInfoEntity[] user = new IUserInfoEntity[1];
		new UserApi().getUserinfobyid(app, USER, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				user[0] = message.getPayload(IUserInfoEntity.class);
			}
		});
		await(() -> user[0] != null);
		return user[0];
	}

	/** The profile update screen, opened from the verification screen of the card. */
	private MineUpdateActivity profile() throws Exception {
		// The profile screen is reached only through the verification screen, and its name field
		// is filled once the user info has loaded.
		final MineAuthenticateActivity verification = open(mineTab(), R.id.mine_personal_card_renzheng);
		final MineUpdateActivity profile = open(verification, R.id.mine_personal_authenticate_btn);
		await(() -> "陈一".equals(text(profile, R.id.mine_personal_update_nameTv)));
		return profile;
	}

	private static String httpGet(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// getResponseCode sends the request; any status other than 200 gives null, which the
		// short-number test uses to show that no SMS exists.
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---- card, QR code, verification ----

	@Test
	public void cardShowsTheUserItsQrCodeAndVerification() throws Exception {
		final HomeFragmentActivity home = mineTab();
		assertEquals("实名用户", text(home, R.id.mine_personal_card_renzhengTv));
		final ImageView code = (ImageView) home.findViewById(R.id.mine_zxing_code);
		// The QR image is checked only once a bitmap drawable has been set.
		await(() -> code.getDrawable() instanceof BitmapDrawable);
		Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The ARGB pixels go through a luminance source and a hybrid binarizer to the QR reader,
		// and the decoded text must be the prefix followed by USER.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("TCAUserId=" + USER, read);

		MineAuthenticateActivity verification = open(home, R.id.mine_personal_card_renzheng);
		assertEquals("实名认证已成功，可以使用所有功能。", text(verification, R.id.mine_personal_authenticate_txtTv));
		assertEquals("110101199001011234", text(verification, R.id.mine_personal_authenticate_codeTv));
	}

	// ---- post, nation, sex, office phone ----

	@Test
	public void updatedPostIsStoredAndShowsOnTheCard() throws Exception {
		MineUpdateActivity profile = profile();
		// The editor is submitted and awaited first, the server record is checked next, and only
		// then is the result handed back so the profile screen shows the new post.
		Activity editor = open(profile, R.id.mine_personal_update_post);
		((EditText) editor.findViewById(R.id.edt_content)).setText("大客户经理");
		editor.findViewById(R.id.mobile_verification_submit).performClick();
		await(editor::isFinishing);
		assertEquals("大客户经理", stored().postName);
		giveBack(profile, editor);
		assertEquals("大客户经理", text(profile, R.id.mine_personal_update_postTv));

		// A freshly built home reloads the card, so the new post must reach it from the server.
		HomeFragmentActivity home = mineTab();
		await(() -> "大客户经理".equals(text(home, R.id.mine_personal_card_postTv)));
	}

	@Test
	public void nationAndSexAreChosenFromTheirLists() throws Exception {
		MineUpdateActivity profile = profile();
		Activity nations = open(profile, R.id.mine_personal_update_familyName);
		ListView list = (ListView) nations.findViewById(R.id.update_nation_list);
		list.performItemClick(null, 2, 0); // the header is position 0: 蒙古族
		await(nations::isFinishing);
		assertEquals("蒙古族", stored().familyName);
		giveBack(profile, nations);
		assertEquals("蒙古族", text(profile, R.id.mine_personal_update_familyNameTv));

		Activity sex = open(profile, R.id.mine_personal_update_sax);
		((CheckBox) sex.findViewById(R.id.check_woman)).setChecked(true);
		sex.findViewById(R.id.mobile_verification_submit).performClick();
		await(sex::isFinishing);
		// Checking the woman box and submitting stores gender 0.
		assertEquals(0, stored().gender);
	}

	@Test
	public void tooLongOfficePhoneIsNotSent() throws Exception {
		Activity editor = open(profile(), R.id.mine_personal_update_phone);
		((EditText) editor.findViewById(R.id.edt_content)).setText("0101234567890123");
		editor.findViewById(R.id.mobile_verification_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("电话位数过长", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals("010-12345678", stored().phone);
	}

	// ---- own profile editor (department and post, avatar) ----

	@Test
	public void profileEditorSavesDepartmentAndPostAndUploadsACroppedAvatar() throws Exception {
		// The profile editor is built directly with an explicit intent, not through the card.
		final ChangeMineActivty card = Robolectric.buildActivity(ChangeMineActivty.class,
				new Intent(app, ChangeMineActivty.class)).setup().get();
		await(() -> "chenyi".equals(text(card, R.id.txt_accounte)));

		Activity head = open(card, R.id.departlayout);
		((EditText) head.findViewById(R.id.edt_depart)).setText("政企部");
		((EditText) head.findViewById(R.id.edt_position)).setText("行业经理");
		// The save item is the menu item tagged 113 in the editor's window.
		clickMenu(head.getWindow().getDecorView(), 113);
		await(head::isFinishing);
		assertEquals("政企部", stored().organizationName);
		assertEquals("行业经理", stored().postName);
		giveBack(card, head);
		assertEquals("政企部", text(card, R.id.txt_department));

		// the album: a picture the gallery hands back
		File picture = new File(app.getCacheDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		card.findViewById(R.id.headlayout).performClick();
		// The dialog item at index 1 leads to an ACTION_PICK request, which the loop below looks
		// for among the for-result requests.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
		while (!Intent.ACTION_PICK.equals(pick.getAction())) {
			pick = shadowOf(card).getNextStartedActivityForResult().intent;
		}
		// RESULT_OK with the file URI makes the card start the crop screen, which start() then
		// builds.
		shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Activity crop = start(card);
		crop.findViewById(R.id.savebtn).performClick();
		// Saving finishes the crop screen right away, before giveBack passes its result to the
		// card.
		assertTrue(crop.isFinishing());
		giveBack(card, crop);
		// The upload happens after the result is handed back, so the test polls the server until
		// iconUrl is set, then fetches it, which must return status 200.
		await(() -> !stored().iconUrl.isEmpty());
		assertNotNull(httpGet(stored().iconUrl));
	}

	// ---- mobile number by SMS code ----

	/** The mobile editor, opened from the profile editor's mobile row. */
	private Activity mobileEditor(ChangeMineActivty[] card) throws Exception {
		// The card goes out through the array so that the caller can later pass it to giveBack.
		card[0] = Robolectric.buildActivity(ChangeMineActivty.class, new Intent(app, ChangeMineActivty.class)).setup().get();
		final ChangeMineActivty c = card[0];
		await(() -> "chenyi".equals(text(c, R.id.txt_accounte)));
		return open(c, R.id.layout_phone);
	}

	@Test
	public void mobileNumberChangesWithTheSmsCode() throws Exception {
		ChangeMineActivty[] card = new ChangeMineActivty[1];
		final Activity editor = mobileEditor(card);
		((EditText) editor.findViewById(R.id.edt_content)).setText("13900000901");
		editor.findViewById(R.id.mobile_verification_btn).performClick();
		await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's outbox text for that number is fetched, and the line below keeps only its
		// digits, so text such as "code 123456" becomes "123456".
		String sms = httpGet("https://open.training.example/api/sms/outbox?phone=13900000901");
		((EditText) editor.findViewById(R.id.mobile_verification_edt)).setText(sms.replaceAll("\\D", ""));
		editor.findViewById(R.id.mobile_verification_submit).performClick();
		await(editor::isFinishing);
		assertEquals("13900000901", stored().mobile);
		giveBack(card[0], editor);
		assertEquals("13900000901", text(card[0], R.id.txt_phone));
	}

	@Test
	public void shortMobileNumberGetsNoCode() throws Exception {
		Activity editor = mobileEditor(new ChangeMineActivty[1]);
		EditText number = (EditText) editor.findViewById(R.id.edt_content);
		number.setText("1390000");
		editor.findViewById(R.id.mobile_verification_btn).performClick();
		// Seven digits set an error on the field, and the outbox lookup for that number must
		// return null because it is not status 200.
		assertEquals("请输入正确的手机号码", String.valueOf(number.getError()));
		assertNull(httpGet("https://open.training.example/api/sms/outbox?phone=1390000"));
	}

	// ---- password ----

	private Activity passwordScreen() throws Exception {
		// The account settings screen opens from the card and is used only after it shows the
		// account id.
		final Activity account = open(mineTab(), R.id.mine_personal_card_shezhi);
		await(() -> "chenyi".equals(text(account, R.id.mine_personal_account_idTv)));
		return open(account, R.id.mine_personal_account_password);
	}

	@Test
	public void changedPasswordSignsIn() throws Exception {
		Activity screen = passwordScreen();
		((EditText) screen.findViewById(R.id.oldpassword_edit)).setText(PASSWORD);
		((EditText) screen.findViewById(R.id.newpassword_edit)).setText("cy654321");
		screen.findViewById(R.id.newpassword_submit).performClick();
		await(screen::isFinishing);
		// The finally block resets the password to PASSWORD even when signing in with the new one
		// fails, so the other tests can still sign in.
		try {
			BackEnd.signIn(app, "chenyi", "cy654321");
		} finally {
			final boolean[] done = new boolean[1];
			new UserApi().updatePassword(app, USER, PASSWORD, new TMessageCallback() {
				@Override
				public void onSuccess(MBMessageReply message) {
					done[0] = true;
				}
			});
			await(() -> done[0]);
		}
	}

	@Test
	public void wrongOldPasswordChangesNothing() throws Exception {
		Activity screen = passwordScreen();
		((EditText) screen.findViewById(R.id.oldpassword_edit)).setText("nottheone");
		((EditText) screen.findViewById(R.id.newpassword_edit)).setText("cy000000");
		screen.findViewById(R.id.newpassword_submit).performClick();
		// The toast is read right after the click, without running the looper.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Signing in with the original password shows that it still works.
		BackEnd.signIn(app, "chenyi", PASSWORD);
	}

	// ---- downloads ----

	@Test
	public void selectedDownloadsAreDeleted() throws Exception {
		File dir = new File(FileHelper.getDownloadPath());
		File keep = new File(dir, "keep.pdf");
		File drop = new File(dir, "drop.pdf");
		// The non-short-circuit | always runs createNewFile and then checks exists, so the
		// assertion holds whether the file is new or left over from an earlier run.
		assertTrue(keep.createNewFile() | keep.exists());
		assertTrue(drop.createNewFile() | drop.exists());
		Activity downloads = open(mineTab(), R.id.mine_personal_card_huancun);
		ListView list = (ListView) downloads.findViewById(R.id.list);
		// With no row selected, delete removes neither file.
		downloads.findViewById(R.id.deletebtn).performClick(); // nothing chosen: nothing goes
		assertTrue(keep.exists() && drop.exists());
		// Clicking the row that shows drop.pdf selects it, so the button label then carries a
		// count of one.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), "drop.pdf")) {
				list.performItemClick(null, i, 0);
			}
		}
		assertEquals("删除(1)", text(downloads, R.id.deletebtn));
		downloads.findViewById(R.id.deletebtn).performClick();
		assertFalse(drop.exists());
		assertTrue(keep.exists());
		// The deleted file's row must also be gone from the list.
		assertFalse(shows(list, "drop.pdf"));
	}

	// ---- communities (paged) and circles ----

	@Test
	public void communitiesPagePastTheFirstAndCirclesList() throws Exception {
		HomeFragmentActivity home = mineTab();
		Activity communities = open(home, R.id.mine_personal_card_mycommunity);
		final ListView list = (ListView) communities.findViewById(R.id.topiclistview).findViewById(android.R.id.list);
		// Rows exclude the header and footer views; the first page holds 20 rows, and clicking the
		// footer's first child loads the next page, which brings the count to 21.
		Callable<Integer> rows = () -> list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		await(() -> rows.call() == 20);
		// The footer is the adapter's last position.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		await(() -> rows.call() == 21);
		assertTrue(shows(list, "社区01"));

		final Activity circles = open(home, R.id.mine_personal_card_mycircle);
		await(() -> shows(circles.getWindow().getDecorView(), "客户经理交流圈"));
		// A circle the user has not joined must not appear in the list.
		assertFalse(shows(circles.getWindow().getDecorView(), "营销案例圈"));
	}

	// ---- the web pages of the card ----

	/** The URL that the web screen's WebView was given. */
	private static String loaded(Activity web) {
		// The shadow records the last URL given to loadUrl.
		return shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl();
	}

	@Test
	public void profileEditOpensItsWebPage() throws Exception {
		TrainHelpBrowserActivity web = open(mineTab(), R.id.mine_personal_card_headlayout);
		// contains is used because the profile URL carries query parameters after the question
		// mark.
		assertTrue(loaded(web).contains("/app/wechat/#/home/profile?"));
		assertEquals("个人信息修改", ((MTrainBlueActionBar) web.findViewById(R.id.actionbar)).getTitle());
	}

	@Test
	public void studyCircleCoursesAndPrivacyOpenTheirWebPages() throws Exception {
		HomeFragmentActivity home = mineTab();
		int[] items = {R.id.mine_personal_card_mytrain, R.id.mine_personal_card_myLearn, R.id.mine_personal_card_privacy};
		// Each pair holds the expected URL and title for the item at the same index.
		String[][] pages = {{"https://peixunban.learning.example/dsfa/teas/sync/sso/toLogin", "学习圈"},
				{"http://kc.learning.example/knowledge/mobile/mycourses.xhtml", "我的课程"},
				{"http://cms.learning.example/privacy.html", "隐私政策"}};
		for (int i = 0; i < items.length; i++) {
			// Every page is opened from the same home; open() passes over intents with no
			// component and permission requests.
			BrowserActivity web = open(home, items[i]);
			assertEquals(pages[i][0], loaded(web));
			assertEquals(pages[i][1], ((MActionBar) web.findViewById(R.id.actionbar)).getTitle());
		}
	}

	// ---- subscriptions ----

	@Test
	public void subscriptionsListTheUsersAccounts() throws Exception {
		SubscriptionMainActivity subscriptions = open(mineTab(), R.id.mine_personal_card_mySubscribe);
		final ListView list = ((PullToRefreshListView) subscriptions.findViewById(R.id.subscription_pulllistview)).getRefreshableView();
		await(() -> shows(list, "网络学院"));
		assertFalse(shows(list, "培训中心"));
	}

	// ---- points, topics, comments, collections ----

	@Test
	public void pointsTopicsCommentsAndCollectionsList() throws Exception {
		HomeFragmentActivity home = mineTab();
		final Activity points = open(home, R.id.mine_personal_card_myPoint);
		await(() -> shows(points.getWindow().getDecorView(), "发表话题"));
		final Activity topics = open(home, R.id.mine_personal_card_topic);
		await(() -> shows(topics.getWindow().getDecorView(), "客户走访计划"));
		assertFalse(shows(topics.getWindow().getDecorView(), "本季度营销方案"));
		final Activity comments = open(home, R.id.mine_personal_card_comment);
		await(() -> shows(comments.getWindow().getDecorView(), "方案很详细，赞同"));
		final Activity collections = open(home, R.id.mine_personal_card_collect);
		await(() -> shows(collections.getWindow().getDecorView(), "本季度营销方案"));
	}

	// ---- release notes, logout ----

	@Test
	public void secondTapOnTheVersionOpensReleaseNotes() throws Exception {
		HomeFragmentActivity home = mineTab();
		assertEquals("v1.0", text(home, R.id.mine_personal_card_versioncodeTv));
		// The first tap on the version row starts nothing; the second tap, made by open(), starts
		// the release notes.
		home.findViewById(R.id.ll_version).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		Activity notes = open(home, R.id.ll_version);
		assertEquals("1.0", text(notes, R.id.tv_versionCode));
		assertTrue(text(notes, R.id.tv_releaseNote).startsWith("1.189面密登录"));
	}

	@Test
	public void logoutForgetsTheAccountAndOpensSignIn() throws Exception {
		HomeFragmentActivity home = mineTab();
		home.findViewById(R.id.mine_personal_card_exit).performClick();
		// Item 0 of the confirm dialog logs out: the account manager then reports no login, a
		// sign-in screen starts with the isExit extra, and home finishes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyctuAccountManager.getInstance(app).isLogin());
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals("isExit", login.getStringExtra("isExit"));
		assertTrue(home.isFinishing());
	}

	// ---- the card screen of a class's sign-in ----

	@Test
	public void cardScreenShowsTheUserAndLogsOut() throws Exception {
		final MineCardActivity card = Robolectric.buildActivity(MineCardActivity.class,
				new Intent(app, MineCardActivity.class)).setup().get();
		await(() -> "陈一".equals(text(card, R.id.mine_personal_card_nameTv)));
		card.findViewById(R.id.mine_personal_card_exit).performClick();
		// The same confirm item on this card screen logs out and finishes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyctuAccountManager.getInstance(app).isLogin());
		assertTrue(card.isFinishing());
	}

	// ---- one training field ----

	@Test
	public void trainingFieldEditIsStored() throws Exception {
		// The field with its current value and the user fetched from the server go to the editor
		// as extras, and the editor's text box starts with that value.
		TrainUserInfoNewActivity.UserField field = new TrainUserInfoNewActivity.UserField("email", "邮箱", "chenyi@corp.example", true);
		Intent intent = new Intent(app, TrainUpdateSettingActivity.class);
		intent.putExtra("intent_name", field);
		intent.putExtra("intent_detail", stored());
		final Activity editor = Robolectric.buildActivity(TrainUpdateSettingActivity.class, intent).setup().get();
		assertEquals("chenyi@corp.example", text(editor, R.id.edt_content));
		((EditText) editor.findViewById(R.id.edt_content)).setText("cy@corp.example");
		// The save button sits in the window's decor view, not in the content layout.
		editor.getWindow().getDecorView().findViewById(R.id.btn_right).performClick();
		await(editor::isFinishing);
		assertEquals("cy@corp.example", stored().email);
		// The result intent returns the field with its new value, so the caller can update its row
		// without fetching it again.
		TrainUserInfoNewActivity.UserField back = (TrainUserInfoNewActivity.UserField)
				shadowOf(editor).getResultIntent().getSerializableExtra("intent_name");
		assertEquals("cy@corp.example", back.value);
	}
}
