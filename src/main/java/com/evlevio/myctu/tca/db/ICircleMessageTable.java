/*
 * Holds the column-name constants for a circle message table and implements ITable. Both SQL
 * getters return null. CIRCLE_ID and MESSAGE_Circle_id name the same column, "circle_id".
 */
package com.evlevio.myctu.tca.db;

import com.inmovation.db.ITable;

/**
 * 圈子数据库表操作类
 */
public class ICircleMessageTable implements ITable {
	public static final String TAG = "ICircleMessageTable";
	/**
	 * Table name, identical to the TAG string.
	 */
	private static final String TBNAME_INFO = "ICircleMessageTable";
	private static final String USER_ID = "user_id";
	public static final String MESSAGE_ID = "messageid";
	public static final String MESSAGE_TITLE = "title";
	public static final String MESSAGE_CONTENT = "content";
	public static final String MESSAGE_TYPE = "msgType";
	public static final String MESSAGE_CREATEDTIME = "createdTime";
	/** 扩展字段 */
	public static final String MESSAGE_Extension = "extension";
	/**圈子的ID*/
	public static final String CIRCLE_ID = "circle_id";
	/**圈子的图标*/
	public static final String MESSAGE_Circle_icon = "circle_icon";
	/**圈子的NAME*/
	public static final String MESSAGE_Circle_name = "circle_name";
	/**圈子的类型*/
	public static final String MESSAGE_Circle_type = "circle_type";
	/**圈子的ID*/
	public static final String MESSAGE_Circle_id = "circle_id";
	/** 话题ID */
	public static final String MESSAGE_Topic_id = "topic_id";
	/** 发送人的ID */
	public static final String MESSAGE_Sender_Id = "sender_id";
	/** 发送人的name */
	public static final String MESSAGE_Sender_name = "sender_name";
	
	
	/**
	 * Returns null, so no create statement is supplied for this table.
	 */
	@Override
	public String getCreateTableSQL() {
		return null;
	}

	@Override
	public String getUpgradeTableSQL() {
		return null;
	}

}
