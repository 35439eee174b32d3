/*
 * Installs a downloaded APK by opening the system installer with a view intent, after first
 * opening up the file's permissions when it sits in app-private storage. It also reports whether
 * external storage is mounted. installApk wraps install so that any failure is only logged. The
 * chmod has to run before startActivity so that the installer can read the file.
 */
package com.evlevio.myctu.tca.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;

import java.io.File;

public class MVMVersionHelperV2 {
	public static final String TAG = "MVMVersionHelper";

	/**
	 * 安装apk
	 * 
	 * @param context
	 * @param downloadedPath
	 */
	public static final void installApk(Context context, String downloadedPath) {
		try {
			install(context, downloadedPath);
		} catch (Exception e) {
			MVMLogUtil.e(TAG, "安装apk出错" + e.getMessage());
		}
	}

	public static final void chmodFileFromInternalStorage(Context context,
			File filename) {
		try {
			// Only paths under /data/data get mode 644, which lets other processes read the file;
			// the started process is not waited on.
			if (filename.getAbsoluteFile().toString()
					.startsWith("/data/data")) {
				String command = "chmod 644 " + filename.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断Sdcard是否可用
	 */
	public static final boolean isAvilableSdCard() {
		try {
			// Returns true only for MEDIA_MOUNTED, so read-only or missing storage gives false.
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 安装APK文件
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void install(Context context, String filePath) {
		File file = new File(filePath);
		chmodFileFromInternalStorage(context, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context passed in need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// From API 24, file URIs exposed to another app throw, so a FileProvider content URI plus
		// a read grant is used; the authority must match the provider declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = FileProvider.getUriForFile(context, "com.evlevio.myctu.tca.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else {
			// Older versions take a plain file URI.
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}

		context.startActivity(intent);
	}

}
