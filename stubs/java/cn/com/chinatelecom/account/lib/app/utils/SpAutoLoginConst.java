/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the SDK's two alternative service domains.
 * They are not known here, so they are empty and no URL is rewritten.
 */
package cn.com.chinatelecom.account.lib.app.utils;

public class SpAutoLoginConst {
    public static final String EX_1 = "";
    public static final String EX_2 = "";
}
