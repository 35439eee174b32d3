/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the host of a URL and its IPv4 address as
 * the int that a route request takes (-1 when it cannot be resolved).
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.net.Uri;

import java.net.InetAddress;

public class RouteManager {

    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    public static int hostToAddress(String host) {
        try {
            byte[] a = InetAddress.getByName(host).getAddress();
            return ((a[3] & 0xff) << 24) | ((a[2] & 0xff) << 16) | ((a[1] & 0xff) << 8) | (a[0] & 0xff);
        } catch (Exception e) {
            return -1;
        }
    }
}
