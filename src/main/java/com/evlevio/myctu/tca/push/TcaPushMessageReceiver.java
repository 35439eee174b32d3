package com.evlevio.myctu.tca.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.internet.api.MessageApi;
import com.evlevio.myctu.tca.ui.HomeFragmentActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度推送: binds the push channel to the signed-in user, hands arriving messages to the home
 * screen's message tab, and opens a tapped message there. A message's custom content is the push
 * message (UpnsMessage) as JSON.
 */
public class TcaPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = "TcaPushMessageReceiver";

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		MBLogUtil.i(TAG, "onBind errorCode=" + errorCode + " channelId=" + channelId);
		if (errorCode != 0 || TextUtils.isEmpty(channelId)) {
			return;
		}
		PreferenceHelper.saveCurrentDeviceId(context, channelId);
		new MessageApi().bind(context, TcaApplication.getApplication().getCurrentId(), channelId, "0",
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						MBLogUtil.d(TAG, "后台百度推送设备注册成功");
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						MBLogUtil.d(TAG, "后台百度推送设备注册失败：" + result_code);
					}
				});
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		MBLogUtil.i(TAG, "onUnbind errorCode=" + errorCode);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		MBLogUtil.i(TAG, "onMessage");
		deliver(TextUtils.isEmpty(customContentString) ? message : customContentString);
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		MBLogUtil.i(TAG, "onNotificationArrived");
		deliver(customContentString);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		handleNotificationClick(context, customContentString);
	}

	/**
	 * Opens the home screen on the message tab with the tapped message; content that is not a
	 * message just opens the home screen.
	 */
	public static void handleNotificationClick(Context context, String customContent) {
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		IMessageEntity message = parseMessage(customContent);
		if (message != null) {
			intent.putExtra("intent_obj", message);
		}
		context.startActivity(intent);
	}

	/**
	 * Gives the message to the message tab of the home screen, when the home screen is open.
	 */
	private static void deliver(String content) {
		IMessageEntity message = parseMessage(content);
		if (message == null || !(TcaApplication.homeFragmentActivity instanceof HomeFragmentActivity)) {
			return;
		}
		HomeFragmentActivity home = (HomeFragmentActivity) TcaApplication.homeFragmentActivity;
		List<IMessageEntity> messages = new ArrayList<IMessageEntity>();
		messages.add(message);
		home.onNotificationArrived(messages);
	}

	/**
	 * The message in the push content (UpnsMessage JSON), received now; null when there is none.
	 */
	static IMessageEntity parseMessage(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			UpnsMessage upnsMessage = new Gson().fromJson(content, UpnsMessage.class);
			if (upnsMessage == null || TextUtils.isEmpty(upnsMessage.getMessageId())) {
				return null;
			}
			upnsMessage.setReceiveTime(System.currentTimeMillis());
			return new IMessageEntity(upnsMessage);
		} catch (Exception e) {
			MBLogUtil.e(TAG, "not a push message: " + content);
			return null;
		}
	}
}
