/*
 * Message body whose payload is a list of assessment items. getPayload returns that list typed as
 * Object, so callers cast it to List<IAssessItemEntity>.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.io.Serializable;
import java.util.List;

public class MJAssessItemBody extends MBMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<IAssessItemEntity> payload;

	@Override
	public Object getPayload() {
		return payload;
	}
}
