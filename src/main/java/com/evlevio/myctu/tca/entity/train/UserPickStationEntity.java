/*
 * Pick-up variant of UserStationEntity that keeps its values as strings. Dates are millisecond
 * timestamps stored as text and formatted to MM-dd HH:mm or HH:mm on every read. whatcar and
 * whatStation map onto vehicleTrips and arrivalAddr. setArrivalDate writes the text form that the
 * arrival getters parse back.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserPickStationEntity extends UserStationEntity implements Serializable {
    private static final long serialVersionUID = 4993726109814551513L;

    String                    applyDate;

    String                    remark;

    String                    vehicleTrips;

    String                    arrivalAddr;

    String                    arrivalDate;

    String                    sArrivalDate;

    String sApplyDate;

    String sVehicleTrips;

    String sArrivalAddr;

    String sRemark;

    @Override
    public String getApplyDate() {
        try {
            // A new SimpleDateFormat is built on each call, using the default locale and time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            // A null or non-numeric applyDate throws inside the try and returns "", the same
            // result as a stored 0. A valid timestamp gives month-day hour:minute.
            long dateline = Long.valueOf(applyDate);
            return dateline == 0 ? "" : sdf.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getArrivalDate() {
        // Unlike getApplyDate, a parse failure here returns "未知"; a stored 0 still returns "".
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        try {
            long dateline = Long.valueOf(arrivalDate);
            return dateline == 0 ? "" : sdf.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public String getWhatcar() {
        return vehicleTrips;
    }

    @Override
    public void setWhatcar(String whatcar) {
        this.vehicleTrips = whatcar;
    }

    @Override
    public String getWhatStation() {
        return arrivalAddr;
    }

    @Override
    public void setWhatStation(String whatStation) {
        this.arrivalAddr = whatStation;
    }

    @Override
    public String getArrivalTime() {
        // There is no 0 check here, so a stored "0" is formatted as the epoch's hour and minute in
        // the device time zone rather than shown blank.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            long dateline = Long.valueOf(arrivalDate);
            return sdf.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
            return "未知";
        }
    }

    @Override
    public void setArrivalDate(long arrivalDate) {
        // Stored as decimal text; for example, 1500000000000 becomes "1500000000000", which the
        // getters read back with Long.valueOf.
        this.arrivalDate = arrivalDate + "";
    }
}
