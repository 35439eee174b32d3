package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications use provider 8 and the timeline and device calls use 9. Keep each id with its
 * service name when copying a method.
 */
public class MessageApi extends BaseApi {

    /**
     * 获取通知列表
     * @param context
     * @param userid 当前用户的ID
     * @param callback The callback that handles the response.
     */
    public void getNotificationAsync(Context context, String userid, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid};
        BaseApi.baseHttpService(context, objArr, 8, "notification.findbyuser", callback);
    }

    /**
     * 获取历史消息列表
     * @param context 上下文环境
     * @param appID appID
     * @param userId 当前用户的ID
     * @param counts 查询数量
     */
    public void getHistoryAsync(Context context, String appID, String userId, int counts, MBMessageReply.MessageCallback callback) {
        JSONObject json = new JSONObject();
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric appID. That
            // exception is not a JSONException, so it reaches the caller and no request is sent.
            json.put("a", Integer.valueOf(appID));
            json.put("u", userId);
            json.put("l", counts);
            json.put("r", true);
            json.put("k", false);
            MyLogUtil.d("BaseApi", "HistoryAsync:" + json.toString());
        } catch (JSONException e) {
            // After a JSONException the request still goes out with whatever keys were set before
            // the failure.
            e.printStackTrace();
        }
        // The whole JSON object is the single positional argument.
        Object[] objArr = new Object[]{json};
        BaseApi.baseHttpService(context, objArr, 9, "upns.timeline.find", callback);
    }

    /**
     * 已读回执
     * @param context
     * @param userid 用户ID
     * @param messageid 消息ID
     * @param callback The callback that handles the response.
     */
    public void setReadedAsync(Context context, String userid, String messageid, MBMessageReply.MessageCallback callback) {
        // The trailing 1 is the same constant that register and bind send in their third slot.
        Object[] objArr = new Object[]{userid, messageid, 1};
        BaseApi.baseHttpService(context, objArr, 9, "upns.timeline.ackbydevicetype", callback);
    }

    /**
     * 设备注册
     * @param context 上下文
     * @param userid 用户id
     * @param channelId 通道ID
     * @param callback 回调
     */
    public void register(Context context, String userid, String channelId, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, channelId, 1};
        BaseApi.baseHttpService(context, objArr, 9, "upns.device.regist", callback);
    }

    /**
     * 绑定设备
     * @param context 上下文
     * @param userid 用户ID
     * @param channelId 通道ID
     * @param companyType 公司类型
     */
    public void bind(Context context, String userid, String channelId, String companyType, MBMessageReply.MessageCallback callback) {
        // companyType is appended after the constant, as a fourth slot.
        Object[] objArr = new Object[]{userid, channelId, 1, companyType};
        BaseApi.baseHttpService(context, objArr, 9, "upns.device.bind", callback);
    }

    /**
     * 注销设备
     * @param context
     * @param userid 用户ID
     * @param channelId 通道ID
     * @param callback
     */
    public void unRegister(Context context, String userid, String channelId, MBMessageReply.MessageCallback callback) {
        Object[] objArr = new Object[]{userid, channelId};
        BaseApi.baseHttpService(context, objArr, 9, "upns.device.deregist", callback);
    }

    /**
     * 查询消息是否已读
     * @param context
     * @param userid 用户ID
     * @param messageids 消息ID列表
     * @param callback
     */
    public void checkisread(Context context, String userid, String messageids[], MBMessageReply.MessageCallback callback) {
        // The id array is converted by objConvertToMJAR before sending, not passed as a raw Java
        // array.
        Object[] objArr = new Object[]{userid, ParserHelper.objConvertToMJAR(messageids)};
        BaseApi.baseHttpService(context, objArr, 9, "upns.timeline.checkisread", callback);
    }

}
