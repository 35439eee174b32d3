/*
 * Stand-in for the in-house com.inmovation utility library (not served): short messages. The app's
 * own utils.ToastUtil shows them the same way, so this hands on to it.
 */
package com.inmovation.tools;

import android.content.Context;

import com.evlevio.myctu.tca.utils.ToastUtil;

public class ToastUtils {

    public static void show(Context context, String message) {
        ToastUtil.make(context, message);
    }
}
