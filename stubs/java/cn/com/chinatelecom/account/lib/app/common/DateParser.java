/*
 * Stand-in for the outside sign-in SDK (not rebuilt): reads the expiry date of a cookie (RFC 1123
 * or the older cookie form); null when it cannot be read.
 */
package cn.com.chinatelecom.account.lib.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParser {

    private static final String[] FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz"};

    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String format : FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
