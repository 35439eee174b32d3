/*
 * Stand-in for the outside sign-in SDK (not rebuilt): what the SDK reads from a response's
 * headers.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class LoginHeaders {
    public String gwAuth;
    public boolean flag;
    public String logId;
    public String redirectFlag;
    public String token;
}
