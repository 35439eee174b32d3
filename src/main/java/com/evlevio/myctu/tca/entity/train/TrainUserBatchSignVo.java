/*
 * Serializable pair of a user id and a sign status for batch sign-in. Both fields are
 * package-private, so code outside this package sets them through the two-argument constructor.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

/**
 * 批量签到用户Entity
 */
public class TrainUserBatchSignVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 参加签到的学员ID
     */
    String                    userId;

    /**
     * 签到状态 0:缺签；1：签到
     */
    int                       signStatus;

    /**
     * The status argument is stored as signStatus unchanged, with no range check.
     */
    public TrainUserBatchSignVo(String userId, int status) {
        this.userId = userId;
        this.signStatus = status;
    }

    public TrainUserBatchSignVo() {
    }
}
