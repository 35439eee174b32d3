/*
 * Payload wrapping one page of advice entries with its paging info. Both getters return the fields
 * as they are, so either can be null.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.io.Serializable;
import java.util.List;

public class MJAdviceItemBody extends MBMessageBodyPayload implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public List<ITrainAdviceEntity> items;
	public IPageEntity page;
	
	public List<ITrainAdviceEntity> getItems() {
		return items;
	}
	
	public IPageEntity getPage() {
		return page;
	}
}
