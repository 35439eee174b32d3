/*
 * Serializable assessment task. Its text getters turn null or empty into "", its date getters
 * format begDate and endDate through DateUtil, and getStatus parses the status string into a
 * numeric code.
 */
package com.evlevio.myctu.tca.entity.train;

import android.text.TextUtils;

import com.evlevio.myctu.tca.utils.DateUtil;

import java.io.Serializable;

public class TrainTaskEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             jobId;
    public String             jobTitle;
    public String             status;

    /**
     * 开始时间
     */
    public long             begDate;

    /**
     * 结束时间
     */
    public long             endDate;

    /**
     * 得分
     */
    public double             score;

    /**
     * 评价
     */
    public String             remark;

    /**
     * 描述
     */
    public String             jobDesc;

    public String getJobTitle(){
        if (TextUtils.isEmpty(jobTitle)){
            return "";
        }
        return jobTitle;
    }

    public String getBegDate() {
        return DateUtil.getDateByLong(begDate);
    }

    public String getEndDate() {
        return DateUtil.getDateByLong(endDate);
    }

    public int getStatus() {
        // 4 is the fallback for a null or empty status and for text that is not an integer. For
        // example, "abc" gives 4 and "2" gives 2. Numbers outside 0–4 are returned exactly as
        // parsed.
        int statIntValue = 4;
        if (!TextUtils.isEmpty(status)) {
            try {
                statIntValue = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                /**
                 * 默认未评价
                 */
                statIntValue = 4;
            }
        }
        /**
         * 0:合格 1:优秀 2:不合格 3:未完成 4:未考核
         */
        return statIntValue;
    }

    /**
     * String.valueOf on a double always shows a decimal part, so a score of 85 becomes "85.0".
     */
    public String getScore() {
        return String.valueOf(score);
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark)){
            return "";
        }
        return remark;
    }

    public String getJobDesc(){
        if (TextUtils.isEmpty(jobDesc)){
            return "";
        }
        return jobDesc;
    }
}
