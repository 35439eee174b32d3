package com.evlevio.myctu.tca;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.db.DB;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.utils.PreferencesUtils;
import com.torronex.http.api.service.HttpBaseServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so they can all be closed at once, and the
 * signed-in user's id.
 */
public class TcaApplication extends Application {

	/**
	 * Base address of the Retrofit client. Its requests give absolute addresses, which replace
	 * it; Retrofit still needs one that ends in "/".
	 */
	public static final String HTTP_BASE_URL = "http://service.example/tca/";

	private static TcaApplication application;

	/** The home screen (HomeFragmentActivity) while it exists; push messages are handed to it. */
	public static Activity homeFragmentActivity;

	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		HttpBaseServiceManager.baseUrl = HTTP_BASE_URL;
	}

	public static TcaApplication getApplication() {
		return application;
	}

	/**
	 * The id of the signed-in user, "" or null when nobody is signed in.
	 */
	public String getCurrentId() {
		return MyctuAccountManager.getInstance(this).getCurrentAccountId();
	}

	public void addActivity(Activity activity) {
		synchronized (activities) {
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	/**
	 * Finishes every open activity.
	 */
	public void finishActivitys() {
		List<Activity> open;
		synchronized (activities) {
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Called when the home screen opens after a sign-in: the message database is reopened for the
	 * user now signed in.
	 */
	public void onInit() {
		DB.clear();
	}

	/**
	 * Signs the user out: push stops, the saved password, circle list, accounts and carrier
	 * sign-in are dropped, every screen closes and the sign-in screen opens; after the next
	 * sign-in, loginSuccessClass opens.
	 */
	public void onLogout(Context context, Class<?> loginSuccessClass) {
		String userId = getCurrentId();
		PushManager.stopWork(context);
		PreferenceHelper.clearUserPsd(context);
		PreferenceHelper.clearCircleIdListWithUserId(context, userId);
		MyctuAccountManager accountManager = MyctuAccountManager.getInstance(context);
		accountManager.removeAllMyAccount();
		accountManager.logout();
		PreferencesUtils.putString(context, "AuthResultModel", "");
		finishActivitys();
		accountManager.toLoginUI(loginSuccessClass);
	}
}
