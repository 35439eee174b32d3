/*
 * Details of an online training, with its tasks and each task's study progress. The item methods
 * work on taskStudyInfos, not tasks. getItems sorts it in place by natural order, getItem and size
 * read it, getTaskName finds a name by id, and setProgressByPosition writes one entry's progress.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MJTrainOnlineTaskInfoEntity extends MBMessageBodyPayload implements Serializable {
    /**
     * 任务ID
     */
    public String id;

    /**
     * 任务名称
     */
    public String name;

    /**
     * 任务描述，任务参考文字
     */
    public String description;

    /**
     * 对应的主办单位
     */
    public String hostName;

    /**
     * 开始时间
     */
    public String begDate;

    public String endDate;

    /**
     * 是否已经报名
     */
    public boolean hasSignUp;

    /**
     * 底部背景图
     */
    public String coverImg;

    /**
     * 任务列表
     */
    public List<TrainOnlineTaskEntity> tasks;


    /**
     * 任务学习信息列表
     */
    public List<TrainOnlineTaskEntity> taskStudyInfos;

    /**
     * 完成百分比
     */
    public double progress;

    /**
     * 培训评分
     */
    public double score;

    /**
     * 点赞数量
     */
    public long praiseNum;


    public List<TrainOnlineTaskEntity> getItems() {
        if (taskStudyInfos == null) {
            taskStudyInfos = new ArrayList<TrainOnlineTaskEntity>();
        } else {
            // Sorts on every call, so an index used with getItem or setProgressByPosition follows
            // the order left by the latest getItems call.
            Collections.sort(taskStudyInfos);
        }
        return taskStudyInfos;
    }


    public TrainOnlineTaskEntity getItem(int position) {
        // Returns null only when the list is null. An out-of-range position throws
        // IndexOutOfBoundsException.
        return null == taskStudyInfos ? null : taskStudyInfos.get(position);
    }

    public int size() {
        return null == taskStudyInfos ? 0 : taskStudyInfos.size();
    }

    /**
     * 根据任务ID获取任务名称
     */
    public String getTaskName(String taskId) {
        String taskName = "";
        // Searches taskStudyInfos, so a null list throws NullPointerException when taskId is not
        // empty. An empty id or no match gives "".
        if (!TextUtils.isEmpty(taskId)) {
            for (TrainOnlineTaskEntity entity : taskStudyInfos) {
                if (TextUtils.equals(entity.id, taskId)) {
                    taskName = entity.name;
                    break;
                }
            }
        }
        return taskName;
    }

    public void setProgressByPosition(double progressRet, int position) {
        // Unchecked: a null list or a bad position throws.
        taskStudyInfos.get(position).progress = progressRet;
    }
}
