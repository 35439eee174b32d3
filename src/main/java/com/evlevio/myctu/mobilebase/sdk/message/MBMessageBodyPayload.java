package com.evlevio.myctu.mobilebase.sdk.message;

import java.io.Serializable;

/**
 * Base of the entities that a reply payload is read into (MBMessageReply.getPayload(Class)).
 */
public class MBMessageBodyPayload implements Serializable {

	private static final long serialVersionUID = 1L;
}
