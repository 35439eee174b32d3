/*
 * Detailed sign-up and fee information for a training class, held mostly in plain public fields.
 * Getters substitute display defaults for missing values. Empty contact names become a
 * placeholder, userCreated becomes an empty string, and a missing trainMeals becomes a fixed note.
 * A non-positive total fee becomes zero.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.inmovation.tools.StringUtil;

import java.io.Serializable;

public class ITrainExtraInfoEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int trainStatus;
	public String trainId;
	public String userChecked; 
	
	public String trainName; //培训班
	public String signupBegDate; //开始报名时间
	public String signupEndDate;
	public long trainPepoleNumber; //限报人数
	public String trainOrganizers; //主办人员
	public double trainTotalFee; //培训费用
	public double trainFee;
	public String trainMeals;
	public String trainObject; //培训对象
	public String trainPurpose; //培训目的
	public String trainContent;
	public String trainClaim; //培训要求
	public String trainExplain;//其他相关说明
	public String contact;  //经办人
	public int spendTime;//开班项目时长
	public String trainIcon;

	public String userRoleCode,userCreated;
	public String trainAddress,trainRespomsibleUserName, contactName,endDate,beginDate;
	public String trainLevel;

	public String getUserCreated() {
		return StringUtil.isEmpty(userCreated)?"":userCreated;
	}
	
	public boolean isAdmin()
	{
		// Admin here covers codes 01, 02 and 03 only, unlike ITrainEntity.isTrainAdmin, which also
		// accepts 06.
		return StringUtil.equals("01", userRoleCode) || StringUtil.equals("02", userRoleCode) || StringUtil.equals("03", userRoleCode)  ;
	}
	
	/***
	 * 经办人
	 * @return
	 */
	public String getContact() {
		// A null or empty value shows a fixed placeholder instead; the two getters below follow
		// the same rule.
		return TextUtils.isEmpty(contact)?"暂无":contact;
	}
	
	public String getContactName() {
		return TextUtils.isEmpty(contactName)?"暂无":contactName;
	}
	
	public String getTrainRespomsibleUserName() {
		return TextUtils.isEmpty(trainRespomsibleUserName)?"暂无":trainRespomsibleUserName;
	}
	
	/***
	 * 住(食)宿费
	 * @return
	 */
	public String getTrainMeals() {
		// A null trainMeals yields the fixed note. Any other value is trimmed and parsed as a
		// double, and unparsable text falls back to 0. For example, " 120 " ends in "¥120.0" and
		// "abc" ends in "¥0.0".
		String homeFee = "";
		double fee = 0;
		if(trainMeals == null){
			homeFee ="（食宿费：另计";
		}else{
			try {
				fee = Double.valueOf(trainMeals.trim());
			} catch (Exception e) {
			}
			homeFee ="（包含食宿费：¥"+fee;
		}
		return homeFee;
	}
	
	public double getTrainTotalFee()
	{
		// Clamps a non-positive total to zero and writes it back into the field, so toString shows
		// the clamped value after this call.
		if(trainTotalFee <=0){
			trainTotalFee = 0;
		}
		return trainTotalFee;
	}

	@Override
	public String toString() {
		return "ITrainExtraInfoEntity [trainingName=" + trainName
				+ ", signupBegDate=" + signupBegDate + ", signupEndDate="
				+ signupEndDate + ", trainPepoleNumber=" + trainPepoleNumber
				+ ", trainOrganizers=" + trainOrganizers + ", trainTotalFee="
				+ trainTotalFee + ", trainFee=" + trainFee + 
				", trainMeals="	+ trainMeals + ", trainObject=" + trainObject
				+ ", trainPurpose=" + trainPurpose + ", trainContent="
				+ trainContent + ", trainClaim=" + trainClaim
				+ ", trainExplain=" + trainExplain + ", contact=" + contact
				+ "]";
	}
}
