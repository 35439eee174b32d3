/*
 * Shows message on context as a short toast, with no other handling.
 */
package com.jaltebex.share.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void make(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
