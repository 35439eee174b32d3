/*
 * Runs the splash screen that decides how the app starts. Three seconds after creation, a worker
 * thread hands control to the UI thread. If privacy consent is stored and storage permission is
 * held, dealLogin runs; otherwise a privacy popup asks for consent and then for the permission,
 * and a grant leads to dealLogin. dealLogin decodes any third-party launch data, checks for
 * maintenance and then checks for a version update. A cancel or error from the update check calls
 * login, which waits delayMillis and then opens either the third-party flow leading to home or the
 * web login.
 */
package com.evlevio.myctu.tca.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.mobilebase.sdk.version.MVMUpdateListener;
import com.evlevio.myctu.tca.DownloadManagerDialog;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.thirdLogin.ThirdLoginAdapter;
import com.evlevio.myctu.tca.adapter.thirdLogin.ThirdLoginEncryptor;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.ui.base.BaseActivityLogin;
import com.evlevio.myctu.tca.ui.manager.SMApp;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.MVMVersionManagerV2;
import com.evlevio.myctu.tca.web.VersionManager;
import com.evlevio.myctu.tca.widgets.PrivacyHintPop;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallBackImg;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class LoadingActivity extends BaseActivityLogin implements EasyPermissions.PermissionCallbacks {
    public static final String TAG = "LoadingActivity";
    /**
     * Serves two uses: the request code for the EasyPermissions storage request, and the result
     * code for the unknown-sources settings screen that onActivityResult checks on API 26+.
     */
    public static final int CODE_PERSSION = 10001;
    ImageView img_loading;
    private FrameLayout frameLayout;
    private ImageView loading2;
    private ImageView loading3;
    private PrivacyHintPop privacyHintPop;
    private MVMVersionManagerV2 versionManager;
    /**
     * Filled by decryptThridApp from the launch intent. An empty or null source makes login take
     * the web-login path.
     */
    public String uid = "", source = "";
    /**
     * Delay in milliseconds that login waits before leaving this screen, counted from the point
     * login is called.
     */
    int delayMillis = 2700;


    /**
     * The only permission requested. It is shared by the launch check, the popup's request and
     * onPermissionsGranted.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        basePerCheck = false;
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_loading);

        // After the splash delay, either continue to login or ask for privacy consent and permissions
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping on a separate thread keeps the UI thread free. The decision
                    // afterwards has to be posted back with runOnUiThread.
                    Thread.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The activity can close during the three-second wait; returning here
                            // avoids showing a popup on a finished window.
                            if (isDestroyed() || LoadingActivity.this.isFinishing()) {
                                return;
                            }
                            // Becomes true once the user confirms the popup (see onConfirm).
                            boolean isHintPrivacy = PreferenceHelper.getPrivacyHint(context);

                            // Consent alone is not enough: if the permission was revoked later,
                            // the popup is shown again.
                            if (isHintPrivacy && EasyPermissions.hasPermissions(LoadingActivity.this, perms)) {
                                dealLogin();
                            } else {
                                showPrivacyHint();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * If the source extra is absent, source is null and the equals call throws; the empty catch
     * swallows it and uid keeps its previous value.
     */
    private void decryptThridApp() {
        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        try {


            // Only "GWZS" sets uid. Any other source leaves uid as "" while login still takes the
            // third-party branch.
            if (source.equals("GWZS")) {
                String gwzsKey;
                gwzsKey = intent.getStringExtra("gwzsKey");
                uid = ThirdLoginEncryptor.decrypt_gwzs(gwzsKey);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void init() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time focus is gained or lost, so the stored width follows the current window.
        PreferenceHelper.saveScreenWidth(this);
    }

    @Override
    public void initView() {
        img_loading = (ImageView) findViewById(R.id.loading);
        loading2 = findViewById(R.id.loading2);
        loading3 = findViewById(R.id.loading3);
        frameLayout = findViewById(R.id.fl_content);

        // Fetches an image as Base64 text. On success it replaces loading3's image; errors are
        // ignored, so the layout's default image stays.
        HttpBaseServiceManager.getByUrl("http://service.example/tca/resource/readImgMobile", new HttpCallBackImg() {
            @Override
            public void onSuccess(String s) {
                // The response can arrive after the activity has closed, so the bitmap is not set
                // then.
                if (isDestroyed() || LoadingActivity.this.isFinishing()) {
                    return;
                }
                Bitmap bitmap = stringtoBitmap(s);
                if (bitmap != null) {
                    loading3.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns null if Base64 decoding throws, including on null input, and also when BitmapFactory
     * cannot decode the bytes.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
    }

    private void showPrivacyHint() {

        // The popup is created once and reused on later calls, for example after a non-permanent
        // denial.
        if (privacyHintPop == null) {
            privacyHintPop = new PrivacyHintPop(this);
        }
        privacyHintPop.setOnBtnClickListener(new PrivacyHintPop.OnBtnClickListener() {
            @Override
            public void onCancel() {
                // Declining consent closes the splash, and startup goes no further.
                finish();
            }

            @Override
            public void onConfirm() {

                // Consent is saved before the permission result, so a later launch that already
                // holds the permission goes straight to dealLogin.
                PreferenceHelper.savePrivacyHint(context, true);

                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(LoadingActivity.this, CODE_PERSSION, perms)
                                .setRationale("有手机权限未获取")
                                .setPositiveButtonText("确认")
                                .setNegativeButtonText("取消")
                                .build());

            }
        });

        // Showing only when not already visible keeps repeated calls from showing it twice.
        if (privacyHintPop != null && !privacyHintPop.isShowing()) {
            privacyHintPop.show(frameLayout);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Checks the field this.perms rather than the granted-list parameter, which shadows it.
        // Login starts only when every required permission is held.
        if (EasyPermissions.hasPermissions(this, this.perms)) {
            dealLogin();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings screen. Any other denial shows the
        // privacy popup again, so the user can retry or leave.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Opens a dialog that leads to the app's system settings page, where the permission
            // can be enabled.
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            showPrivacyHint();
        }
    }


    /**
     * Third-party data is decoded before the update callbacks are set, so source and uid are ready
     * when cancel or error calls login. The update callback only logs, so an update does not lead
     * to login.
     */
    private void dealLogin() {
        PreferenceHelper.checkVersionUpdate(context, true);

        decryptThridApp();
        PreferenceHelper.clearNeedCheckVersionUpdateInHome(this);

        //checkVersion
        versionManager = new MVMVersionManagerV2(context);
        versionManager.setDownloadDialog(DownloadManagerDialog.getInstance(context));
        versionManager.initParamsWithAndroid(Integer.valueOf("60001"));
        versionManager.setUpdateOpearteCallback(new MVMUpdateListener() {
            @Override
            public void cancel() {
                MBLogUtil.d(TAG, "MVMUpdateListener-cancel");

                login();
            }

            @Override
            public void error() {
                MBLogUtil.d(TAG, "MVMUpdateListener-error");

                login();
            }

            @Override
            public void update() {
                MBLogUtil.d(TAG, "MVMUpdateListener-update");
            }
        });


        // The result is moved to the UI thread because both branches show dialogs or start
        // screens.
        VersionManager.isMaintain(new VersionManager.OnMaintainListener() {
            @Override
            public void check(final boolean maintaining) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (maintaining) {
                            TcaAlert.showModeAlert(context, "提示", "系统正在维护中，请稍后再试", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the maintenance alert closes the splash, and
                                    // login is never reached.
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // On API 26+ the app must be allowed to install packages before the
                            // update check. Otherwise the user is sent to settings and
                            // onActivityResult continues from there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                                if (!hasInstallPermission) {
                                    ToastUtil.make(LoadingActivity.this, "检查更新需授权安装");
                                    startInstallPermissionSettingActivity(context);
                                } else {
                                    versionManager.checkVersion();
                                }
                            } else {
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
        // The "package:" URI opens the settings page for this app in particular.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        context.startActivityForResult(intent, CODE_PERSSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps reopening the settings screen until the install permission is granted; only then
        // does the version check run.
        if (requestCode == CODE_PERSSION && Build.VERSION.SDK_INT >= 26) {
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            Log.e("-TEST","onActivityResult hasInstallPermission:"+hasInstallPermission);
            if (!hasInstallPermission) {
                ToastUtil.make(this, "检查更新需授权安装");
                startInstallPermissionSettingActivity(this);
            } else {
                versionManager.checkVersion();
            }
        }
    }

    /**
     * Standalone check with a manager of its own. It has no download dialog or callback, so it never
     * leads to login.
     */
    public static void checkVersionUpdate(Context Context) {
        MVMVersionManagerV2 versionManager = new MVMVersionManagerV2(Context);
        versionManager.initParamsWithAndroid(Integer.valueOf("60001"));
        versionManager.checkVersion();
    }


    private void login() {

        if (!TextUtils.isEmpty(source)) {
            // The third-party adapter works inside frameLayout. Its completion runnable opens the
            // home screen after delayMillis.
            ThirdLoginAdapter loginAdapter = new ThirdLoginAdapter(this, frameLayout);

            loginAdapter.initBindView(source, uid, new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScreenManager.getInstance().toHomeIndex(LoadingActivity.this);
                        }
                    }, delayMillis);
                }
            });

        } else {
            // A normal launch with no source goes to the web login after delayMillis.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    toMyctuLoginWeb();
                }
            }, delayMillis);

        }
    }

    public void toMyctuLoginWeb() {

        SMApp.toAppWebLogin(this, "");
        // Closes the splash after starting the web login.
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call from this screen saves the login state and finishes the splash,
        // so Back does not return here.
        super.startActivity(intent);
        ActivityUtil.saveUMLoginState(context);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        img_loading = null;
        loading2 = null;
    }

    /**
     * @param requestCode  The request code passed in the permission request
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {PackageManager.PERMISSION_GRANTED}
     *                     or {PackageManager.PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
