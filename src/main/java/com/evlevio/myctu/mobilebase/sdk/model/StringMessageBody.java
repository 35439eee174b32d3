package com.evlevio.myctu.mobilebase.sdk.model;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

/**
 * A reply body whose payload is a string.
 */
public class StringMessageBody extends MBMessageBody {

	public String payload;

	@Override
	public String getPayload() {
		return payload;
	}
}
