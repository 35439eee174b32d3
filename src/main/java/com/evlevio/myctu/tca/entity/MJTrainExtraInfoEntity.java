/*
 * Holds a single extra-info object as the message payload, which getPayload returns unchanged and
 * toString prints.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

/**
 * 训练额外信息
 * 
 */
public class MJTrainExtraInfoEntity extends MBMessageBody {

	public ITrainExtraInfoEntity payload;

	@Override
	public Object getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "MJTrainExtraInfoEntity [payload=" + payload + "]";
	}
}
