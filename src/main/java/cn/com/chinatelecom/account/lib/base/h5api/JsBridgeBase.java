/*
 * Provides the base JavaScript bridge that holds a Context and exposes device, network, screen,
 * time and access-code helpers to pages. Subclasses add the login-specific methods.
 */
package cn.com.chinatelecom.account.lib.base.h5api;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.ScreenUtil;
import cn.com.chinatelecom.account.lib.base.data.DeviceDataUtil;
import cn.com.chinatelecom.account.lib.base.manager.PreMobileManager;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;

public abstract class JsBridgeBase {
    /**
     * getScreenHeight casts this to Activity, so the bridge must be built with an Activity
     * context.
     */
    private Context context;

    public JsBridgeBase(Context context) {
        this.context = context;
    }

    /**
     * web层判断网络是否可用
     */
    @JavascriptInterface
    public String isNetworkAvailable(String arg) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            return "true";
        } else {
            return "false";
        }
    }

    @JavascriptInterface
    public String getClassName() {
        // Returns a fixed name regardless of the subclass.
        return "JSKitOnClient";
    }

    @JavascriptInterface
    public void hideClientKeyBoard() {
        ScreenUtil.hideKeyboard(context);
    }

    /**
     * 获取屏幕可使用的高度
     */
    @JavascriptInterface
    public int getScreenHeight() {
        // Screen height minus the status bar height, converted from pixels to dp.
        return (int) ScreenUtil.pxToDp(context,ScreenUtil.getScreenHeight((Activity) context)
                - ScreenUtil.getStatusBarHeight((Activity) context));
    }

    /**
     * 获取当前系统时间戳
     */
    @JavascriptInterface
    public String getCurrTimeStamp() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * 删除内存中的预取号码
     */
    @JavascriptInterface
    public void delAccessCodeData() {
        // After this, getAccessCodeData in the subclass returns "{}".
        PreMobileManager.setAccessCode((AccessCodeInfo) null);
    }

    /**
     * 获取设备唯一标识
     */
    @JavascriptInterface
    public String getUserGUID() {
        return DeviceInfoUtil.getUserGUID(context);
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceData() {
        return DeviceDataUtil.getDeviceData(context);
    }
}
