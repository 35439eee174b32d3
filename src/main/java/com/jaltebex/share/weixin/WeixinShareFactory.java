/*
 * Holds one WeChat API handle registered under WeixinConstant.APPID. shareHtml first checks that
 * WeChat is installed. It then wraps the page and an optional 100-pixel thumbnail into a send
 * request. A toast is shown when WeChat is missing or the request is refused.
 */
package com.jaltebex.share.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jaltebex.share.ShareFactory;
import com.jaltebex.share.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares web pages through WeChat, to a friend or to Moments.
 */
public class WeixinShareFactory extends ShareFactory {

	protected final Context context;
	protected final IWXAPI api;

	public WeixinShareFactory(Context context) {
		this.context = context;
		// Registration is done once here, before any sendReq or handleIntent call uses api.
		this.api = WXAPIFactory.createWXAPI(context, WeixinConstant.APPID);
		api.registerApp(WeixinConstant.APPID);
	}

	/**
	 * Passes WeChat's answer, carried by the intent that opened the screen, to handler.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return api.handleIntent(intent, handler);
	}

	@Override
	public void shareHtml(String url, String title, String description, Bitmap bitmap, boolean timeline) {
		if (!api.isWXAppInstalled()) {
			ToastUtil.make(context, "您还没有安装微信");
			return;
		}
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		// thumbOf gives null for a null bitmap, so a share without a picture simply carries no
		// thumbnail.
		Bitmap thumb = thumbOf(bitmap);
		if (thumb != null) {
			message.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag differs for each millisecond of sending.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// timeline picks Moments; otherwise the page goes to a chat with a friend.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			ToastUtil.make(context, "分享到微信失败");
		}
	}
}
