/*
 * Holds a page of topics with paging info and turns it into lists and index maps for display and
 * storage. Topics are appended singly or merged from another page. getAttachmentUrlList and
 * getAttachmenTopiclList walk the topics in the same order and stop at the same point, so equal
 * keys pair an image with the topic that owns it. refreshTopic updates one topic's vote and reply
 * counts in place, and subList copies the first entries for saving.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主题List
 */
public class MJTopicListEntity extends MBMessageBodyPayload implements Serializable, BaseEntity {

	private static final long serialVersionUID = 5190332133996515690L;
	
	/** 公告 */
	public static final String TYPE_NOTICE_CREATETIME = "991";
	/** 公告 */
	public static final String TYPE_NOTICE = "99";
	/** 话题 */
	public static final String TYPE_TOPIC = "96";
	/** 图片 */
	public static final String TYPE_PHOTO = "02";// 图片
	/** 下载资料的 */
	public static final String TYPE_MATERIAL = "06";
	/** 文档 */
	public static final String TYPE_DATA = "00";
	public List<ITopicEntity> items;
	public IPageEntity page;
	public boolean isHasNext;

	/**
	 * Keeps the given list itself, not a copy, so later adds also change the caller's list.
	 */
	public MJTopicListEntity(List<ITopicEntity> items) {
		super();
		this.items = items;
	}

	public MJTopicListEntity() {
		super();
	}

	/**
	 * Returns a new list holding every topic in order, or an empty list when items is null.
	 */
	public ArrayList<ITopicEntity> getArrayList(int amt) {
		ArrayList<ITopicEntity> tList = new ArrayList<ITopicEntity>();
		if (items != null) {
			amt = items.size();
			for (Iterator<ITopicEntity> iter = items.iterator(); iter.hasNext();) {
				ITopicEntity t = iter.next();
				tList.add(t);
			}
		}
		return tList;
	}

	public void addTopicEntity(ITopicEntity entity) {
		if (null == items) {
			items = new ArrayList<ITopicEntity>();
		}
		items.add(entity);
	}

	/**
	 * @param entity
	 */
	public void addMcTopicListEntity(MJTopicListEntity entity) {
		// Entries go through addTopicEntity, so items is created only when at least one topic is
		// actually added.
		if (entity != null && entity.items != null) {
			List<ITopicEntity> topics = entity.items;
			for (ITopicEntity topic : topics) {
				addTopicEntity(topic);
			}
		}
	}

	/**
	 * 只取图片对象保存到map列表
	 * @return
	 */
	public Map<Integer, IAttachmentEntity> getAttachmentUrlList() {
		Map<Integer, IAttachmentEntity> attachmenturlMap = new HashMap<Integer, IAttachmentEntity>();
		if (items == null) {
			return attachmenturlMap;
		}
		// One index counts images across all topics, so keys run 0, 1, 2 without gaps. For
		// example, topics with 2 images and then 1 image give keys 0 and 1 to the first topic's
		// images and key 2 to the second's.
		int index = 0;
		for (ITopicEntity topicEntity : items) {
			// A null topic, or one without an attachment list, ends the walk and returns what was
			// found so far, so later topics are not indexed.
			if (topicEntity == null || topicEntity.getAttachments() == null) {// 为空则return
				return attachmenturlMap;
			}
			List<IAttachmentEntity> attachmentList = topicEntity.getAttachments();
			for (IAttachmentEntity attachmentEntity : attachmentList) {
				// Only the exact type "image" is kept; other attachments take no index.
				if (attachmentEntity.getAttachmentType().equals("image")) {
					attachmenturlMap.put(index, attachmentEntity);
					index++;
				}
			}
		}
		return attachmenturlMap;
	}

	
	
	
	/**
	 * 将每个主题转为附件对象保存到map列表
	 * @return
	 */
	public Map<Integer, IAttachmentEntity> getAttachmentUrlList2() {
		Map<Integer, IAttachmentEntity> attachmenturlMap = new HashMap<Integer, IAttachmentEntity>();
		if (items == null) {
			return attachmenturlMap;
		}
		// Builds one entry per topic from the topic's own resource fields, keyed 0, 1, 2 in list
		// order. A null topic stops the walk early.
		int index = 0;
		for (ITopicEntity topicEntity : items) {
			if (topicEntity == null) {// 为空则return
				return attachmenturlMap;
			}
			attachmenturlMap.put(index, new IAttachmentEntity(topicEntity.resourceId, topicEntity.attachmentType, topicEntity.attachmentUrl, topicEntity.desc, topicEntity.fileSuffix, topicEntity.fileName));
			index++;
		}
		return attachmenturlMap;
	}

	/**
	 * 取图片资源的主题信息，每张图片对应其所属主题
	 * 
	 * @return
	 */
	public Map<Integer, ITopicEntity> getAttachmenTopiclList() {
		Map<Integer, ITopicEntity> attachmenturlTopicMap = new HashMap<Integer, ITopicEntity>();
		if (items == null) {
			return attachmenturlTopicMap;
		}
		int index = 0;
		for (ITopicEntity topicEntity : items) {
			// Stops under the same conditions and counts the same way as getAttachmentUrlList, so
			// key k here is the topic owning image k there.
			if (topicEntity == null || topicEntity.getAttachments() == null) {// 为空则return
				return attachmenturlTopicMap;
			}
			List<IAttachmentEntity> attachmentList = topicEntity.getAttachments();
			for (IAttachmentEntity attachmentEntity : attachmentList) {
				if (attachmentEntity.getAttachmentType().equals("image")) {
					attachmenturlTopicMap.put(index, topicEntity);
					index++;
				}
			}
		}
		return attachmenturlTopicMap;
	}

	/**
	 * 刷新主题列表的回复数和是否踩过信息
	 * 
	 * @param topicId
	 * @param voted
	 *            状态：true 代表踩过
	 * @param countResult
	 *            结果（>= 0） ：count
	 */
	public void refreshTopic(String topicId, boolean voted, int countResult) {
		MyLogUtil.d("MjTopicListEntity", topicId + " " + voted + " " + countResult);
		if (items == null) {
			return;
		}
		for (ITopicEntity iTopicEntity : items) {
			// Only the first topic with a matching id is updated, then the loop ends.
			if (iTopicEntity.topicId.equals(topicId)) {
				// A vote is counted once: only a change from false to true increments voteCount,
				// and voted false never undoes a vote.
				if (!iTopicEntity.voted && voted) {// 踩之前没踩过
					iTopicEntity.voted = true;
					iTopicEntity.voteCount++;
				}
				// A negative count, such as -1, leaves reviewCount unchanged; zero is stored.
				if (countResult >= 0) {// 更新回复数
					iTopicEntity.reviewCount = countResult;
				}
				break;
			}
		}
	}
	
	/**
	 * 以count为界限取进保存主题内容的总对象里取内容的子集，作为要保存数据库的对象
	 * 
	 * @param count
	 * @return
	 */
	public MJTopicListEntity subList(int count) {
		// Shares page with this object. Items is a new list copied from the first entries, so later
		// changes to this list do not show in it. Example: with 30 items, count 20 takes the first 20 and count 50 takes all
		// 30.
		MJTopicListEntity mjTopicListEntity = new MJTopicListEntity();
		mjTopicListEntity.page = page;
		if (items != null) {
			int size = items.size();
			if (size >= count) {
				size = count;
			}
			mjTopicListEntity.items = new ArrayList<ITopicEntity>(items.subList(0, size));
		}
		return mjTopicListEntity;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String toString() {
		return "MJTopicListEntity [items=" + items + ", page=" + page + ", isHasNext=" + isHasNext + "]";
	}
}
