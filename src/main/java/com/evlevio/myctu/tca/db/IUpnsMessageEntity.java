/*
 * Holds one message in a flat form whose shared fields (from_id, from_url, from_target_id,
 * from_name, from_extension) each subclass fills in its own way, so every message type fits one
 * set of fields. A subclass constructor first copies the common fields from an IMessageEntity
 * through the base constructor. It then maps its own values into the from_* fields and joins any
 * extra values into from_extension with Sepator. The reverse path starts from
 * getBaseMessageEntity, after which a type's static reader unpacks the from_* fields. The static
 * helpers mark comment messages read, or remove one message by id, inside a list the caller owns.
 */
package com.evlevio.myctu.tca.db;

import android.text.TextUtils;

import com.evlevio.myctu.tca.entity.IMessageEntity;

import java.util.List;

/**
 * Upns消息对象的基类
 *
 */
public class IUpnsMessageEntity {
	/**
	 *系统消息
	 */
	public static final String MSG_TYPE_ADMIN = "3";
	/**
	 * 通知消息
	 */
	public static final String MSG_TYPE_NOTICE = "1";
	/**
	 * 评论消息
	 */
	public static final String MSG_TYPE_COMMENT = "2";
	/**
	 * 精选消息
	 */
	public static final String MSG_TYPE_CIRCLE_SElECTED = "4";

	/**
	 * 引入msg_ext概念用来区别圈子内部无图文件的群组普通文本消息
	 */
	public static final String MSG_TYPE_CIRCLE_TEXT = "5";
	
	/**
	 * 圈子内文本消息类型
	 */
	public static final String MSG_TYPE_CIRCLE_COMMENT = "6";
	/**
	 * 大巴推荐消息类型
	 */
	public static final String MSG_TYPE_TRAIN_PICK = "7";
	
	/**
	 * 资讯订阅推荐消息类型
	 */
	public static final String MSG_TYPE_SUBSCRIPTION = "8";
	
	/**
	 * 现实大巴类型
	 */
	public static final String MSG_CIRCLE_TYPE_COMMON="0";
	
	/**
	 * 虚拟大巴类型
	 */
	public static final String MSG_CIRCLE_TYPE_VITURAL="1";
	
	/**
	 * @see IUpnsMessageEntity#from_extension
	 * 该分隔符为from_extension中的分隔符 不可改变
	 */
	public final static String Sepator = "!sepator_jaltebex!";

	private static final String TAG = "IUpnsMessageEntity";

	protected String msgType;
	protected String from_id;
	protected String from_url;
	/**
	 * updateReadStatus_Comment compares this field against a topic id; the admin type puts the
	 * sender's user id here instead.
	 */
	protected String from_target_id;
	protected String from_name;
	/**扩展字段：传递一系列不规则扩展字段*/
	protected String from_extension;
	protected String messageId;
	protected String title;
	protected String content;
	protected long createTime;
	protected long receiveTime;
	protected boolean isRead;
	protected int unreadNums;

	public IUpnsMessageEntity() {
		super();
	}

	/**
	 * Copies only the fields every type shares; the from_* fields and unreadNums stay unset here
	 * for a subclass constructor or the setters to fill.
	 */
	public IUpnsMessageEntity(IMessageEntity message) {
		super();
		this.content = message.getContent();
		this.title = message.getTitle();
		this.messageId = message.getMessageid();
		this.createTime = message.getCreateTime();
		this.msgType = message.getMsg_type();
		this.receiveTime = message.getReceiveTime();
		this.isRead = message.isRead();
	}
	
	/**
	 * 由子类转换为IMessageEntity，基类返回null
	 */
	public IMessageEntity getMessageEntity(){
		// A plain base instance, such as one filled through setters, is converted by
		// IUpnsMessageEntityMessageType.createIMessageEntity, which picks a reader by msgType.
		return null;
	}
	
	/**
	 * 返回一个只填充了基本信息的IMessageEntity对象
	 */
	protected final IMessageEntity getBaseMessageEntity(){
		// unreadNums is not copied here; each type's reader sets it after this call.
		IMessageEntity entity=new IMessageEntity();
		entity.setMessageid(messageId);
		entity.setMsg_type(msgType);
		entity.setCreateTime(createTime);
		entity.setContent(content);
		entity.setTitle(title);
		entity.setRead(isRead);
		entity.setReceiveTime(receiveTime);
		return entity;
	}
	
	/**
	 * 字段为null或空串时返回一个空格，防止拼接后分割出空段
	 */
	protected static String addExtensionWithNoEmpty(String param){
		// String.split drops trailing empty strings, so an empty last field would shorten the
		// array and a reader's fixed index would fail. A space keeps every slot. For example, "0",
		// null, "u1" join to "0!sepator_jaltebex! !sepator_jaltebex!u1", which splits back into three
		// parts. The empty field then reads back as " " rather than as empty or null.
		if(param==null||param.equals(""))return " ";
		return param;
	}
	
	/**
	 * <br>
	 * 将当前集合中 指定帖子的消息置为已读
	 * 
	 * 如果传入的topicId 或者 list为null 等 不会进行操作
	 */
	public static void updateReadStatus_Comment(List<IUpnsMessageEntity> list,String topicid){
		if(TextUtils.isEmpty(topicid)||list==null||list.size()==0)return;
		for(IUpnsMessageEntity message:list){
			// Every message whose from_target_id equals the topic id is marked read, not only the
			// first, and the change is made in place on the caller's objects.
			if(message.getFrom_target_id().equals(topicid))message.setRead(true);
		}
	}

	/**<br>
	 * 通过消息id 删除指定对象
	 *
	 * @param messageid
	 * @param upnsMessageList
	 */
	public static void deleteMessageByMessageId(String messageid,List<IUpnsMessageEntity> upnsMessageList) {
		// The loop stops right after the first match, because removing from the list while the
		// for-each iterator is still in use would make the next step throw
		// ConcurrentModificationException; with duplicate ids, only the first is removed.
		for (IUpnsMessageEntity message : upnsMessageList) {
			if (messageid.equals(message.getMessageId())) {
				upnsMessageList.remove(message);
				break;
			}
		}
	}

	public String getFrom_extension() {
		return from_extension;
	}
	public void setFrom_extension(String from_extension) {
		this.from_extension = from_extension;
	}
	

	public String getFrom_name() {
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}
	/**
	 * 消息类型
	 *
	 *
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setFrom_url(String from_url) {
		this.from_url = from_url;
	}

	public void setFrom_target_id(String from_target_id) {
		this.from_target_id = from_target_id;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * 消息类型，为null时返回空串
	 */
	public String getMsgType() {
		// The empty string lets createIMessageEntity call equals on the type without a null check;
		// an entity with no type matches no branch there and converts to null.
		return msgType!=null?msgType:"";
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getFrom_url() {
		return from_url;
	}

	public String getFrom_target_id() {
		return from_target_id;
	}

	/**
	 * 是否已读
	 *
	 *
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getUnreadNums() {
		return unreadNums;
	}

	public void setUnreadNums(int unreadNums) {
		// A positive count forces the message unread, while zero or a negative count leaves isRead
		// as it was, so setting 0 does not mark a message read.
		if (unreadNums>0)
			this.isRead = false;
		this.unreadNums = unreadNums;
	}

	@Override
	public String toString() {
		return "IUpnsMessageEntity{" +
				"msgType='" + msgType + '\'' +
				", from_id='" + from_id + '\'' +
				", from_url='" + from_url + '\'' +
				", from_target_id='" + from_target_id + '\'' +
				", from_name='" + from_name + '\'' +
				", from_extension='" + from_extension + '\'' +
				", messageId='" + messageId + '\'' +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", createTime=" + createTime +
				", receiveTime=" + receiveTime +
				", isRead=" + isRead +
				", unreadNums=" + unreadNums +
				'}';
	}
}
