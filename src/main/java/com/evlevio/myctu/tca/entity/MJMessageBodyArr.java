/*
 * Message body whose payload is a list of strings. getPayload returns that same list as stored,
 * whether null or empty, and toString prints it.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.List;

/**
 * List类型的body
 */
public class MJMessageBodyArr extends MBMessageBody implements BaseEntity {

	List<String> payload;

	@Override
	public List<String> getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "MJMessageBodyArr [payload=" + payload + "]";
	}

}
