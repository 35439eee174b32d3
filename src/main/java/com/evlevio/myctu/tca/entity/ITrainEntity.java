/*
 * A training class as received in messages and lists. It carries ids, names, dates both as long
 * timestamps and as strings, counts, string flags such as "1", and the current user's role code.
 * The is... methods turn those flags and the role code into booleans, with role groups following
 * the comment above the constants. getStartDate and getEndDate format the long timestamps through
 * DateHelper, whereas compareTo uses the raw start_date strings in descending order. getAlpha
 * derives a one-letter index from the pinyin of class_name.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.inmovation.tools.pinyin.ChineseToPinyinFactory;

import java.io.Serializable;

public class ITrainEntity extends MBMessageBodyPayload implements Serializable,Comparable<ITrainEntity>,BaseEntity{
	private static final long serialVersionUID = 556749644141267869L;
	//01,02,03，06是管理员权限，05是班主任，  04是学生
	
	public static final String ROLEID_TYPE1 = "01";
	public static final String ROLEID_TYPE2 = "02";
	public static final String ROLEID_TYPE3 = "03";
	public static final String ROLEID_TYPE4 = "04";
	public static final String ROLEID_TYPE5 = "05";
	public static final String ROLEID_TYPE6 = "06";
	/**
	 * class_name defaults to an empty string rather than null.
	 */
	public String class_id,class_name="",class_icon,class_checked,class_fristN;
	public String trainId,trainNo,trainName,trainLevel;
	public String levelName,class_address;
	public int userTotal,topicTotal;
	public long startDate,endDate;
	public String classIcon,end_date,start_date,period_id,trainTimeLength,org_name;
	
	
	/**
	 * Read only through isHavePickNewMsg, isHavePick, getUserRoleCode and the role checks below.
	 */
	private String newMsg,isPick,userRoleCode;
	public String hasQuestionnare;

	public String user_checked;
	public String alphaName;//拼音的首字母
	public boolean isOnlineHistory,isOnline,isPeriod;
	public String isOpenCourse,isOpenJob;
	public double progress;
	public int newTopCount;
	
	public ITrainEntity() {
	}

	public ITrainEntity(String class_id,String class_name) {
		this.class_id = class_id;
		this.class_name = class_name;
	}
	
	/**
	 * True only for code "05".
	 */
	public boolean isTrainHost() {
		return userRoleCode!=null && ROLEID_TYPE5.equals(userRoleCode);
	}

	public boolean isTrainStudent() {
		return userRoleCode!=null && ROLEID_TYPE4.equals(userRoleCode);
	}
	
	/**
	 * Admin covers codes 01, 02, 03 and 06, so isTrainJs (03) and isTrainAdminAndStu (06) are
	 * narrower cases inside it.
	 */
	public boolean isTrainAdmin() {
		return !TextUtils.isEmpty(userRoleCode) && (ROLEID_TYPE1.equals(userRoleCode) || ROLEID_TYPE2.equals(userRoleCode) || ROLEID_TYPE3.equals(userRoleCode) || ROLEID_TYPE6.equals(userRoleCode));
	}
	
	public boolean isTrainJs() {
		return ROLEID_TYPE3.equals(userRoleCode);
	}
	
	public boolean isTrainAdminAndStu()
	{
		return !TextUtils.isEmpty(userRoleCode) && ROLEID_TYPE6.equals(userRoleCode);
	}
	
	public boolean isTrainManagerRightByUser()
	{
		return IUserInfoEntity.isTrainPostRight(userRoleCode); 
	}
	
	public boolean isHavePick(){
		return isPick != null && isPick.equals("1");
	}
	public boolean isHavePickNewMsg(){
		// Any non-null value other than "0" counts as new messages, including an empty string.
		return newMsg != null && !newMsg.equals("0");
	}
	public boolean isChecked(){
		// True when class_checked is null or anything other than "1"; for example "2", which
		// isOver reports as over, also returns true here.
		return class_checked == null || !class_checked.equals("1");
	}
	
	public ITcaHeadImage getTcaHeadImage(){
		return new ITcaHeadImage(class_icon);
	}
	
	/**
	 * Formats the long startDate and is independent of the string start_date returned by
	 * getStart_date.
	 */
	public String getStartDate() {
		return DateHelper.getPublicTimeWithYMD1(startDate);
	}
	
	public String getEndDate() {
		return DateHelper.getPublicTimeWithYMD1(endDate);
	}
	public String getStart_date() {
		return start_date;
	}
	public String getEnd_date() {
		return end_date;
	}

	public String getUserRoleCode() {
		return userRoleCode;
	}
	
	public boolean isEmptyName() {
		return TextUtils.isEmpty(trainName);
	}

	public String getTrainID()
	{
		return trainId;
	}

	public void setTrainId(String id) {
		this.trainId = id;
	}
	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}
	public boolean isOver(){
		return TextUtils.equals(class_checked, "2");
	}

	/**
	 * Caches the first-pinyin result in alphaName and substitutes "#" for null. The field keeps
	 * its original case; only the returned value is upper-cased.
	 */
	private String getAlphaName() {
		if(alphaName == null){
			alphaName = ChineseToPinyinFactory.getChineseToPinyin().getFirstPinyin(class_name);
		}
		if(alphaName == null){
			alphaName = "#";
		}
		return alphaName.toUpperCase();
	}
	public String getAlpha(){
		// getAlphaName has already made alphaName non-null, so substring is reached only with
		// text: alphaName "abc" gives "A", and an empty one gives "#".
		return TextUtils.isEmpty(getAlphaName())?"#":alphaName.substring(0, 1).toUpperCase();
	}
	
	@Override
	public int compareTo(ITrainEntity another) {
		return another.getStart_date().compareTo(getStart_date());
	}
	public boolean isHaveCourse() {
		return isOpenCourse!=null && isOpenCourse.equals("1");
	}
	
	public boolean isHaveWork() {
		return isOpenJob!=null && isOpenJob.equals("1");
	}
	public boolean isHaveQuestion() {
		return hasQuestionnare!=null && hasQuestionnare.equals("1");
	}
	
	/**
	 * Counts only the pick, course and work flags; the questionnaire flag is not included.
	 */
	public boolean isHaveMore()
	{
		return isHavePick() || isHaveCourse() || isHaveWork();
	}

	@Override
	public String toString() {
		return "ITrainEntity [class_id=" + class_id + ", class_name="
				+ class_name + ", class_icon=" + class_icon
				+ ", class_checked=" + class_checked + ", class_fristN="
				+ class_fristN + ", trainId=" + trainId + ", trainNo="
				+ trainNo + ", trainName=" + trainName + ", trainLevel="
				+ trainLevel + ", levelName=" + levelName + ", userTotal="
				+ userTotal + ", topicTotal=" + topicTotal + ", startDate="
				+ startDate + ", endDate=" + endDate + ", classIcon="
				+ classIcon + ", isPick=" + isPick + ", newMsg=" + newMsg
				+ ", userRoleCode=" + userRoleCode + ", start_date="
				+ start_date + ", end_date=" + end_date + ", class_address="
				+ class_address + ", org_name=" + org_name 
				+ ", alphaName=" + alphaName + ", user_checked="
				+ user_checked + ", trainTimeLength=" + trainTimeLength
				+ ", newTopCount=" + newTopCount + ", isOpenCourse="
				+ isOpenCourse + ", isOpenJob=" + isOpenJob + "]";
	}
}
