package com.evlevio.myctu.mobilebase.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the session of the stored account alive.
 */
public class MBMoblieBase {

	private static final String TAG = "MBMoblieBase";

	private static final AtomicBoolean refreshing = new AtomicBoolean(false);

	/**
	 * Signs in again in the background with the stored username and password, which stores a new
	 * session key. Does nothing without stored credentials or while a refresh is running.
	 */
	public void refreshSessionKey(Context context) {
		final MyctuAccountManager manager = MyctuAccountManager.getInstance(context);
		final String username = manager.getUsername();
		final String password = manager.getPassword();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || !refreshing.compareAndSet(false, true)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String error = manager.signIn(MBConfig.MyctuAccount.LOGIN_API, username, password);
					MBLogUtil.d(TAG, error == null ? "session key refreshed" : "refresh refused: " + error);
				} catch (Exception e) {
					MBLogUtil.e(TAG, "refresh failed", e);
				} finally {
					refreshing.set(false);
				}
			}
		}).start();
	}

	/**
	 * Checks in the background that the stored account can still sign in. When it has no
	 * credentials or the server refuses them, the account is removed and the login screen opens,
	 * leading to loginSuccessClass. A network failure changes nothing.
	 */
	public static void isLoginStatusWithLogout(Context context, final Class<?> loginSuccessClass, final Application application) {
		final MyctuAccountManager manager = MyctuAccountManager.getInstance(application);
		final String username = manager.getUsername();
		final String password = manager.getPassword();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean valid;
				try {
					valid = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)
							&& manager.signIn(MBConfig.MyctuAccount.LOGIN_API, username, password) == null;
				} catch (Exception e) {
					MBLogUtil.e(TAG, "login status unknown", e);
					return;
				}
				if (!valid) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							manager.removeAllMyAccount();
							manager.logout();
							manager.toLoginUI(loginSuccessClass);
						}
					});
				}
			}
		}).start();
	}
}
