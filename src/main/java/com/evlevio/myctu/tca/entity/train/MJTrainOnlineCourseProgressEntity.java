/*
 * Progress report payload for an online course. At construction it is pre-filled with the phone IP
 * from MobileHelper.getPhoneIp(), the domain "telecom" and device type 3. The caller sets the
 * user, record, resource, resource type, progress and timestamp fields. resourceType takes 3, 4 or
 * 9 as listed, and progress and date are in milliseconds.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.helper.MobileHelper;

import java.io.Serializable;

public class MJTrainOnlineCourseProgressEntity extends MBMessageBodyPayload implements Serializable {

    /**
     * 本机ip地址
     */
    public String remote_host = MobileHelper.getPhoneIp();

    /**
     * 用户ID
     */
    public String user_id;

    /**
     * 培训在线: 值固定为 telecom 公共设施:ctgpfmobile
     */
    public String domain = "telecom";

    /**
     * 记录的ID
     */
    public String _id;

    /**
     * 课程或项目的ID
     */
    public String resource_id;

    /**
     * 3：渠道培训
     * <p>
     * 4：项目培训
     * <p>
     * 9：自由培训
     */
    public int resourceType;

    /**
     * 视频时长（毫秒）
     */
    public long progress;

    /**
     * 进度时间戳（毫秒）
     */
    public long date;

    /**
     * 在线端标识：3，固定值
     */
    public int deviceType = 3;

}
