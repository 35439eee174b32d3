/*
 * Stand-in for the in-house com.inmovation utility library (not served): debug logging. The app's
 * own utils.LogUtil is the same logger, so this hands on to it.
 */
package com.inmovation.tools;

public class LogUtil {

    public static void d(String tag, String msg) {
        com.evlevio.myctu.tca.utils.LogUtil.d(tag, msg);
    }

    /** Logs obj.toString(); nothing for null. */
    public static void d(String tag, Object obj) {
        com.evlevio.myctu.tca.utils.LogUtil.d(tag, obj);
    }
}
