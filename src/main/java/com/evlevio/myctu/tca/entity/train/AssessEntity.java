/*
 * Holds one questionnaire or assessment record for a course, with participant counts and publish
 * flags. It overrides the parent's getTitle and getUrl to return assessTitle and assessUrl.
 * getAssessPercent derives a whole-number share from assessPeopleNum over countPeople.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class AssessEntity extends Question implements Serializable {

    private static final long serialVersionUID = 1L;


    public String directId;       //统一培训ID
    public String templateType;   //培训模板类型

    public String assessTitle;    //问卷名称
    public String id;             //问卷Id
    public String courseId;       // 课程ID
    public String userId;
    public String assessType;      //问卷对应课程模版类型
    public String checkPinggu;
    public String averagePoint;
    public String courseName;
    public int assessPeopleNum;     //参加测试或评估的人数
    public int countPeople;         //参考人数
    public boolean publishStatus;   //发布状态
    public String assessContent;    //问卷内容描述
    public String assessUrl;        //问卷地址
    public boolean isDel;
    public boolean isScore;
    public String type;
    public String attendSituation;  //参加情况（答题人数/参考人数）
    public int orderNo;

    private long courseBegDate;

    public long getCourseBegDate() {
        return courseBegDate;
    }


    /**
     * Widens to long before multiplying, so a large assessPeopleNum times 100 cannot overflow int.
     * The division truncates: 7 of 9 gives 700 / 9 = 77. The result is 0 when countPeople is zero
     * or negative.
     */
    public int getAssessPercent() {
        if (countPeople > 0) {
            return (int) ((long) assessPeopleNum * 100 / countPeople);
        }
        return 0;
    }


    @Override
    public String getTitle() {
        return assessTitle;
    }

    @Override
    public String getUrl() {
        return assessUrl;
    }


    public String getCheckPinggu() {
        return checkPinggu;
    }
}
