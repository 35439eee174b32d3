package com.jaltebex.share;

import android.content.Context;

import com.jaltebex.share.weixin.WeixinShareFactory;
import com.jaltebex.share.yixin.YixinShareFactory;

/**
 * Gives the share factory of each messaging app, one per app, made with the first context given.
 */
public class ShareManager {

	private static WeixinShareFactory weixinShareFactory;
	private static YixinShareFactory yixinShareFactory;

	public static synchronized WeixinShareFactory getWeixinShareFactory(Context context) {
		if (weixinShareFactory == null) {
			weixinShareFactory = new WeixinShareFactory(context.getApplicationContext());
		}
		return weixinShareFactory;
	}

	static synchronized YixinShareFactory getYixinShareFactory(Context context) {
		if (yixinShareFactory == null) {
			yixinShareFactory = new YixinShareFactory(context.getApplicationContext());
		}
		return yixinShareFactory;
	}

	/**
	 * The factory of the app that share goes to.
	 */
	public static ShareFactory getShareFactory(Context context, Share share) {
		switch (share) {
			case WX_CIRCLE:
			case WX_FRIEND:
				return getWeixinShareFactory(context);
			default:
				return getYixinShareFactory(context);
		}
	}
}
