/*
 * From API 21 up, sets the WebView to load mixed content in compatibility mode and to accept
 * third-party cookies; below that it changes nothing.
 */
package com.evlevio.myctu.tca.helper;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    public static void initWebView(WebView webview) {
        if (android.os.Build.VERSION.SDK_INT >= 21){
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
    }
}
