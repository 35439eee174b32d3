/*
 * Variant of the detail screen that takes a topic object from the intent's intent_obj extra, so
 * the counters can be filled before the network reply arrives. It also fetches the detail through
 * a different API call. When a topic was passed in, the reply is shown with the collected and
 * voted flags the caller supplied, not the ones in the reply.
 */
package com.evlevio.myctu.tca.ui.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class CircleSeletionDetailActivityCardNew extends CircleSeletionDetailActivityCard{
	/**
	 * Snapshots of the flags from the topic passed in. init sets them, and the detail callback
	 * copies them back onto the fresh topic.
	 */
	boolean collected = false;
	boolean voted = false;
	@Override
	public void init() {
		super.init();
		topicEntity =(ICicleTopicEntity) getIntent().getSerializableExtra("intent_obj");
		if(topicEntity!=null){
			collected = topicEntity.collected;
			voted = topicEntity.voted;
			circleId = topicEntity.trainingId;
			setData(topicEntity, circleId);
		}
	}
	@Override
	protected void getTopicDetail() {
		// Calls getUserId_2 directly, without the parent's cached getAndSetUserId.
		mCircleApi.getTopicDetailAsyncNew(context, getUserId_2(), topicid, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				ICicleTopicEntity entity = message.getPayload(ICicleTopicEntity.class);
				if (entity == null) {
					return;
				}
				topicEntity = entity;
				circleId = topicEntity.trainingId;
				// The flags from the intent topic replace the flags in the payload. With no topic
				// passed in, the payload's flags are kept.
				if(getIntent().getSerializableExtra("intent_obj")!=null){
					topicEntity.collected = collected;
					topicEntity.voted = voted;
				}
				setData(topicEntity, circleId);
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG,"",t);
			}
		});
	}
}
