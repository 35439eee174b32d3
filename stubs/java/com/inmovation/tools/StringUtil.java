/*
 * Stand-in for the in-house com.inmovation utility library (not served): null-safe string checks.
 */
package com.inmovation.tools;

public class StringUtil {

    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Two nulls are equal; null never equals a string. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** False when either side is null. */
    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }
}
