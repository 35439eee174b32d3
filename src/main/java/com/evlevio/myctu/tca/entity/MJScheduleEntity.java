/*
 * Message body whose payload is one schedule content object, returned as stored and printed by
 * toString.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

public class MJScheduleEntity extends MBMessageBody implements BaseEntity{
    public IScheduleContentEntity payload;

    @Override
    public IScheduleContentEntity getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "MJScheduleEntity [payload=" + payload + "]";
    }
}
