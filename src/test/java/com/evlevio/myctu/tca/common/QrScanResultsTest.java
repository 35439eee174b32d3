/*
 * Drives CaptureActivity.handleDecode with QR text and checks which screen, intent extras or toast
 * each kind of text produces. Each test builds the scanner through scan, which sets the activity
 * up and then hands it one decoded Result. It then polls with await, which idles the main looper,
 * until a started intent or toast shows up. setUp runs before every test: it grants camera and
 * storage permissions, silences the ringer and signs the default account in through BackEnd, so
 * every scan has a current user. The admin tests instead pass the intent a sign-in round builds,
 * with class id, time and sign type as extras.
 */
package com.evlevio.myctu.tca.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.circle.CircleNewMainActivity;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionPersonalActivity;
import com.evlevio.myctu.tca.ui.train.TrainNewHomeActivity;
import com.evlevio.myctu.tca.ui.train.online.OnlineTrainApplyActivity;
import com.evlevio.myctu.tca.ui.web.BrowserActivity;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The QR scanner's results (CaptureActivity.handleDecode, as the decode thread hands a text on),
 * opened as the home tab's scan button opens it, with wangwu signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanResultsTest {

	/**
	 * Set in setUp before every test; used to start activities, read the queue of started intents
	 * and call the APIs.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted before any activity is built, so permission checks made while the scanner sets
		// up already see them.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// a phone on silent: the scanner does not load its beep
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Gives the scanner a signed-in user; the self-scan test shows this account's id is u1003,
		// and one admin test signs a different account in on top of it.
		BackEnd.signIn(app, "wangwu", "ww123456");
	}

	/** Opens the scanner with intent (or the plain one of the home tab) and hands it text. */
	private CaptureActivity scan(Intent intent, String text) {
		// A null intent stands for the plain launch with no extras.
		if (intent == null) {
			intent = new Intent(app, CaptureActivity.class);
		}
		// setup() runs create, start and resume, so the scanner is fully up before any text
		// reaches it.
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		CaptureActivity capture = controller.get();
		// The Result carries only text and format, with null raw bytes and points, and the second
		// argument is null too, so only the text and format reach handleDecode.
		capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
		return capture;
	}

	/**
	 * Polls what until it returns non-null or about 8 seconds pass, idling the main looper before
	 * each call so posted callbacks and toasts run. After the deadline it returns the last value,
	 * possibly null, so assertions fail instead of hanging. Example: a reply posted after 300 ms
	 * is seen on about the seventh pass, after six 50 ms sleeps.
	 */
	static <T> T await(Callable<T> what) throws Exception {
		long deadline = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = what.call();
			if (value != null || System.currentTimeMillis() > deadline) {
				return value;
			}
			Thread.sleep(50);
		}
	}

	/** The ids of the circles the user is in, as the server lists them (or "failed" and the code). */
	static String circleIdsOf(Application app, String userId) throws Exception {
		// A one-element array lets the anonymous callback store a result that the enclosing method
		// can read; await polls that slot until the callback has run.
		final String[] ids = new String[1];
		new CircleApi(app).getCircleIdListByUserIdAsync(app, userId, new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply reply) {
				// String.valueOf turns the payload into text that can be searched for an id; a
				// null payload becomes the text null.
				ids[0] = String.valueOf(reply.getPayload());
			}

			@Override
			public void onFailure(int code, Throwable t) {
				// Failure also fills the slot, so await stops early and the assertion message
				// shows the code.
				ids[0] = "failed " + code;
			}
		});
		return await(() -> ids[0]);
	}

	/**
	 * Each call takes one intent off Robolectric's queue of started activities, so consecutive
	 * calls see consecutive starts.
	 */
	private Intent nextStarted() throws Exception {
		return await(() -> shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Latest toast text, or null if none appears before await's deadline.
	 */
	private String toastText() throws Exception {
		return await(ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void circleCodeJoinsTheCircleAndOpensIt() throws Exception {
		// The id between the hashes is expected back as the circle id extra. The title extra is
		// checked against a name other than the text's third field, so that field does not name
		// the circle.
		scan(null, "circle#C100#reading");

		Intent opened = nextStarted();
		assertNotNull("the circle opens", opened);
		assertEquals(CircleNewMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("C100", opened.getStringExtra("intent_circle_id"));
		assertEquals("the name comes from the server", "读书圈", opened.getStringExtra("circle_topictitlename"));

		// Membership is read back from the server for u1003, the account signed in by setUp.
		String ids = circleIdsOf(app, "u1003");
		assertTrue(ids, ids.contains("C100"));
	}

	@Test
	public void unknownCircleIsToldAndNothingOpens() throws Exception {
		// An unknown circle id gives the not-found toast and finishes the scanner without starting
		// anything.
		CaptureActivity capture = scan(null, "circle#NOSUCHCIRCLE#x");

		assertEquals("该圈子不存在", toastText());
		assertTrue(capture.isFinishing());
		// Read directly instead of through await: nothing should start, and waiting would only
		// delay the expected null.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void subscriptionCodeOpensTheSubscription() throws Exception {
		// Same three-field layout as a circle code; the middle field becomes the subscription id
		// extra.
		scan(null, "subscribe#SB01#news");

		Intent opened = nextStarted();
		assertEquals(SubscriptionPersonalActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("SB01", opened.getStringExtra("intent_subscribe_id"));
	}

	@Test
	public void truncatedSubscriptionCodeIsInvalid() throws Exception {
		// With the third field missing, the text is invalid. Unlike the unknown-circle case, the
		// scanner stays open.
		CaptureActivity capture = scan(null, "subscribe#SB01");

		assertEquals("无效的二维码", toastText());
		assertTrue(!capture.isFinishing());
	}

	@Test
	public void invitationCodeOpensTheClassPageOnItsSite() throws Exception {
		// Short text with no prefix is taken as an invitation code; it becomes the query value of
		// the class-information page that BrowserActivity opens.
		scan(null, "AB12");

		Intent opened = nextStarted();
		assertNotNull("the class page opens", opened);
		assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("https://training.example/dsfa/teasmobile/dist/webmobile/index.html#/classInformation?pxbyqm=AB12",
				opened.getStringExtra("intent_web_url"));
	}

	@Test
	public void classIdOfOwnClassOpensTheClass() throws Exception {
		// A 32-character id of a class the signed-in user belongs to opens that class's home.
		scan(null, "8a8a8b2f5d3e4c1a9b7c6d5e4f3a2b1c");

		Intent opened = nextStarted();
		assertEquals(TrainNewHomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("8a8a8b2f5d3e4c1a9b7c6d5e4f3a2b1c", opened.getStringExtra("intent_train_id"));
	}

	@Test
	public void classIdOfAnotherClassIsRefusedAndShortTextIsInvalid() throws Exception {
		// Also 32 characters, but for a class the user is not in, so the scanner shows the
		// not-a-member toast.
		scan(null, "297ebd3045e0376f0145e0378bca000X");
		assertEquals("您不在培训班内", toastText());

		// Each scan builds a new scanner. Text that fits none of the patterns gets the
		// invalid-code toast.
		scan(null, "not-a-code");
		assertEquals("无效的二维码", toastText());
		// Neither scan started a screen.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void onlineClassLinkOpensItsApplication() throws Exception {
		// An online training apply link opens OnlineTrainApplyActivity, with the link's trainId
		// query value as the train id extra.
		scan(null, "http://m.example/trainingonline/apply.html?trainId=T002");

		Intent opened = nextStarted();
		assertEquals(OnlineTrainApplyActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("T002", opened.getStringExtra("intent_train_id"));
	}

	/** The scanner as the class's sign-in page (TrainSignAdminActivity) opens it for a round. */
	private Intent adminScan(String trainId, long date) {
		// Extras of an admin round: a title, the class id and name, the round's time in
		// milliseconds, and the sign type DateUtil derives from that time.
		Intent intent = new Intent(app, CaptureActivity.class);
		intent.putExtra("main_circle", "扫码签到");
		intent.putExtra("intent_train_id", trainId);
		intent.putExtra("intent_train_name", "班组长轮训班");
		intent.putExtra("intent_arg1", date);
		// Appending an empty string stores the sign type as a String extra, so it has to be read
		// back as a string.
		intent.putExtra("intent_arg2", DateUtil.getSignTypeByTime(date) + "");
		return intent;
	}

	@Test
	public void adminScanSignsTheStudentInOnce() throws Exception {
		// Switches the current user for this test only; setUp signs the default account in again
		// before the next test.
		BackEnd.signIn(app, "zhaoliu", "zl123456");
		final String trainId = "8a8a8b2f5d3e4c1a9b7c6d5e4f3a2b1c";
		final long now = System.currentTimeMillis();
		final Object[] round = new Object[1];
		// Asks for the admin sign code of this class at now. The test goes on only if this returns
		// a reply and not a failure.
		new TrainApi().getTrainSignCodeAsyncByAdmin(app, trainId, now, new MBMessageReply.MessageCallback() {
			@Override
			public void onMessage(MBMessageReply reply) {
				round[0] = reply;
			}

			@Override
			public void onFailure(int code, Throwable t) {
				round[0] = t;
			}
		});
		assertTrue(await(() -> round[0]) instanceof MBMessageReply);

		// The card text carries the student's user id after TCAUserId=.
		CaptureActivity capture = scan(adminScan(trainId, now), "TCAUserId=u1003");
		// A fixed wait of 30 × 50 ms = 1.5 s instead of await, because a successful sign-in shows
		// no toast, so there is no non-null value to wait for.
		for (int i = 0; i < 30; i++) { // the server's answer
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("signed in: no notice", null, ShadowToast.getTextOfLatestToast());

		// Scanning the same card again on the same scanner must hit the duplicate check, which
		// proves the first scan was recorded.
		capture.handleDecode(new Result("TCAUserId=u1003", null, null, BarcodeFormat.QR_CODE), null);
		assertEquals("the server has the sign-in", "不可重复签到", toastText());
	}

	@Test
	public void adminScanRefusesOwnCardAndOtherCodes() throws Exception {
		// Here the scanning account is still the default one, whose own id is on the card, so the
		// scan is refused with the self-scan toast.
		CaptureActivity capture = scan(adminScan("8a8a8b2f5d3e4c1a9b7c6d5e4f3a2b1c", System.currentTimeMillis()), "TCAUserId=u1003");
		assertEquals("不能给自己扫码签到", toastText());

		// In admin mode a circle code is not followed; it counts as invalid.
		capture.handleDecode(new Result("circle#C100#reading", null, null, BarcodeFormat.QR_CODE), null);
		assertEquals("无效的二维码", toastText());
	}
}
