/*
 * Describes one questionnaire item, with its publish state and participation counts held in public
 * fields.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class IAssessQuestionItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String question_name;      //问题名称
    public String question_remark;    //问卷描述
    public String activity_type;      //问卷类型
    public String activity_id;        //问题ID
    public String training_id;        //培训班ID
    public String proj_id;            //项目ID
    public int status;                //发布状态
    public int peopleCountAll;        //参与题目个数（所有）
    public int finishCount;           //完成题目个数
    public double referenceRate;      //参考率


    /**
     * Counts as published only when status is exactly 1. Every other code reads as unpublished.
     */
    public boolean getPublishStatus() {
        return status == 1;
    }

    public String getReferenceRate() {
        // Treats referenceRate as a fraction and truncates rather than rounds: 0.756 becomes 75.6,
        // cut to 75, shown as "75%". Negative rates show "0%".
        int tempReferenceRate = (int) (referenceRate * 100);
        return (tempReferenceRate < 0 ? "0" : tempReferenceRate) + "%";
    }
}
