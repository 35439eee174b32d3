/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the device-list and gateway-switch server
 * calls. There is no server: each gives null.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;

public class DeviceManager {

    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appKey, String appSecret, String accessToken) {
        return null;
    }

    public static UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String appKey, String appSecret, String accessToken) {
        return null;
    }

    public static UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String appKey, String appSecret, String accessToken, String deviceId) {
        return null;
    }

    public static SwitchStatusResModel querySwitchStatus(Context context, String appKey, String appSecret, String accessToken) {
        return null;
    }

    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appKey, String appSecret, String accessToken, String status) {
        return null;
    }
}
