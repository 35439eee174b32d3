package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;

/**
 * One student's pick-up or drop-off entry as the class manager sees it. The subclasses map the
 * date, vehicle, station and remark accessors onto their own fields; this class holds the student
 * and the status code (see PickData.PickStatus).
 */
public abstract class UserStationEntity extends MBMessageBodyPayload implements Serializable {

	private static final long serialVersionUID = 1L;

	String userId;
	String userName;
	String telephone;
	String company;
	/** 接送站状态编码 */
	String pickStatus;

	public abstract String getApplyDate();

	public abstract String getArrivalDate();

	public abstract String getArrivalTime();

	public abstract String getRemark();

	public abstract String getWhatcar();

	public abstract void setWhatcar(String whatcar);

	public abstract String getWhatStation();

	public abstract void setWhatStation(String whatStation);

	public abstract void setArrivalDate(long arrivalDate);

	/**
	 * The name of a status code.
	 */
	public static String getUserStatusByCode(String code) {
		return PickData.PickStatus.getValueByStatus(code);
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCompany() {
		return company;
	}

	public String getUserStatusCode() {
		return pickStatus;
	}

	/**
	 * The name of the status, for display.
	 */
	public String getUserStatus() {
		return getUserStatusByCode(pickStatus);
	}

	public void setUserStatus(String statusCode) {
		this.pickStatus = statusCode;
	}

	/**
	 * A student who asked for the service, or changed the trip, waits for the manager's receipt.
	 */
	public boolean isNeedReceipt() {
		return PickData.PickStatus.YES.equals(pickStatus) || PickData.PickStatus.CHANGED.equals(pickStatus);
	}
}
