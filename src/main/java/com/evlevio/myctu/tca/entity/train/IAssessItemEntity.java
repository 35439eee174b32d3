/*
 * Holds one assessment's results: counts for each rating from one to five, averages and
 * attendance. The two score getters render their doubles with two decimals. getReferenceRate
 * computes a rounded percentage from the raw counts. getRateByAttendSituation parses the same kind
 * of ratio from the "answered/total" text instead.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import java.io.Serializable;

public class IAssessItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int fiveNumber;
    public int fourNumber;
    public int threeNumber;
    public int twoNumber;
    public int oneNumber;
    public String id;
    public String assessTitle;
    public String assessType;
    public double assessAVG;
    public int assessPeopleNum;
    public int countPeople;
    public String courseId;
    public String userId;
    public String attendSituation;
    public boolean publishStatus;
    public double averagePoint;
    public String type;


    public String getAssessAVG() {
        // Formats to two decimals, so 3.456 gives "3.46". The empty check falls back to "0.00".
        String str = String.format("%.2f", assessAVG);
        if (TextUtils.isEmpty(str)) {
            str = "0.00";
        }
        return str;
    }

    public String getAveragePoint() {
        // Same formatting as getAssessAVG, applied to averagePoint.
        String str = String.format("%.2f", averagePoint);
        if (TextUtils.isEmpty(str)) {
            str = "0.00";
        }
        return str;
    }

    /**
     * 参考率：assessPeopleNum / countPeople，以百分比返回
     */
    public String getReferenceRate() {
        double ratio  = 0;
        if(countPeople!=0){
            ratio = assessPeopleNum/(float)countPeople ;
        }
        // Rounds to the nearest whole percent: 2 of 3 gives 0.6667 * 100 = 66.67, rounded to 67,
        // shown as "67%". A zero countPeople yields "0%". A negative value, possible only from
        // negative counts, is shown as "0%".
        int tempReferenceRate = (int) Math.round(ratio * 100);
        return (tempReferenceRate < 0 ? "0" : tempReferenceRate) + "%";
    }

    public String getRateByAttendSituation() {
        String result;
        if (attendSituation == null) {
            result = "0" + "%";
        } else {
            // Expects exactly one slash, so "3/4" gives "75%". Text of any other shape gives "0%",
            // and parts that are not integers make Integer.parseInt throw NumberFormatException.
            String[] temp = attendSituation.split("/");
            if (temp != null && temp.length == 2) {
                int count = Integer.parseInt(temp[0]);
                int countAll = Integer.parseInt(temp[1]);
                double ratio = 0.0;
                if (countAll != 0) {
                    ratio = (float) count / countAll;
                }
                int tempReferenceRate = (int) Math.round(ratio * 100);
                return (tempReferenceRate < 0 ? "0" : tempReferenceRate) + "%";

            } else {
                result = "0" + "%";
            }
        }
        return result;
    }

}
