package com.evlevio.myctu.mobilebase.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.MBConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The one account of the app: who is signed in, the session key and cookies of the sign-in, and
 * the username and password used (so that the session can be renewed). Kept in
 * MBSharedPrefrenceWithAccount.
 */
public class MyctuAccountManager {

	/** Extra of the login screen: the activity class to open after a successful login. */
	private static final String EXTRA_LOGIN_SUCCESS_ACTION = "login_success_action_key";
	/** Extra of the login screen: the cookies of the last session. */
	private static final String EXTRA_COOKIES = "AccountManager_cookies";

	private final Context context;

	public MyctuAccountManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The manager holds no state of its own (all is in the preferences), so any instance will do.
	 */
	public static MyctuAccountManager getInstance(Context context) {
		return new MyctuAccountManager(context);
	}

	private SharedPreferences prefs() {
		return MBSharedPrefrenceWithAccount.get(context);
	}

	/** The signed-in user's id; "" when signed out. */
	public String getAccountId() {
		return prefs().getString(MBSharedPrefrenceWithAccount.KEY_ACCOUNT_ID, "");
	}

	public String getCurrentAccountId() {
		return getAccountId();
	}

	public String getCurrentAccountIdFromShared() {
		return MBSharedPrefrenceWithAccount.getUserId(context);
	}

	public String getUsername() {
		return prefs().getString(MBSharedPrefrenceWithAccount.KEY_USERNAME, "");
	}

	public String getPassword() {
		return prefs().getString(MBSharedPrefrenceWithAccount.KEY_PASSWORD, "");
	}

	/** Signed in: an account id and a session key are stored. */
	public boolean isLogin() {
		return !TextUtils.isEmpty(getAccountId()) && !TextUtils.isEmpty(MBSharedPrefrenceWithAccount.getSessionkey(context));
	}

	/** The stored account, or null when nobody is signed in. */
	public MyctuAccountEntity getMyctuAccount() {
		String accountId = getAccountId();
		if (TextUtils.isEmpty(accountId)) {
			return null;
		}
		MyctuAccountEntity entity = new MyctuAccountEntity();
		entity.accountId = accountId;
		entity.accountName = prefs().getString(MBSharedPrefrenceWithAccount.KEY_ACCOUNT_NAME, "");
		entity.username = getUsername();
		entity.password = getPassword();
		return entity;
	}

	public MyctuAccountEntity getAccount() {
		return getMyctuAccount();
	}

	/**
	 * Stores a signed-in account with its credentials (empty for a sign-in without password).
	 */
	public void addAccount(String accountName, String accountId, String sessionKey, String username, String password,
			String cookies, String cookiesUrl) {
		saveAccountEntity(accountId, accountName, sessionKey, cookies, cookiesUrl);
		saveAccountUsernameWithPassword(username, password);
	}

	/**
	 * Stores the account and its session, leaving the credentials as they are.
	 */
	public void saveAccountEntity(String accountId, String accountName, String sessionKey, String cookies, String cookiesUrl) {
		prefs().edit()
				.putString(MBSharedPrefrenceWithAccount.KEY_ACCOUNT_ID, accountId)
				.putString(MBSharedPrefrenceWithAccount.KEY_ACCOUNT_NAME, accountName)
				.putString(MBSharedPrefrenceWithAccount.KEY_SESSION_KEY, sessionKey)
				.putString(MBSharedPrefrenceWithAccount.KEY_COOKIES, cookies)
				.putString(MBSharedPrefrenceWithAccount.KEY_COOKIES_URL, cookiesUrl)
				.commit();
	}

	public void saveAccountUsernameWithPassword(String username, String password) {
		prefs().edit()
				.putString(MBSharedPrefrenceWithAccount.KEY_USERNAME, username)
				.putString(MBSharedPrefrenceWithAccount.KEY_PASSWORD, password)
				.commit();
	}

	/** Forgets the signed-in account, its session and credentials. */
	public void removeMyAccount() {
		prefs().edit()
				.remove(MBSharedPrefrenceWithAccount.KEY_ACCOUNT_ID)
				.remove(MBSharedPrefrenceWithAccount.KEY_ACCOUNT_NAME)
				.remove(MBSharedPrefrenceWithAccount.KEY_SESSION_KEY)
				.remove(MBSharedPrefrenceWithAccount.KEY_COOKIES)
				.remove(MBSharedPrefrenceWithAccount.KEY_COOKIES_URL)
				.remove(MBSharedPrefrenceWithAccount.KEY_USERNAME)
				.remove(MBSharedPrefrenceWithAccount.KEY_PASSWORD)
				.commit();
	}

	/** Forgets everything the store holds, the push timestamp included. */
	public void removeAllMyAccount() {
		prefs().edit().clear().commit();
	}

	/** Ends the session: the session key and cookies are dropped. */
	public void logout() {
		prefs().edit()
				.remove(MBSharedPrefrenceWithAccount.KEY_SESSION_KEY)
				.remove(MBSharedPrefrenceWithAccount.KEY_COOKIES)
				.commit();
	}

	/**
	 * Opens the app's login screen (MBConfig.MyctuAccount.LOGIN_UI), which opens
	 * loginSuccessClass after a successful login.
	 */
	public void toLoginUI(Class<?> loginSuccessClass) {
		Intent intent = new Intent();
		intent.setClassName(context, MBConfig.MyctuAccount.LOGIN_UI);
		intent.putExtra(EXTRA_LOGIN_SUCCESS_ACTION, loginSuccessClass);
		intent.putExtra(EXTRA_COOKIES, prefs().getString(MBSharedPrefrenceWithAccount.KEY_COOKIES, ""));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Posts the form fields username and password to url. An answer with the cookies session_key
	 * and remoteuserid stores the account (remoteuser as its name) and gives null; any other
	 * answer gives its text as the error (or "登录失败" when it has none). Network errors throw.
	 */
	public String signIn(String url, String username, String password) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(form.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();

			String sessionKey = "";
			String accountId = "";
			String accountName = "";
			StringBuilder cookies = new StringBuilder();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
					continue;
				}
				for (String value : header.getValue()) {
					for (HttpCookie cookie : HttpCookie.parse(value)) {
						if (cookies.length() > 0) {
							cookies.append("; ");
						}
						cookies.append(cookie.getName()).append('=').append(cookie.getValue());
						if ("session_key".equals(cookie.getName())) {
							sessionKey = cookie.getValue();
						} else if ("remoteuserid".equals(cookie.getName())) {
							accountId = cookie.getValue();
						} else if ("remoteuser".equals(cookie.getName())) {
							accountName = cookie.getValue();
						}
					}
				}
			}
			if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(accountId)) {
				addAccount(accountName, accountId, sessionKey, username, password, cookies.toString(), url);
				return null;
			}
			String text = readText(status >= 400 ? connection.getErrorStream() : connection.getInputStream()).trim();
			return text.length() == 0 ? "登录失败" : text;
		} finally {
			connection.disconnect();
		}
	}

	private static String readText(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
