/*
 * Receives Huawei push agent callbacks. A non-empty token is saved as the device id and bound to
 * the current user through MessageApi, and that result is only logged. A notification that is
 * opened or has a button clicked is cancelled by its id, and its "pushMsg" extra goes to
 * TcaPushMessageReceiver.handleNotificationClick. Plugin reports, connection state and raw push
 * payloads are only logged, and every event is still passed to the superclass.
 */
package com.evlevio.myctu.tca.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.internet.api.MessageApi;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.huawei.android.pushagent.api.PushManager;
import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 华为推送
 */
public class HW_TcaPushMessageReceiver extends PushEventReceiver {

    public final static String TAG = "HW_TcaPushMessageReceiver";

    @Override
    public void onPushState(Context context, boolean state) {
        try {
            String logStr = "查询push通道状态： " + (state ? "已连接" : "未连接");
            MBLogUtil.i("PushLog", logStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        String content = "onToken  token=" + token;
        MBLogUtil.i(TAG, content);

        // A token that StringUtil.isEmpty rejects is neither saved nor bound.
        if(!StringUtil.isEmpty(token)){
        		PreferenceHelper.saveCurrentDeviceId(context, token);
        		register(context, token);
        		MBLogUtil.i(TAG,"华为注册用户设备");
    	}
    }

    /**
     * Removes the "defaultTag" key from this device's tags through PushManager.
     */
    private void delDefaultTag(Context context) {
        List<String> groups = new ArrayList<String>();
        groups.add("defaultTag");
        PushManager.deleteTags(context, groups);
    }

    /**
     * Sets the single tag pair defaultTag=default through PushManager.
     */
    private void uploadDefaultTag(Context context) {
        HashMap<String, String> defaultTag = new HashMap<String, String>();
        defaultTag.put("defaultTag", "default");
        PushManager.setTags(context, defaultTag);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] b, Bundle bundle) {
    	
        try {
            // The payload is decoded as UTF-8 only for the log line; a decoding error is printed
            // and does not change the returned false.
            String content = "收到一条Push消息： " + new String(b, "UTF-8");
            MBLogUtil.i(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Opening the notification and clicking one of its buttons take the same path.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // An absent extra reads as 0, which is treated as no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notiMrg = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notiMrg.cancel(notifyId);
            }
            String pushMsg = extras.getString("pushMsg");
            String content = "收到通知附加消息： " + pushMsg;
            MBLogUtil.i(TAG, content);
            // A null or empty message is logged but not forwarded.
            if (!TextUtils.isEmpty(pushMsg)) {
            	TcaPushMessageReceiver.handleNotificationClick(context, pushMsg);
            }
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            // An absent type reads as -1 and gets an empty label; for example, type 2 with success
            // logs "TAG report result :true".
            final int type = extras.getInt("reportType", -1);
            boolean result = extras.getBoolean("isReportSuccess", false);
            String logStr = "";
            if (1 == type) {
                logStr = "LBS report result :";
            } else if (2 == type) {
                logStr = "TAG report result :";
            }

            MBLogUtil.i(TAG, logStr + result);
        }
        // Runs for every event, after the handling above.
        super.onEvent(context, event, extras);
    }

    private void register(Context applicationContext, String mPushId) {
		// Binds the push id to TcaApplication's current id. Success and failure are only logged,
		// and nothing retries a failed bind.
		new MessageApi().bind(applicationContext,TcaApplication.getApplication().getCurrentId(),mPushId,"0", new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				MBLogUtil.d(TAG, "后台华为推送设备注册成功:" + message.body);
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MBLogUtil.d(TAG, "后台华为推送设备注册失败：" + t.getMessage());
			}
		});
	}
    
}
