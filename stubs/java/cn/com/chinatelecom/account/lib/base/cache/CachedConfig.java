/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the sign-in configuration kept from the
 * server.
 */
package cn.com.chinatelecom.account.lib.base.cache;

public class CachedConfig {
    public String token;
}
