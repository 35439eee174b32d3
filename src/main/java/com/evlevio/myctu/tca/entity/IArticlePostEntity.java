/*
 * Forum post payload sent as a message body. It holds the author as an IUserInfoEntity, the
 * article and post ids, the creation times, the text content, and flags for attachments and
 * deletability. The user id is read from and written to the creator entity.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.ui.train.TrainCourseActivity;

public class IArticlePostEntity extends MBMessageBodyPayload implements BaseEntity
{

	private static final long serialVersionUID = -3726179382125139685L;

	/** 发文论坛用户实体 **/
	public IUserInfoEntity creator = new IUserInfoEntity();
	/** 文章id（发帖、发文主题） **/
	public String articleId;
	/** 帖子id **/
	public String postId;
	/** 发帖、发文时间 **/
	public long dateCreated;
	/** 发帖、发文时间 long类型 */
	public long createdTime;
	/** 帖子内容 **/
	public String content;

	/** 论坛是否有附件 **/
	public boolean hasAttachment = false;
	
	public boolean canDelete;// 是否可删除

	public IArticlePostEntity()
	{
	}
	
	public IArticlePostEntity(String content) {
		this.content = content;
		hasAttachment = false;
	}
	
	public IArticlePostEntity(String voiceurl, String voicedur) {
		hasAttachment = true;
		if (TrainCourseActivity.EnumType.attachment == null) {
		}
	}

	public boolean isCanDelete()
	{
		return canDelete;
	}

	public void setCanDelete(boolean canDele)
	{
		canDelete = canDele;
	}

	public String getUserId()
	{
		return creator.userId;
	}

	public void setUserId(String userid)
	{
		// creator is a public field and may be null here, so a fresh IUserInfoEntity is made
		// before userId is written.
		if (creator == null)
			creator = new IUserInfoEntity();
		creator.userId = userid;
	}

}
