/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the outcome of an HTTP POST: the HTTP
 * status, the body, the gateway cookie and token, or the error.
 */
package cn.com.chinatelecom.account.lib.app.http;

public class PostResult {
    public int resultCode;
    public String data;
    public String gwAuth;
    public String token;
    public String error;
}
