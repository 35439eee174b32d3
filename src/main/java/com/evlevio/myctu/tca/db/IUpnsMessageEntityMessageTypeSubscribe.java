/*
 * Maps a subscription recommendation: the subscription id, icon and name and the article id go
 * into from_*, and the same fifteen-part from_extension layout as the selected-circle type is
 * joined after them. Conversion through IUpnsMessageEntityMessageType uses the CircleSelected
 * reader, while the instance method here uses this class's reader, which reads the parts the same
 * way.
 */
package com.evlevio.myctu.tca.db;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.entity.IMessageEntity;

/**
 *订阅号推荐消息
 *
 *
 */
class IUpnsMessageEntityMessageTypeSubscribe extends IUpnsMessageEntity {

	public IUpnsMessageEntityMessageTypeSubscribe(IMessageEntity entity) {
		super(entity);
		// title becomes the subscription name when that is non-empty; otherwise it keeps the
		// message title copied by the base constructor.
		if(!TextUtils.isEmpty(entity.getSubscribeName()))this.title=entity.getSubscribeName();
		from_id =  entity.getSubscribeId();
		from_url =  entity.getSubscribeIcon();
		from_name =  entity.getSubscribeName();
		from_target_id =  entity.getArticleId();
		from_extension=
				addExtensionWithNoEmpty(entity.getTrainType())+Sepator+//圈子分类
				addExtensionWithNoEmpty(entity.getTopicIcon())+Sepator+//圈子中的帖子头像
				addExtensionWithNoEmpty(entity.getUserId())+Sepator+//人员id
				addExtensionWithNoEmpty(entity.getUserName())+Sepator+//人员昵称
				addExtensionWithNoEmpty(entity.getTopicContent())+Sepator+//内容
				addExtensionWithNoEmpty(entity.getTopicCreateTime()+"")+Sepator+//发帖时间
				addExtensionWithNoEmpty(entity.getTrainIcon())+Sepator+//大巴icon
				addExtensionWithNoEmpty(entity.getTopicTitle())+Sepator+//帖子标题
				addExtensionWithNoEmpty(entity.getArticleId())+Sepator+//文章id
				addExtensionWithNoEmpty(entity.getArticleIcon())+Sepator+//文章icon
				addExtensionWithNoEmpty(entity.getSubscribeId())+Sepator+//订阅号id
				addExtensionWithNoEmpty(entity.getSubscribeType())+Sepator+//订阅号类型
				addExtensionWithNoEmpty(entity.getSubscribeName())+Sepator+//订阅号名称
				addExtensionWithNoEmpty(entity.getSubscribeIcon())+Sepator+//订阅号icon
				addExtensionWithNoEmpty(entity.getSubscribePureText());//订阅号描述
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity entity){
		IMessageEntity me=entity.getBaseMessageEntity();
		me.setUnreadNums(entity.unreadNums);
		// The from_* values land in the train and topic setters, so the subscription id becomes
		// the train id and the article id becomes the topic id; both ids are also restored to
		// their own setters from slots 10 and 8 below.
		me.setTrainId(entity.from_id);//群组id
		me.setTrainIcon(entity.from_url);//群组头像
		me.setTopicId(entity.from_target_id);//帖子id
		me.setTrainName(entity.from_name);//群组名称
		MBLogUtil.d("精选消息：" ,entity.getFrom_extension());
		try {
			if (!TextUtils.isEmpty(entity.from_extension)) {
				// Slots 0 to 14 follow the constructor's order; with fewer parts, the first index
				// out of range throws, the catch logs it, and the setters already run stay
				// applied.
				String[] subTitles = entity.from_extension.split(Sepator);

				me.setTrainType(subTitles[0]);//群组分类
				me.setTopicIcon(subTitles[1]);//圈子中的帖子头像
				me.setUserId(subTitles[2]);//人员id
				me.setUserName(subTitles[3]);// 人员昵称
				me.setTopicContent(subTitles[4]);//内容
				me.setTopicCreateDate(subTitles[5]);//发帖时间
				me.setTrainIcon(subTitles[6]);//大巴icon
				me.setTopicTitle(subTitles[7]);//帖子标题
				me.setArticleId(subTitles[8]);//文章id
				me.setArticleIcon(subTitles[9]);//文章icon

				me.setSubscribeId(subTitles[10]);//订阅号id
				me.setSubscribeType(subTitles[11]);//订阅号类型
				me.setSubscribeName(subTitles[12]);//订阅号名称
				me.setSubscribeIcon(subTitles[13]);//订阅号icon
				me.setSubscribePureText(subTitles[14]);// 订阅号描述


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return me;
	}
}
