/*
 * Stand-in for the Yixin SDK (not served): its string helper, which the app uses on its own.
 */
package im.yixin.sdk.util;

public class StringUtil {

    /** True for null, "" and text of white space only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
