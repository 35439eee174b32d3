/*
 * Stand-in for the in-house com.inmovation utility library (not served): facts about the device
 * and the installed app.
 */
package com.inmovation.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class MobileUtils {

    /** The versionName of the running app, or "" when the package manager cannot tell it. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when the shared (external) storage is mounted and writable. */
    public static boolean isHaveSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
