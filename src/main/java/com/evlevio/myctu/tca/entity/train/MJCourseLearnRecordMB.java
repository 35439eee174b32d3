/*
 * Message body carrying course learning records directly as its payload. getItems replaces a null
 * list with an empty one and stores it. getPayload returns the field untouched, so it can be null.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MJCourseLearnRecordMB extends MBMessageBody implements Serializable {
    public List<CourseLearnRecordEntity> payload;

    public List<CourseLearnRecordEntity> getItems() {
        if (payload == null) {
            payload = new ArrayList<CourseLearnRecordEntity>();
        }
        return payload;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
