package com.evlevio.myctu.tca.entity.message;

import android.content.Context;

import com.evlevio.myctu.tca.entity.BaseEntity;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.push.UpnsMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * One message of the message history (upns.timeline.find), with the short field names of the
 * push message: it becomes a message entity the same way a pushed message does.
 */
public class IHistoryEntity implements Serializable, BaseEntity {

	private static final long serialVersionUID = 1L;

	public String _id; /* 消息id */
	public int a; /* 应用id */
	public String g; /* 分组id */
	public String t; /* 标题 */
	public String c; /* 内容 */
	public long ct; /* 创建时间 */
	public Map<String, String> e; /* 扩展信息 */

	/**
	 * A history message was received when it was created, and is not yet read.
	 */
	public IMessageEntity toMessageEntity(Context context) {
		UpnsMessage message = new UpnsMessage();
		message.setMessageId(_id);
		message.setApplicationId(a);
		message.setGroupId(g);
		message.setTitle(t);
		message.setContent(c);
		message.setCreateTime(ct);
		message.setReceiveTime(ct);
		message.setExtension(e);
		return new IMessageEntity(message);
	}

	@Override
	public String toString() {
		return "IHistoryEntity [_id=" + _id + ", a=" + a + ", g=" + g + ", t=" + t + ", ct=" + ct + ", e=" + e + "]";
	}
}
