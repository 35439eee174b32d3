/*
 * Opens TrainHelpBrowserActivity and TrainAssessBrowserActivity from intents while a test user is
 * signed in. The tests drive each screen by feeding links straight to its WebView's client.
 * follow() plays the page's navigation. The tests then check the loaded URL, the title and whether
 * the screen is finishing, and for the questionnaire the result it sets for its caller.
 */
package com.evlevio.myctu.tca.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.web.TrainAssessBrowserActivity;
import com.evlevio.myctu.tca.ui.web.TrainHelpBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The blue in-app browsers: the help/profile page (TrainHelpBrowserActivity) and the
 * questionnaire page (TrainAssessBrowserActivity), which reports a submitted questionnaire back.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserBlueJobsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts signed in; BackEnd.signIn stores the account as a login would.
		BackEnd.signIn(app, "wangwu", "ww123456");
	}

	private static WebView web(Activity browser) {
		return (WebView) browser.findViewById(R.id.web_webview);
	}

	/** A link the page follows, as the WebView hands it to the screen's client. */
	private static void follow(Activity browser, String url) {
		// Calls the client directly rather than loading through the WebView, then idles the main
		// looper so anything the client posted has run before the assertions.
		shadowOf(web(browser)).getWebViewClient().shouldOverrideUrlLoading(web(browser), url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void helpPageLoadsUnderItsTitleAndItsMobileLinkClosesIt() {
		String page = "http://circle.example/tca/v-help/h5/index.html";
		// started from a screen, as the profile card of the personal area starts it
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent that the app's own entry point builds is taken from the caller and replayed,
		// so the browser gets the same extras it would in the app.
		ScreenManager.getInstance().toWebBrowserUI(caller, page, "个人信息修改", true);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		TrainHelpBrowserActivity browser = Robolectric.buildActivity(TrainHelpBrowserActivity.class, intent).setup().get();

		assertEquals(page, shadowOf(web(browser)).getLastLoadedUrl());
		assertEquals("个人信息修改", ((TextView) browser.findViewById(R.id.actionbar).findViewById(R.id.txt_title)).getText().toString());

		// A link inside the help pages loads in place; the mobile page link must finish the screen
		// instead.
		follow(browser, "http://circle.example/tca/v-help/h5/faq.html");
		assertEquals("http://circle.example/tca/v-help/h5/faq.html", shadowOf(web(browser)).getLastLoadedUrl());
		assertFalse(browser.isFinishing());
		follow(browser, "http://circle.example/tca/mobile.html");
		assertTrue(browser.isFinishing());
	}

	/** The questionnaire page as the student's questionnaire list opens it for its third row. */
	private TrainAssessBrowserActivity questionnaire() {
		Intent intent = new Intent(app, TrainAssessBrowserActivity.class);
		intent.putExtra("intent_web_url", "http://training.example/tca/html/questionnaire/9401");
		// Position 2 is the list row that the result must name back to the caller.
		intent.putExtra("intent_web_position", 2);
		TrainAssessBrowserActivity browser = Robolectric.buildActivity(TrainAssessBrowserActivity.class, intent).setup().get();
		assertEquals("http://training.example/tca/html/questionnaire/9401", shadowOf(web(browser)).getLastLoadedUrl());
		return browser;
	}

	@Test
	public void submittedQuestionnaireIsReportedBackForRemoval() {
		TrainAssessBrowserActivity browser = questionnaire();

		// Following this link counts as a submission. The expected effects are a toast, a
		// finishing screen, and a result with isDelete true and the original position.
		follow(browser, "http://training.example/tca/tca/student/toPage?done=1");

		assertEquals("评估成功", ShadowToast.getTextOfLatestToast());
		assertTrue(browser.isFinishing());
		assertEquals(TrainAssessBrowserActivity.My_ResultCode, shadowOf(browser).getResultCode());
		assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("intent_web_isDelete", false));
		assertEquals(2, shadowOf(browser).getResultIntent().getIntExtra("intent_web_position", -1));
	}

	@Test
	public void leavingWithoutSubmittingKeepsTheQuestionnaire() {
		TrainAssessBrowserActivity browser = questionnaire();

		// The action bar's left button leaves without submitting, so the result must not ask for
		// deletion.
		browser.findViewById(R.id.actionbar).findViewById(R.id.imgbtn_left).performClick();

		assertTrue(browser.isFinishing());
		assertFalse(shadowOf(browser).getResultIntent().getBooleanExtra("intent_web_isDelete", true));
	}
}
