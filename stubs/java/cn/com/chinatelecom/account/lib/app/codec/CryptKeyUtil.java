/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the key for the login page's data. No key is
 * derived: the app secret itself is the key.
 */
package cn.com.chinatelecom.account.lib.app.codec;

public class CryptKeyUtil {

    public static String createKey(String appSecret) {
        return appSecret;
    }
}
