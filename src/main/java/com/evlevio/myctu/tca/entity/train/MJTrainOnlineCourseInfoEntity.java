/*
 * Message body carrying course info entries. getCourseInfo returns the first entry, or null when
 * the payload is null or empty, for callers that want a single course.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.io.Serializable;
import java.util.List;

public class MJTrainOnlineCourseInfoEntity extends MBMessageBody implements Serializable {
    public List<TrainOnlineCourseInfoEntity> payload;

    @Override
    public Object getPayload() {
        return payload;
    }

    public TrainOnlineCourseInfoEntity getCourseInfo() {
        return null == payload || payload.size() == 0 ? null : payload.get(0);
    }
}
