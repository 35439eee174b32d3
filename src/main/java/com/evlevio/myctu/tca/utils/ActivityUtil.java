/*
 * Gathers static helpers used across screens: soft keyboard, toasts through ToastUtil, a network
 * check that warns the user, APK install and app launch intents, permission checks,
 * SharedPreferences storage, a device-identity JSON, screen and system-bar metrics and flags,
 * MobclickAgent event counters, and a dimmed popup. The class holds no state of its own; shared
 * state lives in two preference files, train_SharedPreferences_info and um_count_event.
 * saveUMLoginState and saveUMApplyState write values that countLogin and countApply read later, so
 * the matching save must come first for the intended event to be sent.
 */
package com.evlevio.myctu.tca.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityUtil {
    private final static String TAG = "ActivityUtil";

    /**
     * Indexed by the result of DateUtil.getSignTypeByTime in countSignIn, so that result must be
     * 0, 1 or 2, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TIME_TYPE = { "上午", "下午", "晚上" };

    /**
     * 隐藏软键盘
     */
    public static void hideSoft(TextView et, Context context) {
        // Any failure is caught and logged here, while showSoft below lets exceptions propagate.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("通讯录找好友，隐藏软键盘错误", e.getMessage());
        }
    }

    /**
     * 显示软键盘
     */
    public static void showSoft(TextView et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * 显示提示框 短时间
     */
    public static void makeToast(Context context, String message) {
        ToastUtil.make(context, message);
    }

    /**
     * 显示提示框
     */
    public static void makeToast(Context context, String message, int time) {
        ToastUtil.make(context, message, time);
    }

    /**
     * 显示提示框
     */
    public static void makeToast(Context context, int rid) {
        ToastUtil.make(context, rid);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isHasAvaliable(Context context) {
        // When no network is found, this warns the user with a toast as a side effect before
        // returning false.
        if (HttpUtil.isNetwork(context)) {
            return true;
        } else {
            ToastUtil.getMyToast().show(context, context.getString(R.string.message_nuAvaliableNetwork));
            return false;
        }
    }

    /**
     * 安装APk
     */
    public static void installApk(Context context, String apkpath) {
        try {
            File file = new File(apkpath);

            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer; any start
            // failure is caught and only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "安装apk出错" + e.getMessage());
        }
    }

    /**
     * 启动程序
     */
    public static void startApp(Context context, String packname, String mainActivity) {
        // Explicit component launch with an empty bundle; nothing is caught, so a missing target
        // throws from startActivity to the caller.
        ComponentName comp = new ComponentName(packname, mainActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);

        Bundle bundle = new Bundle();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 检测权限
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // From API 23, checkCallingOrSelfPermission reports the current runtime grant; below that,
        // PackageManager answers whether the package holds the permission.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 保存考试id
     */
    public static boolean saveTrainAssessId(Context context, String assessid) {
        SharedPreferences sharedPfs = context.getSharedPreferences("train_SharedPreferences_info", Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return sharedPfs.edit().putString("train_assessid", assessid).commit();
    }

    /**
     * 获取考试id
     */
    public static String getTrainAssessId(Context context) {
        // Returns the empty string when no id has been saved.
        return context.getSharedPreferences("train_SharedPreferences_info", Context.MODE_PRIVATE).getString("train_assessid", "");
    }

    /**
     * 保存友盟数据分析 登陆事件
     */
    public static boolean saveUMLoginState(Context context) {
        SharedPreferences sharedPfs = context.getSharedPreferences("um_count_event", Context.MODE_PRIVATE);
        return sharedPfs.edit().putBoolean("um_login_event", true).commit();
    }

    /**
     * 保存友盟数据分析 申请事件类型 二维码 0 ，密码 1
     */
    public static boolean saveUMApplyState(Context context, int type) {
        SharedPreferences sharedPfs = context.getSharedPreferences("um_count_event", Context.MODE_PRIVATE);
        // countApply sends the QR-code event only for 0; any other value, including -1 when
        // nothing was saved, counts as the password path.
        return sharedPfs.edit().putInt("um_apply_event", type).commit();
    }

    /**
     * 获取设备 信息MAC地址 唯一标识码
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony id is read only when READ_PHONE_STATE is granted; otherwise device_id
            // stays null and the fallbacks below apply.
            if (ActivityUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // Fallback order is telephony id, then MAC, then ANDROID_ID: with no permission and a
            // MAC equal to the compared constant, ANDROID_ID is used.
            if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            // The JSON holds mac and device_id; any exception on the way makes the method return
            // null.
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 屏幕 宽度 高度 密度
     */
    public static void getDisplayInfo(Activity mContext) {
        /**获取界面的高度和宽度**/
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The resolution is written height first, then width.
        String info = "density=" + metrics.density + ", dpi=" + metrics.densityDpi + ", 分辨率=" + metrics.heightPixels + "x" + metrics.widthPixels + ", navigation=" + getNavigationBarHeight(mContext) + ", status=" + getStatusBarHeight(mContext);

        ToastUtil.getMyToast().show(mContext, info);
        MyLogUtil.i(TAG, "getDisplayInfo() " + info);
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the name is absent, and getDimensionPixelSize(0) then
        // throws Resources.NotFoundException; getNavigationBarHeight behaves the same way.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 获取虚拟键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 隐藏底部虚拟按键
     */
    @SuppressLint("NewApi")
    public static void hideNavigationBar(Activity context) {
        // The system clears SYSTEM_UI_FLAG_HIDE_NAVIGATION on the next user interaction, so the
        // bar returns after a touch.
        context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    /**
     * 是否显示虚拟导航栏
     */
    public static boolean checkDeviceIsShowingNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework resource; an id of 0 means it is absent and the answer stays
        // false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // Reads a system property by reflection: "1" forces false, "0" forces true, and any
            // other value or a reflection failure keeps the resource-based answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 设置透明 导航条
     */
    @SuppressLint("InlinedApi")
    public static void setTranslucentNavigation(Activity context) {
        if (Build.VERSION.SDK_INT >= 19) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 设置透明 状态栏
     */
    @SuppressLint("InlinedApi")
    public static void setTranslucentStatus(Activity context) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 登陆
     */
    public static void countLogin(Context context) {
        SharedPreferences sharedPfs = context.getSharedPreferences("um_count_event", Context.MODE_PRIVATE);
        // Fires the login event at most once for each saveUMLoginState call, then clears the flag
        // so later calls send nothing.
        boolean isCount = sharedPfs.getBoolean("um_login_event", false);
        if (isCount) {
            MobclickAgent.onEvent(context, "tca_login_20160321");
            sharedPfs.edit().putBoolean("um_login_event", false).commit();
        }
    }

    /**
     * 考试
     */
    public static void countAssess(Context context, String userid, String trainName, String trainid) {
        MobclickAgent.onEvent(context, "tca_assess_20160321");
    }

    /**
     * 个性测评
     */
    public static void countAssessPersonalise(Context context) {
        MobclickAgent.onEvent(context, "tca_assessPersonalise");
    }

    /**
     * 签到
     */
    public static void countSignIn(Context context, String userid, String trainName, String trainid, String code, long date) {

        // The time-of-day slot picks the TIME_TYPE label sent with the event; userid, trainid and
        // code are not sent.
        int type = DateUtil.getSignTypeByTime(date);

        Map<String, String> map = new HashMap<String, String>();
        map.put("培训班名称", trainName);
        map.put("签到时间段", TIME_TYPE[type]);
        MobclickAgent.onEvent(context, "tca_signin_20160323", map);
    }

    /**
     * 申请
     */
    public static void countApply(Context context) {
        // -1 is returned when saveUMApplyState never ran.
        int type = context.getSharedPreferences("um_count_event", Context.MODE_PRIVATE).getInt("um_apply_event", -1);
        if (type == 0) {
            MobclickAgent.onEvent(context, "tca_applyByQRcode_20160322");
        } else {
            MobclickAgent.onEvent(context, "tca_applyByPassword_20160322");
        }
    }

    /**
     * 下载
     */
    public static void countDownload(Context context, int type, String fileName, String fileid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("文件名称", fileName);
        map.put("文件id", fileid);
        // Type 0 sends the data-download event; every other value sends the material-download
        // event.
        if (type == 0) {
            MobclickAgent.onEvent(context, "tca_downloadData_20160323", map);
        } else {
            MobclickAgent.onEvent(context, "tca_downloadMaterial_20160323", map);
        }
    }

    /**
     * 训后工作
     */
    public static void countSeeWorkInfo(Context context) {

        MobclickAgent.onEvent(context, "tca_seeWorkInfo");
    }

    /**
     * 播放视频 学习
     */
    public static void countPlayCourse(Context context) {

        MobclickAgent.onEvent(context, "tca_studyCourse");

    }

    // 首页
    public static void countHomeBanner(Context context) {
        MobclickAgent.onEvent(context, "tca_home_banner");
    }

    // 圈子
    public static void countCircleParty(Context context) {
        MobclickAgent.onEvent(context, "tca_circle_party");
    }

    public static void countCircleShuangbai(Context context) {
        MobclickAgent.onEvent(context, "tca_circle_shuangbai");
    }

    /**
     * 微信pop弹窗
     */
    public static void popUp(final Activity activity, PopupWindow popupWindow, int gravity, View parent) {
        // The window is dimmed to alpha 0.5 just before the popup is shown, and the dismiss
        // listener restores 1.0.
        popupWindow.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.bg_frame_gray));
        setPopBg(0.5f, activity);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.anim_wexinPopupWindow);
        popupWindow.showAtLocation(parent, gravity, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setPopBg(1f, activity);
            }
        });
    }

    public static void setPopBg(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Sets the alpha of the whole activity window, from 0.0 to 1.0.
        lp.alpha = bgAlpha; //0.0-1.0
        // Added on every call, including the restore with 1f.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

}
