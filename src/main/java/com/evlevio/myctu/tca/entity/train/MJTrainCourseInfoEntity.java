/*
 * Course catalogue message body: a list of course entries that is re-sorted by their natural order
 * whenever getPayload or getFirstEntity runs. The online and offline getters filter that list in
 * place by course type, so afterwards the object keeps only the filtered entries. The progress
 * setters address one entry by index, and any sort in between changes which entry an index points
 * to.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 课程目录
 */
public class MJTrainCourseInfoEntity extends MBMessageBody implements
        Serializable {

    private static final long serialVersionUID = 1L;
    public List<TrainCourseInfoEntity> payload;

    @Override
    public List<TrainCourseInfoEntity> getPayload() {
        if (payload == null) {
            payload = new ArrayList<TrainCourseInfoEntity>();
        } else {
            // Sorts in place on every call using the entries' Comparable order, so indices taken
            // before a call may refer to different entries afterwards.
            Collections.sort(payload);
        }
        return payload;
    }

    public void setProgressByPosition(long media_duration, int position) {

        try {
            // Ignores positions at or past the end. A negative position throws inside get, and any
            // exception, including from setProgress, is caught and printed rather than passed on.
            if (payload != null && payload.size() > position) {
                payload.get(position).setProgress(media_duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int size() {
        if (payload == null) {
            payload = new ArrayList<TrainCourseInfoEntity>();
        }
        return payload.size();
    }


    public String[] getAllCourseID() {
        String[] arrayId = null;
        // Returns null, not an empty array, when the list is null or empty. Otherwise it returns
        // each entry's resourceid in the list's current order.
        if (payload != null && payload.size() != 0) {
            arrayId = new String[payload.size()];
            for (int i = 0; i < payload.size(); i++) {
                arrayId[i] = payload.get(i).resourceid;
            }
        }
        return arrayId;
    }


    public TrainCourseInfoEntity getFirstEntity() {
        TrainCourseInfoEntity entity = null;
        if (payload != null && payload.size() != 0) {
            // Sorts first, so the result is the entry that comes lowest in sort order. With no
            // entries it returns null.
            Collections.sort(payload);
            entity = payload.get(0);
        }
        return entity;
    }

    /**
     * 获取在线学习的课程列表
     * <br>
     * 课程类型（返回取值为：1-图文，3-视频，4-FLASH ，7图文列表，8在线考试，9调查表）
     *
     * @return List<TrainCourseInfoEntity>
     */
    public List<TrainCourseInfoEntity> getPayloadForOnline() {
        List<TrainCourseInfoEntity> list = new ArrayList<TrainCourseInfoEntity>();
        for (TrainCourseInfoEntity entity : getPayload()) {
            if (entity.type == 1 || entity.type == 3 || entity.type == 4 || entity.type == 7) {
                list.add(entity);
            }
        }
        // Replaces the payload's contents with the kept entries of types 1, 3, 4 and 7, and
        // returns the same list instance, so the object itself is narrowed.
        payload.clear();
        payload.addAll(list);
        return payload;
    }

    /**
     * 获取下载的课程列表
     * <br>
     * 课程类型（返回取值为：1-图文，3-视频，4-FLASH ，7图文列表，8在线考试，9调查表）
     *
     * @return List<TrainCourseInfoEntity>
     */
    public List<TrainCourseInfoEntity> getPayloadForOffline() {
        List<TrainCourseInfoEntity> list = new ArrayList<TrainCourseInfoEntity>();
        for (TrainCourseInfoEntity entity : getPayload()) {
            // Keeps only types 4 and 7. After getPayloadForOnline this narrows the list further.
            // Called first, it leaves no entries of type 1 or 3 for the online filter.
            if (entity.type == 4 || entity.type == 7) {
                list.add(entity);
            }
        }
        payload.clear();
        payload.addAll(list);
        return payload;
    }

    public void setProgressForItemByposition(long progress, int positon) {
        // Same rule as setProgressByPosition but nothing is caught, so a negative index throws to
        // the caller.
        if (payload != null && payload.size() > positon) {
            payload.get(positon).setProgress(progress);
        }
    }

}
