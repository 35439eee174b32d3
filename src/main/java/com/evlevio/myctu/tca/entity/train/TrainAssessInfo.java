/*
 * Training-class assessment payload with public fields read from the message body, plus derived
 * views of them. It gives the averages formatted to two decimals, participation percentages and
 * filtered assessment lists. Two methods change the lists they read: getUnStudentQuestionList
 * deletes checked entries from studentQuestionList, and getPersonaliseAssessList moves matching
 * entries out of assessList. Repeated calls therefore see smaller lists, and the order of calls
 * matters.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 培训班评估
 * TrainAssessInfo
 */
public class TrainAssessInfo  extends MBMessageBodyPayload implements Serializable {

	private static final long serialVersionUID = 1L;
	public String assessId;
	public String trainingId;
	public String trainingName; //培训班名称
	public double studentAssessAVG; //学生平均评估分数
	public double sponsorAssessAVG; //即办方平均评估分数
	public int resultAvg;  //受训效果
	public List<AssessEntity> assessList; //学生评估
	public int trainitrainPepoleNumberngId; 
	public int trainStudentNumber; //学生总人数
	public int trainSutdentAssessNumber; //学生评估数
	public int trainSponsorNumber; //即办方总人数
	public int trainSponsorAssessNumber; //即办方评估数
	public String startDate; //开始日期
	public String endDate; //结束日期
	public int dayCount; // 天数
	public int trainStatus; //培训班状态
	public List<IAssessItemEntity> courseList; //课程
	public boolean publishStatus; //学生发布状态
	public List<IAssessQuestionItemEntity> questionList; // 问题
	public boolean questionData;
	public List<AssessEntity> studentQuestionList; // 学生评估，分任务和培训班
	public TrainExtraAssessInfoVo trainExtraAssessInfoVo;// 额外培训信息中评估
	
	public List<AssessEntity> getUnStudentQuestionList() {
		// A null list gives a new empty list, which is not stored back into the field.
		if (null == studentQuestionList) {
			return new ArrayList<AssessEntity>();
		}
		// Removes entries in place through the iterator, so studentQuestionList itself loses every
		// entry whose checkPinggu is "1", and the same list object is returned.
		for (Iterator iterator = studentQuestionList.iterator(); iterator.hasNext();) {
			AssessEntity entity = (AssessEntity) iterator.next();
			if ("1".equals(entity.checkPinggu)) {
				iterator.remove();
			}
		}
		return studentQuestionList;
	}
	/**
	 * 学生评估平均分
	 * @return
	 */
	public String getStudentAssessAVG(){
		// %.2f rounds to two places, so 4.256 becomes "4.26"; it uses the default locale, which
		// may write a comma as the decimal separator.
		String avg = String.format("%.2f", studentAssessAVG);
		if (TextUtils.isEmpty(avg)) {
			avg = "0.00";
		}
		return avg ;
	}
	/**
	 * 即办方评估平均分数
	 * @return
	 */
	public String getSponsorAssessAVG(){
		String avg = String.format("%.2f", sponsorAssessAVG);
		if (TextUtils.isEmpty(avg)) {
			avg = "0.00";
		}
		return avg;
	}
	//学生评估百分比
	public double getHpercent(){
		double result = 0;
		if (trainStudentNumber > 0) {
			// Share of students who submitted, as a percentage; 30 of 40 gives 75.0. Multiplying
			// by 100.0 first forces floating-point division, and a total of zero returns 0 instead
			// of dividing by zero.
			result = trainSutdentAssessNumber * 100.0 / trainStudentNumber;
		}
		return result;
	}
	
	public double getFpercent(){
		double result = 0;
		if (trainSponsorNumber > 0) {
			// Same calculation for sponsors: 3 of 4 gives 75.0, and a total of zero gives 0.
			result = trainSponsorAssessNumber * 100.0 / trainSponsorNumber;
		}
		return result;
	}
	/**
	 * The first entry is exposed through getFirstTemp and the others through getTempList.
	 */
	private List<AssessEntity> tempList;
	public List<AssessEntity> extraTempList; // 额外培训信息中评估
	/**获取第一条临时评估*/
	public AssessEntity getFirstTemp(){
		if (tempList != null && tempList.size() > 0) {
			return tempList.get(0);
		}
		return null;
	}
	
	/**获取除第一条后的临时评估*/
	public List<AssessEntity> getTempList(){
		if(tempList != null && tempList.size() > 1){
			// subList is a view backed by tempList, so changes to either show in the other; a list
			// of size 3 yields its entries 1 and 2.
			return this.tempList.subList(1, this.tempList.size());
		}
		return new ArrayList<AssessEntity>();
	}
	
	public boolean isHideEditText(){
		// True when there are no temporary assessments to edit, including when tempList is null.
		if (tempList == null || tempList.size() == 0) {
			return true;
		}
		return false;
	}
	
	public boolean isHasAssess(){
		// True if any source holds an assessment: temporary entries, assessList, extraTempList, or
		// the questionData flag.
		if (!isHideEditText() || (assessList != null && assessList.size() != 0) 
				|| (extraTempList != null && extraTempList.size() != 0) || questionData) {
			return true;
		}
		return false;
	}
	
	
	/***
	 * 过滤个性化评估
	 */
	public List<AssessEntity> getPersonaliseAssessList(){
		// Returns a null or empty assessList as it is, so callers may receive null.
		if(assessList==null || assessList.size()==0)return assessList;
		List<AssessEntity> assessEntityList = new ArrayList<AssessEntity>();
		for(AssessEntity assessEntity : assessList){
			// Keeps entries of type "1" or "3" that are not already marked as checked.
			if(TextUtils.equals(assessEntity.assessType, "1") || TextUtils.equals(assessEntity.assessType, "3")){
				if (!"1".equals(assessEntity.checkPinggu)) {					
					assessEntityList.add(assessEntity);
				}
			}
		}
		// Takes the selected entries out of assessList, so afterwards assessList holds only the
		// remaining entries, and a second call returns an empty list.
		assessList.removeAll(assessEntityList);
		return assessEntityList;
	}
	public List<AssessEntity> getExtraTempList() {
		return extraTempList;
	}
	public boolean isHasExtraAssess() {
		// True only when extraTempList is non-null and has at least one entry.
		return !(extraTempList == null || extraTempList.size() == 0);
	}
	public TrainExtraAssessInfoVo getTrainExtraAssessInfoVo() {
		return trainExtraAssessInfoVo;
	}
	public void setTrainExtraAssessInfoVo(
			TrainExtraAssessInfoVo trainExtraAssessInfoVo) {
		this.trainExtraAssessInfoVo = trainExtraAssessInfoVo;
	}
	
}
