package com.evlevio.myctu.tca.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.evlevio.myctu.tca.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * What the host and its user do along the start: launch the app as the launcher does, start each
 * screen the app asks for, tap the privacy prompt, allow the permissions.
 */
public class StartSteps {

	/** Lets the app run (its main looper and its threads) until found gives non-null; fails after seconds. */
	public static <T> T await(Supplier<T> found, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T t = found.get();
			if (t != null) {
				return t;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not reached in " + seconds + " s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app run for some seconds. */
	public static void runFor(int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		await(() -> System.currentTimeMillis() > end ? Boolean.TRUE : null, seconds + 1);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the MAIN/LAUNCHER activity of the app, as the launcher does. */
	public static Activity launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(launcher);
	}

	/** Creates, starts and shows the activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen of the app that it asked to start, waiting for it (system screens are passed by). */
	public static Intent nextStarted(int seconds) {
		return await(() -> {
			Intent next = shadowOf(app()).getNextStartedActivity();
			return next != null && next.getComponent() != null ? next : null;
		}, seconds);
	}

	/** The privacy prompt, once the splash shows it. */
	public static PopupWindow privacyPrompt() {
		return await(() -> {
			PopupWindow p = shadowOf(app()).getLatestPopupWindow();
			return p != null && p.isShowing() ? p : null;
		}, 10);
	}

	/** Taps 同意 on the privacy prompt, then allows what the screen asks for (storage, installing updates). */
	public static void agreeAndAllow(Activity splash) {
		privacyPrompt().getContentView().findViewById(R.id.btn_confirm).performClick();
		ShadowActivity.PermissionsRequest asked = await(() -> shadowOf(splash).getLastRequestedPermission(), 5);
		shadowOf(app()).grantPermissions(asked.requestedPermissions);
		int[] granted = new int[asked.requestedPermissions.length];
		java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		if (app().getPackageManager().canRequestPackageInstalls()) {
			return;
		}
		ShadowActivity.IntentForResult settings = await(() -> {
			ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
			return next == null || Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.intent.getAction()) ? next : null;
		}, 10);
		shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_OK, null);
	}
}
