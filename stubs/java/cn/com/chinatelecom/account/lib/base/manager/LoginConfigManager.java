/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the login page configuration from the
 * server. None is fetched, so it is empty.
 */
package cn.com.chinatelecom.account.lib.base.manager;

public class LoginConfigManager {

    public static String getConfig() {
        return "";
    }
}
