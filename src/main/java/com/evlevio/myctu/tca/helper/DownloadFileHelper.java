/*
 * Downloads a URL to a local file path on an AsyncTask and reports progress, failure and
 * completion through OnDownloadListener. download validates its arguments and then starts a new
 * AsyncDownFileTask, keeping it in downloadTask so that cancel can stop it. The background thread
 * streams the body into the file and signals events with publishProgress. The number of arguments
 * encodes the event type, and onProgressUpdate decodes it on the UI thread and calls the listener.
 */
package com.evlevio.myctu.tca.helper;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileHelper {

	public void notification() {
		
	}
	
	/**
	 * Callbacks arrive on the main thread through onProgressUpdate; download receives a percentage
	 * from 0 to 100.
	 */
	public interface OnDownloadListener {
		public void download(int percent);
		
		public void onComplete();
		
		public void onFailure(String error);
	}
	
	final static String TAG = "DownloadFileHelper";
	
	/**
	 * Holds only the most recently started task, so cancel affects that task and not earlier ones.
	 */
	AsyncDownFileTask downloadTask = null;
	
	/**
	 * Empty arguments are reported at once and synchronously through onFailure, and no task is
	 * started.
	 */
	public void download(String url, String filename, OnDownloadListener onDownloadListener) {
		if(TextUtils.isEmpty(url)) {
			Log.i(TAG, "url params is null");
			if(onDownloadListener != null) {
				onDownloadListener.onFailure("url params is null");
			}
		} else if(TextUtils.isEmpty(filename)) {
			Log.i(TAG, "filename params is null");
			if(onDownloadListener != null) {
				onDownloadListener.onFailure("filename params is null");
			}
		} else {
			downloadTask = new AsyncDownFileTask(filename, onDownloadListener);
			downloadTask.execute(new String[]{url});
		}
	}
	
	public void cancel() {
		if(downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	class AsyncDownFileTask extends AsyncTask<String, Object, Void> {
		
		String filename = null;
		OnDownloadListener onDownloadListener;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			MyLogUtil.d(TAG, "onCancelled");
		}
		
		public AsyncDownFileTask(String filename, OnDownloadListener onDownloadListener) {
			this.onDownloadListener = onDownloadListener;
			this.filename = filename;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			if(params == null || params.length < 1) {
				this.publishProgress("url params is null", null);
			}
			
			if(TextUtils.isEmpty(filename)) {
				this.publishProgress("filename params is null", null);
			}
			
			// The URL comes from the first execute argument.
			download(params[0]);
			return null;
		}

		/**
		 * 按参数个数分发：1个为进度，2个为失败，3个为完成
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			final int size = values.length;
			
			Log.i(TAG, "onDownloadListener is size:" + size);
			
			if(onDownloadListener == null) {
				Log.i(TAG, "onDownloadListener is null");
				return;
			}
			
			// A single Integer means a progress percentage, two values mean an error message, and
			// three values mean completion, matching the publishProgress calls in download and
			// writeFile.
			switch(size) {
			case 1:
				onDownloadListener.download((Integer)values[0]);
				break;
			case 2:
				onDownloadListener.onFailure((String)values[0]);
				break;
			case 3:
				onDownloadListener.onComplete();
				break;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
		private void download(String fileUrl) {
			try {
				URL myURL = new URL(fileUrl);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				try {
					// Any status other than 200, including redirects, is reported as a failure
					// carrying the code.
					if(conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						try {
							long length = conn.getContentLength();
							writeFile(is, length);
						} finally {
							is.close();
						}
					} else {
						publishProgress("httpStatusCode:" + conn.getResponseCode(), null);
					}
				} finally {
					conn.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Every failure is published with two arguments so that onProgressUpdate sends it
				// to onFailure.
				publishProgress(e.getMessage(), null);
			} catch (IOException e) {
				e.printStackTrace();
				publishProgress(e.getMessage(), null);
			} catch (Exception e) {
				e.printStackTrace();
				publishProgress(e.getMessage(), null);
			}
		}
		
		private void writeFile(InputStream is, long length) throws IOException {
			int readNum = 0;
			long current = 0;
			byte[] buffer = new byte[1024 * 4];
			FileOutputStream fos = null;
			try {
				// FileOutputStream creates or overwrites the file at filename; the parent
				// directory must already exist.
				fos = new FileOutputStream(filename);
				while((readNum = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readNum);
					
					current += readNum;
					// When the server sends no Content-Length, the length is -1, so no percentages
					// are published, but completion is still reported.
					if(length > 0) {
						publishProgress(getProgress(length, current));
					}
				}
				// Three arguments signal completion; this happens only after the whole stream has
				// been read without error.
				publishProgress(1,1,1);
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		private int getProgress(long length, long current) {
			// Example: length 2000 and current 500 give 500 * 100 / 2000 = 25; the multiplication
			// is done in long before the cast to int.
			return (int) (current * 100 / length);
		}
	}
}
