/*
 * Maps a plain circle text message: circle id, topic id and name go into from_*, and five more
 * values are joined into from_extension in a fixed order that the reader splits back by index.
 */
package com.evlevio.myctu.tca.db;

import android.text.TextUtils;

import com.evlevio.myctu.tca.entity.IMessageEntity;

/**
 * 圈子内部普通消息
 */
class IUpnsMessageEntityMessageTypeCircleCommon extends IUpnsMessageEntity {

	public IUpnsMessageEntityMessageTypeCircleCommon(IMessageEntity entity) {
		super(entity);
		if(!TextUtils.isEmpty(entity.getTrainName()))this.title=entity.getTrainName();
		// Runs after the title line above, so from_name is the train name when one is given and
		// otherwise the message title.
		from_name=title;
		from_id =  entity.getTrainId();
		from_target_id =  entity.getTopicId();
		from_extension=
				addExtensionWithNoEmpty(entity.getTrainType())+Sepator+//圈子类型
				addExtensionWithNoEmpty(entity.getTrainIcon())+Sepator+//圈子头像
				addExtensionWithNoEmpty(entity.getUserId())+Sepator+//消息发送人id
				addExtensionWithNoEmpty(entity.getUserName())+Sepator+//消息发送人昵称
				addExtensionWithNoEmpty(entity.getTopicCreateTime()+"");//发帖时间
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity entity){
		IMessageEntity me=entity.getBaseMessageEntity();
		me.setUnreadNums(entity.unreadNums);

		me.setTrainId(entity.from_id);//群组id
		// The constructor leaves from_url unset; slot 1 of from_extension below overwrites this
		// value with the packed icon.
		me.setTrainIcon(entity.from_url);//群组头像
		me.setTopicId(entity.from_target_id);//帖子id

		me.setTrainName(entity.from_name);//群组名称
		me.setTopicContent(entity.content);// 消息内容
		try {
			if (!TextUtils.isEmpty(entity.from_extension)) {
				// Sepator contains no regex metacharacters, so split matches it literally; a field
				// containing the separator text would add a part and shift every later index.
				String[] subTitles = entity.from_extension.split(Sepator);
				me.setTrainType(subTitles[0]);//群组类型
				me.setTrainIcon(subTitles[1]);//群组头像
				me.setUserId(subTitles[2]);//用户id

				me.setUserName(subTitles[3]);//用户昵称
				me.setTopicCreateDate(subTitles[4]);//时间戳

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return me;
	}
}

/*
 * 用！sepator_jaltebex！分割
 * 群组类型 0 现实大巴 1虚拟大巴
 * 群组头像
 * 消息发送人id
 * 消息发送人昵称
 * 消息创建时间
 *
 * */
