/*
 * Shows an account-binding page in a WebView, layered over a loading label inside a FrameLayout
 * supplied by the caller, and turns the resulting SSO session cookies into a stored account. The
 * constructor builds the views, then initBindView configures the WebView, installs a client and
 * loads a signed binding URL chosen by source. Reaching the SSO login or loading page drops the
 * stored account and sends the user to web login. Any other page that finishes is scanned for
 * remoteuserid and session_key cookies. The first page carrying both registers the account, copies
 * its cookies to the SSO host and runs the finish callback.
 */
package com.evlevio.myctu.tca.adapter.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.MBConfig;
import com.evlevio.myctu.mobilebase.sdk.common.MWebViewClientWithHttps;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.uitls.NetworkUtil;
import com.evlevio.myctu.mobilebase.sdk.uitls.Utils;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.ui.manager.SMApp;
import com.evlevio.myctu.tca.utils.LogUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;

/**
 * 第三方登录适配器
 */
public class ThirdLoginAdapter {
	/**
	 * 单点登录地址
	 */
	public static final String ssoLoginUrl = "https://sso.portal.example/cas/login";

	public static final String GWZS = "GWZS";
	/**
	 * Passed as the url argument when the account is stored.
	 */
	private static final String COOKIES_URL = " ";
	public static final String gwzsKey = "gwzsKey";
	public static final String TAG = ThirdLoginAdapter.class.getSimpleName();

	/**
	 * 执行完的接口
	 */
	private Runnable finishListener;

	/**
	 * Set once an account is registered, so later pages cannot add it again or rerun
	 * finishListener; initBindView resets it.
	 */
	private boolean accountAdded;

	private WebView bindView;

	/**
	 * Holds only the latest non-empty cookie string, without the service cookie and with a
	 * trailing ";".
	 */
	StringBuilder cookiesBuilder = new StringBuilder("");

	FrameLayout contentLayout;

	private Activity activity;

	public ThirdLoginAdapter(Activity context, FrameLayout rootLayout) {
		this.contentLayout = rootLayout;
		this.activity = context;
		initView();
	}

	public Context getContext() {

		return activity.getApplicationContext();
	}

	private TextView loadingView;

	private void initView() {
		// The loading layout is added first, so the WebView added after it is drawn on top in the
		// FrameLayout.
		initLoadingView();
		bindView = new WebView(getContext());
		contentLayout.addView(bindView);
	}

	/**
	 * Must follow the constructor, which creates bindView; each call replaces the callback and
	 * client, then reloads.
	 */
	public void initBindView(String source, String uid, Runnable runnable) {
		this.finishListener = runnable;
		accountAdded = false;
		bindView.clearFormData();
		bindView.clearSslPreferences();
		WebViewHelper.initWebView(bindView);
		// Images stay blocked until a page other than the login page finishes loading.
		bindView.getSettings().setBlockNetworkImage(true);

		bindView.getSettings().setJavaScriptEnabled(true);
		bindView.getSettings().setSavePassword(false);

		bindView.setWebViewClient(new MWebViewClientWithHttps(getContext()) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				if (!NetworkUtil.isHasNetwork(ThirdLoginAdapter.this.getContext())) {
					Toast.makeText(ThirdLoginAdapter.this.getContext(), "网络连接不稳定，请稍后重试",
							Toast.LENGTH_SHORT).show();
					// Returning true cancels the navigation, so nothing loads while offline.
					handled = true;
				} else {
					if (url.contains(ssoLoginUrl)
							|| url.contains(MBConfig.MyctuAccount.LOGIN_LOADING)) {
						loadingView.setVisibility(View.INVISIBLE);
						MyctuAccountManager.getInstance(ThirdLoginAdapter.this.getContext())
								.removeMyAccount();
						SMApp.toAppWebLogin(activity, "");
						handled = true;
					} else {
						MBLogUtil.d(TAG, "shouldOverrideUrlLoading:" + url);
						// showLocalHtml returns false, so the WebView loads the URL itself.
						handled = showLocalHtml(url, view);
					}

				}

				return handled;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "ThirdLoginAdapter url:" + url);
				showBindView();
				showLocalHtml(url, view);
				CookieSyncManager.createInstance(ThirdLoginAdapter.this.getContext());
				CookieManager cookieManager = CookieManager.getInstance();
				String CookieStr = cookieManager.getCookie(url);
				if (!TextUtils.isEmpty(CookieStr)) {
					// Removes the exact text "service=<login API>;", e.g.
					// "service=X;remoteuserid=7" becomes "remoteuserid=7" and is stored as
					// "remoteuserid=7;".
					String cookiesWithoutService = CookieStr.replace("service="+MBConfig.MyctuAccount.LOGIN_API+";", "");
					cookiesBuilder.setLength(0);
					cookiesBuilder.append(cookiesWithoutService + ";");
				}

				// Repeated here because a page started by loadUrl does not pass through
				// shouldOverrideUrlLoading.
				if (url.contains(ssoLoginUrl) || url.contains(MBConfig.MyctuAccount.LOGIN_LOADING)) {
					loadingView.setVisibility(View.INVISIBLE);
					MyctuAccountManager.getInstance(ThirdLoginAdapter.this.getContext())
							.removeMyAccount();
					SMApp.toAppWebLogin(activity, "");
				} else {
					boolean isHaveUserid = false;
					if (CookieStr != null)
						isHaveUserid = CookieStr.contains("remoteuserid");
					LogUtil.d(TAG, "isHaveUserid:" + isHaveUserid);
					if (isHaveUserid) {
						String accountId = Utils.getValueByName(CookieStr,
								"remoteuserid");
						String accountName = Utils.getValueByName(CookieStr,
								"remoteuser");
						String sessionKey = Utils.getValueByName(CookieStr,
								"session_key");
						// Requires a non-blank id and session key; the account name is not
						// checked.
						if (!accountAdded && !TextUtils.isEmpty(accountId.trim())
								&& !TextUtils.isEmpty(sessionKey.trim())) {
							accountAdded = true;
							addMyctuAccount(accountName, accountId, sessionKey,
									cookiesBuilder.toString(), COOKIES_URL);
							// Runs inside the page callback, at most once per initBindView call.
							finishListener.run();
						}
					}
					bindView.getSettings().setBlockNetworkImage(false);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Offline errors hide the page; other errors keep it visible.
				if (!NetworkUtil.isHasNetwork(ThirdLoginAdapter.this.getContext())) {

					Toast.makeText(ThirdLoginAdapter.this.getContext(), "网络连接不稳定，请稍后重试",
							Toast.LENGTH_SHORT).show();
					if (bindView != null) {
						bindView.setVisibility(View.INVISIBLE);

					}
				} else {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					bindView.setVisibility(View.VISIBLE);
				}
			}
		});
		loadingWebView(source, uid);
	}

	private void hideBindView() {
		bindView.setVisibility(View.INVISIBLE);
	}

	private boolean isContainLoginUrl(String url) {
		return url != null && url.contains("myctu_sso_mobile.html");
	}

	/**
	 * Stores the account through both addAccount and saveAccountEntity, then writes its cookies
	 * into the cookie store for the SSO host; always returns true.
	 */
	private boolean addMyctuAccount(String accountName, String accountId,
			String sessionkey, String cookies, String url) {
		MyctuAccountManager mMyctuAccountManager = MyctuAccountManager
				.getInstance(getContext());
		mMyctuAccountManager.addAccount(accountName, accountId, sessionkey, "",
				"", cookies, url);
		mMyctuAccountManager.saveAccountEntity(accountId, accountName,
				sessionkey, cookies, url);
		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		MyLogUtil.i("tca", "loadUrl cookies set");

		// split drops trailing empty strings, so the final ";" adds no empty cookie: "a=1; b=2;"
		// sets "a=1" and "b=2".
		String[] ss = cookies.split(";");
		for (String s : ss) {
			cookieManager.setCookie("sso.portal.example", s.trim());
		}

		CookieSyncManager.getInstance().sync();
		return true;
	}

	private boolean showLocalHtml(String url, WebView view) {
		return false;

	}

	private void showBindView() {
		if (bindView != null) {
			bindView.setVisibility(View.VISIBLE);
		}
	}

	private void loadingWebView(String source, String Uid) {
		try {
			String uid = Uid;
			String domain = "telecom";
			String service = MBConfig.MyctuAccount.LOGIN_API;
			String api;
			// A GWZS source uses its own binding path and any other value uses the adapter path. A
			// null source throws here and, like any failure in this method, is swallowed, so no
			// page loads.
			if (source.equals(GWZS)) {
				api = "https://sso.portal.example/cas/hunan/binding?";
			} else {
				api = "https://sso.portal.example/cas/adapter/binding?";
			}
			String signature = ThirdLoginEncryptor.sign(uid);
			String strParam = "domain=" + domain + "&signature=" + signature
					+ "&passport=" + uid + "&service=" + service;
			CookieManager cookieManager = CookieManager.getInstance();
			// Open-portal cookies are read before removeAllCookie and handed to
			// restoreOpenCasCookies after it, while every other cookie, including an earlier SSO
			// session, is cleared.
			String openCookies = cookieManager
					.getCookie("https://open.portal.example");
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			CommonMethod.restoreOpenCasCookies(openCookies);
			bindView.loadUrl(api + strParam);
		} catch (Exception e) {

		}

	}

	private void initLoadingView() {
		// A centered row holding a small spinner and the label; only the label is hidden later,
		// when the login page is reached.
		LinearLayout loadingLayout = new LinearLayout(getContext());

		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressbar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleSmallInverse);
		loadingLayout.addView(progressbar);
		loadingView = new TextView(getContext());
		loadingView.setText(" 加载中...");
		loadingView.setTextSize(20);
		loadingView.setGravity(Gravity.CENTER);
		loadingLayout.addView(loadingView);

		loadingLayout.setGravity(Gravity.CENTER);
		contentLayout.addView(loadingLayout);
	}

}
