/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the personal page screen, not rebuilt: an
 * empty screen that holds its listener and can be closed from outside.
 */
package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;

public class WebViewActivity extends Activity {

    public static CtListener ctListener;
    private static Activity current;

    public static Activity getActivity() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
