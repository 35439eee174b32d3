package com.evlevio.myctu.tca.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evlevio.myctu.tca.exception.MyctuException;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.util.ArrayList;
import java.util.List;

public class IUpnsMessageTable {

	public static final String TAG = "IUpnsMessageTable";

	private static final String INFO_ID = "_id";// 表id
	private static final String TBNAME_INFO = "IUpnsMessageTable"; // 表名
	public static final String MESSAGE_ID = "messageid";
	public static final String MESSAGE_TITLE = "title";
	public static final String MESSAGE_CONTENT = "content";
	public static final String MESSAGE_TYPE = "msgType";
	public static final String MESSAGE_CREATEDTIME = "createdTime";
	public static final String MESSAGE_RECIVETIME = "receiveTime";
	public static final String MESSAGE_STATUS = "status";
	public static final String MESSAGE_FROM_ID = "from_id";
	public static final String MESSAGE_FROM_URL = "from_url";
	public static final String MESSAGE_FROM_NAME = "from_name";
	public static final String MESSAGE_FROM_TARGET_ID = "from_target_id";
	public static final String MESSAGE_FROM_EXTENSION = "from_extension";

	public static final int READ_NO = 0;
	public static final int READ_YES = 1;

	/**
	 * Every column except _id and status has TEXT affinity, so numeric values put into them are
	 * stored as text; getLong in getIUpnsMessageEntityFromCursor converts them back on read.
	 * messageid has no UNIQUE constraint, so inserting the same message twice creates two rows,
	 * and updates or deletes by messageid affect all of them.
	 */
	private static final String DB_CREATE_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TBNAME_INFO + " (" + INFO_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MESSAGE_ID + " TEXT,"
			+ MESSAGE_TITLE + " TEXT," + MESSAGE_CONTENT + " TEXT,"
			+ MESSAGE_TYPE + " TEXT," + MESSAGE_CREATEDTIME + " TEXT,"
			+ MESSAGE_RECIVETIME + " TEXT," + MESSAGE_FROM_ID + " TEXT,"
			+ MESSAGE_FROM_URL + " TEXT," + MESSAGE_FROM_NAME + " TEXT,"
			+ MESSAGE_FROM_TARGET_ID + " TEXT," + MESSAGE_FROM_EXTENSION
			+ " TEXT,"
			+ MESSAGE_STATUS + " INTEGER )";

	/**
	 * Dropping the table discards every stored message; getCreateTableSQL must run afterwards or
	 * later queries fail with no such table.
	 */
	private static final String DB_UPGREADE_INFO = "DROP TABLE IF EXISTS "
			+ TBNAME_INFO;

	static IUpnsMessageTable upnsMessageTable;

	private IUpnsMessageTable() {
	}

	public static IUpnsMessageTable getInstance() {
		if (upnsMessageTable == null) {
			upnsMessageTable = new IUpnsMessageTable();
		}
		return upnsMessageTable;
	}

	public String getCreateTableSQL() {
		return DB_CREATE_INFO;
	}

	public String getUpgreateTableSQL() {
		return DB_UPGREADE_INFO;
	}

	/**
	 * 将对象转换为ContentValues
	 * 
	 * @param userid 当前登录账号
	 * @param entity 对象
	 * @return ContentValues
	 */
	private ContentValues convertToContentValues(String userid,
			IUpnsMessageEntity entity) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, entity.getMessageId());
		values.put(MESSAGE_TITLE, entity.getTitle());
		values.put(MESSAGE_CONTENT, entity.getContent());
		values.put(MESSAGE_TYPE, entity.getMsgType());
		values.put(MESSAGE_CREATEDTIME, entity.getCreateTime());
		values.put(MESSAGE_RECIVETIME, entity.getReceiveTime());

		values.put(MESSAGE_FROM_ID, entity.getFrom_id());
		values.put(MESSAGE_FROM_NAME, entity.getFrom_name());
		values.put(MESSAGE_FROM_URL, entity.getFrom_url());
		values.put(MESSAGE_FROM_TARGET_ID, entity.getFrom_target_id());
		values.put(MESSAGE_FROM_EXTENSION, entity.getFrom_extension());

		// Status is always stored as 1 or 0. The read path treats only 1 as read, and the unread
		// queries below match status = 0 or status != 1.
		values.put(MESSAGE_STATUS, entity.isRead() ? READ_YES : READ_NO);
		return values;
	}

	/**
	 * 插入数据
	 * 
	 * @param db
	 * @param userid 当前登录账号
	 * @param entity 对象
	 * @throws MyctuException 异常，表明插入失败
	 */
	protected long insert(SQLiteDatabase db, String userid,
			IUpnsMessageEntity entity) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableinsert  : db is null");
		}
		if (TextUtils.isEmpty(userid)) {
			throw new MyctuException(
					"IUpnsMessageTableinsert : params is invalid");
		}
		// Unlike the batch insert, this path does not skip entries with an empty msgType, and a
		// null entity fails inside convertToContentValues.
		ContentValues values = convertToContentValues(userid, entity);

		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be written.
		return db.insert(TBNAME_INFO, null, values);
	}

	/**
	 * 批量插入数据，跳过为空或没有消息类型的对象
	 * 
	 * @param db
	 * @param userid 当前登录账号
	 * @param entities 对象列表
	 * @throws MyctuException 异常，表明插入失败
	 */
	protected void insert(SQLiteDatabase db, String userid,
			List<IUpnsMessageEntity> entities) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableinserts  : db is null");
		}
		if (TextUtils.isEmpty(userid)) {
			throw new MyctuException(
					"IUpnsMessageTableinserts : params is invalid");
		}
		if (entities == null) {
			throw new MyctuException(
					"IUpnsMessageTableinserts : messages is null");
		}
		for (IUpnsMessageEntity entity : entities) {
			// Null entries and entries with an empty msgType are skipped silently, so the batch
			// never fails because of one bad element.
			if (entity == null || TextUtils.isEmpty(entity.getMsgType())) {
				continue;
			}
			ContentValues values = convertToContentValues(userid, entity);
			db.insert(TBNAME_INFO, null, values);
		}
	}

	/**
	 * 类型为3或1的消息，按来源分组
	 * @param db
	 * @param userid
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainNoticeWithAdminLastedMessages(SQLiteDatabase db,String userid){
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			// The GROUP BY is placed inside the selection string because query() appends the
			// selection directly after WHERE. The groupBy argument must stay null, otherwise the
			// statement would contain GROUP BY twice. The result has one row per from_id, with
			// groups ordered by createdTime descending.
			String sq = "("+MESSAGE_TYPE+"='%s' or "+MESSAGE_TYPE+"='%s' ) group by "+MESSAGE_FROM_ID;
			String sql = String.format(sq, "3","1");
			String orderby = MESSAGE_CREATEDTIME + " desc";
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, orderby);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}

		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	
	/**
	 * 对于行内信息，按来源分组
	 * @param db
	 * @param userid
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainMessageLastedMessages(SQLiteDatabase db,String userid){
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			String sq = MESSAGE_TYPE+" "+" IN ('%s','%s','%s')  group by "+MESSAGE_FROM_ID;
			
			
			String sql = String.format(sq, "4","5","1");
			String orderby = MESSAGE_CREATEDTIME + " desc";
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, orderby);
			
			MyLogUtil.d(TAG, "obtainMessageLastedMessages:count:"+cursor.getCount() +" "+sql);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		
		return messages;
	}
	
	/**
	 * 获取指定类型的消息，按来源分组，按时间降序
	 * @param db
	 * @param groupby
	 * @param type
	 * 			消息类型
	 * @return
	 */
	
	protected List<IUpnsMessageEntity> obtainMessageWithMessageTypesGroupBy(
			SQLiteDatabase db ,String groupby,String... type){
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			String t = convertStringsTo(type);
			// The inner SELECT is passed as the table name, so query() builds SELECT * FROM
			// (select ... order by createdTime asc). Grouping by from_id then happens over that
			// ordered subquery. Example: type = {"4","5"} gives msgType IN ('4','5').
			String sql = "(select * from "+TBNAME_INFO + " where " +MESSAGE_TYPE+"  IN "+ t +" order by "+MESSAGE_CREATEDTIME+" asc)";
			// One row per from_id, with groups listed by createdTime descending.
			cursor = db.query(sql, null, null, null,MESSAGE_FROM_ID, null, MESSAGE_CREATEDTIME+" desc");
			
			
			MyLogUtil.d(TAG, "obtainMessageWithMessageTypesGroupBy:"+cursor.getCount() +" ");
			
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	
	
	/**
	 * 所有私信，按来源分组
	 * @param db
	 * @param userid
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainPrivateMessageLastedMessages(SQLiteDatabase db,String userid)
	{
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			String sq = " ( %s='%s' ) group by "+MESSAGE_FROM_ID;
			String sql = String.format(sq, MESSAGE_TYPE,"3");
			String orderby = MESSAGE_CREATEDTIME + " desc";
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, orderby);
			MyLogUtil.d(TAG, "obtainPrivateMessageLastedMessages:cout:"+cursor.getCount() +" "+sql);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		
		return messages;
	}
	
	
	
	
	private IUpnsMessageEntity getIUpnsMessageEntityFromCursor(Cursor cursor)
	{
		IUpnsMessageEntity messageEntity  = new IUpnsMessageEntity();
	
		messageEntity.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_ID)));
		messageEntity.setTitle(cursor.getString(cursor.getColumnIndex(MESSAGE_TITLE)));
		messageEntity.setContent(cursor.getString(cursor.getColumnIndex(MESSAGE_CONTENT)));
		messageEntity.setMsgType(cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE)));
		messageEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex(MESSAGE_CREATEDTIME)));
		messageEntity.setReceiveTime(cursor.getLong(cursor.getColumnIndex(MESSAGE_RECIVETIME)));
		
		messageEntity.setFrom_id(cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_ID)));
		messageEntity.setFrom_url(cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_URL)));
		messageEntity.setFrom_name(cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_NAME)));
		messageEntity.setFrom_target_id(cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_TARGET_ID)));
		messageEntity.setFrom_extension(cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_EXTENSION)));
		// Any status other than 1, including 0, maps to unread.
		messageEntity.setRead(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS))==READ_YES? true:false);
		return messageEntity;
	}

	
	
	/**
	 * 所有评论的消息
	 * 
	 * @param db
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainComment(SQLiteDatabase db,String userid)
	{
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			String sq = "  %s='%s' ";
			String sql = String.format(sq, MESSAGE_TYPE,"2");
			String orderby = MESSAGE_CREATEDTIME + "  desc";
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, orderby);
			MyLogUtil.d(TAG, "obtainComment:"+sql);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	
	
	/**
	 * 分页所有跟帖的消息,评论与行内信息
	 * 
	 * @param db
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainComment(SQLiteDatabase db,String userid,int limit,int start)
	{
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			String sq = MESSAGE_TYPE+" IN ('%s','%s') ";
			String sql = String.format(sq, "2","6");
			String orderby = MESSAGE_CREATEDTIME + "  desc";
			
			// SQLite reads "a , b" as offset a, count b. For example, start = 20 and limit = 10
			// returns the 21st through 30th newest rows.
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, orderby,
					start +" , "+limit);
			
			
			MyLogUtil.d(TAG, "obtainComment:cout:"+cursor.getCount() +" "+sql+" limit:"+start+","+limit);
					if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	
	
	/**
	 * 获取所有的评论跟帖的未读消息数量,评论与行内信息
	 * @param db
	 * @param userid
	 * @return
	 */
	
	protected int obtainCommentNums(SQLiteDatabase db,String userid){
		Cursor cursor = null;
		try{
			// Counts unread rows of types 2 and 6 by loading the matching rows and taking the
			// cursor's row count.
			String sq = MESSAGE_TYPE+" IN('%s','%s') and status = 0";
			String sql = String.format(sq, "2","6");
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, null,
					null);
			
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
	}
	
	
	/**
	 * 获取所有私信的未读消息数量
	 * @param db
	 * @param userid
	 * @return
	 */
	protected int obtainUnReadMessageNums_Private(SQLiteDatabase db,String userid){
		Cursor cursor = null;
		try{
			String sq = "  %s='%s' and status = 0";
			String sql = String.format(sq, MESSAGE_TYPE,"3");
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, null,
					null);
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
	}
	
	/**
	 * 根据来源获取私信未读消息数量，即管理员私信信息数量 
	 * @param db
	 * @param userid
	 * @param senderId
	 * @return
	 */
	protected int obtainUnReadMessageNums_Private(SQLiteDatabase db,String userid,String senderId){
		Cursor cursor = null;
		try{
		// Matches on from_id, while updateMessageReadStatus_Private below matches on
		// from_target_id.
		String sq = "  %s='%s' and status = 0 and "+MESSAGE_FROM_ID+"=?";
		String sql = String.format(sq, MESSAGE_TYPE,"3");
		// String.valueOf turns a null senderId into the text "null", so a null argument matches
		// rows whose from_id is literally "null" instead of throwing.
		cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(senderId) }, null, null, null,
				null);
		return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	/**
	 * 获取评论跟帖信息的未读消息数量
	 * @param db
	 * @param userid
	 * @param topicId
	 * @return
	 */
	protected int obtainUnReadMessageNums_Comment(SQLiteDatabase db,String userid,String topicId)
	{
		Cursor cursor = null;
		try{
			// Counts unread type 2 and type 6 rows for one from_target_id. A null topicId becomes
			// the text "null".
			String sq = "  %s IN('%s','%s') and status = 0 and "+MESSAGE_FROM_TARGET_ID+"=?";
			String sql = String.format(sq, MESSAGE_TYPE,"2","6");
			cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(topicId) }, null, null, null,
					null);
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
	}
	
	
	
	/**
	 * 根据消息来源ID获取未读消息数量
	 * 
	 * @param db
	 * @param userid
	 * @param groupid 即fromId
	 * @return
	 */
	protected int obtainUnreadMessageNums_GroupId(SQLiteDatabase db,String userid,String groupid)
	{
		Cursor cursor = null;
		try{
			// All message types are counted for this from_id, not only one category.
			String sql = MESSAGE_STATUS+" = 0 and "+MESSAGE_FROM_ID+" =?";
			cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(groupid) }, null, null, null,
					null);
			
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		
	}
	
	
	/**
	 * 根据消息的来源Id来获取某一id的未读消息数量
	 * @param db
	 * @param fromId
	 * @return
	 */
	protected int obtainUnreadMessageNumsByFromId(SQLiteDatabase db,String fromId)
	{
		Cursor cursor = null;
		try{
			String sql = MESSAGE_STATUS+" = 0 and "+MESSAGE_FROM_ID+" =?";
			cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(fromId) }, null, null, null,
					null);
			
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	
	/**
	 * 返回未读消息的数量
	 * @param db
	 * @param userid
	 * @return
	 */
	protected int obtainNuReadNums(SQLiteDatabase db, String userid){
		Cursor cursor = null;
		try{
			// Both conditions exclude NULL values, because SQL comparisons with NULL are never
			// true. Rows with a NULL or empty msgType are not counted.
			String sql = MESSAGE_STATUS+" != 1 and "+MESSAGE_TYPE+"!=''";
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, null,
					null);
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	
	/**
	 * 获取未读消息列表
	 * @param db
	 * @param userid
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainNuReadMessagesByUserId(SQLiteDatabase db,String userid)
	{
		List<IUpnsMessageEntity>messages  = new ArrayList<IUpnsMessageEntity>(); 
		Cursor cursor = null;
		try{
			// Same filter as obtainNuReadNums, so the size of this list equals that count. No
			// ORDER BY is given, so the row order is whatever SQLite returns.
			String sql = MESSAGE_STATUS+" != 1 and "+MESSAGE_TYPE+"!=''";
			cursor = db.query(TBNAME_INFO,null, sql, null, null, null, null,
					null);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	

	/**
	 * 分页获取某一管理员的消息
	 * 
	 * @param db
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainAdmin(SQLiteDatabase db,String userid,String admin_id,int start, int limit)
	{
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			String sq = " %s='%s' and "+MESSAGE_FROM_ID+"=? ";
			String sql = String.format(sq, 
					MESSAGE_TYPE,"3");
			String orderby = MESSAGE_CREATEDTIME + "  desc";
			// The LIMIT string uses start as the offset and limit as the row count.
			cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(admin_id) }, null, null, orderby,
					start +" , "+limit);
			MyLogUtil.d(TAG, "obtainComment:"+cursor.getCount());
			MyLogUtil.d(TAG, "obtainComment:"+sql+" limit:"+start+","+limit);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}


	private List<IUpnsMessageEntity> obtainMessageWithCircleId(
			SQLiteDatabase db, String userid, String circleId,int start,
			int limit)
	{
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			// Only types 4 and 5 for the given from_id, newest first, paged as offset start and
			// count limit.
			String sq = MESSAGE_TYPE+" "+" IN ('%s','%s')  and "+MESSAGE_FROM_ID+"=?" ;
			
			
			String sql = String.format(sq, "4","5");
			String orderby = MESSAGE_CREATEDTIME
					+ "  desc";
			cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(circleId) }, null, null, orderby, start
					+ " , " + limit);
			
			MyLogUtil.d(TAG, "obtainMessageWithCircleId:"+cursor.getCount());
			MyLogUtil.d(TAG, "obtainMessageWithCircleId:"+sql+" limit:"+start+","+limit);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}


	private List<IUpnsMessageEntity> obtainMessageByType(SQLiteDatabase db,
			int start, int limit,String... msgType) {
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			
			// Builds msgType IN('a','b',...). With a null or empty msgType the list stays empty,
			// and msgType IN() matches no rows in SQLite.
			sb.append(MESSAGE_TYPE+"" +" IN(");
			
			if(msgType!=null){
				int size = msgType.length;
				if(size >0){
					for(String str:msgType){
						sb.append("'"+str+"',");
					}
					// Removes the trailing comma after the last quoted type. For example,
					// ("2","6") becomes IN('2','6').
					sb = sb.deleteCharAt(sb.length()-1);
				}
			}
			sb.append(")");
			
			String orderby = MESSAGE_CREATEDTIME
					+ "  desc";
			cursor = db.query(TBNAME_INFO,null, sb.toString(), null, null, null, orderby, start
					+ " , " + limit);
			
			MyLogUtil.d(TAG, "obtainMessageByType:"+cursor.getCount());
			MyLogUtil.d(TAG, "obtainMessageByType:"+sb.toString()+" limit:"+start+","+limit);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	
	
	/**
	 * 分页查询type 类型下的消息列表，按消息时间降序
	 * 如果limit <= 0，则不分页，查询所有符合条件的消息
	 * @param db
	 * @param start 起始
	 * @param limit 每页大小
	 * @param fromId 消息来源ID，为空时不限制来源
	 * @param msgType 消息类型
	 * @return
	 */
	protected List<IUpnsMessageEntity> obtainMessageByTypesWithFromId(SQLiteDatabase db,
			int start, int limit,String fromId,String... msgType) {
		List<IUpnsMessageEntity> messages = new ArrayList<IUpnsMessageEntity>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			String[] selectionArgs = null;
			
			// convertStringsTo returns "()" for null or no types, which makes the whole query
			// return an empty list.
			sb.append(MESSAGE_TYPE+" IN " + convertStringsTo(msgType));
			// An empty fromId drops the source filter. selectionArgs then stays null, matching the
			// absence of any ? placeholder.
			if(!TextUtils.isEmpty(fromId)){
				sb.append( " and " + MESSAGE_FROM_ID + " = ?");
				selectionArgs = new String[] { fromId };
			}

			String orderby = MESSAGE_CREATEDTIME + "  desc";
			
			// With limit <= 0 no LIMIT clause is added and start is ignored, so every matching row
			// is returned.
			if(limit <= 0){
				cursor = db.query(TBNAME_INFO,null,sb.toString(), selectionArgs, null, null, orderby);
			}else{
				cursor = db.query(TBNAME_INFO,null, sb.toString(), selectionArgs, null, null, orderby, start
						+ " , " + limit);
			}
			
			MyLogUtil.d(TAG, "obtainMessageByTypesWithFromId:"+cursor.getCount());
			MyLogUtil.d(TAG, "obtainMessageByTypesWithFromId:"+sb.toString()+" limit:"+start+","+limit);
			if(cursor.moveToFirst()){
				do{
					messages.add(getIUpnsMessageEntityFromCursor(cursor));
				}while(cursor.moveToNext());
				
			}
		
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return messages;
	}
	
	/**
	 * 获取type 类型下的未读消息数量
	 * @param db
	 * @param msgType 消息类型
	 * @return
	 */
	protected int obtainUnReadMessageNumsByType(SQLiteDatabase db,String ...msgType){
		Cursor cursor = null;
		try{
			StringBuilder sb = new StringBuilder();
			
			// For example, ("2","6") gives status=0 and msgType IN('2','6'). No types gives IN(),
			// which counts 0.
			sb.append(MESSAGE_STATUS + "=0 and " + MESSAGE_TYPE + " IN(");
			
			if(msgType!=null){
				int size = msgType.length;
				if(size >0){
					for(String str:msgType){
						sb.append("'"+str+"',");
					}
					sb = sb.deleteCharAt(sb.length()-1);
				}
			}
			sb.append(")");
			
			String orderby = MESSAGE_CREATEDTIME
					+ "  desc";
			cursor = db.query(TBNAME_INFO,null, sb.toString(), null, null, null, orderby);
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	
	/**
	 * 获取type 类型下的消息总数量
	 * @param db
	 * @param msgType 消息类型
	 * @return
	 */
	protected int obtainMessageNumsByType(SQLiteDatabase db,String ...msgType){
		Cursor cursor = null;
		try{
			StringBuilder sb = new StringBuilder();
			
			// For example, ("3") gives msgType IN('3'). No types gives IN(), which counts 0.
			sb.append(MESSAGE_TYPE + " IN(");
			
			if(msgType!=null){
				int size = msgType.length;
				if(size >0){
					for(String str:msgType){
						sb.append("'"+str+"',");
					}
					sb = sb.deleteCharAt(sb.length()-1);
				}
			}
			sb.append(")");
			
			String orderby = MESSAGE_CREATEDTIME + "  desc";
			cursor = db.query(TBNAME_INFO,null, sb.toString(), null, null, null, orderby);
			return cursor.getCount();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	

	/**
	 * 更新数据,根据messageId
	 * 
	 * @param db
	 * @param userid 当前登录用户账号
	 * @param messageid 主键id
	 * @throws MyctuException 异常，表明操作失败
	 */
	protected int updateByMessageId(SQLiteDatabase db, String userid,
			String messageid) throws MyctuException
	{
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableupdate  : db is null");
		}
		// userid is only checked for emptiness. The update filters on messageid alone and returns
		// the number of rows changed.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(messageid)) {
			throw new MyctuException(
					"IUpnsMessageTableupdate : params is invalid");
		}

		ContentValues values = new ContentValues();
		values.put(MESSAGE_STATUS, READ_YES);
		String whereClause = MESSAGE_ID + "=?";
		String[] whereArgs = { messageid };
		return db.update(TBNAME_INFO, values, whereClause, whereArgs);
	}

	
	
	/**
	 * 更新管理员消息已读的状态
	 * @param db
	 * @param userid 当前登录用户
	 * @param fromId 管理员id
	 * @return
	 * @throws MyctuException
	 */
	protected int updateMessageReadStatus_NoticeWithAdmin(SQLiteDatabase db, String userid,
			String fromId) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableupdate  : db is null");
		}
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(fromId)) {
			throw new MyctuException(
					"IUpnsMessageTableupdate : params is invalid");
		}

		ContentValues values = new ContentValues();
		values.put(MESSAGE_STATUS, READ_YES);
		// Marks only type 3 and type 1 rows of this from_id as read. Other types from the same
		// source stay unread.
		String whereClause = MESSAGE_FROM_ID + "=? and ("+MESSAGE_TYPE+"=? or "+MESSAGE_TYPE+"=? )";
		String[] whereArgs = { fromId,"3","1" };
		return db.update(TBNAME_INFO, values, whereClause, whereArgs);
	}
	
	/**
	 * 更新组消息已读状态
	 * @param db
	 * @param userid 
	 * @param groupid 即fromId
	 * @return
	 * @throws MyctuException
	 */
	protected int updateMessageReadStatus_GroupID(SQLiteDatabase db,String userid,
			String groupid)throws MyctuException{
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableupdate  : db is null");
		}
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(groupid)) {
			throw new MyctuException(
					"IUpnsMessageTableupdate : params is invalid");
		}
		
		ContentValues values = new ContentValues();
		values.put(MESSAGE_STATUS, READ_YES);
		// Marks every type from this from_id as read.
		String whereClause = MESSAGE_FROM_ID + "=? ";
		String[] whereArgs = { groupid };
		return db.update(TBNAME_INFO, values, whereClause, whereArgs);
		
	}
	
	/**
	 * 更新评论跟帖的消息为已读
	 * @param db
	 * @param userid
	 * @param topicid 即from_target_id
	 * @return
	 * @throws MyctuException 
	 */
	protected int updateMessageReadStatus_Comment(SQLiteDatabase db,String userid,
			String topicid) throws MyctuException
	{
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableupdate  : db is null");
		}
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(topicid)) {
			throw new MyctuException(
					"IUpnsMessageTableupdate : params is invalid");
		}
		
		ContentValues values = new ContentValues();
		values.put(MESSAGE_STATUS, READ_YES);
		// Matches from_target_id regardless of msgType, so every message type sharing this target
		// id is marked read.
		String whereClause = MESSAGE_FROM_TARGET_ID + "=?";
		String[] whereArgs = { topicid };
		return db.update(TBNAME_INFO, values, whereClause, whereArgs);
	}
	
	
	/**
	 * 根据messageId更新为已读的状态
	 * @param db
	 * @param messageid
	 * @return
	 * @throws MyctuException 
	 */
	protected int updateMessageReadByMessageId(SQLiteDatabase db,String messageid)
																throws MyctuException
	{
		if(db ==null){
			throw new MyctuException("IUpnsMessageTableupdate  : db is null");
		}
		if (TextUtils.isEmpty(messageid)) {
			throw new MyctuException(
					"IUpnsMessageTableupdate : params is invalid");
		}
		
		ContentValues values = new ContentValues();
		// Writes the same messageid back into its own column, so only status actually changes.
		values.put(MESSAGE_ID, messageid);
		values.put(MESSAGE_STATUS, READ_YES);
		String sql	= MESSAGE_ID+"=?";
		return db.update(TBNAME_INFO, values, sql, new String[] { messageid });
	}
	
	
	/**
	 * 更新私信的信息为已读
	 * @param db
	 * @param userid
	 * @param senderId 即from_target_id
	 * @return
	 * @throws MyctuException 
	 */
	protected int updateMessageReadStatus_Private(SQLiteDatabase db,String userid,
			String senderId) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTableupdate  : db is null");
		}
		// userid is not checked here, so an empty userid is accepted.
		if (TextUtils.isEmpty(senderId)) {
			throw new MyctuException(
					"IUpnsMessageTableupdate : params is invalid");
		}

		ContentValues values = new ContentValues();
		values.put(MESSAGE_STATUS, READ_YES);
		// Matches on from_target_id together with type 3.
		String whereClause = MESSAGE_FROM_TARGET_ID + "=? and "+MESSAGE_TYPE+"=?";
		String[] whereArgs = { senderId,"3" };
		return db.update(TBNAME_INFO, values, whereClause, whereArgs);
	}

	/**
	 * 删除数据根据主键
	 * 
	 * @param db
	 * @param userid 当前登录用户账号
	 * @param messageid 主键
	 * @throws MyctuException 异常，表明删除失败
	 */
	protected int deleteByMessageId(SQLiteDatabase db, String userid,
			String messageid) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTabledelete  : db is null");
		}
		// An empty or null messageid deletes nothing and returns 0 instead of throwing.
		if (!TextUtils.isEmpty(messageid)) {
			String whereClause = MESSAGE_ID + "=?";
			String[] whereArgs = { messageid };
			return db.delete(TBNAME_INFO, whereClause, whereArgs);

		}
		return 0;
	}

	/**
	 * 删除数据根据来源ID
	 * @param db
	 * @param userid
	 * @param fromid 来源消息ID
	 * @return
	 * @throws MyctuException
	 */
	protected int deleteMessageByFromId(SQLiteDatabase db, String userid,
			String fromid) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTabledelete  : db is null");
		}
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(fromid)) {
			throw new MyctuException(
					"IUpnsMessageTabledelete : params is invalid");
		}
		String whereClause = MESSAGE_FROM_ID + "=?";
		String[] whereArgs = { fromid };
		// Deletes every message type from this from_id.
		return db.delete(TBNAME_INFO, whereClause, whereArgs);
	}
	
	/**
	 * 删除某一来源的管理员消息与行内信息
	 * @param db
	 * @param userid
	 * @param fromid
	 * @return
	 * @throws MyctuException
	 */
	protected int deleteMessages_NoticeWithAdmin(SQLiteDatabase db, String userid,
			String fromid) throws MyctuException
	{
		if(db ==null){
			throw new MyctuException("IUpnsMessageTabledelete  : db is null");
		}
		if(TextUtils.isEmpty(userid) || TextUtils.isEmpty(fromid)){
			throw new MyctuException("IUpnsMessageTabledelete : params is invalid");
		}
		// Deletes only type 3 and type 1 rows of this from_id, leaving other types from the same
		// source.
		String whereClause = MESSAGE_FROM_ID+"=? and ("+MESSAGE_TYPE+"=? or "+
								MESSAGE_TYPE + "=?)";
		String[] whereArgs = { fromid,"3","1" };
		return db.delete(TBNAME_INFO, whereClause, whereArgs);
	}
	
	
	/**
	 * 根据from_target_id与type删除类型的消息
	 * @param db
	 * @param targetId 消息的来源,from_target_id
	 * @param type 消息类型
	 * @return
	 */
	protected long deleteMessageWithTargetIdAndType(SQLiteDatabase db,String targetId,String...type){
		StringBuilder sb = new StringBuilder(MESSAGE_FROM_TARGET_ID+"=?");
		
		// With a null or empty type list, no type filter is added. Every row with this
		// from_target_id is then deleted, whatever its type. For example, ("2","6") gives
		// from_target_id=? and msgType IN('2','6').
		if(type!=null){
			int size = type.length;
			if(size >0){
				sb.append(" and "+MESSAGE_TYPE +" IN(");
				for(String str:type){
					sb.append("'" + str + "',");
				}
				sb = sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
			}
		}
		
		MyLogUtil.d(TAG, "deleteMessageWithTargetIdAndType:"+sb.toString());
		
		// A null targetId becomes the text "null" and deletes rows whose from_target_id is
		// literally "null". The return value is the number of rows deleted.
		return db.delete(TBNAME_INFO, sb.toString(), new String[] { String.valueOf(targetId) });
	}
	/**
	 * 这里要小心，不要轻易使用，会删除所有的数据
	 * 
	 * @param db
	 * @throws MyctuException
	 */
	protected void deleteAllData(SQLiteDatabase db) throws MyctuException {
		if (db == null) {
			throw new MyctuException("IUpnsMessageTabledelete  : db is null");
		}
		String insql = "delete from " + TBNAME_INFO;
		// Removes all rows but keeps the table. Because _id uses AUTOINCREMENT, new ids continue
		// after the highest id ever used and do not restart at 1.
		db.execSQL(insql);
	}
	
	/**
	 * Builds a quoted IN list. For example, ("4","5") gives ('4','5'), an empty array gives (),
	 * and a null array also gives (). A null element becomes 'null'.
	 */
	private String convertStringsTo(String ...strings){
		if(strings == null){
			return "()";
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			int size = strings.length;
			for(String str : strings){
				sb.append("'"+ str +"',");
			}
			// Removes the trailing comma only when at least one element was appended, so an empty
			// array stays "()".
			if(size >0){
				sb= sb.deleteCharAt(sb.length()-1);
			}
			sb.append(")");
			return sb.toString();
		}
	}
	
	/**
	 * 用于判断数据库中是否存在该messageid
	 * @param db
	 * @param useid
	 * @param messageid
	 * @return
	 */
	protected boolean selectbyMessageid(SQLiteDatabase db,String useid,String messageid){
		Cursor cursor = null;
		try{
			String sq = "  %s=? ";
			String sql = String.format(sq, MESSAGE_ID);
			// String.valueOf turns a null messageid into the text "null", so the check then looks
			// for that literal value.
			cursor = db.query(TBNAME_INFO,null, sql, new String[] { String.valueOf(messageid) }, null, null, null);
			MyLogUtil.d(TAG, "selectbyMessageid:"+sql);
			// Returns true for one or more matching rows. Because messageid is not unique,
			// duplicates also return true.
			if(cursor.getCount()>0){
				return true;
			}else
				return false;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

}
