/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the second name of the safe-code screens'
 * busy and done dialog; it is the one in base.dialog.
 */
package cn.com.chinatelecom.account.lib.base.widget;

import android.content.Context;

public class LoadingDialog extends cn.com.chinatelecom.account.lib.base.dialog.LoadingDialog {

    public LoadingDialog(Context context, int theme, int type) {
        super(context, theme, type);
    }
}
