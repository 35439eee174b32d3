package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IPageEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Payload holding one page of user evaluations with its paging info. Both getters return the
 * fields as they are, so either can be null.
 */
public class MJTrainValueUserEntity extends MBMessageBodyPayload implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<TrainValueUserEntity> items;
	public IPageEntity page;
	
	public List<TrainValueUserEntity> getItems() {
		return items;
	}
	
	public IPageEntity getPage() {
		return page;
	}
}
