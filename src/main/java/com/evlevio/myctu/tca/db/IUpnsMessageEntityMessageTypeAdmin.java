/*
 * Maps an admin message by keeping the sender's user id, icon and name in from_id, from_url and
 * from_name, and copies them back with no from_extension.
 */
package com.evlevio.myctu.tca.db;

import com.evlevio.myctu.tca.entity.IMessageEntity;

class IUpnsMessageEntityMessageTypeAdmin extends IUpnsMessageEntity {

	public IUpnsMessageEntityMessageTypeAdmin(IMessageEntity entity) {
		super(entity);
		from_id = entity.getUserId();
		// Because the user id is repeated here, updateReadStatus_Comment called with a user id
		// marks that sender's admin messages read.
		from_target_id = from_id;
		from_url = entity.getUserIcon();
		from_name = entity.getUserName();
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity entity){
		IMessageEntity me=entity.getBaseMessageEntity();
		me.setUnreadNums(entity.unreadNums);
		me.setUserId(entity.from_id);
		me.setUserIcon(entity.from_url);
		me.setUserName(entity.from_name);
		return me;
	}
}
