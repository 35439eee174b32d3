/*
 * Holds one page of training entries with page metadata. It supports appending the entries of
 * another page and blanking class_fristN on every entry in place.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班信息
 */
public class MJTrainListEntity extends MBMessageBodyPayload{
	public IPageEntity page;
	public List<ITrainEntity> items;
	
	@Override
	public String toString() {
		return "MJTrainEntity [page=" + page + ", items=" + items + "]";
	}

	/**
	 * It only sets class_fristN to "" on every item.
	 */
	public void clearClassFirstN(){
		if(items != null){
			for (ITrainEntity trainEntity : items) {
				trainEntity.class_fristN = "";
			}
		}
	}
	
	public int size() {
		return items == null ? 0 : items.size();
	}

	/**
	 * items is created before the argument check, so it is non-null after every call; the
	 * argument's entries are appended after the existing ones.
	 */
	public void addTrainList(MJTrainListEntity list) {
		if(items == null){
			items = new ArrayList<ITrainEntity>();
		}
		if(list == null || list.items == null)
			return;
		items.addAll(list.items);
	}

	/**
	 * Returns the live list, so changes made by callers alter this entity; only a null list yields
	 * a fresh empty one.
	 */
	public List<ITrainEntity> getContacts() {
		if(items == null)
			return new ArrayList<ITrainEntity>();
		return items;
	}
}
