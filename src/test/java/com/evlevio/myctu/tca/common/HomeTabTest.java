/*
 * Exercises the home tab of the home screen against the test back end. setUp signs in, builds the
 * home activity and drains the guide screen started after login, so later reads of started
 * activities see only what each test triggers. Views are looked up inside the home tab's
 * container, and nextScreen waits for the next started intent that names a component. The tests
 * cover the banner pager and help button loaded from the server's ads, the two shortcut tiles and
 * the scan button's camera permission step.
 */
package com.evlevio.myctu.tca.common;

import static com.evlevio.myctu.tca.common.QrScanResultsTest.await;
import static com.evlevio.myctu.tca.common.QrScanResultsTest.circleIdsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.circle.CircleNewMainActivity;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.web.BrowserActivity;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab (TcaHomeFragment) inside the home screen: the banners and the left button from the
 * server's ads, the "双百" and "学习圈" shortcuts and the scan button. zhaoliu is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * Id of the circle behind the shortcut; both the opened intent and the user's circle list must
	 * contain it.
	 */
	private static final String SHUANGBAI = "297ebd3045e0376f0145e0378bca0003";

	private Application app;
	private HomeFragmentActivity home;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		BackEnd.signIn(app, "zhaoliu", "zl123456");
		home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		await(() -> shadowOf(app).getNextStartedActivity()); // the post-login guide
	}

	/** The next screen opened from the home tab, skipping any permission request. */
	private Intent nextScreen() throws Exception {
		return await(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			// getNextStartedActivity removes the intent it returns, so an intent without a
			// component is dropped for good. Returning null for it, or when nothing has started,
			// makes await keep asking.
			return i != null && i.getComponent() == null ? null : i;
		});
	}

	private View tab(int id) {
		// Lookups start from the main_tab_main container, so only views inside the home tab are
		// found.
		return home.findViewById(R.id.main_tab_main).findViewById(id);
	}

	@Test
	public void bannersAndHelpButtonComeFromTheServersAds() throws Exception {
		ViewPager banners = (ViewPager) tab(R.id.home_viewPager);
		// The banners arrive asynchronously; the test waits until the pager has an adapter with at
		// least one page before counting them.
		assertNotNull(await(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0 ? banners : null));
		assertEquals("the two banner ads", 2, banners.getAdapter().getCount());

		MActionBar bar = (MActionBar) tab(R.id.actionbar);
		View help = home.findViewById(R.id.ui_home_viewPager);
		// The click is repeated on each await attempt, so it takes effect once the left button has
		// been set up from the ads and the help pages appear.
		await(() -> {
			bar.getLeftImageView().performClick();
			return help.getVisibility() == View.VISIBLE ? help : null;
		});
		assertEquals("the left button (an ad with isOpen 0) shows the help pages", View.VISIBLE, help.getVisibility());
		assertEquals("the page below them comes over https", "https://circle.example/tca/operation/common/home_jiu",
				shadowOf((WebView) tab(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void shuangbaiShortcutJoinsTheCircleAndOpensIt() throws Exception {
		// One click both joins the circle on the server and opens it; the membership check below
		// confirms the join.
		tab(R.id.ll_home_plate).performClick();

		Intent opened = nextScreen();
		assertEquals(CircleNewMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(SHUANGBAI, opened.getStringExtra("intent_circle_id"));

		assertTrue("zhaoliu is a member now", circleIdsOf(app, "u1004").contains(SHUANGBAI));
	}

	@Test
	public void studyCircleShortcutOpensItsSite() throws Exception {
		tab(R.id.ll_home_circle).performClick();

		Intent opened = nextScreen();
		assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("学习圈", opened.getStringExtra("intent_name"));
		assertEquals("https://peixunban.example/dsfa/teas/sync/sso/toLogin", opened.getStringExtra("intent_web_url"));
	}

	@Test
	public void scanButtonAsksForTheCameraFirst() throws Exception {
		MActionBar bar = (MActionBar) tab(R.id.actionbar);
		View scan = bar.findViewById(R.id.imgbtn_right);
		scan.performClick();
		// Read directly: without the camera permission the first click starts the permission
		// library's activity, not the scanner.
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertNotNull(asked);
		assertEquals("no scanner without the camera: the permission is asked for",
				"com.yanzhenjie.permission.PermissionActivity", asked.getComponent().getClassName());

		// Once the camera permission is granted, the same button opens the capture screen.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		scan.performClick();
		assertEquals(CaptureActivity.class.getName(), nextScreen().getComponent().getClassName());
	}
}
