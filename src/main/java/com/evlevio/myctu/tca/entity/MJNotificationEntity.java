/*
 * Holds a list of notifications with paging info and lets callers mark, append and delete entries
 * in place. Merging another page runs handleNotification on each incoming entry before adding it,
 * while adding a plain list does not. getPayload returns null, so the list is read through the
 * payload field or size.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MJNotificationEntity extends MBMessageBody implements BaseEntity {

	public List<INotificationEntity> payload;
	public IPageEntity page;

	public void readMessageByTopicId(String topicId) {
		// Does nothing for an empty topic id or a missing list. Every entry whose target_id
		// matches is marked read, not only the first.
		if (TextUtils.isEmpty(topicId) || null == payload) {
			return;
		}
		for (INotificationEntity inotification : payload) {
			if (inotification == null) {
				continue;
			}
			if (topicId.equals(inotification.target_id)) {
				inotification.isRead = true;
			}
		}
	}

	public void addMJNotificationEntity(MJNotificationEntity entity) {
		if (null == payload) {
			payload = new ArrayList<INotificationEntity>();
		}
		if (entity != null && entity.payload != null) {
			List<INotificationEntity> payload2 = entity.payload;
			for (INotificationEntity iNotificationEntity : payload2) {
				// Runs on the incoming objects themselves, which then sit in both entities' lists.
				iNotificationEntity.handleNotification();
			}
			payload.addAll(payload2);
		}
	}

	public void addINotificationEntity(List<INotificationEntity> iNotificationEntities) {
		if (null == payload) {
			payload = new ArrayList<INotificationEntity>();
		}
		if (iNotificationEntities != null) {
			payload.addAll(iNotificationEntities);
		}
	}

	@Override
	public Object getPayload() {
		
		// Always returns null, whatever payload holds.
		return null;
	}

	/**
	 * 通过messageid删除消息
	 * 
	 * @param messageid
	 */
	public void deleteByMessageId(String messageid) {
		if (payload != null) {
			for (Iterator<INotificationEntity> it = payload.iterator(); it.hasNext();) {
				INotificationEntity iNotificationEntity = it.next();
				// Only the first entry with that id is removed. The loop breaks right after
				// removing through the list, so the iterator is not advanced over the changed
				// list.
				if (iNotificationEntity != null && iNotificationEntity.id.equals(messageid)) {
					payload.remove(iNotificationEntity);
					break;
				}
			}
		}
	}

	public int size() {
		return payload == null ? 0 : payload.size();
	}

	@Override
	public String toString() {return "MJNotificationEntity [payload=" + payload + "]";}


}
