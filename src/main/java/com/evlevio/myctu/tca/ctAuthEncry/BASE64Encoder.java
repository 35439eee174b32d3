package com.evlevio.myctu.tca.ctAuthEncry;

import android.util.Base64;

/**
 * Standard Base64 text of a byte array, on one line (no line breaks), as the AES helpers send it.
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
