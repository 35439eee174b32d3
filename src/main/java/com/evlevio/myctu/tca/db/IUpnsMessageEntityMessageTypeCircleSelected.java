/*
 * Maps a selected circle message. Circle id, icon and name and the topic id go into the from_*
 * fields, and fifteen values about the topic, article and subscription are joined into
 * from_extension. The reader restores the from_* fields first, then splits from_extension and sets
 * the fifteen values by index, so slot 6 replaces the train icon taken from from_url.
 */
package com.evlevio.myctu.tca.db;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.entity.IMessageEntity;

class IUpnsMessageEntityMessageTypeCircleSelected extends IUpnsMessageEntity {

    public IUpnsMessageEntityMessageTypeCircleSelected(IMessageEntity entity) {
        super(entity);
        // title falls back to the message title when the train name is empty, while from_name
        // always takes the train name, even an empty or null one.
        if(!TextUtils.isEmpty(entity.getTrainName()))this.title=entity.getTrainName();
        from_id =  entity.getTrainId();
        from_url =  entity.getTrainIcon();
        from_name =  entity.getTrainName();
        from_target_id =  entity.getTopicId();
        // The order of these fifteen parts is the contract with the index reads in
        // getMessageEntity and with the Subscribe type, whose messages are read back by this
        // class, so any change must be made in all three places.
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
        me.setTrainId(entity.from_id);//群组id
        me.setTrainIcon(entity.from_url);//群组头像
        me.setTopicId(entity.from_target_id);//帖子id
        me.setTrainName(entity.from_name);//群组名称
        MBLogUtil.d("精选消息：" ,entity.getFrom_extension());
        try {
            // A null or empty from_extension skips parsing, which leaves only the base and from_*
            // values set.
            if (!TextUtils.isEmpty(entity.from_extension)) {
                // Every part was padded by addExtensionWithNoEmpty, so a value the constructor
                // wrote splits into exactly fifteen parts. A shorter value throws
                // ArrayIndexOutOfBoundsException at the first missing index, which the catch logs,
                // and the setters already run stay applied.
                String[] subTitles = entity.from_extension.split(Sepator);
                MBLogUtil.d("精选消息1：" ,subTitles.toString()+" ");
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
