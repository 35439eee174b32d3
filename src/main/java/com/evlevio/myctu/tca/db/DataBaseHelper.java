/*
 * Keeps one SQLite database file per user for push messages and train data, and exposes
 * synchronized read, count, update and delete operations over it. getInstance builds the file name
 * from the current user id and replaces the shared helper whenever that name changes. Each data
 * operation locks both the instance and the shared lock string, opens the database, hands the work
 * to IUpnsMessageTable or TrainTable, and closes the database in finally. Writes, and some reads,
 * run in a transaction that commits only if the table call returns normally. Exceptions are
 * printed and swallowed, so callers get 0, false, null or an empty list instead.
 */
package com.evlevio.myctu.tca.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static String TAG = "DataBaseHelper";
	/**
	 * Set only by the private constructor; a helper built with the public constructor leaves this
	 * null.
	 */
	public Context mContext = null;
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade the next time an existing file is
	 * opened.
	 */
	private static final int DB_VERSION = 18;
	/**
	 * Compared with the freshly computed file name in getInstance to tell whether the current user
	 * has changed since this helper was built.
	 */
	private final String DBName;// 数据库名称
	/**
	 * Shared instance, replaced by getInstance when the user's file name differs and set to null
	 * by clear.
	 */
	static DataBaseHelper mDataBaseHelper = null;
	String userid;
	/**
	 * Every data method synchronizes on this string as well as on the instance. String literals
	 * are interned, so this monitor is shared by all helpers. An old and a new instance left over
	 * from a user switch therefore still run their operations one at a time.
	 */
	String lock = "lock";
	Object obj = new Object();

	/**
	 * Used only by getInstance, which passes the application context and a per-user file name. No
	 * cursor factory is set.
	 */
	private DataBaseHelper(Context context, String name, int version) {// 使用了单例模式
		super(context, name, null, version);
		this.mContext = context;
		DBName = name;
	}

	/**
	 * Unlike the private constructor, this one accepts a cursor factory and does not store the
	 * context.
	 */
	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.DBName = name;
	}

	/**
	 * The id is read from the application on every call, so file names and query filters follow
	 * whichever user is current at the moment of the call.
	 */
	private static String getUserId() {
		return TcaApplication.getApplication().getCurrentId();
	}

	/**
	 * SQLiteOpenHelper calls this when the database file is first created. It creates the message
	 * table first, then the train table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(IUpnsMessageTable.getInstance().getCreateTableSQL());
		db.execSQL(TrainTable.getInstance().getCreateTableSQL());
	}

	/**
	 * The version numbers are not consulted. Both tables' upgrade SQL runs, and then onCreate
	 * issues the create statements again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(IUpnsMessageTable.getInstance().getUpgreateTableSQL());
		db.execSQL(TrainTable.getInstance().getUpgreateTableSQL());
		onCreate(db);
	}

	/**
	 * For example, current id "42" gives "IUpnsMessages42.db". A null id is concatenated as the
	 * text "null".
	 */
	private static String getTcaDBName() {
		return "IUpnsMessages" + getUserId() + ".db";
	}

	/**
	 * 得到该类的一个实例对象
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static DataBaseHelper getInstance(Context context) {
		// A new helper is built when none exists or when the stored name no longer matches the
		// current user's. For example, a helper for user A is replaced as soon as the current id
		// becomes B. The application context is used so the shared helper does not hold on to the
		// caller's context.
		if (mDataBaseHelper == null
				|| !(mDataBaseHelper.DBName).equals(getTcaDBName())) {
			String DB_NAME = getTcaDBName();
			mDataBaseHelper = new DataBaseHelper(context.getApplicationContext(),
					DB_NAME, DB_VERSION);
			MBLogUtil.d(TAG, "数据库名称：" + DB_NAME);
		}
		return mDataBaseHelper;
	}

	/**
	 * The next getInstance call then builds a new helper, even if the user has not changed.
	 */
	public static void clear() {
		MBLogUtil.d(TAG, "清除数据库对象");
		mDataBaseHelper = null;
	}

	/**
	 * 插入消息
	 *
	 * @param messages
	 */
	public synchronized void insertMessages(List<IUpnsMessageEntity> messages) {
		synchronized (lock) {
			// Each operation opens the database and closes it again in finally. A first open can
			// trigger onCreate or onUpgrade.
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				// The whole list is written in one transaction. If the insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back, so none of
				// the batch is kept.
				db.beginTransaction();
				String userid = getUserId();
				IUpnsMessageTable.getInstance().insert(db, userid,
						messages);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The transaction must be ended before closeDB closes the connection.
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 得到未读评论消息的数量
	 *
	 * @return
	 */
	public synchronized int obtainMessageUnReadCounts_Comment() {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			// Starts at 0, which is what the caller receives if the query throws.
			int count = 0;
			try {
				String userid = getUserId();
				count = IUpnsMessageTable.getInstance().obtainCommentNums(db, userid);
				MyLogUtil.d(TAG, "obtainMessageUnReadCounts_Comment:"+count);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return count;
		}
	}

	/**
	 * 得到未读的私信消息数量
	 *
	 * @return
	 */
	public synchronized int obtainMessageUnReadCounts_Private() {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int count = 0;
			try {
				String userid = getUserId();
				count = IUpnsMessageTable.getInstance().obtainUnReadMessageNums_Private(
						db, userid);
				MyLogUtil.d(TAG, "obtainMessageUnReadCounts_Comment:"+count);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return count;
		}
	}

	/**
	 * 得到特定组ID的未读消息数量
	 *
	 * @param groupid
	 * @return
	 */
	public synchronized int obtainMessageUnReadCounts_Groupid(String groupid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int count = 0;
			try {
				db.beginTransaction();
				// Reads the same id that getUserId would return.
				String userid = TcaApplication.getApplication().getCurrentId();
				count = IUpnsMessageTable.getInstance().obtainUnreadMessageNums_GroupId(
						db, userid, groupid);
				MyLogUtil.d(TAG, "obtainMessageUnReadCounts_Groupid:"+count);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
			return count;
		}
	}

	/***
	 * 得到未读消息总数量
	 *
	 * @return
	 */
	public synchronized int obtainMessageUnReadCounts() {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int count = 0;
			try {
				String userid = getUserId();
				count = IUpnsMessageTable.getInstance().obtainNuReadNums(db, userid);
				MyLogUtil.d(TAG, "obtainMessageUnReadCounts:"+count);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return count;
		}
	}

	/**
	 * 得到未读消息的集合
	 *
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainMessageUnReadMessages() {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			// Starts as an empty list, so a failed query yields an empty list, while a successful
			// one returns whatever the table method produced.
			List<IUpnsMessageEntity> list = new ArrayList<IUpnsMessageEntity>();
			try {
				String userid = getUserId();
				list = IUpnsMessageTable.getInstance().obtainNuReadMessagesByUserId(
						db, userid);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return list;
		}
	}

	/**
	 * 消息的集合
	 *
	 * @return
	 */

	public synchronized List<IUpnsMessageEntity> obtainMessagesWithMessage() {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			// Stays null if the query throws. Callers must handle null as well as an empty list.
			List<IUpnsMessageEntity> messages = null;
			try {
				String userid = getUserId();
				messages = IUpnsMessageTable.getInstance()
						.obtainMessageLastedMessages(db, userid);
				// A second query per entry fills in its unread count, keyed by the entry's from_id
				// and the current user. All lookups share the same open database before it is
				// closed.
				if (messages != null) {
					for (IUpnsMessageEntity entity : messages) {
						entity.setUnreadNums(IUpnsMessageTable.getInstance()
								.obtainUnreadMessageNums_GroupId(db, userid,
										entity.getFrom_id()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return messages;
		}
	}

	/**
	 * 获取 治学方法的集合
	 *
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainMessagesWithTrainGroupByTrainId() {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			List<IUpnsMessageEntity> messages = null;
			try {

				// These type codes select which messages are grouped by the from_id column. Unlike
				// the per-user queries above, no user id is passed.
				String[] msgType = new String[]{"1", "7", "4", "5", "8"};
				messages = IUpnsMessageTable
						.getInstance()
						.obtainMessageWithMessageTypesGroupBy(db,
								"from_id", msgType);
				if (messages != null) {
					for (IUpnsMessageEntity entity : messages) {
						entity.setUnreadNums(IUpnsMessageTable.getInstance()
								.obtainUnreadMessageNumsByFromId(db,
										entity.getFrom_id()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return messages;
		}
	}
	
	/**
	 * 获取 库中消息
	 *
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainMessagesByType(String[] type) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			List<IUpnsMessageEntity> messages = null;
			try {

				// Same flow as obtainMessagesWithTrainGroupByTrainId, but the caller supplies the
				// type codes. Each entry then gets a per-from_id unread count.
				messages = IUpnsMessageTable
						.getInstance()
						.obtainMessageWithMessageTypesGroupBy(db,
								"from_id", type);
				if (messages != null) {
					for (IUpnsMessageEntity entity : messages) {
						entity.setUnreadNums(IUpnsMessageTable.getInstance()
								.obtainUnreadMessageNumsByFromId(db,
										entity.getFrom_id()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return messages;
		}
	}

	/**
	 * 私信的集合
	 *
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainMessagesWithPrivate() {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			List<IUpnsMessageEntity> messages = null;
			try {
				db.beginTransaction();
				String userid = getUserId();
				messages = IUpnsMessageTable.getInstance()
						.obtainPrivateMessageLastedMessages(db, userid);
				if (messages != null) {
					for (IUpnsMessageEntity entity : messages) {
						// Uses the three-argument overload, so each entry's unread count is
						// limited to its own from_id. The user-wide count comes from the
						// two-argument form.
						entity.setUnreadNums(IUpnsMessageTable.getInstance()
								.obtainUnReadMessageNums_Private(db, userid,
										entity.getFrom_id()));
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
			return messages;
		}
	}

	/**
	 * 查看收到回复的消息
	 *
	 * @param start 起始位置
	 * @param limit 期望长度
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainCommentMessages(int start,
																	   int limit) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			List<IUpnsMessageEntity> messages = null;
			try {
				db.beginTransaction();
				String userid = getUserId();
				// The table method takes limit before start, the reverse of this method's
				// parameter order. Keep that order when editing the call.
				messages = IUpnsMessageTable.getInstance().obtainComment(db,
						userid, limit, start);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
			return messages;
		}
	}

	/**
	 * 查看来自管理员的消息
	 *
	 * @param start   起始位置
	 * @param limit   期望长度
	 * @param admin_id
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainAdminMessages(
			String admin_id, int start, int limit) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			List<IUpnsMessageEntity> messages = null;
			try {
				db.beginTransaction();
				String userid = getUserId();
				// Here start is passed before limit, matching this method's own parameter order.
				messages = IUpnsMessageTable.getInstance().obtainAdmin(db, userid,
						admin_id, start, limit);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
			return messages;
		}
	}

	/***
	 * 根据类型和fromId进行获取消息
	 *
	 * @param type
	 * @param fromId
	 * @param start
	 * @param limit
	 * @return
	 */
	public synchronized List<IUpnsMessageEntity> obtainMessageByTypesWithFromId(int start, int limit, String fromId, String... type) {
		synchronized (lock) {

			SQLiteDatabase db = this.getReadableDatabase();
			List<IUpnsMessageEntity> messages = null;
			try {
				// Only fromId, the type codes and the paging values filter this query; no user id
				// is passed.
				messages = IUpnsMessageTable.getInstance().obtainMessageByTypesWithFromId(db, start, limit, fromId, type);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return messages;
		}
	}

	/***
	 * 根据类型获取消息的条数
	 * @param msgType
	 * @return
	 */
	protected synchronized int obtainMessageNumsByType(String... msgType) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			int count = 0;
			try {
				// Returns 0 both when nothing matches and when the query throws.
				count = IUpnsMessageTable.getInstance().obtainMessageNumsByType(db, msgType);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return count;
		}
	}

	/***
	 * 根据类型获取未读消息的条数
	 * @param msgType
	 * @return
	 */
	protected synchronized int obtainUnReadMessageNumsByType(String... msgType) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			int count = 0;
			try {
				count = IUpnsMessageTable.getInstance().obtainUnReadMessageNumsByType(db, msgType);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return count;
		}
	}

	/**
	 * 将未读消息更新到已读
	 *
	 * @param fromId
	 */
	public synchronized void updateMessageRead_NoticeWithAdmin(String fromId) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				IUpnsMessageTable.getInstance().updateMessageReadStatus_NoticeWithAdmin(
						db, userid, fromId);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 将未读消息更新到已读
	 *
	 * @param groupid
	 */
	public synchronized void updateMessageRead_GroupId(String groupid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				IUpnsMessageTable.getInstance().updateMessageReadStatus_GroupID(db,
						userid, groupid);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 将未读消息更新到已读
	 *
	 * @param senderId
	 */
	public synchronized void updateMessageRead_Private(String senderId) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				// The number of rows reported by the table call is only logged.
				int count = IUpnsMessageTable.getInstance().updateMessageReadStatus_Private(
						db, userid, senderId);
				MyLogUtil.i(TAG, "私信更新为已读状态:" + count);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 将未读消息更新到已读
	 *
	 * @param topicid
	 */
	public synchronized void updateMessageRead_Comment(String topicid) {
		synchronized (lock) {

			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				int count = IUpnsMessageTable.getInstance().updateMessageReadStatus_Comment(
						db, userid, topicid);
				MyLogUtil.i(TAG, "话题相关的回复为已读:" + count);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 设置具体的消息已读
	 *
	 * @param messageId
	 */
	public synchronized void updateMessageReadByMessageId(String messageId) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				// Only the message id identifies the row; no user id is passed.
				IUpnsMessageTable.getInstance().updateMessageReadByMessageId(db,
						messageId);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 通过messageid查看数据是否存在
	 *
	 * @param messageid
	 * @return
	 */
	public synchronized boolean selectMessageByMessageId(String messageid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			boolean isAlive = false;
			try {
				String userid = getUserId();
				// Also false when the lookup throws, so a failure cannot be told apart from a
				// message that is absent.
				isAlive = IUpnsMessageTable.getInstance().selectbyMessageid(db,
						userid, messageid);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return isAlive;
		}
	}

	/**
	 * 删除指定targetId和类型的消息
	 *
	 * @param targetId
	 * @param msgType
	 * @return
	 */
	public synchronized long deleteMessageWithTargetIdAndType(String targetId,
															  String... msgType) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			long rows = 0;
			try {
				// Not wrapped in a transaction here. The row count from the table call is
				// returned, or 0 on failure.
				rows = IUpnsMessageTable.getInstance().deleteMessageWithTargetIdAndType(
						db, targetId, msgType);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return rows;
		}
	}

	/**
	 * 根据messageId对相应的消息进行删除
	 *
	 * @param messageid
	 */
	public synchronized void deleteMessageByMessageId(String messageid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				IUpnsMessageTable.getInstance().deleteByMessageId(db, userid, messageid);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 根据from_id删除消息
	 *
	 * @param fromid
	 */
	public synchronized void deleteMessageByFromId(String fromid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				IUpnsMessageTable.getInstance().deleteMessageByFromId(db, userid, fromid);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 删除来自管理员的消息
	 *
	 * @param fromid
	 */
	public synchronized void deleteMessage_NoticeWithAdmin(String fromid) {
		synchronized (lock) {

			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				String userid = getUserId();
				IUpnsMessageTable.getInstance().deleteMessages_NoticeWithAdmin(db,
						userid, fromid);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	// 删除全部的数据
	public synchronized void deleteAllData() {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				// No user id is passed; the delete runs against the file this helper currently has
				// open.
				IUpnsMessageTable.getInstance().deleteAllData(db);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 得到特定的治学方法的消息
	 *
	 * @param trainid
	 * @return
	 */
	public synchronized ITrainEntity train_obtainTrainInfo(String trainid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			ITrainEntity entity = null;
			try {
				// Returns null when the lookup throws, or whatever the table returns for this
				// trainid.
				entity = TrainTable.getInstance().obtainTrainInfo(db,trainid);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return entity;
		}
	}

	/**
	 * 得到特定的治学方法的话题
	 *
	 * @param trainid
	 */
	public synchronized MJTopicListEntity train_obtainTrainTopis(String trainid) {
		synchronized (lock) {
			SQLiteDatabase db = this.getReadableDatabase();
			MJTopicListEntity entity = null;
			try {
				entity = TrainTable.getInstance().obtainTopics(db,trainid);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
			return entity;
		}
	}

	/**
	 * 对TrainInfo的保存
	 *
	 * @param trainInfo
	 */
	public synchronized void train_updateTrainInfo(String trainsessionid,
												   ITrainEntity trainInfo) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				// trainsessionid is passed to the table together with the entity. The write
				// commits only if the table call returns normally.
				TrainTable.getInstance().updateITrainEntity(db,trainsessionid,trainInfo);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * 对话题的保存
	 *
	 * @param topics
	 */
	public synchronized void train_updateTrainTopics(String sessionid, MJTopicListEntity topics) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			try {
				db.beginTransaction();
				TrainTable.getInstance().updateITrainExtraEntity(db,sessionid,topics);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				closeDB(db);
			}
		}
	}

	/**
	 * Tolerates a null database. Exceptions raised while closing are logged and not rethrown, so
	 * they cannot mask the caller's result.
	 */
	private void closeDB(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				MyLogUtil.e(TAG, "closeDB is exception", e);
			}
		}
	}

	/**
	 * Commits, ends and closes in one step, so it expects a transaction already begun on db. Any
	 * exception along the way is logged and the remaining steps are skipped.
	 */
	private void closeDBEnd(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			} catch (Exception e) {
				MyLogUtil.e(TAG, "closeDBEnd is exception", e);
			}
		}
	}

}
