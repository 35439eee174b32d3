/*
 * Each call builds a new Cipher from the key, so an instance holds no state and encryptHex and
 * decryptHex are exact inverses for the same key. Padding makes the output a multiple of 8 bytes:
 * a 5-byte plain text gives 8 bytes, which is 16 hex digits.
 */
package com.evlevio.myctu.mobilebase.sdk.code;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (ECB, PKCS5 padding) with the key's UTF-8 bytes; cipher text travels as lower-case hex.
 */
public class BlowfishEncryptor {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public String encryptHex(String key, String plain) throws Exception {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(UTF8));
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift undoes sign extension: the byte 0xA3 (-93) gives 'a' from
			// the high nibble and '3' from the low one.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public String decryptHex(String key, String hex) throws Exception {
		// Non-hex characters are not checked here; parseInt rejects them with
		// NumberFormatException.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Two hex digits give 0–255, and the cast wraps values above 127: "a3" is 163, stored
			// as -93.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), UTF8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
		// The key is its UTF-8 bytes; a length the provider does not accept for Blowfish makes
		// init throw.
		cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "Blowfish"));
		return cipher;
	}
}
