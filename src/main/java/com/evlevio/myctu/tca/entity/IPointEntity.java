/*
 * Point-activity record whose getActivityIntegral formats the point amount for display.
 */
package com.evlevio.myctu.tca.entity;

import java.io.Serializable;

/***
 * 学分情况
 * 
 *
 */
public class IPointEntity implements Serializable,BaseEntity{

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -3726179382125139685L;
	/**
	 * 活动ID */
	public String id ;
	/**
	 * 活动名称  */
	public String activityName;
	/**
	 * 活动描述   */
	public String activityDescription;
	/**
	 * 活动ID */
	public String activityId   ;
	/**
	 * 活动标题  */
	public String activityScene;
	/**
	 * 活动图标  */
	public String activityIcon  ;
	/**
	 * 获积分数额  */
	public String activityIntegral;
	 
	/**
	 * A null or empty amount shows as "0分"; "15" becomes "15分".
	 */
	public String getActivityIntegral(){
		 String au = activityIntegral;
		if(au==null||au.length()==0){
			au = "0";
		}
		return au+"分";
	 }
}
