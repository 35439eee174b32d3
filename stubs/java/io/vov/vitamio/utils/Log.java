/*
 * Stand-in for the Vitamio video player (not served): its logging helper, handed on to
 * android.util.Log.
 */
package io.vov.vitamio.utils;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
