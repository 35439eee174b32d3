package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;

/**
 * Payload of tca.signup.stubatchsignbyadmin; any payload means the batch was taken.
 */
public class MJTrainCodeSignEntity extends MBMessageBodyPayload implements Serializable {

	private static final long serialVersionUID = 1L;
}
