/*
 * Lazily builds one Yixin share factory and one Weixin share factory, each kept in a static field
 * for the life of the process. Only the Context passed on the first call to each getter is used;
 * later calls return the cached factory and ignore their argument.
 */
package com.evlevio.myctu.tca.share;

import android.content.Context;

public class MBShareManager {

    private static MBYixinShareFactory yixinShareFactory = null;
    private static MBWeixinShareFactory weixinShareFactory = null;

    ShareEventHandler handler;

    public static MBYixinShareFactory getYixinShareFactory(Context context) {
        if (null == yixinShareFactory) {
            yixinShareFactory = new MBYixinShareFactory(context);
        }
        return yixinShareFactory;
    }

    public static MBWeixinShareFactory getWeixinShareFactory(Context context) {
        if (null == weixinShareFactory) {
            weixinShareFactory = new MBWeixinShareFactory(context);
        }
        return weixinShareFactory;
    }
}
