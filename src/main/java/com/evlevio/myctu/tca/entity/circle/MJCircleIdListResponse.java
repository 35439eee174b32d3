package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;
import com.evlevio.myctu.tca.entity.BaseEntity;

import java.util.List;

/**
 * Body whose payload is the list of ids of the circles the user has joined.
 */
public class MJCircleIdListResponse extends MBMessageBody implements BaseEntity {

	List<String> payload;

	@Override
	public List<String> getPayload() {
		return payload;
	}
}
