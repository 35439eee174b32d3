/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the debug switch of the SDK's requests.
 */
package cn.com.chinatelecom.account.lib.app.utils;

public class UrlConstants {
    public static boolean debugMode;
}
