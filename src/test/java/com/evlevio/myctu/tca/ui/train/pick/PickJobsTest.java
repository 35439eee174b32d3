/*
 * Drives the station pick-up and drop-off screens that the training menu opens, for a student
 * filling in entries and for a manager returning receipts. Robolectric does not hand results
 * between screens, so next records each startActivityForResult request and back delivers the
 * finished screen's result to its starter, then runs the main looper. The pick and send tabs reuse
 * view ids, so every lookup goes through in, scoped to one tab's container. stored reads the
 * server's entry after each step to check status and fields.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import static com.evlevio.myctu.tca.BackEnd.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.PickStationEntity;
import com.evlevio.myctu.tca.entity.train.SendStationEntity;
import com.evlevio.myctu.tca.entity.train.StationEntity;
import com.evlevio.myctu.tca.internet.api.TrainPickApi;
import com.evlevio.myctu.tca.ui.train.TrainMenuFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Station pick-up and drop-off, opened as TrainNewHomeActivity opens its menu entry 9: the student
 * lisi in class T002 (no entry yet), the manager zhangsan in class T001 (lisi's entries waiting).
 */
@RunWith(RobolectricTestRunner.class)
public class PickJobsTest {

	static TrainMenuFragmentActivity openPick(Context context, String trainId) {
		// Extras as the home menu passes them for this entry; menu type 9 selects the pick-up
		// screens.
		Intent intent = new Intent(context, TrainMenuFragmentActivity.class);
		intent.putExtra("intent_train_id", trainId);
		intent.putExtra("intent_train_name", "培训班");
		intent.putExtra("intent_menu_type", 9);
		intent.putExtra("intent_menu_questionn", 26);
		return Robolectric.buildActivity(TrainMenuFragmentActivity.class, intent).setup().get();
	}

	/** The view of that id inside the tab's container, or null. */
	static View in(Activity a, int container, int id) {
		// A missing container makes the first findViewById return null and the second call throw
		// NullPointerException.
		return a.findViewById(container).findViewById(id);
	}

	static boolean shown(Activity a, int container, int id) {
		View v = in(a, container, id);
		// isShown is false when the view or any ancestor is not visible, and the null check also
		// covers a view that does not exist.
		return v != null && v.isShown();
	}

	static String text(Activity a, int container, int id) {
		View v = in(a, container, id);
		// Returns an empty string for a missing view; a view that is not a TextView throws
		// ClassCastException.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Starts the screen that the last startActivityForResult asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> screen, ShadowActivity.IntentForResult[] started) {
		// The request is stored in the caller's one-element array so back can later return a
		// result for the same intent; with no pending request this throws NullPointerException.
		started[0] = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0].intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void back(Activity from, ShadowActivity.IntentForResult started, Activity finished) {
		// Accepts a screen that finished or one that set RESULT_OK. Idling the main looper runs
		// the starter's posted refresh work before the caller asserts.
		assertTrue(finished.isFinishing() || shadowOf(finished).getResultCode() == Activity.RESULT_OK);
		shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void fillForm(PickEditActivity edit, String car) {
		((TextView) edit.findViewById(R.id.whatcar)).setText(car);
		((TextView) edit.findViewById(R.id.AutoCompleteTextView01)).setText("北京西站");
		edit.findViewById(R.id.arrivedate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month index 6 is stored as month 07.
		date.updateDate(2024, 6, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.arriveTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.traffic).performClick();
		// Traffic item 1 is the one the student test later expects as the stored traffic name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first group's title in the manager's list. */
	static String group(ExpandableListView list) {
		// The first group's key is its title, which moves from the waiting group to the receipted
		// one once a receipt is sent.
		return ((ManagerExpendListViewAdapter<?>) list.getExpandableListAdapter()).getGroupKeys().get(0);
	}

	static <T extends StationEntity> T stored(Context context, String userId, String trainId, boolean pick, Class<T> type) {
		Object[] got = new Object[1];
		TMessageCallback callback = new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				got[0] = message.getPayload(type);
			}
		};
		// The flag chooses the pick-up or the drop-off entry; the wait ends only on a non-null
		// payload of the given type.
		if (pick) {
			new TrainPickApi().getPickInfo(context, userId, trainId, callback);
		} else {
			new TrainPickApi().getSendInfo(context, userId, trainId, callback);
		}
		waitUntil(() -> got[0] != null);
		return type.cast(got[0]);
	}

	@Test
	public void studentFillsInEditsAndRefuses() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "lisi", "ls123456");
		TrainMenuFragmentActivity menu = openPick(context, "T002");
		// The edit button appears only in the empty state, so waiting for it also waits for the
		// first load.
		waitUntil(() -> shown(menu, R.id.container_pick, R.id.editBtn));
		assertEquals("当前没有收到您的接站信息", text(menu, R.id.container_pick, R.id.title));

		// Fill in the pick-up: stored as status 3, and the tab shows the entry waiting.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		in(menu, R.id.container_pick, R.id.editBtn).performClick();
		PickEditActivity edit = next(menu, PickEditActivity.class, started);
		fillForm(edit, "G105");
		edit.findViewById(R.id.sendBtn).performClick();
		waitUntil(edit::isFinishing);
		back(menu, started[0], edit);
		waitUntil(() -> shown(menu, R.id.container_pick, R.id.pick_title));
		assertEquals("已收到您的接站信息，等待受理中", text(menu, R.id.container_pick, R.id.pick_title));
		PickStationEntity pick = stored(context, "u1002", "T002", true, PickStationEntity.class);
		// A new entry is stored with status 3 and an edited one with 4. The time 9:05 is stored
		// zero-padded as 09:05.
		assertEquals("3", pick.getStatus());
		assertEquals("2024-07-01", pick.getArriveDate());
		assertEquals("09:05", pick.getArriveTime());
		assertEquals("飞机", pick.getTrafficName());

		// Edit it: the form comes filled in, the change is stored as status 4.
		in(menu, R.id.container_pick, R.id.updateBtn).performClick();
		PickEditActivity update = next(menu, PickEditActivity.class, started);
		assertEquals("G105", ((TextView) update.findViewById(R.id.whatcar)).getText().toString());
		((TextView) update.findViewById(R.id.whatcar)).setText("G107");
		update.findViewById(R.id.sendBtn).performClick();
		waitUntil(update::isFinishing);
		back(menu, started[0], update);
		pick = stored(context, "u1002", "T002", true, PickStationEntity.class);
		assertEquals("4", pick.getStatus());
		assertEquals("G107", pick.getWhatcar());

		// The drop-off tab starts empty (not the pick-up's state) and takes a refusal.
		((com.evlevio.myctu.tca.widgets.MutilButton) menu.findViewById(R.id.mutilButton)).setOnClickPosition(1);
		waitUntil(() -> shown(menu, R.id.container_send, R.id.refuseBtn));
		assertEquals("当前没有收到您的送站信息", text(menu, R.id.container_send, R.id.title));
		in(menu, R.id.container_send, R.id.refuseBtn).performClick();
		// Refusing sets the drop-off status to 1 and leaves the pick-up entry at 4.
		waitUntil(() -> "1".equals(stored(context, "u1002", "T002", false, SendStationEntity.class).getStatus()));
		assertTrue(shown(menu, R.id.container_send, R.id.refusedView));
		assertEquals("我暂不需要送站", text(menu, R.id.container_send, R.id.refusedText));
		assertEquals("4", stored(context, "u1002", "T002", true, PickStationEntity.class).getStatus());
	}

	@Test
	public void aFormWithoutDateIsNotSent() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "lisi", "ls123456");
		PickStationEntity pick = new PickStationEntity();
		pick.setStatus("3");
		pick.setTrainId("T002");
		Intent intent = new Intent(context, PickEditActivity.class);
		intent.putExtra("intent_pick", pick);
		intent.putExtra("pick_status", "3");
		PickEditActivity edit = Robolectric.buildActivity(PickEditActivity.class, intent).setup().get();
		((TextView) edit.findViewById(R.id.whatcar)).setText("G105");
		((TextView) edit.findViewById(R.id.AutoCompleteTextView01)).setText("北京西站");
		edit.findViewById(R.id.sendBtn).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals("0", stored(context, "u1002", "T002", true, PickStationEntity.class).getStatus());
	}

	@Test
	public void managerSendsReceiptsForPickUpAndDropOff() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "zhangsan", "zs123456");
		TrainMenuFragmentActivity menu = openPick(context, "T001");
		waitUntil(() -> shown(menu, R.id.container_pick, R.id.expendListview));
		ExpandableListView list = (ExpandableListView) in(menu, R.id.container_pick, R.id.expendListview);
		assertEquals("需要接送站", group(list));

		// Pick-up: the detail loads, the receipt is stored and the list moves lisi to "已回执".
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Flat position 1 is the row after the first group's header, which is that group's first
		// child when the group is expanded.
		list.performItemClick(list.getChildAt(1), 1, 0);
		PickManagerDetailActivity detail = next(menu, PickManagerDetailActivity.class, started);
		waitUntil(() -> detail.findViewById(R.id.updateBtn).isShown());
		detail.findViewById(R.id.updateBtn).performClick();
		// The update button hides once the receipt is stored, which marks the request as done.
		waitUntil(() -> !detail.findViewById(R.id.updateBtn).isShown());
		back(menu, started[0], detail);
		assertEquals("已回执", group(list));
		PickStationEntity lisi = stored(context, "u1002", "T001", true, PickStationEntity.class);
		// The receipt sets status 2 and fills in the manager's contact name.
		assertEquals("2", lisi.getStatus());
		assertEquals("张三", lisi.getContactName());

		// Drop-off: detail, receipt form with departure time and place, and the list updated.
		((com.evlevio.myctu.tca.widgets.MutilButton) menu.findViewById(R.id.mutilButton)).setOnClickPosition(1);
		waitUntil(() -> shown(menu, R.id.container_send, R.id.expendListview));
		ExpandableListView sendList = (ExpandableListView) in(menu, R.id.container_send, R.id.expendListview);
		sendList.performItemClick(sendList.getChildAt(1), 1, 0);
		PickSendManagerDetailActivity sendDetail = next(menu, PickSendManagerDetailActivity.class, started);
		waitUntil(() -> sendDetail.findViewById(R.id.updateBtn).isShown());
		sendDetail.findViewById(R.id.updateBtn).performClick();
		// The receipt form is started from the detail screen, so it gets its own request holder;
		// started[0] still holds the detail's request for the return to the menu.
		ShadowActivity.IntentForResult[] receiptStarted = new ShadowActivity.IntentForResult[1];
		PickSendReceiptActivity receipt = next(sendDetail, PickSendReceiptActivity.class, receiptStarted);
		receipt.findViewById(R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) receipt.findViewById(R.id.address)).setText("酒店大堂");
		receipt.findViewById(R.id.sendBtn).performClick();
		waitUntil(receipt::isFinishing);
		// Results are returned innermost first: receipt to detail, which must then hide its
		// button, then detail to menu, which regroups the list.
		back(sendDetail, receiptStarted[0], receipt);
		assertFalse(sendDetail.findViewById(R.id.updateBtn).isShown());
		back(menu, started[0], sendDetail);
		assertEquals("已回执", group(sendList));
		SendStationEntity send = stored(context, "u1002", "T001", false, SendStationEntity.class);
		assertEquals("2", send.getStatus());
		assertEquals("酒店大堂", send.getSendAddr());
	}
}
