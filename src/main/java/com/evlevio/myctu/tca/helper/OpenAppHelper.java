package com.evlevio.myctu.tca.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.version.download.MVMDownloadDialog;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.web.MVMVersionHelperV2;

/**
 * Opens files and the company's other apps: an installed app is started, a missing one is
 * offered for download.
 */
public class OpenAppHelper {

	private static final String TAG = "OpenAppHelper";

	/** The scheme that opens the mobile exam app. */
	static final String EXAM_SCHEME = "mobileexam";

	/**
	 * Whether an app with this package is installed.
	 */
	public static boolean isExist(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			TcaApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows the file in an app for its type, or says that there is none.
	 */
	public static void openFile(Context context, String path) {
		try {
			context.startActivity(FileHelper.getOpenFileIntent(path));
		} catch (Exception e) {
			MyLogUtil.e(TAG, "openFile:" + path, e);
			ActivityUtil.makeToast(context, "没有找到打开该文件的应用程序");
		}
	}

	/**
	 * Opens the app through its scheme when it is installed; otherwise opens its download page in
	 * the browser.
	 */
	public static void openUrlByBrowser(String scheme, Context context, String packageName, String className,
			String downloadPage) {
		if (isExist(packageName)) {
			if (!startByScheme(context, scheme)) {
				startByComponent(context, packageName, className);
			}
		} else {
			openInBrowser(context, downloadPage);
		}
	}

	/**
	 * Starts the app when it is installed (through its class, else its scheme); otherwise opens
	 * the link in the browser.
	 */
	public static void openThirdApp(String scheme, Context context, String packageName, String className,
			String link) {
		if (isExist(packageName)) {
			if (!startByComponent(context, packageName, className)) {
				startByScheme(context, scheme);
			}
		} else {
			openInBrowser(context, link);
		}
	}

	/**
	 * Starts the app when it is installed; otherwise opens its download page (downloadPage) in the
	 * browser.
	 */
	public static void downloadApp(Context context, String appName, String downloadPage, String apkName,
			String packageName, String className) {
		if (isExist(packageName)) {
			startByComponent(context, packageName, className);
		} else {
			ActivityUtil.makeToast(context, "请先下载安装" + appName);
			openInBrowser(context, downloadPage);
		}
	}

	/**
	 * Starts the app when it is installed; otherwise downloads its package from apkUrl into the
	 * download folder (as apkName) and installs it.
	 */
	public static void startApp(final Context context, String appName, String apkUrl, String apkName,
			String packageName, String className) {
		if (isExist(packageName)) {
			startByComponent(context, packageName, className);
			return;
		}
		MVMDownloadDialog.getInstance(context).setOnCompleteListener(new MVMDownloadDialog.OnCompleteListener() {
			@Override
			public void onComplete(String filepath) {
				MVMVersionHelperV2.install(context, filepath);
			}
		}).show(apkUrl, FileHelper.getDownloadFilePath(apkName), "下载" + appName);
	}

	/**
	 * Starts the app when it is installed; otherwise installs its package when it has already
	 * been downloaded (as apkName), or says that it is not installed.
	 */
	public static void startYBApp(Context context, String apkName, String packageName, String className) {
		if (isExist(packageName)) {
			startByComponent(context, packageName, className);
		} else if (FileHelper.isExistDownloadFileByFilename(apkName)) {
			MVMVersionHelperV2.install(context, FileHelper.getDownloadFilePath(apkName));
		} else {
			ActivityUtil.makeToast(context, "应用未安装");
		}
	}

	/**
	 * When the home screen was opened by the mobile exam app (its scheme in the intent's data),
	 * goes back to the exam app.
	 */
	public static void handleExam201(Activity activity) {
		Intent intent = activity.getIntent();
		Uri data = intent == null ? null : intent.getData();
		if (data != null && EXAM_SCHEME.equals(data.getScheme())) {
			ScreenManager.getInstance().toMobileExam(activity);
		}
	}

	private static boolean startByComponent(Context context, String packageName, String className) {
		try {
			Intent intent;
			if (TextUtils.isEmpty(className)) {
				intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent == null) {
					return false;
				}
			} else {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(packageName, className));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			MyLogUtil.e(TAG, "start " + packageName + "/" + className, e);
			return false;
		}
	}

	private static boolean startByScheme(Context context, String scheme) {
		if (TextUtils.isEmpty(scheme)) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			MyLogUtil.e(TAG, "no app for " + scheme, e);
			return false;
		}
	}

	private static void openInBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			ActivityUtil.makeToast(context, "应用未安装");
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyLogUtil.e(TAG, "no browser for " + url, e);
			ActivityUtil.makeToast(context, "没有找到可以打开链接的应用程序");
		}
	}
}
