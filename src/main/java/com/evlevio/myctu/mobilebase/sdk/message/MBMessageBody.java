package com.evlevio.myctu.mobilebase.sdk.message;

/**
 * Base of the entities that a reply body is read into (MBMessageReply.getBody(Class)). Each
 * subclass declares its own payload field and narrows getPayload.
 */
public class MBMessageBody {

	public Object getPayload() {
		return null;
	}
}
