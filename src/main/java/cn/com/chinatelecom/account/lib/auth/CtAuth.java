/*
 * Public entry point of the account SDK, built as a singleton. It stores the app's key and secret,
 * opens the login, mini-program, QR and personal-centre screens, and forwards device, switch and
 * third-party token requests with the stored credentials; safe-code requests go to
 * SafeCodeManager. init must run first, and the two open-auth and two open-mini methods throw
 * IllegalArgumentException if it has not. Those four share one path: read the resource type from
 * OfflineResourceHelper, fail at once with code -7999001 when it is "1", otherwise run
 * prepareAuth, copy parameters and authType into static AppCredentials fields, register the
 * listener with ResultHandler and start the screen by class name.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.http.SslSetup;
import cn.com.chinatelecom.account.lib.app.helper.AppCredentials;
import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.PreCodeListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.helper.callback.ResultHandler;
import cn.com.chinatelecom.account.lib.app.utils.AccountSession;
import cn.com.chinatelecom.account.lib.app.utils.ActivityNavigator;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil2;
import cn.com.chinatelecom.account.lib.app.utils.ErrorFactory;
import cn.com.chinatelecom.account.lib.app.utils.OfflineResourceHelper;
import cn.com.chinatelecom.account.lib.app.utils.UrlConstants;
import cn.com.chinatelecom.account.lib.base.entities.AuthConfig;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.manager.DeviceManager;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity;
import cn.com.chinatelecom.account.lib.base.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.base.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.core.SdkInitializer;
import cn.com.chinatelecom.account.lib.base.manager.AuthManager;
import cn.com.chinatelecom.account.lib.base.cache.CachedConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号SDK for Android
 */
public class CtAuth {

	private static final String TAG = CtAuth.class.getSimpleName();
	/**
	 * volatile, so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile CtAuth instance = null;
	/**
	 * Main-thread handler used by postResultOnMainThread. It is public and static, so other code
	 * can post through the same handler.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Process-wide flag so that SdkInitializer runs once even when init is called repeatedly.
	 */
	private static boolean initialized = false;

	/**
	 * -1 when no cached token is available and 0 when the cached config holds one. prepareAuth
	 * recomputes it before each auth or mini screen opens, and the value is copied into
	 * AppCredentials.authType.
	 */
	private static int authType = -1;

	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads that
	 * both saw null from each creating one.
	 */
	public static CtAuth getInstance() {
		if (instance == null) {
			synchronized (CtAuth.class) {
				if (instance == null) {
					instance = new CtAuth();
				}
			}
		}
		return instance;
	}

	/**
	 * 在主线程回调安全码结果
	 *
	 * @param safeCodeResultModel 结果对象
	 * @param resultListener      结果监听
	 */
	public static void postResultOnMainThread(SafeCodeResultModel safeCodeResultModel, SafeCodeResultListener resultListener) {
		// The listener is called on the main thread, whichever thread posts. A null listener makes
		// the task a no-op, and any Throwable from the listener is printed instead of reaching the
		// main looper.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (resultListener != null) {
					try {
						resultListener.onResult(safeCodeResultModel);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		mHandler.post(task);
	}

	/**
	 * 初始化方法，调用其他方法前必须先调用此方法
	 *
	 * @param context   上下文
	 * @param appKey    AppKey id
	 * @param appSecret AppKey密钥
	 */
	public void init(Context context, String appKey, String appSecret) {
		// The null checks run before anything is stored, so a missing argument leaves earlier
		// credentials in place; empty strings are accepted.
		if (context == null) {
			throw new IllegalArgumentException("context must not be null!");
		} else if (appKey == null) {
			throw new IllegalArgumentException("appKey must not be null!");
		} else if (appSecret == null) {
			throw new IllegalArgumentException("appSecret must not be null!");
		}

		// Credentials and SSL setup are refreshed on every call, so a later init with another key
		// replaces the stored one; only SdkInitializer is guarded by the flag.
		AppCredentials.setAppKey(appKey);
		AppCredentials.setAppSecret(appSecret);

		SslSetup.init(context.getApplicationContext());

		if (!initialized) {
			// The flag is set before initialize runs, so if initialize throws, later init calls
			// will not retry it.
			initialized = true;
			new SdkInitializer().initialize(context, appKey, appSecret);
		}

	}

	/**
	 * 是否启用指纹识别
	 */
	public void setBiometricEnnabled(boolean ennable) {
		AccountSession.setBiometricEnabled(ennable);
	}


	/**
	 * 打开账号SDK授权页面
	 */
	public void openAuthActivity(Context context, AuthResultListener listener) {
		// This check is what enforces calling init first. getPreCode and the delegating methods
		// further down do not make it.
		if (AppCredentials.getAppKey() == null || AppCredentials.getAppSecret() == null) {
			throw new IllegalArgumentException("Please call the init method");
		}

		String zipType = OfflineResourceHelper.getStoredZipType(context);
		// For type "1" no screen opens. The listener, if present, gets code -7999001 and
		// ErrorFactory's message synchronously on the calling thread.
		if ("1".equals(zipType)) {
			if (listener != null) {
				AuthResultModel authResultModel = new AuthResultModel();
				authResultModel.result = -7999001;
				authResultModel.msg = ErrorFactory.getErrorMsg(-7999001);
				listener.onFail(authResultModel);
			}
		} else {
			// prepareAuth must run before authType is copied, because it resets and recomputes the
			// static value.
			prepareAuth(context);
			AppCredentials.authType = authType;
			// Null clears any parameters left by an earlier call of the parameterised overload, so
			// this screen opens without them.
			AppCredentials.setAuthParams(null) ;
			// The listener is registered with ResultHandler rather than passed to the activity,
			// which ActivityNavigator starts by class name.
			ResultHandler.register(listener);
			ActivityNavigator.openActivity(context, "cn.com.chinatelecom.account.lib.base.ui.AuthActivity") ;
		}
	}

	/**
	 * 校验密码相关的页面
	 */
	public void checkGesture(Context context) {
		// Opens the activity directly, with no init check, no resource-type check and no result
		// listener.
		Intent intent = new Intent(context, CheckGestureActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开账号SDK授权页面
	 */
	public void openAuthActivity(Context context, String hasat, ArrayList<String> loginList, HashMap<String, String> params, AuthResultListener listener) {
		if (AppCredentials.getAppKey() == null || AppCredentials.getAppSecret() == null) {
			throw new IllegalArgumentException("Please call the init method");
		}

		String zipType = OfflineResourceHelper.getStoredZipType(context);
		if ("1".equals(zipType)) {
			if (listener != null) {
				AuthResultModel authResultModel = new AuthResultModel();
				authResultModel.result = -7999001;
				authResultModel.msg = ErrorFactory.getErrorMsg(-7999001);
				listener.onFail(authResultModel);
			}
		} else {
			prepareAuth(context);

			// A fresh AuthParams is built on each call. With a null params map only hasat and
			// loginList are set; the other fields keep AuthParams' defaults.
			AppCredentials.AuthParams authParams = new AppCredentials.AuthParams();
			authParams.hasat = hasat;
			authParams.loginList = loginList;
			if (params != null) {
				authParams.loginMode = params.get("loginMode");
				String modifyAccount = params.get("modifyAccount");
				// Only the exact text "false" turns modifyAccount off. "FALSE", "0" or a missing
				// entry leaves the default.
				if (!TextUtils.isEmpty(modifyAccount) && modifyAccount.equals("false")) {
					authParams.modifyAccount = false;
				}
				// Entries missing from the map give null loginMode, tokenAccount and tokenOpenid.
				authParams.tokenAccount = params.get("tokenAccount");
				authParams.tokenOpenid = params.get("tokenOpenid");
			}

			AppCredentials.authType = authType;
			AppCredentials.setAuthParams(authParams);
			ResultHandler.register(listener);
			ActivityNavigator.openActivity(context, "cn.com.chinatelecom.account.lib.base.ui.AuthActivity");
		}
	}

	/**
	 * 打开(小程序)SDK授权页面
	 */
	public void openMiniActivity(Context context, Map<String, String> params, AuthResultListener listener) {
		if (AppCredentials.getAppKey() == null || AppCredentials.getAppSecret() == null) {
			throw new IllegalArgumentException("Please call the init method");
		}

		String zipType = OfflineResourceHelper.getStoredZipType(context);
		if ("1".equals(zipType)) {
			if (listener != null) {
				AuthResultModel authResultModel = new AuthResultModel();
				authResultModel.result = -7999001;
				authResultModel.msg = ErrorFactory.getErrorMsg(-7999001);
				listener.onFail(authResultModel);
			}
		} else {
			prepareAuth(context);

			// Mini options come only from isShowQa and isShowOtherLogin; each is null when absent
			// or when params is null.
			AppCredentials.authType = authType;
			AppCredentials.MiniParams miniParams = new AppCredentials.MiniParams();
			if (params != null) {
				miniParams.isShowQa = params.get("isShowQa");
				miniParams.isShowOtherLogin = params.get("isShowOtherLogin");
			}

			// Clears auth parameters so the mini screen does not reuse login settings stored by an
			// earlier call.
			AppCredentials.setAuthParams(null);
			AppCredentials.setMiniParams(miniParams);
			ResultHandler.register(listener);
			ActivityNavigator.openActivity(context, "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity") ;
		}
	}

	/**
	 * 打开(小程序)SDK授权页面
	 */
	public void openMiniActivity(Context context, String hasat, ArrayList<String> loginList, Map<String, String> params, AuthResultListener listener) {
		// Combines two paths: the AuthParams building of the parameterised openAuthActivity, plus
		// the mini options, both read from the same params map.
		if (AppCredentials.getAppKey() == null || AppCredentials.getAppSecret() == null) {
			throw new IllegalArgumentException("Please call the init method");
		}

		String zipType = OfflineResourceHelper.getStoredZipType(context);
		if ("1".equals(zipType)) {
			if (listener != null) {
				AuthResultModel authResultModel = new AuthResultModel();
				authResultModel.result = -7999001;
				authResultModel.msg = ErrorFactory.getErrorMsg(-7999001);
				listener.onFail(authResultModel);
			}
		} else {
			prepareAuth(context);

			AppCredentials.AuthParams authParams = new AppCredentials.AuthParams();
			authParams.hasat = hasat;
			authParams.loginList = loginList;
			if (params != null) {
				authParams.loginMode = params.get("loginMode");
				String modifyAccount = params.get("modifyAccount");
				if (!TextUtils.isEmpty(modifyAccount) && modifyAccount.equals("false")) {
					authParams.modifyAccount = false;
				}
				authParams.tokenAccount = params.get("tokenAccount");
				authParams.tokenOpenid = params.get("tokenOpenid");
			}

			AppCredentials.setAuthParams(authParams) ;

			AppCredentials.authType = authType;
			AppCredentials.MiniParams miniParams = new AppCredentials.MiniParams();
			if (params != null) {
				miniParams.isShowQa = params.get("isShowQa");
				miniParams.isShowOtherLogin = params.get("isShowOtherLogin");
			}
			AppCredentials.setMiniParams(miniParams);

			ResultHandler.register(listener);
			ActivityNavigator.openActivity(context, "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity");
		}
	}

	/**
	 * 调用账号服务端获取预登录取号
	 */
	public void getPreCode(Context context, String businessType, PreCodeListener preCodeListener) {
		// There is no init check here; the stored key and secret are passed to
		// AuthManager.requestPreCode as they are.
		new AuthManager().requestPreCode(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), businessType, preCodeListener);
	}


	/**
	 * 跳转二维码访问页面
	 */
	public void openQrCodeLoginActivity(Context context, String accessToken, String uuid, CtListener ctListener) {
		// Calls back with null and returns when context is null or the token is empty with a
		// listener present. With an empty token and no listener nothing happens. The page opens
		// only when context, listener and a non-empty token are all present.
		if (context == null || (TextUtils.isEmpty(accessToken) && ctListener != null)) {
			if (ctListener != null) {
				ctListener.onCallBack(null);
			}
			return;
		}

		if (ctListener != null) {
			// The URL is built from the stored credentials, access token and uuid, and reaches the
			// page as the requestUrl extra.
			String requestUrl = AuthManager.buildQrLoginUrl(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken, uuid);
			Intent intent = new Intent(context, QrCodeWebViewActivity.class);
			intent.putExtra("requestUrl", requestUrl);
			context.startActivity(intent);
			// The listener reaches the activity through a static field, so opening a second QR
			// page overwrites the first listener. It is assigned after startActivity returns.
			QrCodeWebViewActivity.ctListener = ctListener;
		}
	}

	/**
	 * 访问个人中心页面
	 */
	public void openMyPageActivity(Context context, String accessToken, CtListener ctListener) {
		// Same guard as openQrCodeLoginActivity: a null callback for a missing context or an empty
		// token, and no page without a listener.
		if (context == null || (TextUtils.isEmpty(accessToken) && ctListener != null)) {
			if (ctListener != null) {
				ctListener.onCallBack(null);
			}
			return;
		}

		if (ctListener != null) {
			Intent intent = new Intent(context, WebViewActivity.class);
			// Key and secret travel to the page as intent extras together with the access token.
			intent.putExtra("thirdAppId", AppCredentials.getAppKey());
			intent.putExtra("thirdAppSecret", AppCredentials.getAppSecret());
			intent.putExtra("accessToken", accessToken);
			context.startActivity(intent);
			WebViewActivity.ctListener = ctListener;
		}
	}

	/**
	 * Resets authType to -1 and sets it to 0 only when AuthManager already holds a cached config
	 * with a non-empty token. With no token but a network, it starts a background prefetch and
	 * leaves authType at -1 for this request. Without a network it does nothing more.
	 */
	private void prepareAuth(Context context) {
		authType = -1;

		CachedConfig config = AuthManager.getCachedConfig();
		if (config == null || (config != null && TextUtils.isEmpty(config.token))) {
			boolean isNetworkAvailable = NetworkUtil2.isNetworkAvailable(context);
			if (!isNetworkAvailable) {
				authType = -1;
			} else {
				// The prefetch runs on a new thread, and this method does not wait for it.
				preloadInBackground(context);
			}
		} else if (config != null && !TextUtils.isEmpty(config.token)) {
			authType = 0;
		}
	}

	private void preloadInBackground(Context context) {
		// A new thread is created on each call and holds the captured context until prefetchConfig
		// returns.
		Thread t = new Thread() {
			@Override
			public void run() {
				new AuthManager().prefetchConfig(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret());
			}
		};
		t.start();
	}

	/**
	 * Finishes the WebViewActivity that getActivity reports, if any; exceptions are printed and
	 * ignored.
	 */
	public void closeWebViewActivity() {
		try {
			if (WebViewActivity.getActivity() != null) {
				WebViewActivity.getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询用户设备列表
	 */
	public UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String accessToken) {
		// The device and switch calls return DeviceManager's result directly on the calling
		// thread. Like the verify methods below, they pass the stored credentials without checking
		// that init ran.
		return DeviceManager.getAllUserDeviceInfo(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken);
	}

	/**
	 * 删除用户所有设备
	 */
	public UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String accessToken) {
		return DeviceManager.deleteAllUserDeviceInfo(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken);
	}

	/**
	 * 根据设备id删除用户设备
	 */
	public UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String accessToken, String deviceId) {
		return DeviceManager.deleteUserDeviceInfo(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken, deviceId);
	}

	/**
	 * 查询账号网关开关状态
	 */
	public SwitchStatusResModel querySwitchStatus(Context context, String accessToken) {
		return DeviceManager.querySwitchStatus(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken);
	}

	/**
	 * 设置用户网关开关状态
	 */
	public SwitchStatusResModel setUserSwitchStatus(Context context, String accessToken, String status) {
		return DeviceManager.setUserSwitchStatus(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken, status);
	}

	/**
	 * 微信code验证
	 */
	public WeChatVerifyResult weChatCodeVerify(Context context, String weChatCode, String weChatAppId) {
		// The third-party verifications pass the stored key and secret, with the caller's code or
		// token, to AuthManager and return its result object as is.
		return AuthManager.weChatCodeVerify(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), weChatCode, weChatAppId);
	}

	/**
	 * 微信token验证
	 */
	public WeChatVerifyResult weChatTokenVerify(Context context, String weChatToken, String weChatAppId, String weChatOpenId) {
		return AuthManager.weChatTokenVerify(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), weChatToken, weChatAppId, weChatOpenId);
	}

	/**
	 * QQ token校验方法
	 */
	public QQVerifyResult qqTokenVerify(Context context, String qqToken) {
		return AuthManager.qqTokenVerify(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), qqToken);
	}

	/**
	 * 微博token校验
	 */
	public WeiboVerifyResult weiboVerify(Context context, String weiboToken) {
		return AuthManager.weiboVerify(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), weiboToken);
	}

	/**
	 * 是否是debug模式
	 */
	public void setDebugMode(boolean isDebugMode) {
		// Writes a process-wide static flag in UrlConstants that is shared by all code reading it.
		UrlConstants.debugMode = isDebugMode ;
	}

	/**
	 * 一体化免密登录
	 */
	public JSONObject unifyLessLoginSafe(Context context, String accessToken) {
		return AuthManager.unifyLessLoginSafe(context, AppCredentials.getAppKey(), AppCredentials.getAppSecret(), accessToken);
	}

	/**
	 * 打开设置安全码页面
	 */
	public void openNumberCodeSettingPage(Context context, String accessToken, SafeCodeResultListener listener) {
		// Each safe-code page registers the listener with ResultHandler and also passes it to
		// SafeCodeManager. The access token goes through as given, and init is not checked.
		ResultHandler.register(listener);
		SafeCodeManager.openNumberCodeSettingPage(context, accessToken, listener);
	}

	/**
	 * 打开重置安全码页面
	 */
	public void openNumberCodeResetPage(Context context, String accessToken, SafeCodeResultListener listener) {
		ResultHandler.register(listener);
		SafeCodeManager.resetNumberSafeCode(context, accessToken, listener);
	}

	/**
	 * 打开设置安全码页面
	 */
	public void openGestureCodeSettingPage(Context context, String accessToken, SafeCodeResultListener listener) {
		ResultHandler.register(listener);
		SafeCodeManager.openGestureCodeSettingPage(context, accessToken, listener);
	}

	/**
	 * 打开重置安全码页面
	 */
	public void openGestureCodeModifyPage(Context context, String accessToken, SafeCodeResultListener listener) {
		ResultHandler.register(listener);
		SafeCodeManager.resetGestureSafeCode(context, accessToken, listener);
	}

	/**
	 * Despite its name, this sets whether the gesture trail is shown; it returns nothing.
	 */
	public void isDisplayGesCodeTrail(boolean displayGesCodeTrail) {
		SafeCodeManager.setDisplayGestureLine(displayGesCodeTrail);
	}

	/**
	 * 设置授权页面配置对象
	 */
	public void setAuthConfig(AuthConfig authConfig) {
		// Stores the configuration in the static AccountSession holder rather than on this
		// instance.
		AccountSession.setAuthConfig(authConfig);
	}
}
