/*
 * Maps a group application notice: the train id, train name and topic id go into from_*, and the
 * user id, user name, role id and role name are joined into from_extension as four parts. The
 * title becomes the train name when that is non-empty.
 */
package com.evlevio.myctu.tca.db;

import android.text.TextUtils;

import com.evlevio.myctu.tca.entity.IMessageEntity;

/**
 *群组应用通知
 *
 *
 */
class IUpnsMessageEntityMessageTypeTrainNotice extends IUpnsMessageEntity {

	public IUpnsMessageEntityMessageTypeTrainNotice(IMessageEntity entity) {
		super(entity);
		if(!TextUtils.isEmpty(entity.getTrainName()))this.title=entity.getTrainName();
		from_id =  entity.getTrainId();
		from_target_id =  entity.getTopicId();
		from_name =  entity.getTrainName();
		from_extension=addExtensionWithNoEmpty(entity.getUserId())+Sepator+addExtensionWithNoEmpty(entity.getUserName())+Sepator+addExtensionWithNoEmpty(entity.getRoleId())+Sepator+addExtensionWithNoEmpty(entity.getRoleName());
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity entity){
		IMessageEntity me=entity.getBaseMessageEntity();
		me.setUnreadNums(entity.unreadNums);
		me.setTrainId(entity.from_id);
		me.setTrainName(entity.from_name);
		me.setTopicId(entity.from_target_id);
		try {
			if (!TextUtils.isEmpty(entity.from_extension)) {
				String[] subTitles = entity.from_extension.split(Sepator);
				me.setUserId(subTitles[0]);
				// A value with a single part sets only the user id; the four-part value this
				// constructor writes also sets the user name and both role fields.
				if (subTitles.length > 2) {//带有用户昵称和角色信息时
					me.setUserName(subTitles[1]);
					me.setRoleId(subTitles[2]);
					me.setRoleName(subTitles[3]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return me;
	}
}
