/*
 * Drives the app's start in Robolectric, from the launcher entry through the splash's privacy
 * prompt, permission request and version check to the web login page and then home, using
 * StartSteps to launch screens, wait and answer the system's side. Each test first calls
 * BackEnd.await(), either directly or through updateOffer. The update tests make the install look
 * older by setting the package's versionCode to -1, which makes the splash show an update dialog.
 * The sign-in tests skip the start and use loginIntent, which copies the intent the splash would
 * send. The password test changes the password on the server and resets BackEnd in finally.
 */
package com.evlevio.myctu.tca.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.common.BrowserJobsTest;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.host.WebViewHost;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.LoadingActivity;
import com.evlevio.myctu.tca.ui.LoginWebActivity;
import com.evlevio.myctu.tca.ui.fragment.LoginMiddleActivity;
import com.evlevio.myctu.tca.ui.mine.MineFragment;
import com.evlevio.myctu.tca.ui.setting.UpdatePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** The start: launcher -> splash, privacy, permission, version check (and update) -> login page -> home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheLoginScreenThroughPrivacyAndPermission() {
		BackEnd.await();
		// Robolectric builds the Application class the manifest declares, so this confirms the
		// app's own subclass is running.
		assertTrue(RuntimeEnvironment.getApplication() instanceof TcaApplication);
		// launch() resolves the MAIN/LAUNCHER intent and runs it through setup(), so the splash is
		// already created, started and resumed here.
		Activity splash = StartSteps.launch();
		assertTrue(splash instanceof LoadingActivity);

		// Confirms the prompt and grants every requested permission; it also answers the
		// unknown-sources settings screen with RESULT_OK when installs are not yet allowed.
		StartSteps.agreeAndAllow(splash);
		// Intents without a component are skipped, so this is the first screen of the app itself
		// started within 15 seconds.
		Intent login = StartSteps.nextStarted(15);

		assertEquals(LoginWebActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(HomeFragmentActivity.class, login.getSerializableExtra("login_success_action_key"));
		// The confirmed prompt is kept as a preference, and the splash finishes itself once it
		// hands over to login.
		assertTrue(PreferenceHelper.getPrivacyHint(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storageDeniedOnceShowsThePrivacyPromptAgain() {
		BackEnd.await();
		Activity splash = StartSteps.launch();
		PopupWindow prompt = StartSteps.privacyPrompt();
		prompt.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertFalse(prompt.isShowing());
		ShadowActivity.PermissionsRequest asked = StartSteps.await(() -> shadowOf(splash).getLastRequestedPermission(), 5);
		// After a first denial Android reports that a rationale should be shown; every requested
		// permission is put in that state before the denial arrives.
		for (String permission : asked.requestedPermissions) {
			shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}

		int[] denied = new int[asked.requestedPermissions.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

		// privacyPrompt() waits up to 10 seconds for a showing popup, so the denial must bring the
		// prompt back instead of ending the splash.
		assertTrue(StartSteps.privacyPrompt().isShowing());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void signInOnTheLoginPageOpensHomeWithItsTabs() throws Exception {
		BackEnd.await();
		Activity login = StartSteps.start(loginIntent());
		WebView page = login.findViewById(R.id.web_webview);

		// Submits the credentials through the page's WebView; after this the account manager must
		// hold the account name.
		WebViewHost.submitSignIn(page, "zhangsan", "zs123456");

		assertEquals("zhangsan", MyctuAccountManager.getInstance(login).getAccount().accountName);
		Intent home = StartSteps.nextStarted(5);
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		FragmentActivity shell = (FragmentActivity) StartSteps.start(home);
		// The home shell hosts MineFragment in the mine tab's container, and afterwards it starts
		// LoginMiddleActivity by itself.
		assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.main_tab_mine) instanceof MineFragment);
		assertEquals(LoginMiddleActivity.class.getName(), StartSteps.nextStarted(5).getComponent().getClassName());
	}

	@Test
	public void olderInstallIsOfferedTheUpdateAndGoesOnToLoginOnLater() {
		AlertDialog offer = updateOffer();
		assertEquals("新版本(1.0)", shadowOf(offer).getTitle().toString());
		assertEquals("首个版本", shadowOf(offer).getMessage().toString());
		// The negative button turns down the update, and the start must still reach the login
		// page.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertEquals(LoginWebActivity.class.getName(), StartSteps.nextStarted(10).getComponent().getClassName());
	}

	@Test
	public void takenUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Called before the test and again in finally, so whatever it clears is reset on both
		// sides, even when an assertion fails.
		BrowserJobsTest.forgetFileProviderRoots();
		try {
			updateOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			// Only an ACTION_VIEW intent, the hand-off to the package installer, ends the wait;
			// other started intents are dropped.
			Intent install = StartSteps.await(() -> {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
			}, 15);
			assertEquals("application/vnd.android.package-archive", install.getType());
			// (left open: Robolectric cannot close a provider's descriptor on this JVM)
			InputStream stored = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData());
			try (InputStream served = new URL("http://m.training.example/apk/tca.apk").openStream()) {
				// The stored file must match what the server serves byte for byte.
				assertArrayEquals(served.readAllBytes(), stored.readAllBytes());
			}
		} finally {
			BrowserJobsTest.forgetFileProviderRoots();
		}
	}

	@Test
	public void passwordOfTheWebSignInCanBeChanged() throws Exception {
		BackEnd.await();
		Activity login = StartSteps.start(loginIntent());
		WebViewHost.submitSignIn((WebView) login.findViewById(R.id.web_webview), "zhangsan", "zs123456");
		// Built after the sign-in, so the screen acts for the signed-in account.
		Activity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.oldpassword_edit)).setText("zs123456");
		((EditText) screen.findViewById(R.id.newpassword_edit)).setText("zs654321");

		screen.findViewById(R.id.newpassword_submit).performClick();

		try {
			StartSteps.await(() -> screen.isFinishing() ? screen : null, 10);
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			// Signing in again with the new password shows the server really took the change.
			BackEnd.signIn(screen, "zhangsan", "zs654321");
		} finally {
			// Runs even on failure, so the changed password never carries over to later tests.
			BackEnd.reset();
		}
	}

	/** Starts the app as an install older than the server's version; the update offer it shows. */
	private static AlertDialog updateOffer() {
		BackEnd.await();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// A versionCode of -1 is lower than the server's version, so the splash's version check
		// treats this install as outdated.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = -1;
		StartSteps.agreeAndAllow(StartSteps.launch());
		return StartSteps.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 10);
	}

	/** The intent the splash sends to the login screen (SMApp.toAppWebLogin). */
	static Intent loginIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWebActivity.class);
		// Same extras as the splash sets: the class to open after a successful sign-in and an
		// empty cookie string.
		intent.putExtra("login_success_action_key", HomeFragmentActivity.class);
		intent.putExtra("AccountManager_cookies", "");
		return intent;
	}
}
