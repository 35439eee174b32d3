/*
 * Stand-in for the outside sign-in SDK (not rebuilt): reads the SDK's own response headers. Their
 * names are not known here, so the headers come back empty.
 */
package cn.com.chinatelecom.account.lib.app.http;

import android.content.Context;

import java.net.HttpURLConnection;

import cn.com.chinatelecom.account.lib.base.model.LoginHeaders;

public class ResponseParser {

    public static LoginHeaders parse(Context context, HttpURLConnection conn) {
        return new LoginHeaders();
    }

    public static LoginHeaders parse(HttpURLConnection conn) {
        return new LoginHeaders();
    }
}
