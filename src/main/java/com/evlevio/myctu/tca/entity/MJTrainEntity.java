/*
 * Carries a list of training entries but exposes only the first one as the payload.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

/**
 * 培训班信息
 */
public class MJTrainEntity extends MBMessageBody implements BaseEntity{

	public List<ITrainEntity> payload;
	
	@Override
	public String toString() {
		return "MJTrainEntity [payload=" + payload + "]";
	}

	@Override
	public ITrainEntity getPayload() {
		// Returns null for a null or empty list and element 0 otherwise; later elements are
		// reachable only through the field.
		return payload != null && payload.size() > 0 ? payload.get(0) : null;
	}
	
}
