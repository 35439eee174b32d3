/*
 * Generic message body whose result arrives in either payload or items, with paging info and a
 * has-next flag; size() counts whichever one is set and gives payload priority.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.List;

/**
 * 
 * Json对象
 * 
 */
public class TcaMessageBodyPayload<T> extends MBMessageBodyPayload {

	/** 返回值，payload和items只用赋值一个 */
	public T payload;
	/** 列表内容 */
	public T items;
	/** 分页信息 */
	public IPageEntity page;
	/** 是否有下一页 */
	public boolean isHasNext;

	public T getPayload() {
		return payload;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}

	public T getItems() {
		return items;
	}

	public void setItems(T items) {
		this.items = items;
	}

	public IPageEntity getPage() {
		return page;
	}

	public void setPage(IPageEntity page) {
		this.page = page;
	}

	public boolean isHasNext() {
		return isHasNext;
	}

	public void setHasNext(boolean isHasNext) {
		this.isHasNext = isHasNext;
	}

	public int getPayloadSize() {
		// Counts only when payload is a List; null or any other type gives 0, and so does a
		// failure, after printing the trace.
		try {
			if (payload != null && payload instanceof List<?>)
				return ((List<?>) payload).size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getItemsSize() {
		try {
			if (items != null && items instanceof List<?>)
				return ((List<?>) items).size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * payload wins whenever it is non-null, even if it is not a List. For example, a String
	 * payload together with a five-element items list gives 0, not 5.
	 */
	public int size() {
		if (payload != null)
			return getPayloadSize();
		else if (items != null)
			return getItemsSize();
		else
			return 0;
	}
}
