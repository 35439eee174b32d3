/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the answer of a number pre-fetch.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class PreGetMobileResult {
    public int result;
    public String accessCode;
    public String msg;
}
