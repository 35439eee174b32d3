/*
 * Message body holding the list of home-page ad entries.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

/**
 * 主页广告
 */
public class MJHomeADEntity extends MBMessageBody {

	public List<IHomeADEntity> payload;

	@Override
	public List<IHomeADEntity> getPayload() {
		// An empty list is returned as null, so callers need only one null check.
		return payload != null && payload.size() > 0 ? payload : null;
	}
}
