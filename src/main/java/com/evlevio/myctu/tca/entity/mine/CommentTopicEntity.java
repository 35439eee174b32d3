package com.evlevio.myctu.tca.entity.mine;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;

import java.io.Serializable;
import java.util.List;

public class CommentTopicEntity extends MBMessageBodyPayload implements Serializable {

// 用于UI列表展示
    public boolean check;
//    参数字段	参数类型	参数含义
//    topicId	String	该条评论所属的话题内容ID
    public String topicId;
//    topicTitle	String	该条评论的重要内容
    public String topicTitle;
//    pureText	String	该条评论的纯文本内容
    public String pureText;
//    hasAttachment	boolean	该条评论是否附件信息
    public boolean hasAttachment;
//    createdTime	long	当前主评论创建的时间戳
    public long createdTime;
//    dateCreated	long	父评论创建的时间戳
    public long dateCreated;
//    trainingId	String	所属的培训ID
    public String trainingId;
//    trainingName	String	培训名称
    public String trainingName;
//    forumId	String	所属的论坛ID
    public String forumId;
//    forumName	String	所属的论坛名称
    public String forumName;
//    trainingType	String	所属的当前类型，v表班、t表示培训，g表示固定组、 c表示公共空间
    public String trainingType;
//    replyContent	String	该条评论内容，用户所回复的内容
    public String replyContent;
//    creator	JSONObject	该条回复的创建者
    public IUserInfoEntity creator;
//    attachments	JSONArray	该条评论附件
    public List<IAttachmentEntity> attachments;

    /**
     * Returns the first attachment, or null when the list is null or empty.
     */
    public IAttachmentEntity getAttachment() {
        return attachments!=null && attachments.size()>0?attachments.get(0):null;
    }

    /**
     * 获取该条评论第一个附件的类型
     *
     * @return 无附件时为null；附件类型为空时为""；否则为附件类型
     */
    public String getAttachmentTypeWithStatus() {
        // Returns null unless hasAttachment is true and a first attachment exists. Returns "" for
        // an empty type. getAttachment is called up to three times.
        return hasAttachment
                && getAttachment() != null
                ? TextUtils.isEmpty(getAttachment().getAttachmentType()) ? "" : getAttachment().getAttachmentType()
                : null;
    }
}
