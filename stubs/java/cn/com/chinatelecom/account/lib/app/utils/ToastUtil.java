/*
 * Stand-in for the outside sign-in SDK (not rebuilt): shows a short toast.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
