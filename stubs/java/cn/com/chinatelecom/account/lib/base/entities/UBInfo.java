/*
 * Stand-in for the outside sign-in SDK (not rebuilt): names the class of the calling screen.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import android.content.Context;

public class UBInfo {

    public static String getTopClass(Context context) {
        return context.getClass().getName();
    }
}
