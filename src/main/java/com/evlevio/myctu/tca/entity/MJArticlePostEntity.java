/*
 * Collects one page of article posts with its paging info. Single posts or all posts of another
 * page can be appended, so several loaded pages build one list.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文章
 */
public class MJArticlePostEntity extends MBMessageBodyPayload implements BaseEntity {

	public List<IArticlePostEntity> items;

	public IPageEntity page;

	public boolean isHasNext;

	public void addArticlePostEntity(IArticlePostEntity entity) {
		if (null == items) {
			items = new ArrayList<IArticlePostEntity>();
		}
		items.add(entity);
	}

	/**
	 * Creates the list even when entity adds nothing, so items is non-null after this call. The
	 * other entity's list is read but not changed.
	 */
	public void addArticlePostEntity(MJArticlePostEntity entity) {
		if (null == items) {
			items = new ArrayList<IArticlePostEntity>();
		}
		if (entity != null && entity.items != null) {
			items.addAll(entity.items);
		}
	}

	public int size() {
		// Zero when no list has been created yet.
		return null != items ? items.size() : 0;
	}

	@Override
	public String toString() {
		return "MJArticlePostEntity [page=" + page + ", items=" + items + "]";
	}
}
