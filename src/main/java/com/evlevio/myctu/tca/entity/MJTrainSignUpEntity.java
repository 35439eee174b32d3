/*
 * Holds one page of sign-in records and can index them by sign date.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.train.TrainStuSignVo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 培训-签到情况
 */
public class MJTrainSignUpEntity extends MBMessageBodyPayload{
	public List<TrainStuSignVo> items;
	public IPageEntity page;
	
	@Override
	public String toString() {
		return "MJTrainSignUpEntity [payload=" + items + "]";
	}
	
	public List<TrainStuSignVo> getItems() {
		return items;
	}
	
	public IPageEntity getPage() {
		return page;
	}
	
	/**
	 * Hashtable rejects null keys and values, so a record with a null getSignDate or
	 * getSignListOneDay throws NullPointerException. When a date repeats, the last record's list
	 * wins.
	 */
	public Map<String, List<String>> getMap() {
		Map<String, List<String>> map = new Hashtable<String, List<String>>();
		int size = items == null ? 0 : items.size();
		for (int i = 0; i < size; i++) {
			TrainStuSignVo taSignVo = items.get(i);
			map.put(taSignVo.getSignDate(), taSignVo.getSignListOneDay());
		}
		return map;
	}
	
}
