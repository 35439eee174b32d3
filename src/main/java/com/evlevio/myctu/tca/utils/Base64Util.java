package com.evlevio.myctu.tca.utils;

import android.util.Base64;

/**
 * Reads Base64 text back into bytes; line breaks in the text are skipped.
 */
public class Base64Util {

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
