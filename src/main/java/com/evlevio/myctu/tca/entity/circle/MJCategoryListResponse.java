package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.List;

/**
 * Payload of tca.v2.topic.categorylist: the categories of a circle.
 */
public class MJCategoryListResponse extends MBMessageBodyPayload {

	public List<ICategoryEntity> items;

	public List<ICategoryEntity> getItems() {
		return items;
	}

	/**
	 * Counts without creating the list; null gives 0.
	 */
	public int size() {
		return items == null ? 0 : items.size();
	}
}
