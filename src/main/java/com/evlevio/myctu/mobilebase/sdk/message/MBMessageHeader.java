package com.evlevio.myctu.mobilebase.sdk.message;

/**
 * The header of a gateway reply.
 */
public class MBMessageHeader {

	private final int message_code;
	public String description;
	/** Server time of the reply, in milliseconds. */
	public long timestamp;

	MBMessageHeader(int message_code, String description, long timestamp) {
		this.message_code = message_code;
		this.description = description;
		this.timestamp = timestamp;
	}

	public int getMessage_code() {
		return message_code;
	}
}
