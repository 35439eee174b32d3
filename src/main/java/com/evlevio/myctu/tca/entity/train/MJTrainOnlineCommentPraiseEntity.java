/*
 * Message body whose payload is a list of comment entries. getPayload returns it typed as Object,
 * so callers cast it to List<TrainOnlineCommentEntity>.
 */
package com.evlevio.myctu.tca.entity.train;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBody;

import java.io.Serializable;
import java.util.List;

public class MJTrainOnlineCommentPraiseEntity extends MBMessageBody implements Serializable {
	public List<TrainOnlineCommentEntity> payload;//这个就是返回的数组
	
	@Override
	public Object getPayload() {
		return payload;
	}
}
