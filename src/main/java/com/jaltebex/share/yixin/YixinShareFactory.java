package com.jaltebex.share.yixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jaltebex.share.ShareFactory;
import com.jaltebex.share.util.ToastUtil;

import java.io.ByteArrayOutputStream;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;

/**
 * Shares web pages through Yixin, to a friend or to the timeline.
 */
public class YixinShareFactory extends ShareFactory {

	/** The app's id with Yixin; not in the code, so a placeholder like the WeChat one. */
	public static final String APPID = "YOUR_YIXIN_APPID";

	protected final Context context;
	protected final IYXAPI api;

	public YixinShareFactory(Context context) {
		this.context = context;
		this.api = YXAPIFactory.createYXAPI(context, APPID);
		api.registerApp();
	}

	/**
	 * Passes Yixin's answer, carried by the intent that opened the screen, to handler.
	 */
	public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
		return api.handleIntent(intent, handler);
	}

	@Override
	public void shareHtml(String url, String title, String description, Bitmap bitmap, boolean timeline) {
		if (!api.isYXAppInstalled()) {
			ToastUtil.make(context, "您还没有安装易信");
			return;
		}
		YXMessage message = new YXMessage(new YXWebPageMessageData(url));
		message.title = title;
		message.description = description;
		Bitmap thumb = thumbOf(bitmap);
		if (thumb != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
			message.thumbData = out.toByteArray();
		}
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = timeline ? SendMessageToYX.kSceneTimeline : SendMessageToYX.kSceneSession;
		if (!api.sendRequest(req)) {
			ToastUtil.make(context, "分享到易信失败");
		}
	}
}
