/*
 * Pickup-request payload that fills the StationEntity contract from its own fields. The arrival
 * and accept times are kept as millisecond strings and formatted when read, either as text or,
 * through the base class, as an array of year, month, day, hour and minute. Transport is stored as
 * a key and translated through PickData.Traffic in both directions. The attached student list is
 * changed through the base updateUser helper. A pickup has no departure, so the two send getters
 * return null.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 接站建议录入类
 */
public class PickStationEntity extends StationEntity implements Serializable {

	private static final long serialVersionUID = -7748368068513289429L;

	/**
	 * 受理时间
	 */
	String acceptDate;
	/**
	 * 到达地点
	 */
	String arivalAddr;
	/**
	 * 到达时间
	 */
	String arrivalDate;
	/**
	 * 联系人
	 */
	String pickContactName;
	/**
	 * 联系人手机号码
	 */
	String pickContactPhone;
	/**
	 * 当前接站状态
	 */
	String pickStatus;
	/**
	 * 备注
	 */
	String remark;
	/**
	 * 交通方式
	 */
	String transportation;
	/**
	 * 车次航班
	 */
	String vehicleTrips;
	/**
	 * 当前录入建议的学员的列表
	 */
	List<UserPickStationEntity> userPSVo;

	public PickStationEntity() {

	}

	/**
	 * 到达时间,封装成一个数组
	 * 
	 * @return 年月日时分
	 */
	@Override
	public int[] getArriveLongArray() {
		// Passes the raw arrivalDate string to the base parser, so a missing or non-numeric value
		// produces the current time rather than an error.
		return getArriveLongArray(arrivalDate);
	}

	public List<UserPickStationEntity> getUsers() {
		return userPSVo;
	}

	public void updateUser(String userid, String status) {
		// Sets the status on the first student in userPSVo whose id matches; a null or empty list
		// leaves everything unchanged.
		updateUser(userPSVo, userid, status);
	}

	@Override
	public String getAcceptTime() {
		String result;
		try {
			// acceptDate must be a decimal millisecond count; null or non-numeric text throws, and
			// the catch returns 未知. Formatting uses the device's default time zone.
			Long time=Long.valueOf(acceptDate);
			SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = fromat.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
			result = "未知";
		}
		return result;
	}

	@Override
	public String getArriveDate() {
		String result;
		try {
			SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
			// On an unparsable arrivalDate this returns an empty string, not 未知 as getAcceptTime
			// does.
			result = fromat.format(new Date(Long.valueOf(arrivalDate)));
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	@Override
	public String getArriveTime() {
		String result;
		try {
			SimpleDateFormat fromat = new SimpleDateFormat("HH:mm");
			result = fromat.format(new Date(Long.valueOf(arrivalDate)));
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public void setRemark(String remark) {
		this.remark=remark;
	}

	@Override
	public String getWhatcar() {
		return vehicleTrips;
	}

	@Override
	public void setWhatcar(String what) {
		vehicleTrips=what;
	}

	@Override
	public String getWhatStation() {
		return arivalAddr;
	}

	@Override
	public void setWhatStation(String what) {
		this.arivalAddr = what;
	}

	@Override
	public String getContactName() {
		return pickContactName;
	}

	@Override
	public String getContactTel() {
		return pickContactPhone;
	}

	@Override
	public String getStatus() {
		return pickStatus;
	}

	@Override
	public void setStatus(String pickStatus) {
		this.pickStatus=pickStatus;
	}

	@Override
	public String getTrafficName() {
		// transportation holds a key; the getter turns it into a display name, and setTrafficName
		// turns a name back into a key.
		return PickData.Traffic.getNameWithKey(transportation);
	}

	@Override
	public String getSendTime() {
		// Pickups carry no departure data, so callers must handle null from this method and from
		// getSendAddr.
		return null;
	}

	@Override
	public String getSendAddr() {
		return null;
	}

	@Override
	public void setTrafficName(String name) {
		transportation=PickData.Traffic.getKeyWithName(name);
	}

	@Override
	protected String getArriveLongTime() {
		return arrivalDate;
	}

	@Override
	public void setArrivalDate(long time) {
		// Stored as a decimal string so the formatting getters can parse it back; for example,
		// 1500000000000L is stored as "1500000000000".
		arrivalDate=time+"";
	}


}
