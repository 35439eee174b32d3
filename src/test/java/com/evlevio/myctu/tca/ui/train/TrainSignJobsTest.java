/*
 * Sign-in flow tests for class T901, plus static helpers that the package's other test classes
 * reuse: waitUntil, signIntent, text and open. startRound signs the admin in, starts a round and
 * waits for the code digits; code() joins them, and students() asks the server which users of the
 * current period have signed. Each server query stores its callback's reply in a one-element array
 * and polls until it is set. Sign-ins switch the current user, so the admin's round must be
 * started before the student signs in.
 */
package com.evlevio.myctu.tca.ui.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.train.DatabaseManager;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJTrainSignUpEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainValueUserEntity;
import com.evlevio.myctu.tca.entity.train.TrainStuSignByAdminVo;
import com.evlevio.myctu.tca.entity.train.TrainValueUserEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Sign-in of class T901: its admin (zhoujiu) starts the period's round; students sign in or are signed. */
@RunWith(RobolectricTestRunner.class)
public class TrainSignJobsTest {

	/**
	 * The class id put into every sign-in intent and sent with the server queries; other test
	 * classes use it too.
	 */
	static final String TRAIN = "T901";

	/** Runs the main looper (its delayed messages too) until done or 8 s have passed. */
	static void waitUntil(BooleanSupplier done) {
		// The deadline is wall-clock time. Each pass runs the main looper's tasks due in the next
		// 50 ms and then sleeps 50 ms, so work on other threads can post its reply. On timeout it
		// returns quietly and the caller's assertion reports the failure. If done is already true,
		// the loop is skipped and only the final idle runs.
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Wraps the checked exception, so callers of waitUntil need no throws clause.
				throw new IllegalStateException(e);
			}
		}
		// Runs whatever the last pass or the check itself posted before control returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The extras TrainNewHomeActivity.click gives the sign-in screens. */
	static Intent signIntent(Context context, Class<?> screen) {
		// The extras the sign-in screens read: the class id and the class name.
		Intent intent = new Intent(context, screen);
		intent.putExtra("intent_train_id", TRAIN);
		intent.putExtra("intent_train_name", "财务骨干研修班");
		return intent;
	}

	static String text(View root, int id) {
		// A missing id gives a NullPointerException and a non-text view gives a
		// ClassCastException, failing the test at that spot.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The admin's sign-in screen with the round started (the 发起签到 button); its code is shown. */
	static TrainSignAdminActivity startRound(Context context) {
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		Intent intent = signIntent(context, TrainSignAdminActivity.class);
		intent.putExtra("intent_train_arg", "0");
		intent.putExtra("intent_type", false);
		TrainSignAdminActivity admin = open(TrainSignAdminActivity.class, intent);
		// The status reply shows the 发起签到 button or, when this period's round already runs, its code.
		waitUntil(() -> admin.findViewById(R.id.train_sign_admin_faqiLayout).isShown()
				|| admin.findViewById(R.id.train_sign_admin_chakanLayout).isShown());
		admin.findViewById(R.id.train_sign_admin_faqiBtn).performClick();
		// The private loading flag is read by reflection; a non-empty first digit shows that a
		// code has arrived.
		waitUntil(() -> !ReflectionHelpers.<Boolean>getField(admin, "isLoading")
				&& text(admin.getWindow().getDecorView(), R.id.tv_num1).length() > 0);
		return admin;
	}

	static String code(Activity admin) {
		View v = admin.getWindow().getDecorView();
		// The four digit boxes are joined in order; a full code has four characters.
		return text(v, R.id.tv_num1) + text(v, R.id.tv_num2) + text(v, R.id.tv_num3) + text(v, R.id.tv_num4);
	}

	/** The students of this period's round with the given status (0 not signed, 1 signed), as the server lists them. */
	static String students(Context context, int signed) {
		MJTrainValueUserEntity[] reply = new MJTrainValueUserEntity[1];
		// The same instant gives both the time and the period index, sent as text through + "".
		long now = System.currentTimeMillis();
		new TrainApi(context).getTrainSignUserInfo(TRAIN, now, DateUtil.getSignTypeByTime(now) + "", signed, new IPageEntity(),
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						reply[0] = message.getPayload(MJTrainValueUserEntity.class);
					}
				});
		waitUntil(() -> reply[0] != null);
		// Ids are joined with a space after each, and callers test membership with contains.
		StringBuilder ids = new StringBuilder();
		for (TrainValueUserEntity user : reply[0].getItems()) {
			ids.append(user.userId).append(' ');
		}
		return ids.toString();
	}

	static void confirmPopup(Activity screen) {
		// The confirm popup is held in a private field and reached by reflection.
		PopupWindow pop = ReflectionHelpers.getField(screen, "pop");
		pop.getContentView().findViewById(R.id.train_main_popupwindow_confirm).performClick();
	}

	@Test
	public void studentSignsInWithTheCodeTheAdminStarted() {
		Context context = RuntimeEnvironment.getApplication();
		String code = code(startRound(context));
		// A full code fills all four boxes, one character each.
		assertEquals(4, code.length());

		BackEnd.signIn(context, "wushi", "ws123456");
		TrainSignStudentActivity student = open(TrainSignStudentActivity.class, signIntent(context, TrainSignStudentActivity.class));
		int[] boxes = {R.id.edt_num1, R.id.edt_num2, R.id.edt_num3, R.id.edt_num4};
		// Box i gets character i of the code; for a code "4821" box 1 gets "4" and box 4 gets "1".
		for (int i = 0; i < 4; i++) {
			((EditText) student.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
		student.findViewById(R.id.btn_sgin).performClick();
		// The boxes are cleared once the sign-in reply is handled, so an empty first box marks the
		// end of the send.
		waitUntil(() -> text(student.getWindow().getDecorView(), R.id.edt_num1).isEmpty());

		// The student's own record shows this period as signed ("3").
		MJTrainSignUpEntity[] mine = new MJTrainSignUpEntity[1];
		TrainApi.getstusignList(context, "u1202", TRAIN, new IPageEntity(), new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				mine[0] = message.getPayload(MJTrainSignUpEntity.class);
			}
		});
		waitUntil(() -> mine[0] != null);
		// The record's map is keyed by today's date in MM月dd日 form; its value for today prints as
		// "[3]".
		String today = DateUtil.getDataFormat("MM月dd日", System.currentTimeMillis());
		assertEquals("[3]", String.valueOf(mine[0].getMap().get(today)));
	}

	@Test
	public void theHiddenKeypadComesBackWhenABoxIsTouched() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "wushi", "ws123456");
		TrainSignStudentActivity student = open(TrainSignStudentActivity.class, signIntent(context, TrainSignStudentActivity.class));
		View keypad = student.findViewById(R.id.sign_keyboard);
		// Tapping the hint hides the keypad; running the looper for 2 seconds lets the delayed
		// hide complete.
		keypad.findViewById(R.id.keyboard_code_hint).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(keypad.isShown());

		View box = student.findViewById(R.id.edt_num2);
		// A touch down on the second box brings the keypad back, and the key 7 then goes into that
		// box.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(keypad.isShown());
		keypad.findViewById(R.id.keyboard_code_7).performClick();
		assertEquals("7", text(student.getWindow().getDecorView(), R.id.edt_num2));
	}

	@Test
	public void anEmptyCodeIsNotSent() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "wushi", "ws123456");
		TrainSignStudentActivity student = open(TrainSignStudentActivity.class, signIntent(context, TrainSignStudentActivity.class));
		((EditText) student.findViewById(R.id.edt_num1)).setText("1");
		student.findViewById(R.id.btn_sgin).performClick();
		assertEquals("请输入签到码 ", ShadowToast.getTextOfLatestToast());
		assertTrue(student.findViewById(R.id.btn_sgin).isEnabled());
	}

	@Test
	public void adminRefreshesTheCodeAndSignsStudentsInByBatchProxyAndScanUpload() {
		Context context = RuntimeEnvironment.getApplication();
		TrainSignAdminActivity admin = startRound(context);
		// The pull-down arrow asks for a fresh code.
		admin.findViewById(R.id.train_sign_admin_pulldownImg).performClick();
		waitUntil(() -> !ReflectionHelpers.<Boolean>getField(admin, "isLoading"));

		// 查看签到 -> the not-signed tab: mark zhengyi as signed by the admin, submit, confirm.
		admin.findViewById(R.id.train_sign_admin_chakanBtn).performClick();
		Intent countIntent = shadowOf(admin).getNextStartedActivity();
		TrainSignCountActivity count = open(TrainSignCountActivity.class, countIntent);
		// The not-signed list loads from the server, so rowOf returns -1 until u1203's row is
		// there.
		waitUntil(() -> rowOf(count, "u1203") >= 0);
		int row = rowOf(count, "u1203");
		ListView rows = listOf(count);
		// Marks the row as signed by the admin; submitting opens the confirm popup, which must be
		// confirmed before anything is sent.
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.sign_count_icon_daiqian).performClick();
		count.findViewById(R.id.train_sign_count_btn).performClick();
		confirmPopup(count);
		waitUntil(() -> "批量签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's signed list, not the screen, is checked for u1203.
		assertTrue(students(context, 1).contains("u1203"));

		// A row of that tab opens the student's days: wangshier is given leave for this period.
		Intent replaceIntent = signIntent(context, TrainSignReplaceActivity.class);
		replaceIntent.putExtra("userid", "u1204");
		TrainSignReplaceActivity replace = open(TrainSignReplaceActivity.class, replaceIntent);
		ListView days = (ListView) replace.findViewById(R.id.train_sign_detail_listview);
		// The list's "more" footer is a row too: wait for the days themselves.
		android.widget.Adapter dayRows = ((android.widget.HeaderViewListAdapter) days.getAdapter()).getWrappedAdapter();
		waitUntil(() -> dayRows.getCount() > 0);
		int[] periods = {R.id.item_train_sign_info1, R.id.item_train_sign_info2, R.id.item_train_sign_info3};
		// The last day row is used; the current period index, 0 to 2 here, picks that period's
		// view of the three.
		View day = dayRows.getView(dayRows.getCount() - 1, null, days);
		View period = day.findViewById(periods[DateUtil.getSignTypeByTime(System.currentTimeMillis())]);
		period.findViewById(R.id.sign_info_replace_zhunjia).performClick();
		// Bound again (as on a scroll), the period still shows 准假, not 代签.
		dayRows.getView(dayRows.getCount() - 1, day, days);
		assertTrue(period.findViewById(R.id.sign_info_replace_zhunjia).isSelected());
		assertFalse(period.findViewById(R.id.sign_info_replace_daiqian).isSelected());
		replace.findViewById(R.id.train_sign_detail_btn).performClick();
		confirmPopup(replace);
		waitUntil(() -> "批量代签成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(students(context, 1).contains("u1204"));

		// A scan that failed was kept on the device; the result screen sends it again.
		long now = System.currentTimeMillis();
		// A scan record for u1205 in the current period is stored on the device, standing for a
		// failed upload; the result screen's fail count then reads "1".
		new DatabaseManager(context).insert(new TrainStuSignByAdminVo("u1205", TRAIN, now, DateUtil.getSignTypeByTime(now) + ""), false);
		Intent resultIntent = new Intent(context, TrainSignResultActivity.class);
		resultIntent.putExtra("intent_train_id", TRAIN);
		TrainSignResultActivity result = open(TrainSignResultActivity.class, resultIntent);
		waitUntil(() -> text(result.getWindow().getDecorView(), R.id.train_sign_detail_failTv).equals("1"));
		result.findViewById(R.id.train_sign_detail_submit).performClick();
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(students(context, 1).contains("u1205"));
	}

	static ListView listOf(FragmentActivity count) {
		View pull = count.findViewById(R.id.train_fragment_sign_count_listview);
		return ((com.evlevio.myctu.tca.widgets.PullToRefreshListView) pull).getRefreshableView();
	}

	static int rowOf(FragmentActivity count, String userId) {
		ListView list = listOf(count);
		// A null adapter skips the loop and gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only user entities match, so any other item in the list is passed over.
			if (item instanceof TrainValueUserEntity && userId.equals(((TrainValueUserEntity) item).userId)) {
				return i;
			}
		}
		return -1;
	}
}
