/*
 * Plain record of one message's read state, made only of public fields with no behavior.
 */
package com.evlevio.myctu.tca.entity.message;

public class MessageIsReadEntity {
	public String _id;
	public long a;
	public long ct;
	public int d;
	public boolean k; // 是否已读
	public long l;
	public String m; // 消息ID
	public long t;
	public String u;
}
