/*
 * Sign-in statistics carried as a message body payload. It derives the sign-in rate from the
 * expected and missing head counts, either as a truncated int or as a rounded string.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.math.BigDecimal;

public class TrainRecordSignInfoVo extends MBMessageBodyPayload implements Serializable {

    private static final long serialVersionUID = 1L;

    public int shouldSignPeople;
    public int notSignPeople;
    public long signStartTime;
    public long signStopTime;
    public String code;

    /**
     * 返回签到率
     */
    public int getSignPercent() {
        // Integer division truncates. For example, 7 expected and 4 missing gives 300 / 7 = 42. An
        // expected count of zero or below returns 0 instead of dividing.
        return shouldSignPeople > 0 ? (shouldSignPeople - notSignPeople) * 100 / shouldSignPeople : 0;
    }

    /**
     * 获取签到率,用于求计算时精度准确
     */
    public String getSignPercentForString() {
        // Same ratio, rounded half up to a whole number: 7 expected and 4 missing gives 42.857…
        // and so "43".
        return shouldSignPeople > 0 ? new BigDecimal((double)(shouldSignPeople - notSignPeople) * 100 / shouldSignPeople + "").setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString() : "0";
    }
}
