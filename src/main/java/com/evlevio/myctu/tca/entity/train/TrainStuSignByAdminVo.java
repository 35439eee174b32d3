/*
 * Serializable record of one sign-in entry: a user id, a training id, a date as a long and a time
 * string. These are set by the full constructor, or left null and 0 by the empty one.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

/**
 * 培训班管理员签到实体类
 */
public class TrainStuSignByAdminVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             userId;
    public String             trainId;
    public long               date;
    public String             time;

    public TrainStuSignByAdminVo(String userId, String trainId, long date, String time) {
        this.userId = userId;
        this.trainId = trainId;
        this.date = date;
        this.time = time;
    }

    public TrainStuSignByAdminVo() {
    }
}
