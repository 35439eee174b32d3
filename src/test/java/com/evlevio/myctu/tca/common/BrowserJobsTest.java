/*
 * Exercises BrowserActivity as ScreenManager.toWebBrowserUI opens it. Each test runs signed in as
 * a test user, with storage and camera permissions granted and the ringer silenced. Helpers walk
 * the view tree to find the share button and panel entries. The page's JavaScript bridges are
 * taken from the WebView shadow by name and called directly, and the WebView client is driven by
 * hand, so each test plays the page's side without a real page. The download test aligns
 * FileHelper's folder and FileProvider's cached roots, statics that outlive a test, before it
 * runs.
 */
package com.evlevio.myctu.tca.common;

import static com.evlevio.myctu.tca.common.QrScanResultsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.lib.zxing.CaptureActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.web.BrowserActivity;
import com.evlevio.myctu.tca.web.ShareJsInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The in-app browser (BrowserActivity) as ScreenManager.toWebBrowserUI opens it: the page it
 * loads, its share panel (WeChat and Yixin are not installed), the attachment download, the
 * page's scan and phone bridges (Action.scan, Action.callPhone) and the automatic sign-in on the
 * SSO login page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

	/**
	 * The page most tests open; nothing about it is special to the browser.
	 */
	private static final String PAGE = "http://circle.example/tca/operation/common/home_jiu";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted beforehand so permission prompts do not stop the flows under test.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		BackEnd.signIn(app, "wangwu", "ww123456");
	}

	/** The browser started the way the app starts it. */
	private BrowserActivity open(String url, String title) {
		// Uses the same entry point as the app and replays the intent it started, so the extras
		// match the app's.
		ScreenManager.getInstance().toWebBrowserUI(app, url, title);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	private WebView webView(Activity browser) {
		return (WebView) browser.findViewById(R.id.web_webview);
	}

	/** Taps the share button and then the panel entry with that text. */
	private void share(BrowserActivity browser, String entry) {
		View actionBar = browser.findViewById(R.id.actionbar);
		View shareButton = findClickable(actionBar, true);
		assertNotNull("the share button", shareButton);
		shareButton.performClick();
		// The latest PopupWindow the app showed is the panel that this click opened.
		PopupWindow panel = shadowOf(app).getLatestPopupWindow();
		assertNotNull("the share panel", panel);
		View item = findText(panel.getContentView(), entry);
		assertNotNull("panel entry " + entry, item);
		item.performClick();
		// Idles so work the entry posted to the main looper, such as a toast, has run before the
		// caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The right-most (last) clickable view of the action bar. */
	private static View findClickable(View v, boolean last) {
		View found = null;
		if (v.hasOnClickListeners()) {
			found = v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = findClickable(((ViewGroup) v).getChildAt(i), last);
				// With last true, each later hit replaces an earlier one, so the last clickable
				// view in tree order wins. With last false, the first hit is kept, and a clickable
				// parent wins over its children.
				if (c != null && (found == null || last)) {
					found = c;
				}
			}
		}
		return found;
	}

	private static View findText(View v, String text) {
		// contentEquals compares against the TextView's CharSequence, so styled text matches by
		// its characters.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = findText(((ViewGroup) v).getChildAt(i), text);
				if (c != null) {
					return c;
				}
			}
		}
		// Depth-first, and the first match wins; null when no TextView shows exactly that text.
		return null;
	}

	@Test
	public void browserLoadsThePageUnderItsTitle() {
		BrowserActivity browser = open(PAGE, "学习圈");

		assertEquals(PAGE, shadowOf(webView(browser)).getLastLoadedUrl());
		assertNotNull(findText(browser.findViewById(R.id.actionbar), "学习圈"));
	}

	@Test
	public void sharingToWeixinOrYixinSaysTheAppIsMissing() throws Exception {
		BrowserActivity browser = open(PAGE, "学习圈");

		share(browser, "分享给微信好友");
		// The first toast is read through QrScanResultsTest.await; the second is read directly
		// after share() has idled the looper.
		assertEquals("您还没有安装微信", await(ShadowToast::getTextOfLatestToast));

		share(browser, "分享到易信朋友圈");
		assertEquals("您还没有安装易信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageAttachmentDownloadsIntoTheDownloadFolder() throws Exception {
		BrowserActivity browser = open(PAGE, "学习圈");
		// The bridge registered under the name codeboy; callme takes the share JSON, here with an
		// attachment link and file name, so the panel offers a download.
		ShareJsInterface page = (ShareJsInterface) shadowOf(webView(browser)).getJavascriptInterface("codeboy");
		// what the page's script (CtuAppFlag.getShareJsonStr) hands over
		page.callme("{\"ctuapp_share_title\":\"公告\",\"ctuapp_share_link\":\"" + PAGE + "\",\"ctuapp_share_img\":\"\","
				+ "\"ctuapp_share_desc\":\"\",\"ctuapp_article_title\":\"公告\","
				+ "\"ctuapp_file_downloadlink\":\"http://m.training.example/maintain_notice.json\","
				+ "\"ctuapp_file_name\":\"notice.json\"}");
		File target = new File(FileHelper.getDownloadFilePath("notice.json"));
		// Deleted first, so exists() afterwards shows that this run downloaded the file.
		target.delete();
		// FileHelper's folder comes from the storage of the test that loaded it first and
		// FileProvider keeps the roots of the test that used it first (app statics outlive a
		// test): this test's storage is FileHelper's, and FileProvider reads its roots afresh.
		ShadowEnvironment.setExternalStorageDirectory(new File(FileHelper.ROOT).getParentFile().toPath());
		forgetFileProviderRoots();
		try {
			share(browser, "下载附件");
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("notice.json", ((TextView) dialog.findViewById(R.id.tv_download_content)).getText().toString());
			dialog.findViewById(R.id.tv_download).performClick();

			// Waits for the intent that opens the downloaded file; only then does the test check
			// the file, which must contain 60001.
			Intent openFile = await(() -> shadowOf(app).getNextStartedActivity());
			assertNotNull("the downloaded file is opened", openFile);
			assertTrue(target.exists());
			assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).contains("60001"));
		} finally {
			// Cleared again so later tests do not inherit roots built from this test's storage.
			forgetFileProviderRoots();
		}
	}

	/** FileProvider keeps the storage roots of the first test that used it (app statics outlive a test). */
	public static void forgetFileProviderRoots() throws Exception {
		// Reads FileProvider's private static sCache by reflection and empties it, so the roots
		// are built again from the current storage on next use.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void pageWithoutAttachmentOffersNoDownload() {
		// callme is never called here, so no attachment is known. The panel must then lack the
		// download entry but still offer sharing.
		BrowserActivity browser = open(PAGE, null);

		findClickable(browser.findViewById(R.id.actionbar), true).performClick();
		PopupWindow panel = shadowOf(app).getLatestPopupWindow();
		assertNull(findText(panel.getContentView(), "下载附件"));
		assertNotNull(findText(panel.getContentView(), "分享给微信好友"));
	}

	@Test
	public void backOnAPageWithoutALeaveCallbackGoesBack() {
		BrowserActivity browser = open(PAGE, "学习圈");
		WebView web = webView(browser);
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShareJsInterface page = (ShareJsInterface) shadowOf(web).getJavascriptInterface("codeboy");
		// the first page names its leave callback; the next one has none
		page.getBack("leaveArticle");
		String next = "http://circle.example/tca/operation/common/notice";
		// Two history entries give the WebView a page to go back to. After onPageFinished for the
		// next page, back must call goBack once and keep the screen open.
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory(next);
		client.onPageFinished(web, next);

		browser.onBackPressed();

		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());
	}

	@Test
	public void pageScanBridgeHandsTheScannedTextToThePage() throws Exception {
		BrowserActivity browser = open(PAGE, "学习圈");
		// The Action bridge's class is not named in this test, so its methods are looked up and
		// called by reflection.
		Object action = shadowOf(webView(browser)).getJavascriptInterface("Action");
		Method scan = action.getClass().getMethod("scan");
		scan.invoke(action);
		shadowOf(Looper.getMainLooper()).idle();

		Intent toScanner = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
		// The decoded text contains single quotes, which must come out escaped in the JavaScript
		// URL the browser loads.
		capture.handleDecode(new Result("seat 'A3'", null, null, BarcodeFormat.QR_CODE), null);
		assertTrue(capture.isFinishing());

		// The scanner's result is passed back to the browser by hand, with the code and intent the
		// capture screen set.
		shadowOf(browser).receiveResult(toScanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("JavaScript:androidFun('seat \\'A3\\'')", shadowOf(webView(browser)).getLastLoadedUrl());
	}

	@Test
	public void pagePhoneBridgeOpensTheDialerForTheUserToCall() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		BrowserActivity browser = open(PAGE, "学习圈");
		Object action = shadowOf(webView(browser)).getJavascriptInterface("Action");
		// The number must reach the dialer intent as a tel: URI, with ACTION_DIAL rather than a
		// direct call.
		action.getClass().getMethod("callPhone", String.class).invoke(action, "10000");
		shadowOf(Looper.getMainLooper()).idle();

		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals("the page places no call itself", Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10000", dial.getDataString());
	}

	/** A WebView that keeps what the page posted. */
	static class PostingWebView extends WebView {
		/**
		 * Null until postUrl is called, so it stays null when the browser submits nothing.
		 */
		String posted;

		PostingWebView(Context context) {
			super(context);
		}

		@Override
		public void postUrl(String url, byte[] postData) {
			posted = url + " " + new String(postData, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void ssoLoginPageIsSubmittedWithTheStoredAccount() {
		BrowserActivity browser = open("https://sso.training.example/cas/login?domain=&renew=false&service=x", null);
		WebViewClient client = shadowOf(webView(browser)).getWebViewClient();
		// The client is handed this separate WebView so that the post can be captured; the
		// browser's own view is left as it is.
		PostingWebView page = new PostingWebView(browser);
		String login = "https://sso.training.example/cas/login?domain=&renew=false&service=x";
		page.loadUrl(login);

		client.onPageFinished(page, login);
		// Idles the looper five seconds ahead so a delayed submission has run. The expected post
		// fills the empty domain parameter and carries the stored account's login and password.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals("https://sso.training.example/cas/login?domain=telecom&renew=false&service=x "
				+ "username=wangwu&password=ww123456", page.posted);
	}

	@Test
	public void loginPageThatRenewsIsLeftToTheUser() {
		BrowserActivity browser = open(PAGE, null);
		WebViewClient client = shadowOf(webView(browser)).getWebViewClient();
		PostingWebView page = new PostingWebView(browser);
		// A login page with renew=true must never be submitted, even after six seconds of idle
		// time.
		String login = "https://sso.training.example/cas/login?domain=telecom&renew=true";
		page.loadUrl(login);

		client.onPageFinished(page, login);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		assertNull(page.posted);
	}
}
