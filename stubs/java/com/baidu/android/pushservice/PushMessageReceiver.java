/*
 * Stand-in for the Baidu push SDK (not served; Baidu push is not rebuilt): the receiver that the
 * app extends to hear from the push service. The service's broadcasts to the app are turned into
 * the callbacks: the result of startWork/stopWork, a pass-through message, and a notification,
 * which is shown here and reports its tap back to this receiver.
 */
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The result of bind or unbind: extras method, error_code, app_id, user_id, channel_id, request_id. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** A pass-through message: extras message_string, custom_content. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** A notification to show: extras title, description, custom_content. */
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    /** The tap on a shown notification, with the extras it arrived with. */
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    static final String METHOD_BIND = "method_bind";
    static final String METHOD_UNBIND = "method_unbind";
    private static final String CHANNEL = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_RECEIVE.equals(action)) {
            int errorCode = intent.getIntExtra("error_code", 0);
            String requestId = intent.getStringExtra("request_id");
            if (METHOD_BIND.equals(intent.getStringExtra("method"))) {
                onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if (METHOD_UNBIND.equals(intent.getStringExtra("method"))) {
                onUnbind(context, errorCode, requestId);
            }
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), custom);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            String title = intent.getStringExtra("title");
            String description = intent.getStringExtra("description");
            int id = (int) (System.currentTimeMillis() & 0x7fffffff);
            Intent click = new Intent(intent).setAction(ACTION_NOTIFICATION_CLICK);
            PendingIntent tap = PendingIntent.getBroadcast(context, id, click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id, new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .build());
            onNotificationArrived(context, title, description, custom);
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        }
    }

    /** The result of startWork: errorCode 0 with the channel id that messages are sent to. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    /** The result of stopWork. */
    public abstract void onUnbind(Context context, int errorCode, String requestId);

    /** A pass-through message. */
    public abstract void onMessage(Context context, String message, String customContentString);

    /** A notification was shown. */
    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    /** The user tapped a notification. */
    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);
}
