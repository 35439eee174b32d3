/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the QR-code sign-in screen, not rebuilt: an
 * empty screen that holds its listener.
 */
package cn.com.chinatelecom.account.lib.base.ui;

import android.app.Activity;

import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;

public class QrCodeWebViewActivity extends Activity {

    public static CtListener ctListener;
}
