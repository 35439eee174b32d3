/*
 * Signs in through the native login screen's nativeSso against the back end that BackEnd.await
 * waits for, then makes a gateway call with the session that sign-in stored. Each test builds a
 * SignInActivity and starts the request. waitFor then pumps the main looper until the success hook
 * sets signedIn or a toast appears. The gateway test next waits on the reply and failureCode
 * fields that its callback fills.
 */
package com.evlevio.myctu.mobilebase.account.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.MBConfig;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpRequestFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.BackEnd;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in through the SDK's own form request (nativeSso) at the stand-in back end, then a
 * gateway call with the session it handed out.
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndSignInTest {

	/** A native login screen with the base's behaviour only. */
	public static class SignInActivity extends AuthenticatorNativeActivity {
		/**
		 * Set only after the base class's success handling has returned, so it marks a finished
		 * sign-in, not a started one.
		 */
		boolean signedIn;

		@Override
		protected void toLoginSuccessActivity() {
			super.toLoginSuccessActivity();
			signedIn = true;
		}
	}

	/**
	 * Filled by the gateway callback; waitFor(null) ends once this field or failureCode is set.
	 */
	private MBMessageReply reply;
	private Integer failureCode;

	@BeforeClass
	public static void awaitServer() {
		// Blocks until the back end takes connections, so no test sends its request before the
		// server is up.
		BackEnd.await();
	}

	@Test
	public void signedInUserGetsTheirOwnDataThroughTheGateway() throws Exception {
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

		activity.nativeSso(MBConfig.MyctuAccount.LOGIN_API, "zhangsan", "zs123456");
		waitFor(activity);

		assertTrue(activity.signedIn);
		MyctuAccountManager accounts = MyctuAccountManager.getInstance(activity);
		assertTrue(accounts.isLogin());
		assertEquals("u1001", accounts.getAccountId());

		// The account id just stored is the call's only parameter, so the reply must be that same
		// user's record.
		MBHttpRequestFactory.getHttpFactory(activity).createHttpPostRequest(60001, "tca.user.getuserinfobyid")
				.invokeAsync(activity, new Object[] {accounts.getAccountId()}, new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						reply = message;
					}

					@Override
					public void onFailure(int code, Throwable t) {
						failureCode = code;
					}
				});
		waitFor(null);

		assertEquals(null, failureCode);
		assertEquals(10000, reply.getMessageCode());
		assertEquals("张三", ((JSONObject) reply.getPayload()).getString("name"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersText() throws Exception {
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

		activity.nativeSso(MBConfig.MyctuAccount.LOGIN_API, "zhangsan", "wrong");
		waitFor(activity);

		assertFalse(activity.signedIn);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(MyctuAccountManager.getInstance(activity).isLogin());
	}

	/** Runs the main looper until the sign-in (activity) or the gateway call (null) has ended. */
	private void waitFor(SignInActivity activity) throws InterruptedException {
		// If 30 s pass it returns without failing, and the assertions after it then report what
		// never arrived.
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// In sign-in mode a toast also ends the wait, because a refusal shows one instead of
			// reaching toLoginSuccessActivity. In gateway mode either callback field ends it.
			boolean done = activity == null ? reply != null || failureCode != null
					: activity.signedIn || ShadowToast.getTextOfLatestToast() != null;
			if (done) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
