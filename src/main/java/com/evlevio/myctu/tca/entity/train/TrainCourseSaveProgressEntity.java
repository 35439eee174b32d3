/*
 * Holds one courseware learning-progress record for upload. The constructor fixes deviceType to 3
 * and fills remote_host from the phone IP. startTime stamps the start. setData fills trace_id
 * once, stamps the client time in date, and copies the id, resource id and type from a course info
 * object. The other public fields are left for callers to set.
 */
package com.evlevio.myctu.tca.entity.train;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evlevio.myctu.tca.helper.MobileHelper;

/**
 * 保存课件学习进度实体类
 */
public class TrainCourseSaveProgressEntity {
    // 课件id
    public String    _id;
    // 开始学习时间
    public long      start;
    // 结束学习时间
    public long      end;
    // 用户id
    public String    user_id;
    // 应用id
    public int       app_id = 60001;
    // 展示领域
    public String    domain = "telecom";
    // 学习时长
    public long      cost;
    // 设备类型
    public int       deviceType;
    // 客户端ip
    public String    remote_host;
    // 资源Id
    public String    resource_id;
    // 资源类型
    public int       resource_type;
    // 点播媒体的播放进度
    public long      progress;
    // 远程日志追踪ID
    public String    trace_id;
    // 保存客户端时间
    public long      date;
    // 已播放总时长
    public long      time;
    public int       resourceType;

    public TrainCourseSaveProgressEntity() {
        deviceType = 3;// Andorid 手机
        remote_host = MobileHelper.getPhoneIp();
    }

    public void startTime() {
        start = System.currentTimeMillis();
    }

    /**
     * @deprecated 使用下面的方法代替
     * @see #setData(TrainCourseInfoEntity, Context)
     */
    @Deprecated
    public void endTime() {
        end = System.currentTimeMillis();
        // cost is end minus start, so startTime must run first; if it has not, start is 0 and cost
        // becomes the full current epoch time in milliseconds.
        cost = end - start;
    }

    public void setData(TrainCourseInfoEntity mTrainCourseInfoEntity, Context context) {
        // The device id is read only while trace_id is null or empty, so repeated calls keep the
        // first value.
        if (TextUtils.isEmpty(trace_id)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            trace_id = tm.getDeviceId();// 远程日志追踪ID
        }
        date = System.currentTimeMillis();
        // A null course info still updates date but leaves _id, resource_id and both type fields
        // unchanged.
        if (null != mTrainCourseInfoEntity) {
            _id = mTrainCourseInfoEntity.getId();
            resource_id = mTrainCourseInfoEntity.getResourceid();
            // The course type is written into both resource_type and resourceType.
            resource_type = resourceType = mTrainCourseInfoEntity.getType();
        }
    }
}
