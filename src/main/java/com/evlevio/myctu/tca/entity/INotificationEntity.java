/*
 * Notification record whose type, 1 to 3, decides how handleNotification rewrites from_id and
 * target_id; compareTo orders entries newest first by created_time.
 */
package com.evlevio.myctu.tca.entity;

/**
 * 通知信息
 * 
 */
public class INotificationEntity implements Comparable, BaseEntity {

	public static final int TYPE_ADMIN = 1;
	public static final int TYPE_NOTICE = 2;
	public static final int TYPE_COMMENT = 3;

	public String id;
	public long created_time;
	public String context;// 评论内容
	public int type;
	public int target_type;
	public String target_id;
	public String target_app;
	public int from_type;
	public String from_id;
	public String from_title;
	public String from_app;
	public String from_icon;
	public String domain;
	long modified_time;
	String content;// 主题内容，评论时评论的帖子，管理员广播时广播内容
	String author_id;// 评论时帖子作者，其他时源用户ID
	int source;
	String be_informer;// 被告知用户（比如发评论的时候也@了某人，那么这人也应该知道这件事）
	String apptye;
	public boolean isRead;

	/**
	 * Type 1 copies from_id into target_id. Types 2 and 3 split from_id on "_", so "u1_t9" becomes
	 * from_id "u1" and target_id "t9", while "u1" alone keeps target_id. A null from_id or any
	 * other type leaves both fields as they are.
	 */
	public void handleNotification() {
		switch (type) {
		case TYPE_ADMIN:
			target_id = from_id;
			break;
		case TYPE_COMMENT:
		case TYPE_NOTICE:
			if (from_id != null) {
				String[] splits = from_id.split("_");
				int length = splits.length;
				System.out.println("length:" + length + "  "
						+ splits.toString());
				if (length >= 1) {
					from_id = splits[0];
				}
				if (length >= 2) {
					target_id = splits[1];
					System.out.println("target:" + target_id + " -  "
							+ splits[1]);
				}
			}
			break;
		}
		System.out.println(this.toString());
	}
	
	@Override
	public String toString() {
		return "INotificationEntity [id=" + id + ", created_time="
				+ created_time + ", context=" + context + ", type=" + type
				+ ", target_type=" + target_type + ", target_id=" + target_id
				+ ", target_app=" + target_app + ", from_type=" + from_type
				+ ", from_id=" + from_id + ", from_app=" + from_app
				+ ", domain=" + domain + ", modified_time=" + modified_time
				+ ", content=" + content + ", author_id=" + author_id
				+ ", source=" + source + ", be_informer=" + be_informer
				+ ", apptye=" + apptye + "]";
	}

	@Override
	public int compareTo(Object another) {
		
		// The argument must be an INotificationEntity or the cast throws; a null argument also
		// throws.
		INotificationEntity entity=(INotificationEntity)another;
		
		// The larger created_time sorts first: 200 against 100 gives -1.
		return  (this.created_time>entity.created_time)?-1:(this.created_time<entity.created_time)?1:0;
	}
}
