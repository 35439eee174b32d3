/*
 * Shows text as a short toast, from a thread that has a Looper.
 */
package com.evlevio.myctu.mobilebase.sdk.version.util;

import android.content.Context;
import android.widget.Toast;

public class MVMActivityHelper {

	public static void makeToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
