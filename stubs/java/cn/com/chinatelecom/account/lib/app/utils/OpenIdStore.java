/*
 * Stand-in for the outside sign-in SDK (not rebuilt): keeps the openId of the last sign-in per app
 * id.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;

import cn.com.chinatelecom.account.lib.app.storage.SpStore;

public class OpenIdStore {

    public static void save(Context context, String openId, String appId) {
        SpStore.put(context, "openId_" + appId, openId);
    }
}
