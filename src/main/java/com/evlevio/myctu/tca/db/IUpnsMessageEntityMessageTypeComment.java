/*
 * Maps a comment message in a group by keeping the commenter's id, icon and name and the topic id
 * in the from_* fields, with no from_extension, and copies them back unchanged.
 */
package com.evlevio.myctu.tca.db;

import com.evlevio.myctu.tca.entity.IMessageEntity;

/**
 *群组中被评论消息
 *
 *
 */
class IUpnsMessageEntityMessageTypeComment extends IUpnsMessageEntity {

	public IUpnsMessageEntityMessageTypeComment(IMessageEntity entity) {
		super(entity);
		from_id = entity.getUserId();
		from_url = entity.getUserIcon();
		// updateReadStatus_Comment matches this topic id to mark a topic's comments read.
		from_target_id =entity.getTopicId();
		from_name =entity.getUserName();
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity entity){
		IMessageEntity me=entity.getBaseMessageEntity();
		me.setUnreadNums(entity.unreadNums);
		me.setUserId(entity.from_id);
		me.setTopicId(entity.from_target_id);
		me.setUserName(entity.from_name);
		me.setUserIcon(entity.from_url);
		return me;
	}
}
