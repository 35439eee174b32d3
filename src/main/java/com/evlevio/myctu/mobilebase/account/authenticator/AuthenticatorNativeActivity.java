package com.evlevio.myctu.mobilebase.account.authenticator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;

/**
 * Base of a native login screen: nativeSso signs in with a username and password, stores the
 * account and its session, then calls toLoginSuccessActivity(). A refused sign-in shows the
 * server's text.
 */
public class AuthenticatorNativeActivity extends Activity {

	private static final String TAG = "AuthenticatorNative";

	protected Context context;

	private ProgressDialog progressDialog;

	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
	}

	protected void nativeSso(final String url, final String username, final String password) {
		progressDialog = ProgressDialog.show(this, null, "登录中", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error;
				try {
					error = MyctuAccountManager.getInstance(context).signIn(url, username, password);
				} catch (Exception e) {
					MBLogUtil.e(TAG, "sign-in failed", e);
					error = "网络连接不稳定，请稍后重试";
				}
				final String message = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (message == null) {
							toLoginSuccessActivity();
						} else {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Called on the main thread once the account is stored; marks the result as OK.
	 */
	protected void toLoginSuccessActivity() {
		setResult(RESULT_OK);
	}
}
