/*
 * show puts up a non-cancelable horizontal progress dialog on the caller's thread, then runs
 * download on a new plain thread. The worker never touches the dialog itself: each progress value,
 * the dismiss and the listener call are posted to a Handler on the main looper. On success the
 * listener gets back the path it was given; on an IOException the dialog is dismissed and a toast
 * appears instead.
 */
package com.evlevio.myctu.mobilebase.sdk.version.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file to a local path under a progress dialog, then tells the listener the path.
 */
public class MVMDownloadDialog {

	private static final String TAG = "MVMDownloadDialog";

	public interface OnCompleteListener {
		void onComplete(String filepath);
	}

	protected final Context context;
	/**
	 * Read only inside the main-thread completion runnable, not when show starts.
	 */
	protected OnCompleteListener onCompleteListener;

	public MVMDownloadDialog(Context context) {
		this.context = context;
	}

	public static MVMDownloadDialog getInstance(Context context) {
		return new MVMDownloadDialog(context);
	}

	public MVMDownloadDialog setOnCompleteListener(OnCompleteListener listener) {
		this.onCompleteListener = listener;
		return this;
	}

	/**
	 * Fetches url into path. A failure dismisses the dialog with a toast and tells nobody.
	 */
	public void show(final String url, final String path, String title) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage("正在下载");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable: the worker thread cannot be stopped, so the dialog stays until that
		// thread posts a dismiss.
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
		// Bound to the main looper so the worker's posts land on the UI thread, whichever thread
		// called show.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks this worker thread until the whole file is written or an IOException
					// ends it.
					download(url, path, new Progress() {
						@Override
						public void onProgress(final int percent) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.setProgress(percent);
								}
							});
						}
					});
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if (onCompleteListener != null) {
								onCompleteListener.onComplete(path);
							}
						}
					});
				} catch (final IOException e) {
					MVMLogUtil.e(TAG, "download of " + url + " failed: " + e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private interface Progress {
		void onProgress(int percent);
	}

	private static void download(String url, String path, Progress progress) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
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
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Without a Content-Length (total -1) no progress is reported and the bar
					// stays at 0; with a total of 400,000 and 100,000 done it reports 25.
					if (total > 0) {
						progress.onProgress((int) (done * 100 / total));
					}
				}
			} catch (IOException e) {
				out.close();
				// Removes the partly written file so a broken download does not stay at the path.
				file.delete();
				throw e;
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
