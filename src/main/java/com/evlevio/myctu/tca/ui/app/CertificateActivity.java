/*
 * Shows a loading screen while it checks for a maintenance flag and an app update, then hands the
 * passport user id to a third-party login view and moves on to the home screen. The work starts in
 * initData, which setContentViewID runs from onCreate. The maintenance callback is moved onto the
 * UI thread, and on Android O and later the update check waits until the user allows this app to
 * install packages. Login runs only when the version manager reports error or cancel. Any
 * startActivity call from here saves the login state and closes this activity.
 */
package com.evlevio.myctu.tca.ui.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlevio.myctu.mobilebase.sdk.version.MVMUpdateListener;
import com.evlevio.myctu.tca.web.MVMVersionManagerV2;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.thirdLogin.ThirdLoginAdapter;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.evlevio.myctu.tca.ui.base.BaseActivityLogin;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.VersionManager;
import com.torronex.http.utils.StringUtils;

public class CertificateActivity extends BaseActivityLogin {
	/**
	 * uuid和source的key
	 */
	public static final String KEY_PASSPORT = "OA#PASSPORT";
	public static final String TAG = "CertificateActivity";
	/** uuid 及 获取的key值 */
	public String uid = "";
	/**
	 * Login source passed together with uid to ThirdLoginAdapter.initBindView.
	 */
	public String source = "OA";
	ImageView img_loading;
	private MVMVersionManagerV2 versionManager; // 版本更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate because setContentViewID runs initView and initData right
		// away, and initData uses context, which the base onCreate sets.
		this.setContentViewID(R.layout.ui_loading);
		PreferenceHelper.checkVersionUpdate(context, true);
	}

	/**
	 * 获取用户标识
	 */
	private void readUidFromIntent() {
		try {
			// getStringExtra returns null when the extra is absent; login checks the result with
			// isBlank before using it.
			uid = this.getIntent().getStringExtra(KEY_PASSPORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void init() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether focus is gained or lost, so the stored width follows
		// the current window.
		PreferenceHelper.saveScreenWidth(this);
	}

	@Override
	public void initView() {
		img_loading = (ImageView) findViewById(R.id.loading);
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {
		PreferenceHelper.clearNeedCheckVersionUpdateInHome(this);
		versionManager = new MVMVersionManagerV2(context);
		versionManager.initParamsWithAndroid(Integer.valueOf("60001").intValue());
		versionManager.setUpdateOpearteCallback(new MVMUpdateListener() {
			@Override
			public void update() {

			}

			@Override
			public void error() {
				login();
			}

			@Override
			public void cancel() {
				login();
			}
		});

		// The maintenance answer arrives through a callback, so the UI work is posted back with
		// runOnUiThread.
		VersionManager.isMaintain(new VersionManager.OnMaintainListener() {
			@Override
			public void check(final boolean maintain) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (maintain) {
							// Under maintenance the modal alert's button closes the activity, and
							// login is never reached.
							TcaAlert.showModeAlert(context, "提示", "系统正在维护中，请稍后再试", "确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									dialog.dismiss();
								}
							});
						} else {
							// From Android O the app needs the user's permission to install
							// packages before it checks for updates; without it the settings
							// screen is opened and the check resumes in onActivityResult.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
								if (!hasInstallPermission) {
									ToastUtil.make(CertificateActivity.this, "检查更新需授权安装");
									startInstallPermissionSettingActivity(context);
								}else {
									versionManager.checkVersion();
								}
							}else {
								versionManager.checkVersion();
							}

						}
					}
				});
			}
		});

	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public static void startInstallPermissionSettingActivity(Activity context) {
		// The package: URI opens the settings screen on this app's entry; request code 10001 is
		// matched in onActivityResult.
		Uri packageURI = Uri.parse("package:"+context.getPackageName());
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
		context.startActivityForResult(intent, 10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If permission is still missing when the user returns, the toast and settings screen
		// repeat; the check runs only once permission is granted.
		if (requestCode == 10001){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
				Log.e("-TEST" , "onActivityResult hasInstallPermission:"+hasInstallPermission);
				if (!hasInstallPermission) {
					ToastUtil.make(CertificateActivity.this, "检查更新需授权安装");
					startInstallPermissionSettingActivity(this);
				}else {
					versionManager.checkVersion();
				}
			}
		}
	}

	private void login() {
		// A blank uid ends the activity with a toast; otherwise the login view is built inside
		// fl_content, and its success runnable goes to the home screen.
		readUidFromIntent();
		if (StringUtils.isBlank(uid)) {
			ToastUtil.make(this, "用户标识错误");
			this.finish();
		} else {
			FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.fl_content);
			ThirdLoginAdapter loginAdapter = new ThirdLoginAdapter(this, frameLayout);
			loginAdapter.initBindView(source, uid, new Runnable() {
				@Override
				public void run() {
					toHome();
				}
			});
		}
	}

	/**
	 * 进入首页
	 */
	public void toHome() {
		Intent intent = new Intent(this, HomeFragmentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call from this activity, toHome included, records the login state
		// and finishes this activity, so back does not return to the loading screen.
		super.startActivity(intent);
		ActivityUtil.saveUMLoginState(context);
		finish();
	}
}
