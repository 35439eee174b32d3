/*
 * Carries a list of user entries and exposes only the first as the payload, or null when the list
 * is null or empty.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

public class MJUserEntity extends MBMessageBody implements BaseEntity{
	
	public List<IUserInfoEntity> payload;

	@Override
	public IUserInfoEntity getPayload() {
		return (payload == null || payload.size() < 1) ? null : payload.get(0);
	}

	@Override
	public String toString() {
		return "MJUserEntity [payload=" + payload + "]";
	}
}
