/*
 * Runs the app's start and shell screens under Robolectric against the back end that BackEnd
 * provides. Web sign-in pages are driven through WebViewHost, and waits and started screens go
 * through StartSteps. Each test waits for BackEnd or signs in first, builds one screen, then
 * checks what it starts, finishes or shows. Some tests drain the queue of started intents and
 * accept only intents without a component, so no other screen of the app may start. The
 * first-login test reads the server's recorded logins over HTTP and resets BackEnd between two
 * home launches.
 */
package com.evlevio.myctu.tca.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.thirdLogin.GwzsUtil;
import com.evlevio.myctu.tca.adapter.thirdLogin.ThirdLoginAdapter;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.host.WebViewHost;
import com.evlevio.myctu.tca.ui.DangxiaoActivity;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.LoadingActivity;
import com.evlevio.myctu.tca.ui.LoginWebActivity;
import com.evlevio.myctu.tca.ui.YXLoadingActivity;
import com.evlevio.myctu.tca.ui.fragment.LoginMiddleActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The jobs around the start: the login page's refusal, GWZS sign-in (and its refusal), the guide, the home
 * shell with its first-login registration, deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	@Test
	public void wrongPasswordLeavesTheLoginPageOpen() throws Exception {
		BackEnd.await();
		Activity login = StartSteps.start(StartTest.loginIntent());

		// With a bad password the sign-in is expected to land back on the login path instead of a
		// redirect into the app.
		String landed = WebViewHost.submitSignIn((WebView) login.findViewById(R.id.web_webview), "zhangsan", "wrong");

		assertTrue(landed, landed.contains("/cas/login"));
		assertFalse(MyctuAccountManager.getInstance(login).isLogin());
		StartSteps.runFor(1);
		// Any queued intent that names a component would be an app screen started after a refused
		// sign-in; intents without a component are let through.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			assertNull(next.getComponent());
		}
		assertFalse(login.isFinishing());
	}

	@Test
	public void gwzsKeyFromTheStartSignsInThroughTheBindingPage() throws Exception {
		WebView page = gwzsBindingPage("u1001");
		String binding = shadowOf(page).getLastLoadedUrl();
		// The binding URL must carry the uid as passport and the app's mobile login validation as
		// the service to return to.
		assertTrue(binding, binding.startsWith("https://sso.portal.example/cas/hunan/binding?domain=telecom&signature="));
		assertTrue(binding, binding.contains("&passport=u1001&service=https://service.example/tca/tca/mobileLoginValidate"));

		// load offers each redirect to the screen's shouldOverrideUrlLoading. In this test the
		// result is a signed-in account and a started home.
		WebViewHost.load(page);

		assertEquals("zhangsan", MyctuAccountManager.getInstance(page.getContext()).getAccount().accountName);
		assertEquals(HomeFragmentActivity.class.getName(), StartSteps.nextStarted(10).getComponent().getClassName());
	}

	@Test
	public void refusedGwzsBindingGoesToTheLoginPageNotHome() throws Exception {
		WebView page = gwzsBindingPage("u9999");

		String landed = WebViewHost.load(page);

		// An unknown uid is refused: loading stops at the SSO login URL.
		assertTrue(landed, landed.startsWith(ThirdLoginAdapter.ssoLoginUrl));
		// Five seconds of main looper time let delayed work run before the login screen is
		// expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(LoginWebActivity.class.getName(), StartSteps.nextStarted(5).getComponent().getClassName());
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			assertNull(next.getComponent());
		}
		assertFalse(MyctuAccountManager.getInstance(page.getContext()).isLogin());
	}

	/** Starts the app as GWZS does, with a key for uid; the hidden binding page the splash then loads. */
	private static WebView gwzsBindingPage(String uid) {
		BackEnd.await();
		// The key built here travels in the gwzsKey extra, beside source, on the app's own launch
		// intent.
		String key = GwzsUtil.getKey(600, "gwzs", "GWZS", new String[]{"GWZS", uid});
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		launcher.putExtra("source", "GWZS").putExtra("gwzsKey", key);
		Activity splash = StartSteps.start(launcher);
		// Agreeing and allowing lets the start go on to load the hidden binding page.
		StartSteps.agreeAndAllow(splash);

		ViewGroup content = splash.findViewById(R.id.fl_content);
		// Looks through fl_content for a WebView child that has already been given a URL; a
		// WebView that was added but not yet loaded is skipped until a later poll.
		return StartSteps.await(() -> {
			for (int i = 0; i < content.getChildCount(); i++) {
				View child = content.getChildAt(i);
				if (child instanceof WebView && shadowOf((WebView) child).getLastLoadedUrl() != null) {
					return (WebView) child;
				}
			}
			return null;
		}, 15);
	}

	@Test
	public void firstHomeRegistersTheFirstLoginAndTheNextDoesNot() throws Exception {
		// Clears the back end's records, so the first home launch below is this user's first login
		// there.
		BackEnd.reset();
		BackEnd.signIn(RuntimeEnvironment.getApplication(), "zhangsan", "zs123456");
		Robolectric.buildActivity(HomeFragmentActivity.class).setup();

		JSONObject first = StartSteps.await(() -> firstLogin("u1001"), 10);
		assertEquals("zhangsan", first.getString("name"));

		// After a second reset, the second home launch waits for the message badge, which shows
		// its start-up calls have run. No first login is then recorded, even on a cleared server,
		// so the app keeps its own record of having registered.
		BackEnd.reset();
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		TextView badge = home.findViewById(R.id.tab2_message_nums);
		StartSteps.await(() -> badge.getVisibility() == View.VISIBLE ? badge : null, 10);
		assertNull(firstLogin("u1001"));
	}

	/** The first login the stand-in server recorded for the user, or null. */
	private static JSONObject firstLogin(String userId) {
		try (InputStream in = new URL("http://service.example/standin/list/firstLogins").openStream()) {
			JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < all.length(); i++) {
				// Returns the first record with a matching userId; a record without that key
				// throws JSONException, which fails the test.
				if (userId.equals(all.getJSONObject(i).getString("userId"))) {
					return all.getJSONObject(i);
				}
			}
			return null;
		} catch (IOException | JSONException e) {
			// IO and JSON errors fail the test as an AssertionError instead of being declared.
			throw new AssertionError(e);
		}
	}

	@Test
	public void guideClosesOnTheHomeLinkAndIsNotShownAgain() {
		BackEnd.signIn(RuntimeEnvironment.getApplication(), "zhangsan", "zs123456");
		LoginMiddleActivity guide = Robolectric.buildActivity(LoginMiddleActivity.class).setup().get();
		WebView page = guide.findViewById(R.id.webview);
		assertEquals("https://learning.example/personal/extensions/", shadowOf(page).getLastLoadedUrl());
		// The back key is consumed without finishing the guide, so the page's home link is the way
		// out.
		assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(guide.isFinishing());

		// Handing the home link to the page's client finishes the guide and sets the flag that
		// isRegistDy reads. A guide built afterwards finishes at once.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tca://home?id='inner'&link='13'");

		assertTrue(guide.isFinishing());
		assertTrue(PreferenceHelper.isRegistDy(guide));
		assertTrue(Robolectric.buildActivity(LoginMiddleActivity.class).setup().get().isFinishing());
	}

	@Test
	public void homeShellSwitchesTabsShowsBadgeAndHelpAndExitsOnDoubleBack() {
		BackEnd.signIn(RuntimeEnvironment.getApplication(), "zhangsan", "zs123456");
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		TextView badge = home.findViewById(R.id.tab2_message_nums);
		// The badge turns visible once the unread count has loaded, and it must hold a positive
		// number.
		StartSteps.await(() -> badge.getVisibility() == View.VISIBLE ? badge : null, 10);
		assertTrue(Integer.parseInt(badge.getText().toString()) > 0);

		// Tab3 shows the mine fragment and hides the main one.
		home.findViewById(R.id.Tab3).performClick();
		StartSteps.runFor(1);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_tab_mine).isVisible());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_tab_main).isHidden());

		home.showHelpDialog(home);
		View help = home.findViewById(R.id.ui_home_viewPager);
		assertEquals(View.VISIBLE, help.getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With help showing, the first back key closes help instead of counting toward exit.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		StartSteps.runFor(1);
		assertEquals(View.GONE, help.getVisibility());

		// The next back only shows the exit warning toast; a second back right after it finishes
		// the home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键，可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void partySchoolShortcutOpensItsScreen() {
		BackEnd.signIn(RuntimeEnvironment.getApplication(), "zhangsan", "zs123456");
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		// The home starts the guide first; taking that intent here means the next read is the
		// shortcut's.
		StartSteps.nextStarted(5); // the guide

		home.findViewById(R.id.ll_home_school).performClick();

		assertEquals(DangxiaoActivity.class.getName(), StartSteps.nextStarted(5).getComponent().getClassName());
	}

	@Test
	public void deepLinkJoinsTheCircleAndOpensIt() {
		BackEnd.signIn(RuntimeEnvironment.getApplication(), "zhangsan", "zs123456");
		// The link is resolved by the package manager, as a tapped link would be, and
		// YXLoadingActivity is expected to claim it.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tca://circle/topiccommon/TP1/C100/%E8%AF%BB%E4%B9%A6%E5%9C%88"));
		link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity opened = StartSteps.start(link.setComponent(
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName()));
		assertTrue(opened instanceof YXLoadingActivity);

		Intent circle = StartSteps.nextStarted(10);

		// The loading screen only forwards: it finishes and starts a screen other than
		// LoadingActivity, so a signed-in user skips the normal start.
		assertTrue(opened.isFinishing());
		assertFalse(circle.getComponent().getClassName().equals(LoadingActivity.class.getName()));
	}
}
