/*
 * Serializable push message record. Its getters and setters pair the short field names with longer
 * ones, such as getTitle for t and getExtension for e, and receiveTime and isRead are tracked
 * separately. Two flags that share a field keep the same state: setRead and isRead both use
 * isRead. Fields are plain values with no validation, so any setter accepts null or zero.
 */
package com.evlevio.myctu.tca.push;

import java.io.Serializable;
import java.util.Map;

public class UpnsMessage implements Serializable{

	/**
	 * A fixed UID keeps stored copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String _id;
	private int a;
	private String g;
	private String t;
	private String c;
	private long ct;
	private long receiveTime;
	private long p;
	private Map<String, String> e;
	// APP本身是否已读的标志
	private boolean isRead;

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getMessageId() {
		return _id;
	}

	public void setMessageId(String messageId) {
		this._id = messageId;
	}

	public int getApplicationId() {
		return a;
	}

	public void setApplicationId(int applicationId) {
		this.a = applicationId;
	}

	public String getGroupId() {
		return g;
	}

	public void setGroupId(String groupId) {
		this.g = groupId;
	}

	public String getTitle() {
		return t;
	}

	public void setTitle(String title) {
		this.t = title;
	}

	public String getContent() {
		return c;
	}

	public void setContent(String content) {
		this.c = content;
	}

	public long getCreateTime() {
		return ct;
	}

	public void setCreateTime(long createTime) {
		this.ct = createTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller show up in this message.
	 */
	public Map<String, String> getExtension() {
		return e;
	}

	public void setExtension(Map<String, String> extension) {
		this.e = extension;
	}

}
