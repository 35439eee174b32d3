/*
 * A discussion topic carried as a message payload: type codes, creator, counts, text content, an
 * optional post and a list of attachments. Callers mostly see a single attachment. setAttachment
 * appends to the list, getAttachment reads its first item, and passing null to setAttachment drops
 * the whole list. getContentWithSmile runs the raw content through SmileHelper to produce a
 * Spannable for display.
 */
package com.evlevio.myctu.tca.entity;

import android.content.Context;
import android.text.Spannable;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.helper.SmileHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ITopicEntity extends MBMessageBodyPayload implements Serializable,BaseEntity  {
	private static final long serialVersionUID = 4308628727643821058L;

	public static final String TYPE_WORD = "01";
	public static final String TYPE_IMAGE = "02";
	public static final String TYPE_FILE = "03";
	public static final String TYPE_VIDEO = "04";
	public static final String TYPE_AUDIO = "05";
	public static final String TYPE_METARL = "06";
	
	/**
	 * post_count is held as a string, while voteCount and reviewCount are ints.
	 */
	public String topicId,post_count,topicType,topicCategory;
	public String fileSuffix,fileName,desc,resourceId,attachmentType,attachmentUrl;
	public ITopicPostEntity post;
	
	public IUserInfoEntity creator;
	public boolean hasAttachment,voted;
	public long createdTime;
	public String content;
	public int voteCount,reviewCount;
	public List<IAttachmentEntity> attachments;
	/**
	 * setPost is overloaded: the boolean form sets this flag, and the ITopicPostEntity form
	 * replaces post.
	 */
	public boolean isPost = false;
	
	@Override
	public String toString() {
		return "ITopicEntity [topicId=" + topicId + ", post_count="
				+ post_count + ", post=" + post + ", topicType=" + topicType
				+ ", topicCategory=" + topicCategory + ", creator=" + creator
				+ ", hasAttachment=" + hasAttachment + ", attachment="
				+ attachments + ", createdTime=" + createdTime
				+ ", content=" + content
				+ ", voteCount=" + voteCount + ", voted=" + voted
				+ ", reviewCount=" + reviewCount + ", isPost=" + isPost + "]";
	}
	/**
	 * Creates an empty post when needed, so an id can be stored before the rest of the post is
	 * known.
	 */
	public void setPostId(String postid)
	{
		if(post == null)
			post = new ITopicPostEntity();
		post.postId = postid;
	}
	
	/**
	 * Returns only the first attachment, or null when the list is null or empty.
	 */
	public IAttachmentEntity getAttachment() {
		if(attachments != null){
			if(attachments.size()>=1){
				return attachments.get(0);
			}
		}
		return null;
	}
	
	public List<IAttachmentEntity> getAttachments() {
		return attachments;
	}
	
	/**
	 * A non-null attachment is added rather than replacing earlier ones, so repeated calls
	 * accumulate. A null attachment just drops the reference, so a list obtained earlier from
	 * getAttachments keeps its items.
	 */
	public void setAttachment(IAttachmentEntity attachment) {
		if(attachment == null )
		{
			attachments = null;
		}else
		{
			if(attachments == null){
				attachments = new ArrayList<IAttachmentEntity>();
			}
			attachments.add(attachment);
		}
	}
	/**
	 * Empties the existing list before dropping it, so any list reference obtained earlier from
	 * getAttachments is emptied as well.
	 */
	public void clearAttachment() {
		if(attachments != null ){
			attachments.clear();
		}
		attachments = null;
	}
	
	
	public Spannable getContentWithSmile(Context mContext)
	{
		// Runs the conversion on every call; nothing is cached on the entity.
		return SmileHelper.getInstance(mContext).convertSmileToSpans(content);
	}
	public Spannable getContentWithSimeBySpanWord(Context context, String spanWord)
	{
	    return null;
	}
	
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getPost_count() {
		return post_count;
	}
	public void setPost_count(String post_count) {
		this.post_count = post_count;
	}
	public ITopicPostEntity getPost() {
		return post;
	}
	public void setPost(ITopicPostEntity post) {
		this.post = post;
	}
	public String getTopicType() {
		return topicType;
	}
	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}
	public String getTopicCategory() {
		return topicCategory;
	}
	public void setTopicCategory(String topicCategory) {
		this.topicCategory = topicCategory;
	}
	public IUserInfoEntity getCreator() {
		return creator;
	}
	public void setCreator(IUserInfoEntity creator) {
		this.creator = creator;
	}
	public boolean isHasAttachment() {
		return hasAttachment;
	}
	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
	public boolean isVoted() {
		return voted;
	}
	public void setVoted(boolean voted) {
		this.voted = voted;
	}
	public int getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
	public boolean isPost() {
		return isPost;
	}
	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	
	
}
