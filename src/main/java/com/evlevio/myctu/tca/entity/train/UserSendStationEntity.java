/*
 * Drop-off variant of UserStationEntity with the same overrides as the pick-up class, but it reads
 * and writes the s-prefixed string fields declared at the bottom. Dates are millisecond timestamps
 * stored as text and formatted on each read. A stored 0 reads as "" from the two date getters, and
 * unparsable text reads as "未知".
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserSendStationEntity extends UserStationEntity implements Serializable {
    private static final long serialVersionUID = 4993726109814551513L;

    @Override
    public String getApplyDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            // Unlike the pick-up class, a null or non-numeric sApplyDate returns "未知" here rather
            // than "".
            long dateline = Long.valueOf(sApplyDate);
            return dateline == 0 ? "" : sdf.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

    @Override
    public String getArrivalDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        try {
            long dateline = Long.valueOf(sArrivalDate);
            return dateline == 0 ? "" : sdf.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

    @Override
    public String getRemark() {
        return sRemark;
    }

    @Override
    public String getWhatcar() {
        return sVehicleTrips;
    }

    @Override
    public void setWhatcar(String whatcar) {
       this.sVehicleTrips = whatcar;
    }

    @Override
    public String getWhatStation() {
        return sArrivalAddr;
    }

    @Override
    public void setWhatStation(String whatStation) {
        this.sArrivalAddr = whatStation;
    }

    @Override
    public String getArrivalTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // There is no 0 check, so "0" is formatted as the epoch's hour and minute in the
            // device time zone.
            long dateline = Long.valueOf(sArrivalDate);
            return sdf.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

    @Override
    public void setArrivalDate(long arrivalDate) {
        // Written as decimal text so the Long.valueOf calls in the arrival getters can parse it
        // back.
        this.sArrivalDate = arrivalDate + "";
    }

    /**
     * These fields have no defaults. Until they are set, the date getters return "未知" and the
     * remark, car and station getters return null.
     */
    String sApplyDate;

    String sArrivalDate;

    String sVehicleTrips;

    String sArrivalAddr;

    String sRemark;

}
