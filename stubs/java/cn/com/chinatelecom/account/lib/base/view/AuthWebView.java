/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the WebView of the sign-in page.
 */
package cn.com.chinatelecom.account.lib.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AuthWebView extends WebView {

    public AuthWebView(Context context) {
        super(context);
    }

    public AuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
