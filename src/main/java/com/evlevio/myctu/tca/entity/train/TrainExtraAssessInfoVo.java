/*
 * Serializable getter-and-setter bean for one assessment entry: a title, a type, a publish flag,
 * an attendance text, a checkPinggu string and a list of IAssessItemEntity records. No method
 * validates, converts or defaults a value; each one reads or writes its own field only.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;
import java.util.List;

/**
 * 课外学习记录详细Info
 */
public class TrainExtraAssessInfoVo implements Serializable {
    /**
     * id:测评记录ID assessTitle:测评名称 assessType:测评类型(问卷，考试) publishStatus:发布状态(true已发布，false未发布)
     * attendSituation:出席情况 例如(已考试)，存在用户未签到的场合 为'0'
     * trainExtraAssessRecordInfoList:测评记录List(培训班管理公共模块)
     */
    private String                      id;
    private String                      assessTitle;
    /**
     * publishStatus is false until set, so an entry that was never filled reads as unpublished.
     */
    private boolean                     publishStatus;
    private String                      assessType;
    private String                      attendSituation;
    private String                      checkPinggu;

    /**
     * checkPinggu has no default and is returned as stored, so callers may receive null.
     */
    public String getCheckPinggu() {
		return checkPinggu;
	}

	public void setCheckPinggu(String checkPinggu) {
		this.checkPinggu = checkPinggu;
	}

	/**
	 * The setter stores the caller's list reference and the getter returns that same object, so
	 * changes made through either side show up in both.
	 */
	private List<IAssessItemEntity> trainExtraAssessRecordInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssessTitle() {
        return assessTitle;
    }

    public void setAssessTitle(String assessTitle) {
        this.assessTitle = assessTitle;
    }

    public boolean isPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(boolean publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getAssessType() {
        return assessType;
    }

    public void setAssessType(String assessType) {
        this.assessType = assessType;
    }

    public String getAttendSituation() {
        return attendSituation;
    }

    public void setAttendSituation(String attendSituation) {
        this.attendSituation = attendSituation;
    }

    public List<IAssessItemEntity> getTrainExtraAssessRecordInfoList() {
        return trainExtraAssessRecordInfoList;
    }

    public void setTrainExtraAssessRecordInfoList(List<IAssessItemEntity> trainExtraAssessRecordInfoList) {
        this.trainExtraAssessRecordInfoList = trainExtraAssessRecordInfoList;
    }
}
