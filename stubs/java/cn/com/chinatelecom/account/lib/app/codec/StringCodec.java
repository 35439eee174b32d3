/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the decoder of the SDK's encoded labels. The
 * labels are not decoded here; every call fails.
 */
package cn.com.chinatelecom.account.lib.app.codec;

public class StringCodec {

    public static String decode(byte[] encoded) {
        throw new UnsupportedOperationException("encoded labels are not decoded by this stand-in");
    }
}
