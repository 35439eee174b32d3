/*
 * Checks BaseAllActivity's permission flow and GwzsUtil's key expiry. The permission tests build
 * small subclasses and call checkPermission with the shared callback. They then drive
 * onRequestPermissionsResult by hand, using the request code the shadow recorded. The key test
 * makes keys with different validity times and reads them back through getInfo.
 */
package com.evlevio.myctu.tca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evlevio.myctu.tca.adapter.thirdLogin.GwzsUtil;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * Rules held by the app's screens: the runtime permission check of every activity
 * (BaseAllActivity) and the validity time of a third-party (GWZS) sign-in key.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensRulesTest {

	/** An activity with the base's behaviour only. */
	public static class CheckActivity extends BaseAllActivity {
	}

	/** An activity that, like the splash screen, turns the base storage check off. */
	public static class NoCheckActivity extends BaseAllActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Cleared before super.onCreate so the base already sees the check off when it runs;
			// the test expects no storage request from this activity.
			basePerCheck = false;
			super.onCreate(savedInstanceState);
		}
	}

	/** The last callback an activity gave: {isRequest, isSuccess}, or null before any. */
	private boolean[] result;

	/**
	 * Shared by every permission test; each call replaces result, so only the latest answer is
	 * kept.
	 */
	private final BaseAllActivity.ICheckPermissions callback = new BaseAllActivity.ICheckPermissions() {
		@Override
		public void callback(boolean isRequest, boolean isSuccess) {
			result = new boolean[] { isRequest, isSuccess };
		}
	};

	// ---- permission check (BaseAllActivity) ----

	@Test
	public void newActivityAsksForStorageUnlessTheScreenTurnsTheCheckOff() {
		// setup() runs the lifecycle through to resume, and by then the base must have asked for
		// both storage permissions in this order.
		CheckActivity checking = Robolectric.buildActivity(CheckActivity.class).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(checking).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE }, asked.requestedPermissions);

		NoCheckActivity quiet = Robolectric.buildActivity(NoCheckActivity.class).setup().get();
		assertNull(shadowOf(quiet).getLastRequestedPermission());
	}

	@Test
	public void grantedPermissionSucceedsWithoutAsking() {
		// Granting CAMERA beforehand makes checkPermission answer at once with {true, true} and
		// open no request.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		NoCheckActivity activity = Robolectric.buildActivity(NoCheckActivity.class).setup().get();

		activity.checkPermission(new String[] { Manifest.permission.CAMERA }, callback);

		assertArrayEquals(new boolean[] { true, true }, result);
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void missingPermissionIsAskedForAndTheAnswerDecides() {
		NoCheckActivity activity = Robolectric.buildActivity(NoCheckActivity.class).setup().get();
		String[] perms = { Manifest.permission.CALL_PHONE };

		activity.checkPermission(perms, callback);
		// Still null here: a missing permission opens a request, and the callback waits for its
		// answer.
		assertNull(result);
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(perms, asked.requestedPermissions);

		activity.onRequestPermissionsResult(asked.requestCode, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(new boolean[] { true, true }, result);

		// The second round reuses the same request code, and a denial must give {true, false}.
		activity.checkPermission(perms, callback);
		activity.onRequestPermissionsResult(asked.requestCode, perms, new int[] { PackageManager.PERMISSION_DENIED });
		assertArrayEquals(new boolean[] { true, false }, result);
	}

	@Test
	public void requestCancelledByAnotherOneCountsAsDenied() {
		NoCheckActivity activity = Robolectric.buildActivity(NoCheckActivity.class).setup().get();
		activity.checkPermission(new String[] { Manifest.permission.CAMERA }, callback);
		int code = shadowOf(activity).getLastRequestedPermission().requestCode;

		// Android answers a request made while another is open with empty arrays.
		activity.onRequestPermissionsResult(code, new String[0], new int[0]);

		// The empty arrays hold no grant, so the base must treat this answer as a denial.
		assertArrayEquals(new boolean[] { true, false }, result);
	}

	// ---- third-party sign-in key (Gwzs with GwzsUtil) ----

	@Test
	public void keyIsReadBackWhileValidAndRefusedOnceItsTimeHasPassed() throws Exception {
		String[] info = { "GWZS", "10086" };
		// A validity of 600 keeps the key readable right away, and getInfo must return the same
		// two strings.
		String key = GwzsUtil.getKey(600, "gwzs", "GWZS", info);
		assertArrayEquals(info, GwzsUtil.getInfo(key, "gwzs", "GWZS"));

		// With no validity the key's time is the moment it was made.
		String shortKey = GwzsUtil.getKey(0, "gwzs", "GWZS", info);
		// Sleeping just over a second puts the zero-validity key past its time, so getInfo must
		// throw with a message containing Expired.
		Thread.sleep(1100);
		try {
			GwzsUtil.getInfo(shortKey, "gwzs", "GWZS");
			fail("an expired key was accepted");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Expired"));
		}
		// The two keys, made with different validity times, must not be equal.
		assertFalse(key.equals(shortKey));
	}
}
