/*
 * Serializable record of an online course resource, with public counters, duration, score, status
 * and flags.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import java.io.Serializable;

public class TrainOnlineCourseInfoEntity implements Serializable {
    public String  id;
    public long    accessNum;
    public long    availableNum;
    public String  resName;
    public String  sn;
    public String  content;
    public String  coverPicOutcode;
    public String  userId;
    public String  orgid;
    public String  positionId;
    public int     resType;
    public long    duration;
    public long    shareTimes;
    public long    commentNum;
    public long    learnTimes;
    public int     resStatus;
    public boolean isPublic;
    public String  createDate;
    public float   score;
    public int     elite;// 1精品 2不是
    public int     history;

    public String getContent() {
        // getContent never returns null: a null or empty content reads as the text "无", while the
        // raw field itself may still be null.
        if (TextUtils.isEmpty(content)) {
            return "无";
        }
        return content;
    }
}
