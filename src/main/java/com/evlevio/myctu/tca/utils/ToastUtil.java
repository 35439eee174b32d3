/*
 * Shows short Android toasts in two ways: the instance methods on a lazily created shared object
 * reuse one Toast, changing its text and showing it again, while the static make methods build and
 * show a new Toast on every call.
 */
package com.evlevio.myctu.tca.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private Toast toast = null;
	private static ToastUtil instance;

	public static ToastUtil getMyToast() {
		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	public void show(Context context, String info) {

		// The Toast keeps the Context from its first call; later calls only change the text.
		if (toast == null) {
			toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
		}
		toast.show();

	}

	/**
	 * 
	 * @description: Toast提示错误
	 * @return:void
	 */
	public void noNetwork(Context context) {
		if (toast == null) {
			toast = Toast.makeText(context, "没有网络，请检查网络设置...",
					Toast.LENGTH_SHORT);
		} else {
			toast.setText("没有网络，请检查网络设置...");
		}
		toast.show();
	}

    public static void make(Context c, String msg) {
        make(c, msg, Toast.LENGTH_SHORT);
    }

    public static void make(Context c, String msg, int duration) {
        Toast.makeText(c, msg, duration).show();
    }

    public static void make(Context c, int resId) {
        Toast.makeText(c, c.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

}
