/*
 * Stand-in for the outside sign-in SDK (not rebuilt): hears the outcome of the QR-code and
 * personal pages.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

public interface CtListener {

    void onCallBack(String result);
}
