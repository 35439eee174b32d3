/*
 * Stand-in for the outside sign-in SDK (not rebuilt): writes a log line, and gives an exception as
 * text.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.util.Log;

public class ExceptionFormatter {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static String format(Exception e) {
        return e.toString();
    }
}
