/*
 * Message body whose payload is a single string, returned exactly as stored, including null.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

/**
 * 基本Body
 */
public class MJMessageBody extends MBMessageBody implements BaseEntity {

	String payload;

	@Override
	public String getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "MJMessageBody [payload=" + payload + "]";
	}
}
