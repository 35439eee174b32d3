/*
 * Holds a page of topic replies with paging info. Replies are appended singly or from another
 * page, and an attachment can be looked up among the replies by its resource id.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 评论的 List
 */
public class MJTopicPostEntity extends MBMessageBodyPayload implements BaseEntity {

	public List<ITopicPostEntity> items;

	public IPageEntity page;


	public boolean isHasNext;

	/**
	 * 关联的的附件的id->关联的附件的对象（只存在回复里的图片，其他的图集）
	 * 
	 */
	public IAttachmentEntity getAttachmentByAttachmenID(String attachmentID) {
		IAttachmentEntity attachmentEntity = null;
		// Returns the attachment of the first reply that has hasAttachment set, a non-null
		// attachment and a matching resourceId. The result is null when none matches or the id or
		// list is null.
		if (null != items && attachmentID != null) {
			Iterator<ITopicPostEntity> iterator = items.iterator();
			while (iterator.hasNext()) {
				ITopicPostEntity mjPostImgEntity = iterator.next();
				if (mjPostImgEntity != null && mjPostImgEntity.hasAttachment && mjPostImgEntity.attachment != null && mjPostImgEntity.attachment.resourceId.equals(attachmentID)) {
					attachmentEntity = mjPostImgEntity.attachment;
					break;
				}
			}
		}
		return attachmentEntity;
	}

	/**
	 * 添加回复
	 * 
	 * @param iTopicPostEntity
	 */
	public void addTopicPostEntity(ITopicPostEntity iTopicPostEntity) {
		if (null == items) {
			items = new ArrayList<ITopicPostEntity>();
		}
		items.add(iTopicPostEntity);
	}

	/**
	 * 添加回复
	 * 
	 * @param entity
	 */
	public void addTopicPostEntity(MJTopicPostEntity entity) {
		// Creates items even when entity is null or empty, so size counts from a real list
		// afterwards.
		if (null == items) {
			items = new ArrayList<ITopicPostEntity>();
		}
		if (entity != null && entity.items != null) {
			items.addAll(entity.items);
		}
	}

	public int size() {
		return null != items ? items.size() : 0;
	}

	@Override
	public String toString() {
		return "MJTopicPostEntity [page=" + page + ", items=" + items + "]";
	}
}
