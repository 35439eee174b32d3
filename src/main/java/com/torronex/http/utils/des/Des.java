package com.torronex.http.utils.des;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) of request parameters, written as upper-case hex so it can stand in a
 * URL.
 */
public class Des {

	/** Placeholder key, like the AES keys: the real one is not in the code. */
	private static final byte[] KEY = {0, 0, 0, 0, 0, 0, 0, 0};

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			byte[] out = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder builder = new StringBuilder(out.length * 2);
			for (byte b : out) {
				builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException("DES encrypt failed", e);
		}
	}
}
