/*
 * Downloads an audio file over HTTP on a background thread into a temp path from FileCacheHelper,
 * then renames it to that filename's cache file. Three loadVoice overloads share this flow: one
 * only downloads, one reports to an OnVoiceCallback through a Handler, and one hands a file
 * descriptor to the VoicePlayer singleton. The two playing overloads start playback once
 * MAX_VALUE_START bytes are on disk, so sound begins while the rest is still being written.
 * getVoiceRealPath looks up the cached copy by name.
 */
package com.evlevio.myctu.tca.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能描述 语音缓存处理 包含文件流的下载,本地缓存的处理等
 */
public class AsyncAudioLoader{
	private static final String TAG = "AsyncAudioLoader";

	/**
	 * 语音加载回调接口
	 * 
	 */
	public interface OnVoiceCallback {
		/**
		 * 语音开始播放
		 * 
		 * @param fis
		 *            缓存文件的文件描述符
		 */
		void onStart(FileDescriptor fis);

		/**
		 * 语音加载失败
		 */
		void onError();
	}

	// 已下载字节数达到该值后开始播放
	private long MAX_VALUE_START = 3*1024;

	/**
	 * @Title: getVoiceRealPath
	 * @Description: 获取voice的path
	 */
	public String getVoiceRealPath(String filename) {
		// Null or empty names return null without touching the cache.
		if (TextUtils.isEmpty(filename)) {
			return null;
		}

		return FileCacheHelper.getInstance().getAudioPathFromFileCache(
				filename);
	}

	/**
	 * @Title: loadVoice
	 * @Description: 单纯下载音频
	 * @param voiceUrl
	 * @param filename
	 */
	public void loadVoice(String voiceUrl, String filename) {
		MyLogUtil.d(TAG, voiceUrl);

		// Each call starts its own thread and reports nothing back, so failures show only in logs
		// and as a missing cache file.
		new Thread() {
			public void run() {
				InputStream inputStream = null;
				BufferedOutputStream output = null;
				try {
					File tempFile = new File(
							FileCacheHelper.getInstance().getAudioTempPath(
									filename));
					// Passing false truncates any temp file left by an earlier attempt.
					output = new BufferedOutputStream(new FileOutputStream(
							tempFile, false));

					inputStream = getStreamFromNet(voiceUrl);
					if (inputStream == null) {
						// 下载失败
						return;
					}

					byte[] bytes = new byte[1024 * 4];
					int ret = 0;

					while ((ret = inputStream.read(bytes)) != -1) {
						output.write(bytes, 0, ret);
					}
					// The temp file is moved to the cache name only after the copy loop ends; the
					// rename result is only logged.
					boolean bo = tempFile.renameTo(FileCacheHelper
							.getInstance().getAudioCacheFile(filename));
					MyLogUtil.d(TAG, "tempFile rename is " + bo);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	};

	/**
	 * @Title: loadVoice
	 * @Description: 加载网上的音频文件
	 * @param voiceUrl
	 * @param filename
	 * @param onVoiceCallBack
	 */
	public void loadVoice(final String voiceUrl, final String filename,
			final OnVoiceCallback onVoiceCallBack) {
		// new Handler() binds to the calling thread's Looper, so this overload must be called from
		// a thread with a Looper, and the callbacks then run on that thread.
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				MyLogUtil.d(TAG, "loadVoice:" + msg.what);
				super.handleMessage(msg);
				// what=1 means failure; messages from obtainMessage() carry what=0 and the temp
				// File in obj, so they land in default.
				switch (msg.what) {
				case 1:
					if (onVoiceCallBack != null) {
						onVoiceCallBack.onError();

					}
					break;

				default:
					if (onVoiceCallBack != null) {
						File tempFile = (File) msg.obj;
						MyLogUtil.d(TAG, "loadVoice:" + tempFile.length());

						try {
							FileInputStream fis = new FileInputStream(tempFile);
							boolean bo = fis.getFD().valid();
							MyLogUtil.d(TAG, "loadVoice:fd is valid:" + bo);
							// onStart gets a descriptor on the partly written temp file while the
							// download thread keeps appending to it.
							onVoiceCallBack.onStart(fis.getFD());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							onVoiceCallBack.onError();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					break;
				}
			};
		};

		new Thread() {
			public void run() {
				InputStream inputStream = null;
				BufferedOutputStream output = null;
				try {
					File tempFile = new File(
							FileCacheHelper.getInstance().getAudioTempPath(
									filename));
					output = new BufferedOutputStream(new FileOutputStream(
							tempFile, false));

					inputStream = getStreamFromNet(voiceUrl);
					if (inputStream == null) {
						// 下载失败
						handler.sendEmptyMessage(1);
						return;
					}

					byte[] bytes = new byte[1024 * 4];
					int counts = 0;
					int ret = 0;
					boolean isSend = false;

					MyLogUtil.d(TAG, "filename:" + filename + " MAX counts="
							+ inputStream.available());

					while ((ret = inputStream.read(bytes)) != -1) {
						output.write(bytes, 0, ret);
						counts += ret;
						MyLogUtil.d(TAG, "filelength:" + tempFile.length());

						MyLogUtil.d(TAG, "filename:" + filename + " counts="
								+ counts);

						// With 1024-byte reads, counts reaches 3072 on the third read and the
						// start message fires; with full 4096-byte reads it fires after the first.
						if (counts >= MAX_VALUE_START && !isSend) {
							// Flushing first pushes buffered bytes to the file, so a reader opened
							// from the message sees at least MAX_VALUE_START bytes.
							output.flush();
							Message message = handler.obtainMessage();
							message.obj = tempFile;
							handler.sendMessage(message);
							isSend = true;
						}

					}
					// Bodies shorter than 3072 bytes, including empty ones, never pass the
					// threshold, so the single start message is sent here after the whole body is
					// written.
					if (!isSend) {
						output.flush();
						Message message = handler.obtainMessage();
						message.obj = tempFile;
						handler.sendMessage(message);
					}

					boolean bo = tempFile.renameTo(FileCacheHelper
							.getInstance().getAudioCacheFile(filename));
					MyLogUtil.d(TAG, "tempFile rename is " + bo);

				} catch (Exception e) {
					e.printStackTrace();
					MyLogUtil.e(TAG, "loadVoice error", e);
					// Exceptions reach onError here. A null stream from a non-200 response is
					// reported before the read loop.
					handler.sendEmptyMessage(1);

				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	};

	/**
	 * @Title: loadVoice
	 * @Description: 下载文件边下载的同时边播放文件
	 * @param voiceUrl
	 * @param filename
	 * @param voicePlayer
	 */
	public void loadVoice(final String voiceUrl, final String filename,
			final VoicePlayer voicePlayer) {
		new Thread() {
			public void run() {
				InputStream inputStream = null;
				BufferedOutputStream output = null;
				try {
					File tempFile = new File(
							FileCacheHelper.getInstance().getAudioTempPath(
									filename));
					output = new BufferedOutputStream(new FileOutputStream(
							tempFile, false));
					inputStream = getStreamFromNet(voiceUrl);
					// A non-200 response ends the thread without playing or notifying anyone.
					if (inputStream == null) {
						// 下载失败
						return;
					}

					byte[] bytes = new byte[1024 * 4];
					int counts = 0;
					int ret = 0;
					boolean isSend = false;

					MyLogUtil.d(TAG, "filename:" + filename + " MAX counts="
							+ inputStream.available());

					while ((ret = inputStream.read(bytes)) != -1) {
						output.write(bytes, 0, ret);
						counts += ret;
						MyLogUtil.d(TAG, "filelength:" + tempFile.length());
						MyLogUtil.d(TAG, "filename:" + filename + " counts="
								+ counts);
						if (counts >= MAX_VALUE_START && !isSend) {
							output.flush();
							if (voicePlayer != null) {
								FileInputStream fis = new FileInputStream(
										tempFile);
								// playFormCache runs on this worker thread, not the main thread.
								VoicePlayer.getInstance().playFormCache(
										fis.getFD());
							}
							isSend = true;

						}

					}

					// This flush covers the short-file case, where the threshold flush never ran,
					// before the file is opened for playback.
					output.flush();
					if (!isSend && voicePlayer != null) {
						FileInputStream fis = new FileInputStream(tempFile);

						VoicePlayer.getInstance().playFormCache(fis.getFD());
					}

					boolean bo = tempFile.renameTo(FileCacheHelper
							.getInstance().getAudioCacheFile(filename));

					MyLogUtil.d(TAG, "tempFile rename is " + bo);

				} catch (Exception e) {
					// Errors are only logged, so a caller passing a VoicePlayer gets no failure
					// signal.
					MyLogUtil.e(TAG, "loadVoice error", e);

				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	/**
	 * 方法名称：getStreamFromNet<br>
	 * 功能描述：根据一个网络地址(URL)获取音频输入流，响应码不是200时返回null<br>
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	private InputStream getStreamFromNet(String url) throws Exception {
		URL audioUrl = new URL(url);
		HttpURLConnection urlConn = (HttpURLConnection) audioUrl
				.openConnection();
		// getResponseCode sends the request, so connect and I/O errors surface here as the
		// declared Exception.
		if (urlConn.getResponseCode() == 200) {
			return urlConn.getInputStream();
		}
		// On a non-200 response the connection is dropped and null signals failure; on 200 the
		// caller owns the returned stream and closes it.
		urlConn.disconnect();
		return null;
	}

}
