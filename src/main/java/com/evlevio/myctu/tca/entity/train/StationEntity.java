/*
 * Abstract base for pickup and drop-off request payloads. It holds the student identity fields
 * they share and declares accessors that each subclass maps onto its own fields. Two helpers are
 * concrete: one turns a millisecond string into an array of year, month, day, hour and minute,
 * with subclasses supplying the raw string through getArriveLongTime, and one sets a student's
 * status in a list.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class StationEntity extends MBMessageBodyPayload implements Serializable{
	private static final long serialVersionUID = 8925896594022197780L;
	/**
	 * 用户ID
	 */
	String userId;
	/**
	 * 学员名字
	 */
	String userName;
	/**
	 * 手机号码
	 */
	String telephone;
	/**
	 * 培训班ID
	 */
	String trainId;
	
	/**
	 * 获取受理时间
	 */
	public abstract String getAcceptTime();
	/**
	 * 获取到达时间
	 */
	public abstract String getArriveDate();
	/**
	 * 获取到达时间
	 */
	public abstract String getArriveTime();
	public abstract String getRemark();
	public abstract void setRemark(String remark);
	public abstract String getWhatcar();
	public abstract void setWhatcar(String what);
	public abstract void setTrafficName(String name);
	public abstract String getWhatStation();
	public abstract void setWhatStation(String what);
	public abstract String getContactName();
	public abstract String getContactTel();
	public abstract String getTrafficName();
	public abstract String getStatus();
	public abstract void setStatus(String status);
	public abstract void setArrivalDate(long time);
	/**
	 * 获取到达时间的长型时间(毫秒)
	 * @return
	 */
	protected abstract String getArriveLongTime();
	
	/**
	 * 获取发送时间
	 */
	public abstract String getSendTime();
	
	public abstract String getSendAddr();
	 
	/**
	 * 获取到达时间,封装成一个数组
	 * @param longTimeStr 长时间
	 * @return 年月日时分
	 */
	protected int[] getArriveLongArray(String longTimeStr){
		// Starts from the current time, so a null or unparsable string yields the present moment
		// instead of throwing.
		long longTime = System.currentTimeMillis();
		try{
			longTime = Long.valueOf(longTimeStr);
		}catch(Exception e){
			e.printStackTrace();
		}
		Calendar calander = Calendar.getInstance(); 
		calander.setTimeInMillis(longTime);
		int[] result=new int[5];
		result[0]=calander.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so a timestamp in March gives result[1] = 2; add 1
		// before showing it to a user.
		result[1]=calander.get(Calendar.MONTH);
		result[2]=calander.get(Calendar.DATE);
		result[3]=calander.get(Calendar.HOUR_OF_DAY);
		result[4]=calander.get(Calendar.MINUTE);
		return result;
	}
	
	/**
	 * 到达时间,封装成一个数组
	 * @return 年月日时分
	 */
	public int[] getArriveLongArray(){
		// Template step: each subclass returns its own raw arrival string, and the shared parser
		// does the rest.
		return getArriveLongArray(getArriveLongTime());
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTrainId() {
		return trainId;
	}

	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}
	
	/**
	 * Walks the list until the first element whose user id equals userid, sets its status, and
	 * stops, so duplicate ids after the first are left alone. Each element visited must have a
	 * non-null user id, because equals is called on it; a null or empty list does nothing.
	 */
	protected<T extends UserStationEntity> void updateUser(List<T> list, String userid, String status){
		if(list!=null&&list.size()>0){
			Iterator<T> iterator = list.iterator();
			while (iterator.hasNext()) {
				T t = iterator.next();
				if(t.getUserId().equals(userid)){
					t.setUserStatus(status);
					break;
				}
			}

		}
	}
}
