/*
 * Encrypts and decrypts with AES in CBC mode and PKCS7 padding through the Bouncy Castle provider,
 * behind a single-instance enum. The four byte-level methods share one path: register the
 * provider, build a key spec from the given key, set up a cipher with the shared iv field and run
 * doFinal, printing and rethrowing any failure as IllegalStateException. The String overloads add
 * a text layer: encryption turns UTF-8 text into ciphertext and Base64-encodes it, and decryption
 * Base64-decodes and turns the plaintext bytes back into UTF-8 text. key and globalkey are public
 * static arrays that callers can pass in.
 */
package com.evlevio.myctu.tca.utils;

import com.evlevio.myctu.tca.ctAuthEncry.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public enum AESUTils {
    INSTANCE;

    private static String algorithm = "AES/CBC/PKCS7Padding";
    // 16-byte AES keys
    public static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] globalkey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Used by every call in both directions, so text decrypts here only if it was encrypted with
     * this same iv; its 16 bytes match the AES block size that CBC requires.
     */
    private static byte[] iv = {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 49, 50, 51, 52, 53, 54};
    /**
     * One provider object for the enum; Security.addProvider returns -1 and changes nothing when a
     * provider of that name is already installed, so repeated calls add no duplicates.
     */
    private BouncyCastleProvider provider = new BouncyCastleProvider();

    /**
     * 加密
     */
    public byte[] encrypt(String key, byte[] msg) {
        byte[] result = null;
        try {
            Security.addProvider(provider);
            // The String key becomes its UTF-8 bytes, so its byte length must be 16, 24 or 32:
            // "abc" gives 3 bytes and the init fails, while each Chinese character counts as 3
            // bytes.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm, provider);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // PKCS7 pads up to the next full 16-byte block, always adding at least one byte: a
            // 20-byte message gives 32 bytes, and a 16-byte one also gives 32.
            result = cipher.doFinal(msg);

        } catch (Exception e) {
            e.printStackTrace();
            // Checked crypto exceptions leave as an unchecked exception, so callers get either a
            // result or a throw, never a null from a failure.
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * 加密
     */
    public byte[] encrypt(byte[] key, byte[] msg) {
        byte[] result = null;
        try {
            Security.addProvider(provider);
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm, provider);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            result = cipher.doFinal(msg);

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * 解密
     */
    public byte[] decrypt(String key, byte[] msg) {
        byte[] result = null;
        try {
            Security.addProvider(provider);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm, provider);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // A wrong key, wrong iv or damaged ciphertext usually fails at the padding check in
            // doFinal and surfaces as IllegalStateException.
            result = cipher.doFinal(msg);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * 解密
     */
    public byte[] decrypt(byte[] key, byte[] msg) {
        byte[] result = null;
        try {
            Security.addProvider(provider);
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm, provider);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            result = cipher.doFinal(msg);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * 加密
     *
     * @throws UnsupportedEncodingException
     */
    public String encrypt(String key, String msg) throws UnsupportedEncodingException {
        // A null msg throws NullPointerException at getBytes, before any cipher work, and it is
        // not wrapped in IllegalStateException.
        return new BASE64Encoder().encode(encrypt(key, msg.getBytes("UTF-8")));
    }

    /**
     * 加密
     *
     * @throws UnsupportedEncodingException
     */
    public String encrypt(byte[] key, String msg) throws UnsupportedEncodingException {
        return new BASE64Encoder().encode(encrypt(key, msg.getBytes("UTF-8")));
    }

    /**
     * 解密
     *
     * @throws IOException
     */
    public String decrypt(String key, String msg) throws IOException {
        // Base64 decoding runs first, so malformed text fails before the cipher, and the plaintext
        // bytes are read back as UTF-8 text.
        return new String(decrypt(key, Base64Util.decode(msg)), "UTF-8");
    }

    /**
     * 解密
     *
     * @throws IOException
     */
    public String decrypt(byte[] key, String msg) throws IOException {
        return new String(decrypt(key, Base64Util.decode(msg)), "UTF-8");
    }

    /**
     * Demo entry point: prints a formatted query string, then decrypts a fixed Base64 text with
     * globalkey and prints the result.
     */
    public static void main(String[] args) throws IOException {
        String ret = String.format("result=%s&accessToken=%s&_expire=%s", 0, "AAAAABBBBBB", 1512541076000L);
        System.out.println(ret);
        String encrypt = "fdWZ6EdU6yB9d2/uGGyYtAtnDLqL71jSPEXDEcsMYIZ9NwpH71lnpjFdCVsCOM2KuNVErKHBt8iNYosKxSb16h WdcjiMHOuquVbpimkhjDrriBvWEKv7klyUGEyOpeLGHOKQNFF/GxQ4cvBc7MQ9zN/xeeTa06up2o8aNGX7jduofP2P ioD5Cfg9x2jH9n ZNBcy6wxJzyDIP3883mPFHwBOHk3UQb/XbinHMft2 tsqsVUvmAYqe/ioiUuHHQ6qgBblhtCPYdHDUWBebuGu" +
                "9bFv64q6QT0oFnKyMaZJkIuU5/q6odQveAIFmaFU xEC8WmrynRkbcX72ManUe4qf3ANNn2YUqZ2spg4Vs0xQ=";
        System.out.println(INSTANCE.decrypt(globalkey, encrypt));
    }
}
