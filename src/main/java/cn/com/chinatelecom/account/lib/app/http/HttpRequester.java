/*
 * Sends login-flow HTTP and HTTPS requests, optionally bound to a chosen Network, and turns every
 * outcome into an HttpResult or PostResult instead of throwing. request picks requestHttp or
 * requestHttps by URL prefix, and both re-enter request on each 302, so one redirect chain can
 * switch between the two; doPost follows its own 302s by calling itself. Two values persist in
 * SpStore and link the methods: parseResponseHeaders saves Set-Cookie values under "cookies",
 * which getCookieHeader reads back for later doPost calls, and a 404 in requestHttps flips
 * "key_s_p_dm", which replaceDomain reads to choose which encoded host a URL uses. On API levels
 * below 21 without Wi-Fi, each redirect hop first asks enableRouteToHost for a mobile route, and
 * automatic redirect following is turned off so every hop passes through that step.
 */
package cn.com.chinatelecom.account.lib.app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.common.DomainCodec;
import cn.com.chinatelecom.account.lib.app.common.DateParser;
import cn.com.chinatelecom.account.lib.app.storage.SpStore;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.ExceptionFormatter;
import cn.com.chinatelecom.account.lib.app.utils.ErrorFactory;
import cn.com.chinatelecom.account.lib.app.utils.LogUtils;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil2;
import cn.com.chinatelecom.account.lib.app.utils.SpAutoLoginConst;
import cn.com.chinatelecom.account.lib.log.AuthLogger;
import cn.com.chinatelecom.account.lib.base.model.LoginHeaders;
import cn.com.chinatelecom.account.lib.base.manager.RouteManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * All members are static, and the only shared state is the two static fields plus the SpStore keys
 * "cookies" and "key_s_p_dm", so calls on different threads meet only in that storage.
 */
public class HttpRequester {
    private static String LOG_TAG = HttpRequester.class.getSimpleName();
    /**
     * Applied separately as the connect timeout and the read timeout on every connection, and each
     * redirect hop opens a new connection with fresh timeouts, so a chain of hops can take several
     * multiples of this value in total.
     */
    private static int TIMEOUT_MS = 5000;

    private static boolean isHttps(String url) {
        return url.startsWith("https");
    }

    /**
     * Also the re-entry point for every redirect in requestHttp and requestHttps, which is how a
     * hop from an https URL to an http one, or the reverse, reaches the matching implementation
     * while redirectCount keeps counting across both.
     */
    public static HttpResult request(Context ctx, String url, Map<String, String> headers, String
            postData, Network network, int redirectCount, String reqId, int httpMethod, String ssumlog) {
        if (isHttps(url)) {
            return requestHttps(ctx, url, headers, postData, network, redirectCount, reqId, httpMethod, ssumlog);
        } else {
            return requestHttp(ctx, url, headers, postData, network, redirectCount, reqId, httpMethod, ssumlog);
        }
    }

    /**
     * Returns resultCode 0 with the body in data only on HTTP 200; every other outcome leaves
     * resultCode at the HttpResult default and puts an ErrorFactory message in data, and all
     * throwables are caught, so callers must check resultCode rather than rely on exceptions.
     */
    public static HttpResult requestHttp(Context ctx, String url, Map<String, String> headers, String
            postData, Network network, int redirectCount, String reqId, int httpMethod, String ssumlog) {
        HttpResult result = new HttpResult();

        BufferedReader inStream = null;
        HttpURLConnection conn = null;
        try {

            //start：add for router
            boolean connected = NetworkUtil2.isWifiConnected(ctx);
            // The first hop (redirectCount 0) skips this, so the route request covers only the
            // hosts reached through redirects, and only on pre-Lollipop devices that are not on
            // Wi-Fi.
            if (redirectCount > 0 && !connected && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                enableRouteToHost(ctx, url);
            }
            //end：add for router

            URL u = new URL(url);
            // Network.openConnection binds the socket to that network even when it is not the
            // default one; with a null network, or below API 21, the default route is used.
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                conn = (HttpURLConnection) network.openConnection(u);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            // addHeaders uses setRequestProperty, which replaces values, so a caller-supplied
            // "accept" overrides this one, while the later addRequestProperty calls append to any
            // same-named caller header instead of replacing it.
            conn.setRequestProperty("accept", "*/*");
            addHeaders(conn, headers);

            // Only 0 selects GET; any other value selects POST, but the body at the write step is
            // sent only when the value is exactly 1, so a value of 2 sends a POST with no body.
            if (httpMethod == 0) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }

            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            conn.setUseCaches(false);
            /* setDoInput的默认值就是true */

            conn.addRequestProperty("Accept-Charset", "UTF-8");

            /** 増加reqId用于标识请求流程 **/
            conn.addRequestProperty("reqId", reqId);

            /** 添加deviceId 用于统计 **/
            conn.addRequestProperty("deviceId", DeviceInfoUtil.getLogDeviceId(ctx));

            // In the same pre-21, no-Wi-Fi case as the route request, automatic redirect following
            // is disabled so that each 302 comes back to the branch below and the next hop runs
            // enableRouteToHost first; elsewhere the connection's default redirect handling
            // applies, and only redirects it does not follow itself reach that branch.
            if (!connected && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                conn.setInstanceFollowRedirects(false);
            }

            // Runs after addHeaders and also uses setRequestProperty, so it replaces any "guid"
            // the caller put in headers.
            addGuidHeader(conn, ctx);

            // getOutputStream opens the connection by itself, so connect() is needed only in the
            // else branch, when no body is written.
            if (httpMethod == 1 && !TextUtils.isEmpty(postData)) {
                /* 若要做Post的动作,需要写出资料.此类作法需于先上方setDoOutput(true) */
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                dos.write(postData.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            } else {
                conn.connect();
            }

            // Reading the status code is what sends the request and waits for the reply, so this
            // is where timeouts and DNS failures usually surface as the exceptions caught below.
            int responseCode = conn.getResponseCode();             //从服务器获得回应码
            if (responseCode == 200) {
                // The headers are parsed before the body stream is read; this two-argument
                // overload takes the context, while the 302 branch uses the overload without it.
                LoginHeaders headerInfo = ResponseParser.parse(ctx, conn);
                // 读取内容
                result.resultCode = 0;
                String data = LogUtils.readStream(conn.getInputStream());

                result.data = data;

                // When headerInfo is null, only resultCode and data are filled and the logger
                // keeps whatever logId it already had for this reqId.
                if (headerInfo != null) {
                    result.gwAuth = headerInfo.gwAuth;
                    result.notFound = headerInfo.flag;

                    AuthLogger.forRequest(reqId)
                            .setLogId(headerInfo.logId);

                }

            } else if (responseCode == 302) {

                String location = null;

                // 重定向到地址
                if (redirectCount < 10) {
                    // A 302 with no Location header gives null here; the recursive request then
                    // throws NullPointerException from isHttps, which the Throwable catch of this
                    // frame turns into error 80001.
                    location = conn.getHeaderField("Location");

                    //处理响应
                    LoginHeaders headerInfo = ResponseParser.parse(conn);

                    //更新logId
                    AuthLogger.forRequest(reqId)
                            .setLogId(headerInfo.logId);

                    // A non-empty redirectFlag other than "0" makes the next hop a POST (method
                    // 1), otherwise a GET; because postData and headers are passed as null, the
                    // follow-up never carries the original body or caller headers.
                    String reset = headerInfo.redirectFlag;
                    boolean isRest = false;

                    //根据响应头决定重定向的请求方式
                    if (!TextUtils.isEmpty(reset) && !reset.equals("0")) {
                        isRest = true;
                    }
                    // The nested result replaces this one, and returning from inside try still
                    // runs finally, so this hop's connection is closed after the whole rest of the
                    // chain finishes. Counts run 0 through 9 before recursing, so a chain that
                    // starts at 0 allows at most 10 follow-up requests: a 302 received at count 10
                    // takes the error branch below.
                    result = HttpRequester.request(ctx, location, null, null, network, redirectCount + 1, reqId, isRest ? 1 : 0, ssumlog);
                    return result;
                } else {
                    result.data = ErrorFactory.create(80001, "\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-Redirect more than 10 times");

                    AuthLogger.forRequest(reqId)
                            .setMessage("Redirect more than 10 timesresultCode:80001")
                            .setCode(80001)
                            .setDescription("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-Redirect more than 10 times");
                }
            } else {
                // Any status other than 200 and 302, including 404, ends here on plain HTTP; only
                // requestHttps treats 404 specially.
                result.data = ErrorFactory.create(80002, "\u54cd\u5e94\u7801\u9519\u8bef");

                AuthLogger.forRequest(reqId)
                        .setMessage("sendPreLoginRequest response code \uff1a" + responseCode)
                        .setCode(80002)
                        .setDescription("\u54cd\u5e94\u7801\u9519\u8bef")
                        .setBody(postData);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and UnknownHostException are subclasses of IOException, so
            // these two catches must come before the IOException catch or they would never be
            // reached; each message in data also carries ssumlog for the caller.
            e.printStackTrace();
            result.data = ErrorFactory.create(80005, "Socket\u8d85\u65f6\u5f02\u5e38-" + ssumlog + "-" + e.getMessage());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80005 doPost SocketTimeoutException -- " + e.getMessage())
                    .setCode(80005)
                    .setDescription("Socket\u8d85\u65f6\u5f02\u5e38")
                    .setBody(postData);

        } catch (UnknownHostException e) {
            e.printStackTrace();
            result.data = ErrorFactory.create(80006, "\u57df\u540d\u89e3\u6790\u5f02\u5e38-" + ssumlog + "-" + e.getMessage());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80006doPost UnknownHostException -- " + e.getMessage())
                    .setCode(80006)
                    .setDescription("\u57df\u540d\u89e3\u6790\u5f02\u5e38")
                    .setBody(postData);

        } catch (IOException e) {
            e.printStackTrace();
            result.data = ErrorFactory.create(80007, "IO\u5f02\u5e38-" + ssumlog + "-" + e.getMessage());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80007doPost IOException -- " + e.getMessage())
                    .setCode(80007)
                    .setDescription("IO\u5f02\u5e38")
                    .setBody(postData);

        } catch (Throwable e) {
            // Catches everything that is not an IOException, such as a ClassCastException from the
            // connection cast or a NullPointerException from a missing Location, and reports it as
            // 80001 using e.toString() so the exception class name is included.
            e.printStackTrace();
            result.data = ErrorFactory.create(80001, "\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-" + ssumlog + "-" + e.toString());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80001doPost Throwable -- " + e.getMessage())
                    .setCode(80001)
                    .setDescription("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38")
                    .setBody(postData);

        } finally {
            // 释放资源
            if (inStream != null) {
                try {
                    inStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including the early return from the 302 branch.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Works like requestHttp, with two differences: an SSL setup step runs before every
     * connection, and a 404 toggles the stored domain flag and sets notFound without writing an
     * error into data.
     */
    public static HttpResult requestHttps(Context ctx, String url, Map<String, String> headers, String
            postData, Network network, int redirectCount, String reqId, int httpMethod, String ssumlog) {
        HttpResult result = new HttpResult();

        BufferedReader inStream = null;
        HttpsURLConnection conn = null;
        try {
            // Sits inside try, so a failure in setup is reported through the catch blocks like any
            // other request error, and it runs again on every HTTPS redirect hop.
            SslSetup.setup();
            //start：add for router
            boolean connected = NetworkUtil2.isWifiConnected(ctx);
            if (redirectCount > 0 && !connected && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                enableRouteToHost(ctx, url);
            }
            //end：add for router

            URL u = new URL(url);
            // The cast to HttpsURLConnection holds only because request routes URLs starting with
            // "https" here; any other URL would make the cast fail and be reported as 80001.
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                conn = (HttpsURLConnection) network.openConnection(u);
            } else {
                conn = (HttpsURLConnection) u.openConnection();
            }
            conn.setRequestProperty("accept", "*/*");
            addHeaders(conn, headers);

            if (httpMethod == 0) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            conn.setUseCaches(false);
            /* setDoInput的默认值就是true */

            conn.addRequestProperty("Accept-Charset", "UTF-8");

            /** 増加reqId用于标识请求流程 **/
            conn.addRequestProperty("reqId", reqId);

            /** 添加deviceId 用于统计 **/
            conn.addRequestProperty("deviceId", DeviceInfoUtil.getLogDeviceId(ctx));

            if (!connected && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                conn.setInstanceFollowRedirects(false);
            }

            addGuidHeader(conn, ctx);

            // As in requestHttp, a body is written only for method 1 with non-empty data;
            // otherwise connect() opens the connection explicitly.
            if (httpMethod == 1 && !TextUtils.isEmpty(postData)) {
                /* 若要做Post的动作,需要写出资料.此类作法需于先上方setDoOutput(true) */
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                dos.write(postData.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            } else {
                conn.connect();
            }

            int responseCode = conn.getResponseCode();                 //从服务器获得回应码

            if (responseCode == 200) {
                LoginHeaders headerInfo = ResponseParser.parse(ctx, conn);

                // 读取内容
                result.resultCode = 0;
                String data = LogUtils.readStream(conn.getInputStream());

                result.data = data;

                if (headerInfo != null) {
                    result.gwAuth = headerInfo.gwAuth;
                    result.notFound = headerInfo.flag;
                    AuthLogger.forRequest(reqId)
                            .setLogId(headerInfo.logId);
                }
            } else if (responseCode == 404) {
                // The flag alternates on each 404: null or empty becomes "1", "1" becomes "2", and
                // "2" becomes "1" again; any other stored value becomes "2". The next
                // replaceDomain call then moves URLs to the other encoded host.
                String domainFlag = getDomainFlag(ctx);

                if (!TextUtils.isEmpty(domainFlag) && !domainFlag.equals("2")) {
                    saveDomainFlag(ctx, "2");
                } else {
                    saveDomainFlag(ctx, "1");
                }
                // data and resultCode stay at their HttpResult defaults, so notFound is the only
                // sign of this case.
                result.notFound = true;
            } else if (responseCode == 302) {

                String location = null;
                // 重定向到地址

                if (redirectCount < 10) {
                    location = conn.getHeaderField("Location");

                    //处理响应
                    LoginHeaders headerInfo = ResponseParser.parse(conn);

                    //更新logId
                    AuthLogger.forRequest(reqId)
                            .setLogId(headerInfo.logId);

                    String reset = headerInfo.redirectFlag;
                    boolean isRest = false;

                    //根据响应头决定重定向的请求方式
                    if (!TextUtils.isEmpty(reset) && !reset.equals("0")) {
                        isRest = true;
                    }

                    // Unlike requestHttp there is no return here; control leaves the if chain,
                    // finally closes this hop's connection, and the nested result is returned at
                    // the end.
                    result = HttpRequester.request(ctx, location, null, null, network, redirectCount + 1, reqId, isRest ? 1 : 0, ssumlog);
                } else {
                    //302跳转超过10次
                    result.data = ErrorFactory.create(80001, "\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-Redirect more than 10 times");

                    AuthLogger.forRequest(reqId)
                            .setMessage("Redirect more than 10 timesresultCode:80001")
                            .setCode(80001)
                            .setDescription("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-Redirect more than 10 times");
                }
            } else {
                result.data = ErrorFactory.create(80002, "\u54cd\u5e94\u7801\u9519\u8bef");

                AuthLogger.forRequest(reqId)
                        .setMessage("sendPreLoginRequest response code \uff1a" + responseCode)
                        .setCode(80002)
                        .setDescription("\u54cd\u5e94\u7801\u9519\u8bef")
                        .setBody(postData);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result.data = ErrorFactory.create(80005, "Socket\u8d85\u65f6\u5f02\u5e38-" + ssumlog + "-" + e.getMessage());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80005 doPost SocketTimeoutException -- " + e.getMessage())
                    .setCode(80005)
                    .setDescription("Socket\u8d85\u65f6\u5f02\u5e38")
                    .setBody(postData);

        } catch (UnknownHostException e) {
            e.printStackTrace();
            result.data = ErrorFactory.create(80006, "\u57df\u540d\u89e3\u6790\u5f02\u5e38-" + ssumlog + "-" + e.getMessage());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80006doPost UnknownHostException -- " + e.getMessage())
                    .setCode(80006)
                    .setDescription("\u57df\u540d\u89e3\u6790\u5f02\u5e38")
                    .setBody(postData);

        } catch (IOException e) {
            e.printStackTrace();
            result.data = ErrorFactory.create(80007, "IO\u5f02\u5e38-" + ssumlog + "-" + e.getMessage());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80007doPost IOException -- " + e.getMessage())
                    .setCode(80007)
                    .setDescription("IO\u5f02\u5e38")
                    .setBody(postData);

        } catch (Throwable e) {
            e.printStackTrace();
            result.data = ErrorFactory.create(80001, "\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-" + ssumlog + "-" + e.toString());

            AuthLogger.forRequest(reqId)
                    .setMessage("resultCode:80001doPost Throwable -- " + e.getMessage())
                    .setCode(80001)
                    .setDescription("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38")
                    .setBody(postData);

        } finally {
            // 释放资源
            if (inStream != null) {
                try {
                    inStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }


    /**
     * Calls doPost in cookie-sending mode with an empty reqId, so the "reqId" header is empty and
     * log entries are filed under the empty id.
     */
    public static PostResult post(Context ctx, String url, Map<String, String> headers, String
            postData, Network network) {
        return doPost(ctx, url, headers, postData, network, false, 0, "");
    }

    /**
     * Always uses POST and accepts https URLs as well, since HttpsURLConnection extends
     * HttpURLConnection, but does not run the SSL setup step that requestHttps runs. Unlike
     * HttpResult, resultCode here holds the actual HTTP status, and failures are reported through
     * error together with empty gwAuth and token rather than through data. It catches Exception,
     * not Throwable, so Errors propagate to the caller.
     */
    public static PostResult doPost(Context ctx, String url, Map<String, String> headers, String
            postData, Network network, boolean isCheckTwo, int redirectCount, String reqId) {
        PostResult result = new PostResult();

        BufferedReader inStream = null;
        HttpURLConnection conn = null;
        try {

            //start：add for router
            boolean connected = NetworkUtil2.isWifiConnected(ctx);
            if (redirectCount > 0 && !connected && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                enableRouteToHost(ctx, url);
            }
            //end：add for router

            URL u = new URL(url);
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                conn = (HttpURLConnection) network.openConnection(u);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            conn.setRequestProperty("accept", "*/*");
            addHeaders(conn, headers);

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            conn.setUseCaches(false);
            /* setDoInput的默认值就是true */

            conn.addRequestProperty("Accept-Charset", "UTF-8");

            /** 増加reqId用于标识请求流程 **/
            conn.addRequestProperty("reqId", reqId);

            /** 添加deviceId 用于统计 **/
            conn.addRequestProperty("deviceId", DeviceInfoUtil.getLogDeviceId(ctx));

            if (!connected && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                conn.setInstanceFollowRedirects(false);
            }

            addGuidHeader(conn, ctx);

            // The two modes split here: with isCheckTwo false, stored cookies are sent; with it
            // true, no cookies are sent, but parseResponseHeaders then also reads Log-Level and
            // gw_auth from the reply.
            if (!isCheckTwo) {
                String cookieHeader = getCookieHeader(ctx, url);
                if (TextUtils.isEmpty(cookieHeader) || cookieHeader.length() <= 0) {
                    cookieHeader = "";
                } else {
                    conn.setRequestProperty("Cookie", cookieHeader);
                }
            }

            // An empty body still sends a POST, because setDoOutput(true) was set above, but with
            // nothing written.
            if (!TextUtils.isEmpty(postData)) {
                /* 若要做Post的动作,需要写出资料.此类作法需于先上方setDoOutput(true) */
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                dos.write(postData.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            } else {
                conn.connect();
            }

            // Stores the HTTP status directly, so callers compare against 200, not against 0 as
            // with HttpResult.
            result.resultCode = conn.getResponseCode();                 //从服务器获得回应码

            if (result.resultCode == 200) {
                // Set-Cookie values containing GRAYNUMBER are saved in both modes, while gwAuth is
                // filled in only when isCheckTwo is true.
                LoginHeaders headerInfo = parseResponseHeaders(ctx, conn, isCheckTwo);
                // 读取内容
                String data = LogUtils.readStream(conn.getInputStream());

                result.data = data;

                // 如果是提交数据且有token，那么处理
                if (headerInfo != null) {
                    result.gwAuth = headerInfo.gwAuth;
                    result.token = headerInfo.token;
                }
            } else if (result.resultCode == 302) {
                String location = null;
                // 重定向到地址
                if (redirectCount < 10) {
                    location = conn.getHeaderField("Location");
                    // The nested call replaces the whole result, resultCode included, keeps
                    // isCheckTwo, sends no body or caller headers and ignores redirectFlag, unlike
                    // the 302 handling in request.
                    result = doPost(ctx, location, null, null, network, isCheckTwo, redirectCount + 1, reqId);
                } else {
                    // Beyond 10 redirects, or for any other status below, only the log entry is
                    // written; resultCode still holds the status (302 or the other code), and data
                    // and error keep their defaults.
                    AuthLogger.forRequest(reqId)
                            .setMessage("Redirect more than 10 timesresultCode:80001")
                            .setCode(80001)
                            .setDescription("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38-Redirect more than 10 times");
                }
            } else {
                AuthLogger.forRequest(reqId)
                        .setMessage("doPost Http response code \uff1a" + result.resultCode + "resultCode:80002")
                        .setCode(80002)
                        .setDescription("\u54cd\u5e94\u7801\u9519\u8bef-response code : " + result.resultCode)
                        .setBody(postData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error = ExceptionFormatter.format(e);

            result.gwAuth = "";
            result.token = "";

            // The subclass checks come before the IOException check, so timeouts and DNS failures
            // get their own codes (80005 and 80006), and other I/O errors get 80007.
            if (e instanceof SocketTimeoutException) {
                AuthLogger.forRequest(reqId)
                        .setMessage("resultCode:80005 doPost SocketTimeoutException -- " + e.getMessage())
                        .setCode(80005)
                        .setDescription("Socket\u8d85\u65f6\u5f02\u5e38")
                        .setBody(postData);
            } else if (e instanceof UnknownHostException) {
                AuthLogger.forRequest(reqId)
                        .setMessage("resultCode:80006doPost UnknownHostException -- " + e.getMessage())
                        .setCode(80006)
                        .setDescription("\u57df\u540d\u89e3\u6790\u5f02\u5e38")
                        .setBody(postData);
            } else if (e instanceof IOException) {
                AuthLogger.forRequest(reqId)
                        .setMessage("resultCode:80007doPost IOException -- " + e.getMessage())
                        .setCode(80007)
                        .setDescription("IO\u5f02\u5e38")
                        .setBody(postData);
            } else {
                AuthLogger.forRequest(reqId)
                        .setMessage("resultCode:80001doPost Throwable -- " + e.getMessage())
                        .setCode(80001)
                        .setDescription("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38")
                        .setBody(postData);
            }
        } finally {
            // 释放资源
            if (inStream != null) {
                try {
                    inStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /*
     * 读取返回头内容，获取gw_auth，缓存cookie
     */
    private static LoginHeaders parseResponseHeaders(Context ctx, HttpURLConnection conn, boolean isSetCookie) {
        // Returns a new LoginHeaders in which this method sets only gwAuth; the response body is
        // not touched, so the caller can still read it afterwards.
        LoginHeaders headerInfo = new LoginHeaders();

        String gwAuth = "";

        Map<String, List<String>> headers = conn.getHeaderFields();

        // log level
        if (isSetCookie) {
            // Each non-empty Log-Level value is passed to AuthLogger.write in header order, and
            // only in the isSetCookie mode.
            List<String> logLevels = headers.get("Log-Level");
            if (null != logLevels && !logLevels.isEmpty()) {
                for (int i = 0; i < logLevels.size(); i++) {
                    String level = logLevels.get(i);
                    if (!TextUtils.isEmpty(level)) {
                        AuthLogger.write(ctx, level);
                    }
                }
            }
        }


        try {
            StringBuffer sb = new StringBuffer();
            List<String> values = headers.get("Set-Cookie");
            if (null != values && !values.isEmpty()) {
                String value;
                Iterator<String> iter = values.iterator();
                while (iter.hasNext()) {

                    value = iter.next();

                    // When several Set-Cookie values contain gw_auth, each one overwrites gwAuth,
                    // so the last one wins.
                    if (isSetCookie) {

                        //存储验证后的gw_auth认证
                        if (!TextUtils.isEmpty(value) && value.contains("gw_auth")) {
                            // gw_auth=sdfsfdfs;
                            gwAuth = extractCookieValue(value, "gw_auth");
                            headerInfo.gwAuth = gwAuth;
                        }
                    }


                    //添加cookie缓存
                    if (!TextUtils.isEmpty(value) && value.contains("GRAYNUMBER")) {


                        if (sb.length() > 0) {
                            sb.append(";");
                        }
                        sb.append(value);
                    }

                }

                // Written only when at least one GRAYNUMBER cookie was seen; otherwise the value
                // stored from an earlier reply is left as it is.
                if (!TextUtils.isEmpty(sb.toString())) {


                    SpStore.put(ctx, "cookies", sb.toString());

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headerInfo;
    }

    /**
     * 保存域名标记
     *
     * @param ctx
     */
    public static void saveDomainFlag(Context ctx, String value) {

        // Failures are printed and swallowed, so a write that fails leaves the old flag in place
        // without telling the caller.
        try {
            SpStore.put(ctx, "key_s_p_dm", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取域名标记
     *
     * @param ctx
     */
    public static String getDomainFlag(Context ctx) {

        // Returns null both when nothing is stored and when the read fails, and replaceDomain
        // treats both like an empty flag.
        String value = null;

        try {
            value = SpStore.get(ctx, "key_s_p_dm", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    /**
     * 添加guid到header
     *
     * @param conn
     * @param ctx
     */
    private static void addGuidHeader(HttpURLConnection conn, Context ctx) {

        // With a null connection or context, the request goes out without a guid header.
        if (conn == null || ctx == null) {
            return;
        }
        try {
            String guid = DeviceInfoUtil.getUserGUID(ctx);
            conn.setRequestProperty("guid", guid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加header
     *
     * @param conn
     * @param headers
     */
    private static void addHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // Uses setRequestProperty, so each key replaces any earlier value of the same name, and
        // the order of calls in the request methods decides which value is finally sent.
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            conn.setRequestProperty(key, value);
        }
    }

    /**
     * Takes the first ';'-separated segment that contains keyName anywhere, not only at its start,
     * and splits that segment only at its first '=', so "gw_auth=ab=c; Path=/" yields "ab=c". A
     * matching segment with no '=' throws an index error that is caught, and "" is returned.
     */
    private static String extractCookieValue(String cookieString, String keyName) {

        String value = "";

        try {
            String[] keyValues = cookieString.split(";");

            for (int i = 0; i < keyValues.length; i++) {
                if (keyValues[i].contains(keyName)) {
                    String[] nameValue = keyValues[i].split("=", 2);
                    return nameValue[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    /**
     * 组装cookie head
     *
     * @return
     */
    private static String getCookieHeader(Context ctx, String url) {

        // Returns the whole stored string as the Cookie value, or "". Segments are checked in
        // order: a "domain" segment whose value is not contained in the URL rejects at once; an
        // "expires" segment with a parseable future date accepts at once; a past date deletes the
        // stored cookies but keeps scanning. If no segment accepts, including when there is no
        // expires attribute at all, the result is "".
        String resultStr = "";

        try {
            resultStr = SpStore.get(ctx, "cookies", "");

            if (TextUtils.isEmpty(resultStr) || TextUtils.isEmpty(url)) {
                resultStr = "";

                return resultStr;
            }

            String cookieArray[] = resultStr.split(";");

            for (int i = 0; i < cookieArray.length; i++) {
                String cookieItem = cookieArray[i];
                if (cookieItem.length() > 0) {

                    // Splits on every '=', so a segment such as "domain" with no '=' makes
                    // itemArray[1] throw, and the catch below then returns "".
                    String itemArray[] = cookieItem.split("=");

                    if (itemArray[0].contains("domain")) {
                        if (!url.contains(itemArray[1])) {
                            resultStr = "";

                            return resultStr;
                        }
                    }

                    if (itemArray[0].contains("expires")) {

                        // A date that DateParser cannot parse (null) neither accepts nor deletes;
                        // the loop moves on to the next segment.
                        Date expireDate = DateParser.parseDate(itemArray[1]);
                        Date current = new Date();
                        if (expireDate != null && expireDate.after(current)) {
                            return resultStr;
                        }

                        if (expireDate != null && expireDate.before(current)) {

                            SpStore.remove(ctx, "cookies");
                        }
                    }
                }
            }
            resultStr = "";
        } catch (Exception e) {
            e.printStackTrace();

            resultStr = "";
        }

        return resultStr;
    }


    // 路由表设置
    public static void enableRouteToHost(Context ctx, String url) {

        // Callers invoke this only on API levels below 21; it asks for a host route on the
        // high-priority mobile network so that traffic to the URL's host can leave over mobile
        // data while other traffic uses the default network.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            // When the device reports no such network, the null info causes a
            // NullPointerException, which is caught below, so no route is requested.
            NetworkInfo m2gInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);

            NetworkInfo.State mobile = m2gInfo.getState();
            if (mobile.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                // The host is converted to the int address form that the two-int
                // requestRouteToHost signature takes; the method is looked up by reflection, and
                // any failure, such as the method being absent or the call being refused, is
                // caught and only printed.
                int beCode = RouteManager.hostToAddress(RouteManager.getHost(url));
                Class CMClass = Class.forName("android.net.ConnectivityManager");
                Method requestRouteToHost = CMClass.getMethod("requestRouteToHost",
                        int.class, int.class);
                requestRouteToHost.invoke(mConnectivityManager,
                        ConnectivityManager.TYPE_MOBILE_HIPRI, beCode);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both constants are encoded with DomainCodec before matching, so src must already contain the
     * encoded form. A null or empty flag moves EX_1 to EX_2, "1" moves EX_2 to EX_1, "2" moves
     * EX_1 to EX_2, and any other value leaves the URL unchanged. For example, after the first 404
     * with no flag stored, the flag becomes "1", and later URLs are moved to the EX_1 host.
     */
    public static String replaceDomain(Context ctx, String src) {

        String url = src;

        String domainFlag = getDomainFlag(ctx);

        String ex_1_en = DomainCodec.encode(SpAutoLoginConst.EX_1);
        String ex_2_en = DomainCodec.encode(SpAutoLoginConst.EX_2);


        if (TextUtils.isEmpty(domainFlag)) {
            // String.replace changes every occurrence, not just the first; with no flag this is
            // the same direction as the "2" case.
            url = url.replace(ex_1_en, ex_2_en);
        } else if (domainFlag.equals("1")) {

            if(url.contains(ex_2_en)){
                url = url.replace(ex_2_en, ex_1_en);
            }
        } else if (domainFlag.equals("2")) {

            if(url.contains(ex_1_en)){
                url = url.replace(ex_1_en, ex_2_en);
            }
        }

        return url;
    }
}
