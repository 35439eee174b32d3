package com.evlevio.myctu.tca.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.host.WebViewHost;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.LoadingActivity;
import com.evlevio.myctu.tca.ui.LoginWebActivity;
import com.evlevio.myctu.tca.ui.fragment.LoginMiddleActivity;
import com.evlevio.myctu.tca.ui.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: launcher -> splash, privacy, permission, version check -> login page -> home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheLoginScreenThroughPrivacyAndPermission() {
		BackEnd.await();
		assertTrue(RuntimeEnvironment.getApplication() instanceof TcaApplication);
		Activity splash = StartSteps.launch();
		assertTrue(splash instanceof LoadingActivity);

		StartSteps.agreeAndAllow(splash);
		Intent login = StartSteps.nextStarted(15);

		assertEquals(LoginWebActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(HomeFragmentActivity.class, login.getSerializableExtra("login_success_action_key"));
		assertTrue(PreferenceHelper.getPrivacyHint(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void signInOnTheLoginPageOpensHomeWithItsTabs() throws Exception {
		BackEnd.await();
		Activity login = StartSteps.start(loginIntent());
		WebView page = login.findViewById(R.id.web_webview);

		WebViewHost.submitSignIn(page, "zhangsan", "zs123456");

		assertEquals("zhangsan", MyctuAccountManager.getInstance(login).getAccount().accountName);
		Intent home = StartSteps.nextStarted(5);
		assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
		FragmentActivity shell = (FragmentActivity) StartSteps.start(home);
		assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.main_tab_mine) instanceof MineFragment);
		assertEquals(LoginMiddleActivity.class.getName(), StartSteps.nextStarted(5).getComponent().getClassName());
	}

	@Test
	public void olderInstallIsOfferedTheUpdateAndGoesOnToLoginOnLater() {
		BackEnd.await();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = -1;
		Activity splash = StartSteps.launch();
		StartSteps.agreeAndAllow(splash);

		AlertDialog offer = StartSteps.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 10);
		assertEquals("新版本(1.0)", shadowOf(offer).getTitle().toString());
		assertEquals("首个版本", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertEquals(LoginWebActivity.class.getName(), StartSteps.nextStarted(10).getComponent().getClassName());
	}

	/** The intent the splash sends to the login screen (SMApp.toAppWebLogin). */
	static Intent loginIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWebActivity.class);
		intent.putExtra("login_success_action_key", HomeFragmentActivity.class);
		intent.putExtra("AccountManager_cookies", "");
		return intent;
	}
}
