/*
 * Stand-in for the outside sign-in SDK (not rebuilt): lets the login page go only to https
 * addresses.
 */
package cn.com.chinatelecom.account.lib.security;

public class UrlVerifier {

    public static boolean isValid(String url) {
        return url != null && url.startsWith("https://");
    }
}
