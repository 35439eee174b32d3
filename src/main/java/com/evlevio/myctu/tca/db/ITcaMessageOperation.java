package com.evlevio.myctu.tca.db;

import com.evlevio.myctu.tca.entity.IMessageEntity;

import java.util.List;

/**
 * Contract over IMessageEntity. DataBaseHelper does not implement it and works with
 * IUpnsMessageEntity instead. In the paging methods, start is the first row offset and limit is
 * the number of rows. Messages are grouped as general, private and comment, and each group has its
 * own unread count, read-status update, paged query and delete.
 */
public interface ITcaMessageOperation {
	// ----------消息----------
	/**
	 * 插入多条消息
	 * 
	 * @param messages
	 */
	public void insertMessages(List<IMessageEntity> messages);

	/**
	 * 插入切块的消息
	 * 
	 * @param messages
	 * @return
	 */
	public boolean insertHistoryMessages(List<IMessageEntity> messages);

	/**
	 * 得到消息
	 * 
	 * @return
	 */
	public List<IMessageEntity> obtainMessages();

	/***
	 * 得到未读消息的数量
	 * 
	 * @return
	 */
	public int obtainMessageUnReadCounts();

	/**
	 * 得到治学方法对应的消息
	 * 
	 * @param topicid
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<IMessageEntity> obtainMessageWithTrainId(String topicid,
			int start, int limit);

	/**
	 * 得到圈子对应的消息
	 * 
	 * @param topicid
	 * @param start
	 * @param limit
	 * @return
	 */
	public List<IMessageEntity> obtainMessageWithCircleId(String topicid,
			int start, int limit);

	/**
	 * 删除消息内容
	 * 
	 * @param circleid
	 * @return
	 */
	public long deleteMessageWithGroupId(String circleid);

	/**
	 * 将未读消息更新到已读
	 * 
	 * @param topicid
	 *            话题ID
	 */
	public void updateMessageReadStatusWithGroupId(String topicid);

	/**
	 * 得到治学方法的消息
	 * 
	 * @return
	 */
	public List<IMessageEntity> obtainMessagesWithTrainGroupByTrainId();

	// ----------------私信------------

	/**
	 * 私信中未读的数量
	 * 
	 * @return
	 */
	public int obtainMessageUnReadCounts_Private();

	/**
	 * 更新私信的未读状态到已读状态
	 * 
	 * @param sendName
	 */
	public void updateMessageReadWithPrivate(String sendName);

	/**
	 * 得到该发送人对应的所有消息
	 * 
	 * @param username
	 *            发送的名字
	 * @param start
	 * @param limit
	 * 
	 * @return
	 */
	public List<IMessageEntity> obtainPrivatelyMessages(String username,
			int start, int limit);

	/**
	 * 删除和某个人的所有私信
	 * 
	 * @param sendername
	 * @return
	 */
	public long deleteMessageWithPrivate(String sendername);

	/**
	 * 删除该用户的消息
	 * 
	 * @param userid
	 * @return
	 */
	public long deleteMessageWithPrivateByUserId(String userid);

	// ----------------评论------------
	/**
	 * 得到未读的评论消息数量
	 * 
	 * @return
	 */
	public int obtainMessageUnReadCounts_Comment();

	/**
	 * 更新评论的未读状态到已读状态
	 * 
	 * @param topicId
	 */
	public void updateMessageReadWithComment(String topicId);

	/**
	 * 得到评论消息
	 * 
	 * @param start
	 * @param limit
	 * 
	 * @return
	 */
	public List<IMessageEntity> obtainCommentMessages(int start, int limit);

	/**
	 * 删除某个话题的所有评论
	 * 
	 * @param topicid
	 * @return
	 */
	public long deleteMessageWithComment(String topicid);
}
