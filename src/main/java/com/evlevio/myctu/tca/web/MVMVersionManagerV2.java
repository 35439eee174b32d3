/*
 * Fetches version info from a configured URL on a background thread, and decides from the response
 * whether an update exists. A Handler then takes the result back to the thread that built the
 * manager, where it shows update dialogs that lead to downloading and installing the APK. One of
 * the initParams variants must run before checkVersion or checkNewVersion, or the URL is null and
 * the check reports an error. mUpdateVersion holds the parsed info that the dialogs, the download
 * and the file path all read. The optional listener hears update, cancel or error.
 */
package com.evlevio.myctu.tca.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.version.MVMConfig;
import com.evlevio.myctu.mobilebase.sdk.version.MVMNotificationService;
import com.evlevio.myctu.mobilebase.sdk.version.MVMUpdateListener;
import com.evlevio.myctu.mobilebase.sdk.version.MVMUpdateVersion;
import com.evlevio.myctu.mobilebase.sdk.version.download.MVMDownloadDialog;
import com.evlevio.myctu.mobilebase.sdk.version.util.MVMActivityHelper;
import com.evlevio.myctu.mobilebase.sdk.version.util.MVMAlert;
import com.evlevio.myctu.mobilebase.sdk.version.util.MVMLogUtil;

import java.io.File;

import org.apache.http.client.ClientProtocolException;

/**
 * 版本检测与升级
 */
public class MVMVersionManagerV2 {
	private static final String TAG = "MVMVersionManager";
	/**
	 * Request codes travel in Message.what and result codes in arg1.
	 */
	private static final int REQUEST_CHECK_VERSION = 0x011;
	// 检测新版本
	private static final int REQUEST_CHECK_NEW = 0x012;
	private static final int MESSAGE_ERROR = 0x013;
	private static final int RESULT_HAVE_NEW = 0x021;
	private static final int RESULT_NOT_NEW = 0x022;

	/**
	 * Used only in the APK file name; it stays 0 when only a URL is configured.
	 */
	int APPID = 0;

	private String localApkPath;
	private String url_getVersionInfo;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed first, whatever the outcome.
			closeProgressDialog();

			int result = msg.arg1;
			switch (msg.what) {
			// 检查版本
			case REQUEST_CHECK_VERSION: {
				// The automatic check shows the enforced single-button dialog when the update is
				// mandatory, and stays silent with no toast when there is no update.
				if (result == RESULT_HAVE_NEW) {
					if (mUpdateVersion.isEnforce())// 如果强制升级，则不显示取消按钮
						haveNewVersionEnforceDialog();
					else
						haveNewVersionDialog();
				} else {
					if (mMVMUpdateListener != null) {
						mMVMUpdateListener.cancel();
					}
				}
			}
				break;
			// 手动检测新版本
			case REQUEST_CHECK_NEW: {
				// The manual check never uses the enforced dialog and tells the user when the app
				// is already up to date.
				if (result == RESULT_HAVE_NEW) {
					haveNewVersionDialog();
					MVMLogUtil.d(TAG, "有升级需要提示");
				} else {
					MVMLogUtil.d(TAG, "不需要升级");
					MVMActivityHelper.makeToast(context, "已经是最新版本");
					if (mMVMUpdateListener != null) {
						mMVMUpdateListener.cancel();
					}
				}
			}
				break;
			case MESSAGE_ERROR: {
				MVMActivityHelper.makeToast(context, "检查版本失败，下次启动更新");
				if (mMVMUpdateListener != null) {
					mMVMUpdateListener.error();
				}
			}
				break;
			}
		}
	};

	ProgressDialog progress;
	private Context context;

	public interface CHECK_TYPE {
		public static final String ANDROID = "android";
		public static final String ANDROID_PAD = "android_pad";
	}


	MVMUpdateVersion mUpdateVersion;

	/**
	 * 输出日志是否开启debug
	 * 
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug) {
		MVMLogUtil.setDebug(isDebug);
	}

	public MVMVersionManagerV2(Context context) {
		this.context = context;
		mUpdateVersion = new MVMUpdateVersion(this.context);
	}

	/**
	 * 手动进行版本的检查
	 */
	public void checkNewVersion() {
		// 等待检测
		progress = new ProgressDialog(context);
		progress.setMessage("正在检查版本情况···");
		progress.setCanceledOnTouchOutside(false);
		progress.show();
		// The progress dialog is shown before the thread starts so the handler can dismiss it when
		// the result arrives.
		obtainNewVersionInfoFromInternet(REQUEST_CHECK_NEW);
	}

	/**
	 * 检查版本是否升级
	 */
	public void checkVersion() {
		obtainNewVersionInfoFromInternet(REQUEST_CHECK_VERSION);
	}

	// 检测版本信息
	private void obtainNewVersionInfoFromInternet(final int requestCode) {

		// Each call starts a new thread so that the network request stays off the UI thread.
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// If the check throws, what is replaced by MESSAGE_ERROR and arg1 keeps its
					// default of 0; finally makes sure a message is always sent, so the progress
					// dialog always closes.
					msg.what = requestCode;
					boolean isNewVersion = isHasNewVersion(url_getVersionInfo);
					if (isNewVersion)
						msg.arg1 = RESULT_HAVE_NEW;
					else
						msg.arg1 = RESULT_NOT_NEW;

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MESSAGE_ERROR;
				} finally {
					MVMLogUtil.d("MVMVersionManager", "handler what:" + msg.what);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private boolean isHasNewVersion(final String versionUrl) {
		// 获得服务器返回字符串
		String jsonStr;
		try {
			// Any fetch failure is wrapped in RuntimeException so that the thread's catch turns it
			// into MESSAGE_ERROR.
			jsonStr = com.evlevio.myctu.mobilebase.sdk.version.MVMHttpHelperVersion.getString(versionUrl);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return isHasNewVersionByResult(jsonStr);
	}

	/**
	 * 检查升级的信息
	 * 
	 * @param strResult
	 *            升级信息的json字符串
	 * @return
	 */
	public boolean isHasNewVersionByResult(String strResult) {
		// check must run before isHasUpdate and before any dialog reads the version name or APK
		// URL; being public, it can also take a JSON string without any network call.
		mUpdateVersion.check(strResult);
		return mUpdateVersion.isHasUpdate();
	}

	/**
	 * 显示是否更新对话框
	 */
	public void haveNewVersionDialog() {
		AlertDialog dialog = MVMAlert.showAlert(context, "新版本(" + mUpdateVersion.getUpdateVersionName() + ")",
				mUpdateVersion.getUpdateDescription(), "更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// update is reported before the URL is checked, so it fires even when the
						// download is then refused.
						if (mMVMUpdateListener != null) {
							mMVMUpdateListener.update();
						}
						dialog.dismiss();
						if (mUpdateVersion.getUpdateApkUrl() == null) {
							MVMActivityHelper.makeToast(context, "升级路径不合法");
						} else {
							download();
						}
					}
				}, "下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mMVMUpdateListener != null) {
							mMVMUpdateListener.cancel();
						}
					}
				});
		// showAlert may return null, so touch-outside dismissal is only disabled on a real dialog.
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 显示强制升级对话框
	 */
	public void haveNewVersionEnforceDialog() {
		// With only an update button, this dialog has no path that calls the listener's cancel.
		AlertDialog dialog = MVMAlert.showAlert(context, "新版本(" + mUpdateVersion.getUpdateVersionName() + ")",
				mUpdateVersion.getUpdateDescription(), "更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (mMVMUpdateListener != null) {
							mMVMUpdateListener.update();
						}
						dialog.dismiss();
						if (mUpdateVersion.getUpdateApkUrl() == null) {
							MVMActivityHelper.makeToast(context, "升级路径不合法");
						} else {
							download();
						}
					}
				});
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 显示三个按钮的弹框
	 */
	public void haveNewVersionThreeDialog(final int app_icon_rid) {
		// Neither update button here notifies the listener. Smart update passes the download to a
		// service, and the returned dialog is not kept, so touch-outside dismissal stays enabled.
		MVMAlert.showAlert(context, "新版本(" + mUpdateVersion.getUpdateVersionName() + ")",
				mUpdateVersion.getUpdateDescription(), "更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mUpdateVersion.getUpdateApkUrl() == null) {
							MVMActivityHelper.makeToast(context, "升级路径不合法");
						} else {
							download();
						}
					}
				}, "智能更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						notificationServiceDownload(app_icon_rid);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mMVMUpdateListener != null) {
							mMVMUpdateListener.cancel();
						}
					}
				});
	}

	/**
	 * 关闭等待进度,检测版关闭进度使用
	 */
	private void closeProgressDialog() {
		if ((progress != null) && progress.isShowing()) {
			progress.dismiss();
		}
		// Reset to null so a later automatic check, which creates no dialog, finds nothing to
		// close.
		progress = null;
	}

	/**
	 * 获取Apk下载路径
	 * 
	 * @return
	 */
	private String getApkPath() {
		// 如果为null
		if (TextUtils.isEmpty(localApkPath)) {
			// With no configured path, the public Downloads directory is used and created if it is
			// missing.
			localApkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			try {
				File dirPath = new File(localApkPath);
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When external storage is not mounted, the cache directory replaces even a configured
		// path.
		if (!MVMVersionHelperV2.isAvilableSdCard()) {
			localApkPath = context.getCacheDir().getAbsolutePath();
		}
		String apkPath = null;
		File f = new File(localApkPath);

		// 判断的给定的路径是否为文件夹
		if (f.isDirectory()) {
			// For a directory the name is APPID.version.apk, e.g. APPID 12 and version 2.1 give
			// ".../12.2.1.apk"; any other path is taken as the file itself, so "/sdcard/app"
			// becomes "/sdcard/app.apk", and the suffix is stored back into localApkPath.
			apkPath = localApkPath + File.separator + APPID + "." + mUpdateVersion.getUpdateVersionName() + ".apk";
		} else {
			if (!localApkPath.endsWith(".apk")) {
				localApkPath += ".apk";
			}
			apkPath = localApkPath;

		}
		return apkPath;
	}

	/**
	 * 使用外部dialog
	 * 
	 * @param downloadDialog
	 */
	public void setDownloadDialog(MVMDownloadDialog downloadDialog) {
		// An external dialog set here replaces the default, because download only fetches an
		// instance when this is null.
		this.downloadDialog = downloadDialog;
	}

	private MVMDownloadDialog downloadDialog;

	/**
	 * 下载新版本apk
	 */
	private void download() {
		if (downloadDialog == null) {
			downloadDialog = MVMDownloadDialog.getInstance(context);
		}
		// The completion callback installs from the path the dialog reports; getApkPath is worked
		// out at the time show is called.
		downloadDialog.setOnCompleteListener(new MVMDownloadDialog.OnCompleteListener() {

			@Override
			public void onComplete(String filepath) {
				MVMLogUtil.d(TAG, "下载路径：" + filepath);
				MVMVersionHelperV2.installApk(context, filepath);
			}
		}).show(mUpdateVersion.getUpdateApkUrl(), getApkPath(), "新版本(" + mUpdateVersion.getUpdateVersionName() + ")");
	}

	protected MVMUpdateListener mMVMUpdateListener;

	public void setUpdateOpearteCallback(MVMUpdateListener listener) {
		mMVMUpdateListener = listener;
	}

	/**
	 * 配置检测网址，apkpath
	 * 
	 * @param appId
	 *            应用id
	 * @param type
	 *            未使用，固定按android检测
	 * @param localApkPath
	 *            apks下载文件的路径
	 */

	public void initParams(int appId, String type, String localApkPath) {
		this.localApkPath = localApkPath;
		this.APPID = appId;
		// type is ignored; the ANDROID check type is always used.
		url_getVersionInfo = MVMConfig.getUrlWithVersionUpdate(appId, CHECK_TYPE.ANDROID);
	}

	/**
	 * 配置检测网址，apkpath
	 * 
	 * @param orginUrl
	 *            地址
	 * @param localApkPath
	 *            apks下载文件的路径
	 */

	public void initParams(String orginUrl, String localApkPath) {
		// APPID is left as it was, so the file name uses 0 unless it was set earlier.
		this.localApkPath = localApkPath;
		this.url_getVersionInfo = orginUrl;
	}

	/**
	 * 配置检测Android进行升级检测
	 * 
	 * @param versionInfoUrl
	 *            直接使用接口传的进来 appid 是在版本检测地址里面
	 */

	public void initParams(String versionInfoUrl) {
		// The local path is left unchanged, so getApkPath falls back to Downloads or the cache
		// directory.
		this.url_getVersionInfo = versionInfoUrl;
	}

	public void initParamsWithAndroid(int appid, String localApkPath) {
		this.localApkPath = localApkPath;
		this.APPID = appid;
		url_getVersionInfo = MVMConfig.getUrlWithVersionUpdate(appid, CHECK_TYPE.ANDROID);
		MVMLogUtil.d(TAG, "initParams:" + url_getVersionInfo);
	}

	public void initParamsWithAndroid(int appid) {
		this.APPID = appid;
		url_getVersionInfo = MVMConfig.getUrlWithVersionUpdate(appid, CHECK_TYPE.ANDROID);
		MVMLogUtil.d(TAG, "initParams:" + url_getVersionInfo);
	}

	public void initParamsWithAndroidPad(int appid, String localApkPath) {
		this.localApkPath = localApkPath;
		this.APPID = appid;
		url_getVersionInfo = MVMConfig.getUrlWithVersionUpdate(appid, CHECK_TYPE.ANDROID_PAD);
		MVMLogUtil.d(TAG, "initParams:" + url_getVersionInfo);
	}

	/**
	 * 通知 service 进行下载
	 */
	private void notificationServiceDownload(int app_icon_rid) {
		// The service reads these extras by key, and the APK path is worked out now, before the
		// service starts.
		Intent intent = new Intent(context, MVMNotificationService.class);
		intent.setAction("com.evlevio.myctu.mobilebase.updateservice");
		intent.putExtra("params_download_url", mUpdateVersion.getUpdateApkUrl());
		intent.putExtra("params_local_apkpath", getApkPath());
		intent.putExtra("params_app_icon", app_icon_rid);
		context.startService(intent);
	}
}
