package com.evlevio.myctu.tca.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evlevio.myctu.tca.TcaApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders on the phone's storage, and opening files from them.
 */
public class FileHelper {

	/** The app's folder. */
	public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/tca";
	/** Cached pictures and sounds. */
	public static final String ROOT_CACHE = ROOT + "/cache";
	/** Voice recordings. */
	public static final String ROOT_AUDIO = ROOT + "/audio";
	/** Downloaded attachments and files. */
	static final String ROOT_DOWNLOAD = ROOT + "/download";

	/** The authority of the app's file provider. */
	static final String FILE_PROVIDER_AUTHORITY = "com.evlevio.myctu.tca.fileprovider";

	static {
		// The cache makes its own sub-folders, one level at a time, so the app folder must exist.
		new File(ROOT).mkdirs();
	}

	/**
	 * The download folder, made when missing; without a trailing "/".
	 */
	public static String getDownloadPath() {
		File dir = new File(ROOT_DOWNLOAD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return ROOT_DOWNLOAD;
	}

	public static String getDownloadFilePath(String fileName) {
		return getDownloadPath() + "/" + fileName;
	}

	/**
	 * Whether path names an existing file; false for null, "" or a web address.
	 */
	public static boolean isExistFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.isFile();
	}

	public static boolean isExistDownloadFileByFilename(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		return isExistFile(getDownloadFilePath(fileName));
	}

	/**
	 * An intent that shows the file in an app for its type (from the file's extension; any app
	 * when the type is unknown).
	 */
	public static Intent getOpenFileIntent(String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(getFileUri(file), getMimeType(file.getName()));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * A content address from the app's file provider on Android 7 and later, where other apps
	 * may not be given file addresses, a file address before.
	 */
	static Uri getFileUri(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context context = TcaApplication.getApplication();
			return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
		}
		return Uri.fromFile(file);
	}

	static String getMimeType(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (type != null) {
				return type;
			}
		}
		return "*/*";
	}

	/**
	 * Deletes the file at path; false when there was none or it could not be deleted.
	 */
	public boolean deleteFileByPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
