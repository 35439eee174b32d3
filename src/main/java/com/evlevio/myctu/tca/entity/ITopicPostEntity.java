/*
 * A reply post within a topic: creator, text, vote state, delete permission and at most one
 * attachment. creator starts as an empty IUserInfoEntity. setUserId and setAttachmentId create
 * their targets when missing, so ids can be filled in before the full objects exist.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import java.io.Serializable;

public  class ITopicPostEntity implements Serializable,BaseEntity  {
	private static final long serialVersionUID = -3726179382125139685L;
	
    public IAttachmentEntity attachment;
    
	public IUserInfoEntity creator = new IUserInfoEntity();
	public long createdTime;
	public String postId,topicId;
	public boolean canDelete;
	public boolean hasAttachment = false,voted;
	
	public String content;
	public int voteCount;
	   
	public ITopicPostEntity() {
	}
	
	public ITopicPostEntity(String content) {
		this.content = content;
		this.hasAttachment = false;
	}
	
	public ITopicPostEntity(String voiceurl,String voicedur) {
		this.hasAttachment = true;
		if(attachment == null){
		}
	}
	
	public boolean isCanDelete() {
		return canDelete;
	}
	
	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
	
	public String getAttachmentTypeWithStatus()
	{
		// Returns null when hasAttachment is false or attachment is null, and an empty string when
		// the attachment's type is empty, so callers can tell the two cases apart.
		return hasAttachment&&(attachment!=null)?(TextUtils.isEmpty(attachment.getAttachmentType())?"":attachment.getAttachmentType()):null;
	}
	public String getUserId()
	{
		// Relies on creator being non-null, which the field initializer provides.
		return creator.userId;
	}
	public void setUserId(String userid)
	{
		if(creator == null)
			creator = new IUserInfoEntity();
		creator.userId = userid;
	}
	
	public void setAttachmentId(String attachmentid)
	{
		if(attachment == null)
			attachment = new IAttachmentEntity();
		attachment.resourceId = attachmentid;
	}
	
}
