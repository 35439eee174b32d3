/*
 * Drives the classroom-training screens under Robolectric and checks what each screen shows and
 * which activity it starts next. Each test signs in with BackEnd.signIn and builds an activity. It
 * then uses await to idle the main looper until asynchronous loads have landed, and reads views or
 * the next started Intent. await and text are package-visible so that TrainClassMenuJobsTest can
 * reuse them. classesOf queries TrainApi directly, so sign-up and cancel are checked against what
 * the server stores as well as what the screen shows. The expected names, ids and counts come from
 * the fixed data the server returns for these accounts.
 */
package com.evlevio.myctu.tca.ui.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.IScheduleEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Classroom training, the class itself: the hub, the class lists, joining by invitation or QR code,
 * details with sign-up and cancel, the class home and its schedule. The class of these jobs is
 * "班组长管理能力提升班" (invitation code PX2026; admin zhangsan, students lisi and sunba); qianqi
 * is not in it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainClassJobsTest {

	/**
	 * Intents are asserted to carry exactly this id, so it has to equal the id the server returns
	 * for the class behind invitation code PX2026 and the scanned link.
	 */
	static final String CLASS_ID = "4b1e6c0a7d2f4e8a9c3b5d7f1e2a4c6b";
	static final String CLASS_NAME = "班组长管理能力提升班";

	private Application app;

	@Before
	public void setUp() {
		// The application shadow is fetched once per test; each test then starts with fresh
		// Robolectric state.
		app = RuntimeEnvironment.getApplication();
		// Storage permissions are granted before every test, since the shadow application starts
		// without any.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Idles the main looper until what gives a value (not null, not false); at most 8 s. */
	static <T> T await(Callable<T> what) {
		// The deadline is checked only after a poll fails. When it passes, the last value (null or
		// false) is returned rather than thrown, and the caller's assert reports the failure.
		long deadline = System.currentTimeMillis() + 8000;
		try {
			while (true) {
				// Runs the tasks queued on the main looper, so callbacks posted by responses and
				// view updates execute before the condition is read.
				shadowOf(Looper.getMainLooper()).idle();
				T value = what.call();
				// A value counts as ready when it is non-null and not Boolean.FALSE. For example,
				// a Callable returning Integer 0 ends the wait at once, which is why the cancel
				// check maps an empty list to 0 and anything else to null.
				if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > deadline) {
					return value;
				}
				// A real 50 ms pause lets work on background threads progress between polls.
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// Wraps the checked exceptions of call() and sleep(), so callers can pass lambdas
			// without throws clauses.
			throw new IllegalStateException(e);
		}
	}

	static String text(View root, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if root holds no view with that id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private Intent nextStarted() {
		// Each call takes one Intent off the shadow's queue of started activities, so a second
		// call yields the next one. It gives null after 8 s if nothing was started.
		return await(() -> shadowOf(app).getNextStartedActivity());
	}

	/** The user's offline classes as the server lists them ("1": all of them). */
	private MJTrainListEntity classesOf(String userId) {
		// A one-slot array lets the anonymous callback hand the payload to the polling lambda.
		// Only onSuccess is overridden here, so on a failed request the slot stays null and await
		// returns null after 8 s.
		MJTrainListEntity[] list = new MJTrainListEntity[1];
		// Asks for page 1 with up to 50 rows and an empty keyword, which covers every class these
		// accounts have.
		new TrainApi().getNewTrainList(app, userId, "1", "", new IPageEntity(1, 50), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				list[0] = message.getPayload(MJTrainListEntity.class);
			}
		});
		return await(() -> list[0]);
	}

	// ---- training hub, my classes ----

	@Test
	public void hubShowsTheRunningClassAndOpensItsHome() {
		// The admin account signs in before the hub is built, so the hub loads that user's
		// classes.
		BackEnd.signIn(app, "zhangsan", "zs123456");
		TrainNewMainActivity hub = Robolectric.buildActivity(TrainNewMainActivity.class).setup().get();
		View offline = hub.findViewById(R.id.train_main_offline);
		// The name view starts empty; mapping empty text to null keeps await polling until the
		// class card has been bound.
		assertEquals(CLASS_NAME, await(() -> text(offline, R.id.train_main_train_nameTv).isEmpty() ? null
				: text(offline, R.id.train_main_train_nameTv)));
		// The shadow web view records the last URL requested, which shows what the hub loaded into
		// its web view.
		assertEquals("http://circle.example/tca/operation/common/trainingicon_test",
				shadowOf(hub.webview).getLastLoadedUrl());

		// Clicking the offline card must start the class home with the class id under
		// intent_train_id.
		offline.performClick();
		Intent home = nextStarted();
		assertEquals(TrainNewHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(CLASS_ID, home.getStringExtra("intent_train_id"));
	}

	@Test
	public void hubShowsTheOnlineClassAndMoreListsAllOnlineClasses() {
		BackEnd.signIn(app, "lisi", "ls123456");
		TrainNewMainActivity hub = Robolectric.buildActivity(TrainNewMainActivity.class).setup().get();
		View online = hub.findViewById(R.id.train_main_online);
		assertEquals("信息安全在线学习班", await(() -> text(online, R.id.train_main_train_nameTv).isEmpty() ? null
				: text(online, R.id.train_main_train_nameTv)));

		hub.findViewById(R.id.train_main_online_moreTv).performClick();
		Intent more = nextStarted();
		assertEquals(TrainNewListOnlineActivity.class.getName(), more.getComponent().getClassName());
		// The started Intent is fed into a new activity, so the list receives what the hub handed
		// over.
		TrainNewListOnlineActivity list = Robolectric.buildActivity(TrainNewListOnlineActivity.class, more).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listviewmore);
		// The running class handed over from the hub, then the ended ones (history) from the server.
		assertTrue(await(() -> rows.getAdapter() != null && items(rows.getAdapter()) == 2));
		// Position header count + 1 is the second class row: the running class comes first and the
		// ended ones follow.
		assertEquals("OL003", ((ITrainEntity) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 1)).class_id);
		// The first class row, just past the headers, is the running online class; clicking it
		// must open the online home rather than the offline class home.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		assertEquals(com.evlevio.myctu.tca.ui.train.online.OnlineHomeActivity.class.getName(),
				nextStarted().getComponent().getClassName());
	}

	@Test
	public void myClassesListsAllAndSearchesByName() {
		BackEnd.signIn(app, "zhangsan", "zs123456");
		Intent intent = new Intent(app, TrainNewListActivity.class);
		intent.putExtra("title", "我的面授培训班");
		// The title extra is the heading the list is opened with.
		TrainNewListActivity list = Robolectric.buildActivity(TrainNewListActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listviewmore);
		// zhangsan's offline classes: the running one and the ended T001 (the online T002 is not listed).
		assertTrue(await(() -> rows.getAdapter() != null && items(rows.getAdapter()) == 2));

		((EditText) list.findViewById(R.id.search_bar_et)).setText("入职");
		// The search runs on the button click, so the text is set first and then the button is
		// pressed.
		list.findViewById(R.id.search_tv_btn).performClick();
		assertTrue(await(() -> items(rows.getAdapter()) == 1));
		// getItem counts header rows, so the first class row sits at getHeaderViewsCount().
		ITrainEntity found = (ITrainEntity) rows.getAdapter().getItem(rows.getHeaderViewsCount());
		assertEquals("新员工入职培训班", found.class_name);

		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent home = nextStarted();
		assertEquals(TrainNewHomeActivity.class.getName(), home.getComponent().getClassName());
		// T001 is the ended class, so the home must open with the id of the row that was picked,
		// not with the running class.
		assertEquals("T001", home.getStringExtra("intent_train_id"));
	}

	/** The class rows of a list adapter (without header and footer rows). */
	private static int items(ListAdapter adapter) {
		// Counts rows by item type rather than subtracting header and footer counts. For example,
		// 1 header row and 2 classes give getCount 3 but a result of 2.
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			n += adapter.getItem(i) instanceof ITrainEntity ? 1 : 0;
		}
		return n;
	}

	// ---- invitation code, QR code ----

	@Test
	public void invitationCodeOpensTheClassDetails() {
		// This account is outside the class, so a valid code must lead to the details page used
		// for joining.
		BackEnd.signIn(app, "qianqi", "qq123456");
		TrainSearchApplyActivity search = Robolectric.buildActivity(TrainSearchApplyActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_apply_edt)).setText("PX2026");
		search.findViewById(R.id.btn_confirm).performClick();

		Intent details = nextStarted();
		assertEquals(TrainExtraInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(CLASS_ID, details.getStringExtra("intent_train_id"));
	}

	@Test
	public void emptyOrWrongInvitationCodeIsTold() {
		BackEnd.signIn(app, "sunba", "sb123456");
		TrainSearchApplyActivity search = Robolectric.buildActivity(TrainSearchApplyActivity.class).setup().get();
		// Confirming with nothing typed shows a prompt before any request is made. The toast text
		// ends with a space and must match exactly.
		search.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入邀请码 ", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_apply_edt)).setText("NOSUCH");
		search.findViewById(R.id.btn_confirm).performClick();
		// Waits only for the exact invalid-code toast, because the earlier empty-code prompt
		// remains the latest toast until the reply arrives.
		assertEquals("邀请码无效，请重试", await(() -> "邀请码无效，请重试".equals(ShadowToast.getTextOfLatestToast())
				? ShadowToast.getTextOfLatestToast() : null));
		// Read directly without waiting: no screen may start for an unknown code.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void scannedClassCodeOpensTheClassDetails() {
		// The camera permission lets CaptureActivity finish setup without a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// A silent phone: the scanner plays no beep.
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		BackEnd.signIn(app, "qianqi", "qq123456");
		Intent intent = new Intent(app, CaptureActivity.class);
		// The scanner is started with TrainNewMainActivity.APPLY under main_circle; with that
		// extra, the decoded link is expected to lead to the class details.
		intent.putExtra("main_circle", TrainNewMainActivity.APPLY);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// handleDecode is called directly with a QR result, skipping the camera. The link carries
		// the class id as trainId, which must reappear under intent_train_id.
		capture.handleDecode(new Result("http://circle.example/tca/train/apply?trainId=" + CLASS_ID, null, null,
				BarcodeFormat.QR_CODE), null);

		Intent details = nextStarted();
		assertEquals(TrainExtraInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(CLASS_ID, details.getStringExtra("intent_train_id"));
	}

	// ---- details, confirm profile and sign up, then cancel ----

	@Test
	public void signUpIsStoredAndCanBeCancelled() {
		BackEnd.signIn(app, "qianqi", "qq123456");
		Intent intent = new Intent(app, TrainExtraInfoActivity.class);
		intent.putExtra("intent_train_id", CLASS_ID);
		// With is_apply false, the details screen shows the submit button, which leads to the
		// profile confirmation.
		intent.putExtra("is_apply", false);
		TrainExtraInfoActivity details = Robolectric.buildActivity(TrainExtraInfoActivity.class, intent).setup().get();
		View root = details.getWindow().getDecorView();
		assertEquals(CLASS_NAME, await(() -> text(root, R.id.train_main_train_nameTv).isEmpty() ? null
				: text(root, R.id.train_main_train_nameTv)));
		// Read without a wait of its own; this relies on the name wait above, since both values
		// appear together.
		assertEquals("40人", text(root, R.id.extra_train_people_count));
		details.findViewById(R.id.extra_train_info_submit).performClick();

		Intent confirm = nextStarted();
		assertEquals(TrainUserInfoNewActivity.class.getName(), confirm.getComponent().getClassName());
		TrainUserInfoNewActivity profile = Robolectric.buildActivity(TrainUserInfoNewActivity.class, confirm).setup().get();
		RecyclerView rows = (RecyclerView) profile.findViewById(R.id.rl_content);
		// Submits only after all 7 profile rows have loaded.
		assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7));
		profile.findViewById(R.id.tv_submit).performClick();

		Intent result = nextStarted();
		assertEquals(SingUpResultActivity.class.getName(), result.getComponent().getClassName());
		SingUpResultActivity done = Robolectric.buildActivity(SingUpResultActivity.class, result).setup().get();
		assertEquals("报名已提交，管理员审核中", text(done.getWindow().getDecorView(), R.id.tv_result));
		// The sign-up is stored: the class is in qianqi's list, waiting for the admin's check.
		ITrainEntity mine = classesOf("u1101").items.get(0);
		assertEquals(CLASS_ID, mine.class_id);
		assertEquals("1", mine.user_checked);

		// The details now offer to cancel; cancelling takes qianqi out of the class again.
		done.findViewById(R.id.tv_btn).performClick();
		Intent again = nextStarted();
		TrainExtraInfoActivity signedUp = Robolectric.buildActivity(TrainExtraInfoActivity.class, again).setup().get();
		View cancel = signedUp.findViewById(R.id.extra_train_info_cancel);
		// The cancel listener is attached only once the details have loaded, so the test waits for
		// it before clicking.
		assertTrue(await(() -> cancel.hasOnClickListeners()));
		assertFalse(signedUp.findViewById(R.id.extra_train_info_submit).isShown());
		cancel.performClick();
		// Cancelling first opens a confirmation popup; the popup's confirm button is what sends
		// the cancel.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.train_main_popupwindow_confirm).performClick();
		// intValue throws NullPointerException if the list never empties within 8 s, failing the
		// test.
		assertEquals(0, await(() -> classesOf("u1101").items.isEmpty() ? 0 : null).intValue());
	}

	@Test
	public void backLeavesTheProfileConfirmation() {
		BackEnd.signIn(app, "qianqi", "qq123456");
		Intent intent = new Intent(app, TrainUserInfoNewActivity.class);
		intent.putExtra("intent_train_id", CLASS_ID);
		TrainUserInfoNewActivity profile = Robolectric.buildActivity(TrainUserInfoNewActivity.class, intent).setup().get();
		// Back must finish the screen directly, with no dialog in between.
		profile.onBackPressed();
		assertTrue(profile.isFinishing());
	}

	// ---- class home, schedule ----

	@Test
	public void classHomeShowsTheMenuAndMoreAddsHomeworkAndCourses() {
		BackEnd.signIn(app, "zhangsan", "zs123456");
		Intent intent = new Intent(app, TrainNewHomeActivity.class);
		intent.putExtra("intent_train_id", CLASS_ID);
		intent.putExtra("intent_train_name", CLASS_NAME);
		TrainNewHomeActivity home = Robolectric.buildActivity(TrainNewHomeActivity.class, intent).setup().get();
		// The container becomes visible only after the class data has loaded, and the checks below
		// depend on that.
		assertTrue(await(() -> home.findViewById(R.id.container).isShown()));
		// isAdmin is a static flag that the home sets from the loaded class data.
		assertTrue("zhangsan is the class's admin", TrainNewHomeActivity.isAdmin);
		assertTrue(home.findViewById(R.id.train_home_question_Tv).isShown());
		RecyclerView menu = (RecyclerView) home.findViewById(R.id.train_new_home_menuLayout);
		// The collapsed menu has 6 entries; the more button raises this to 8 and then hides
		// itself.
		assertEquals(6, menu.getAdapter().getItemCount());

		// The activity's own click handler is called directly with the more view.
		home.click(home.findViewById(R.id.train_home_moreTv));
		assertEquals(8, menu.getAdapter().getItemCount());
		assertFalse(home.findViewById(R.id.train_home_moreTv).isShown());

		// A RecyclerView creates no view holders until it has been measured and laid out. A
		// 1080x1920 layout makes holders for the first entries available to
		// findViewHolderForAdapterPosition.
		menu.measure(0, 0);
		menu.layout(0, 0, 1080, 1920);
		menu.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent contacts = nextStarted();
		assertEquals(TrainMenuFragmentActivity.class.getName(), contacts.getComponent().getClassName());
		// Entry 1 opens contacts as menu type 7, and the home passes 27 on under
		// intent_menu_questionn.
		assertEquals(7, contacts.getIntExtra("intent_menu_type", 0));
		assertEquals(27, contacts.getIntExtra("intent_menu_questionn", 0));
	}

	@Test
	public void classHomeOfAStrangerSaysSoAndItsMenuStillOpens() {
		BackEnd.signIn(app, "qianqi", "qq123456");
		Intent intent = new Intent(app, TrainNewHomeActivity.class);
		// T001 is a class this account does not belong to.
		intent.putExtra("intent_train_id", "T001");
		TrainNewHomeActivity home = Robolectric.buildActivity(TrainNewHomeActivity.class, intent).setup().get();
		// The home toasts the refusal but still builds its menu, which the steps below rely on.
		assertEquals("该用户不在培训班中或者已删除", await(ShadowToast::getTextOfLatestToast));
		home.click(home.findViewById(R.id.train_home_moreTv));
		RecyclerView menu = (RecyclerView) home.findViewById(R.id.train_new_home_menuLayout);
		menu.measure(0, 0);
		menu.layout(0, 0, 1080, 1920);
		// Entry 0 opens the schedule even for a non-member.
		menu.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(TrainScheduleActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void scheduleOfAnEndedClassListsAllItsDays() {
		BackEnd.signIn(app, "zhangsan", "zs123456");
		Intent intent = new Intent(app, TrainScheduleActivity.class);
		// State "2" is sent together with T001, the ended class.
		intent.putExtra("intent_train_state", "2");
		intent.putExtra("intent_train_id", "T001");
		intent.putExtra("intent_train_name", "新员工入职培训班");
		intent.putExtra("intent_menu_type", 1);
		TrainScheduleActivity schedule = Robolectric.buildActivity(TrainScheduleActivity.class, intent).setup().get();
		ExpandableListView days = (ExpandableListView) schedule.findViewById(R.id.main_expandablelistview);
		// Waits for one day group; that day must hold 2 items, and the first item's subject
		// confirms their order.
		assertTrue(await(() -> days.getExpandableListAdapter().getGroupCount() == 1));
		assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("开班仪式与公司介绍", ((IScheduleEntity) days.getExpandableListAdapter().getChild(0, 0)).subject);
	}
}
