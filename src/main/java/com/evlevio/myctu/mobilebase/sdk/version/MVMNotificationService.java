/*
 * Runs as an IntentService, so onHandleIntent executes on a worker thread and queued intents are
 * handled one after another. One notification carries the whole download: it is posted at 0%,
 * updated as bytes arrive, then cancelled before MVMVersionHelperV2.installApk opens the
 * installer, or turned into a dismissable failure notice. Any exception, from a bad URL to a
 * failed write, ends in that failure notice and a log line.
 */
package com.evlevio.myctu.mobilebase.sdk.version;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;
import com.evlevio.myctu.tca.web.MVMVersionHelperV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK in the background with its progress in a notification, then opens the
 * installer. Extras: params_download_url, params_local_apkpath, params_app_icon (icon resource).
 */
public class MVMNotificationService extends IntentService {

	private static final String TAG = "MVMNotificationService";
	private static final String CHANNEL_ID = "mvm_update";
	/**
	 * One id for every notify and cancel, so each update replaces the progress entry rather than
	 * adding a new one.
	 */
	private static final int NOTIFICATION_ID = 0x3f1;

	public MVMNotificationService() {
		super("MVMNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String url = intent.getStringExtra("params_download_url");
		String path = intent.getStringExtra("params_local_apkpath");
		int icon = intent.getIntExtra("params_app_icon", 0);
		// An absent or zero icon extra falls back to the system download icon, because a
		// notification needs a small icon.
		if (icon == 0) {
			icon = android.R.drawable.stat_sys_download;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification must belong to a channel; creating a channel that already
		// exists is allowed, so every intent may do it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(icon).setContentTitle("正在下载新版本").setOngoing(true).setProgress(100, 0, false);
		manager.notify(NOTIFICATION_ID, builder.build());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(30 * 1000);
				connection.setReadTimeout(30 * 1000);
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new java.io.IOException("HTTP " + status);
				}
				long total = connection.getContentLength();
				File file = new File(path);
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int shown = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						// Without a Content-Length (total -1 or 0) the bar stays at 0. Example: a
						// total of 2,000,000 with 120,000 done gives 6.
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// Notifies only when the percent is at least 5 above the last shown value,
						// so a download posts about 20 updates instead of one per 8 KB read.
						if (percent >= shown + 5) {
							shown = percent;
							manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, false).build());
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			manager.cancel(NOTIFICATION_ID);
			MVMVersionHelperV2.installApk(this, path);
		} catch (Exception e) {
			MVMLogUtil.e(TAG, "download of " + url + " failed: " + e);
			manager.notify(NOTIFICATION_ID, builder.setContentTitle("新版本下载失败").setOngoing(false).setProgress(0, 0, false).build());
		}
	}
}
