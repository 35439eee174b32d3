/*
 * Drop-off request payload, the counterpart of PickStationEntity, mapping the StationEntity
 * contract onto fields with an s prefix. It also holds a departure address and time, which
 * setSendInfo writes together and getSendAddr and getSendTime read back. Times are millisecond
 * strings formatted when read, and an unparsable value gives "" for the arrival getters but 未知 for
 * the accept and send getters. Student statuses are changed through the base updateUser helper.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SendStationEntity extends StationEntity implements Serializable{

	/**
	 * 受理时间
	 */
	String sAcceptDate;
	/**
	 * 到达地点
	 */
	String sArivalAddr;
	/**
	 * 到达时间
	 */
	String sArrivalDate;
	/**
	 * 发送地点
	 */
	String sDepartureAddr;
	/**
	 * 发送时间
	 */
	String sDepartureTime;
	/**
	 * 备注
	 */
	String sRemark;
	/**
	 * 交通方式
	 */
	String sTransportation;
	/**
	 * 车次航班
	 */
	String sVehicleTrips;
	/**
	 * 联系人
	 */
	String sendContactName;
	/**
	 * 联系人手机号码
	 */
	String sendContactPhone;
	/**
	 * 当前发站状态
	 */
	String sendStatus;
	/**
	 * 当前录入建议的学员的列表
	 */
	List<UserSendStationEntity> userPSVo;
	

	public List<UserSendStationEntity> getUsers() {
		return userPSVo;
	}

	public void updateUser(String userid, String status){
		// Sets the status of the first student in userPSVo whose id matches; a null or empty list
		// is a no-op.
		updateUser(userPSVo, userid, status);
	}

	@Override
	public String getArriveDate() {
		String result;
		try {
			SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
			// sArrivalDate must parse as a decimal millisecond count; otherwise the catch returns
			// "".
			result = fromat.format( new Date(Long
					.valueOf(sArrivalDate)));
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
			result = fromat.format(new Date(Long
					.valueOf(sArrivalDate)));
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	
	@Override
	public String getRemark() {
		return sRemark;
	}

	@Override
	public void setRemark(String remark) {
		this.sRemark=remark;
	}

	@Override
	public String getWhatcar() {
		return sVehicleTrips;
	}

	@Override
	public void setWhatcar(String what) {
		sVehicleTrips=what;
	}

	@Override
	public String getWhatStation() {
		return sArivalAddr;
	}

	@Override
	public void setWhatStation(String what) {
		this.sArivalAddr = what;
	}

	@Override
	public String getContactName() {
		return sendContactName;
	}

	@Override
	public String getContactTel() {
		return sendContactPhone;
	}

	@Override
	public String getStatus() {
		return sendStatus;
	}

	@Override
	public void setStatus(String pickStatus) {
		this.sendStatus=pickStatus;
	}

	@Override
	public String getTrafficName() {
		// sTransportation stores a key; names are translated to and from it through
		// PickData.Traffic.
		return PickData.Traffic.getNameWithKey(sTransportation);
	}

	@Override
	public void setTrafficName(String name) {
		sTransportation=PickData.Traffic.getKeyWithName(name);
	}

	@Override
	protected String getArriveLongTime() {
		return sArrivalDate;
	}

	@Override
	public void setArrivalDate(long time) {
		// Kept as a decimal string so that Long.valueOf in the getters can read it back.
		sArrivalDate=time+"";
	}

	@Override
	public String getAcceptTime() {
		String result;
		try {
			// A null or non-numeric sAcceptDate throws here, so the method returns 未知.
			Long time=Long.valueOf(sAcceptDate);
			SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = fromat.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
			result = "未知";
		}
		return result;
	}
	
	@Override
	public String getSendTime() {
		String result;
		try {
			SimpleDateFormat fromat = new SimpleDateFormat("HH:mm");
			// Shows only the hour and minute of the departure, with no date; an unparsable
			// sDepartureTime returns 未知.
			result = fromat.format(new Date(Long
					.valueOf(sDepartureTime)));
		} catch (Exception e) {
			e.printStackTrace();
			result = "未知";
		}
		return result;
	}

	@Override
	public String getSendAddr() {
		return sDepartureAddr;
	}

	/**
	 * Writes the address and time together; the time is stored as a decimal string so getSendTime
	 * can parse it.
	 */
	public void setSendInfo(long time, String addr) {
		sDepartureAddr=addr;
		sDepartureTime=time+"";
		
	}
}
