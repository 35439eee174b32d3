/*
 * Maps a comment made inside a circle, keeping the commenter and topic in the from_* fields and
 * the isGreat flag as "1" or "0" in from_extension.
 */
package com.evlevio.myctu.tca.db;

import com.evlevio.myctu.tca.entity.IMessageEntity;

/**
 *圈子中被评论消息
 *
 *
 */
class IUpnsMessageEntityMessageTypeCircleComment extends IUpnsMessageEntity {

	public IUpnsMessageEntityMessageTypeCircleComment(IMessageEntity entity) {
		super(entity);
		//评论人的昵称
		from_name = entity.getUserName();
		from_id = entity.getUserId();
		from_target_id = entity.getTopicId();
		//评论人的头像
		from_url = entity.getUserIcon();
		from_extension=entity.isGreat()?"1":"0";
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity entity){
		IMessageEntity me=entity.getBaseMessageEntity();
		me.setUnreadNums(entity.unreadNums);
		me.setUserId(entity.from_id);
		me.setUserName(entity.from_name);
		me.setTopicId(entity.from_target_id);
		me.setUserIcon(entity.from_url);
		try {
			// Only the exact string "1" calls setGreat(true); "0", null or any other value leaves
			// great untouched on the new entity.
			if(entity.from_extension!=null&&entity.from_extension.equals("1"))me.setGreat(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return me;
	}
}
