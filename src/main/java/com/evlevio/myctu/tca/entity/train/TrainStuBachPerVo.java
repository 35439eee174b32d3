/*
 * Serializable triple of time, sign date and sign status, set together by its only constructor.
 * The class has no no-argument constructor.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class TrainStuBachPerVo implements Serializable {

    private static final long serialVersionUID = 1L;
    public int                time;
    public long               signDate;
    public int                signStatus;

    public TrainStuBachPerVo(int time, long signDate, int signStatus) {
        this.time = time;
        this.signDate = signDate;
        this.signStatus = signStatus;
    }

}
