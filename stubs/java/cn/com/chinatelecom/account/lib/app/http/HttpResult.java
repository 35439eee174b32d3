/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the outcome of an HTTP request; resultCode
 * is 0 only when the server answered 200.
 */
package cn.com.chinatelecom.account.lib.app.http;

public class HttpResult {
    public int resultCode = -1;
    public String data;
    public String gwAuth;
    public boolean notFound;
}
