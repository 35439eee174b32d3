/*
 * Message body holding the list of home-page left-column entries.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

/**
 * 主页左侧栏
 */
public class MJHomeLeftEntity extends MBMessageBody {

	public List<IHomeLeftEntity> payload;

	@Override
	public List<IHomeLeftEntity> getPayload() {
		// An empty list is returned as null, so callers need only a null check.
		return payload != null && payload.size() > 0 ? payload : null;
	}

}
