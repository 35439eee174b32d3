/*
 * Message body whose payload is the list of subscriptions. getPayload creates the list when it is
 * null, size counts its entries, and addTrainList appends another body's entries after the current
 * ones. setUnReadCountsByPosition updates one entry's unread count by index.
 */
package com.evlevio.myctu.tca.entity.subscription;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 注释：订阅号列表的实体类
 */
public class MJSubscriptionEntity extends MBMessageBody implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public List<SubscriptionEntity> payload;

	@Override
	public List<SubscriptionEntity> getPayload() {
		if (payload == null) {
			payload = new ArrayList<SubscriptionEntity>();
		}
		return payload;

	}

	public int size() {
		return getPayload().size();
	}

	public void addTrainList(MJSubscriptionEntity entity) {
		if (payload == null) {
			payload = new ArrayList<SubscriptionEntity>();
		}

		if (entity == null || entity.payload == null) {
			return;
		}

		payload.addAll(entity.payload);
	}

    public void setUnReadCountsByPosition(int position, int unReadCounts) {
        // position must lie between 0 and size()-1, or get throws IndexOutOfBoundsException. On an
        // empty payload, every position throws.
        getPayload().get(position).setUnReadCounts(unReadCounts);
    }
	
}
