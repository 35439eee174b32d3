/*
 * Payload record for one comment on a subscription article. It joins the comment's text and
 * timestamps with the article's ID, icon and title, and with the commenter's user info.
 */
package com.evlevio.myctu.tca.entity.mine;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;

import java.io.Serializable;

public class CommentArticleEntity extends MBMessageBodyPayload implements Serializable {

    public long dateCreated;// 评论内容创建时间戳
    public String subscribeId;// 所属的订阅号ID;
    public String subscribeName;// 所属的订阅号名称
    public String articleId; // 文章ID
    public IUserInfoEntity creator;// 当前评论人信息;
    public String articleIcon;// 文章图标ID
    public String articleTitle;// 文章重点内容
    public long createdTime;// 评论内容时间点戳;
    public String replyContent;// 评论内容;

}
