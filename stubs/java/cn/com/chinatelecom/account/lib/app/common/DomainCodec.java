/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the form in which a domain appears in a
 * request URL. Domains are used as they are.
 */
package cn.com.chinatelecom.account.lib.app.common;

public class DomainCodec {

    public static String encode(String domain) {
        return domain;
    }
}
