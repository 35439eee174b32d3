/*
 * Extends the training course entity with per-user learning data, such as duration, progress,
 * time, video status and percent, all set through public fields.
 */
package com.evlevio.myctu.tca.entity.train;

/**
 * 课程学习记录
 */
public class CourseLearnRecordEntity extends TrainCourseEntity {

    public long learnDuration;
    public long learnProgress;
    public double duration;
    public long time;
    public String videoStatus;
    public String rid;


    /**
     * 学习进度
     */
    public double percent;

    public String uid;
}
