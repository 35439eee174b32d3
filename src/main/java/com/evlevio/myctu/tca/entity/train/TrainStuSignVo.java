/*
 * One day of a trainee's sign-in record, with am, pm and an slots. getSignListOneDay collects the
 * non-empty *SignStatus strings in am, pm, an order. isHasNoSign marks the day as missed when any
 * slot is exactly "0". The two date getters format signDate and date as month and day only.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import com.evlevio.myctu.tca.utils.DateUtil;
import com.inmovation.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainStuSignVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long               signDate;

    // 按天显示签到的用时，从htttp请求返回
    public String             amSignStatus;

    public String             pmSignStatus;

    public String             anSignStatus;

    public String             amSignInfo;

    public String             pmSignInfo;

    public String             anSignInfo;
    
    

    /**
     * 内部使用
     */
    public long               date;

    /**
     * 内部使用
     */
    public int                amStatus = 0;

    /**
     * 内部使用
     */
    public int                pmStatus = 0;

    /**
     * 内部使用
     */
    public int                anStatus = 0;

    /**
     * The text leaves out the three *SignInfo strings and the internal date and status fields.
     */
    @Override
    public String toString() {
        return "TrainStuSignVo [signDate=" + signDate + ", amSignStatus=" + amSignStatus + ", pmSignStatus=" + pmSignStatus + ", anSignStatus=" + anSignStatus + "]";
    }

    /**
     * Both date getters use the pattern MM月dd日, so the year and time of day are dropped.
     */
    public String getSignDate() {
        return DateUtil.getDataFormat("MM月dd日", signDate);
    }

    public String getDate() {
        return DateUtil.getDataFormat("MM月dd日", date);
    }

    /**
     * The list holds zero to three entries and skips empty slots, so a position in it does not
     * tell which slot it came from. For example, am "1", pm empty and an "0" gives ["1", "0"].
     */
    public List<String> getSignListOneDay() {
        List<String> oneDaySignList = new ArrayList<String>();
        if (!StringUtil.isEmpty(amSignStatus)) {
            oneDaySignList.add(amSignStatus);
        }
        if (!StringUtil.isEmpty(pmSignStatus)) {
            oneDaySignList.add(pmSignStatus);
        }
        if (!StringUtil.isEmpty(anSignStatus)) {
            oneDaySignList.add(anSignStatus);
        }
        return oneDaySignList;
    }

    /**
     * 此条记录是否是缺签记录：上午，下午，晚上，有任意一个时间段签到状态为"0"则为缺签记录
     * 
     * @return 有任意一个为"0"，返回true，即是缺签
     */
    public boolean isHasNoSign() {
        // A null or empty slot never counts as missed, so a day with no statuses at all returns
        // false.
        return isNoSign(amSignStatus) || isNoSign(anSignStatus) || isNoSign(pmSignStatus);
    }

    /**
     * 判断某个时间段的签到状态是否为"0"
     * 
     * @param signStatus 签到状态
     * @return 为"0"时返回true
     */
    public boolean isNoSign(String signStatus) {
        // Only the exact string "0" counts; null, empty, " 0" and "00" all return false.
        return !TextUtils.isEmpty(signStatus) && "0".equals(signStatus);
    }
}
