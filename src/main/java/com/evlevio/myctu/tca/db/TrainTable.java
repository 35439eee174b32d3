/*
 * Caches per-train data in the SQLite table TrainTable. Each row holds a trainId, a
 * Java-serialized ITrainEntity blob for the details and a serialized topic-list blob. A lazily
 * created singleton supplies the create and drop SQL, and its protected methods work on a database
 * the caller passes in. Rows come only from insertTrains, which obtainTrainInfo calls when no row
 * exists, and the update methods change only existing rows. The read methods return empty entities
 * when nothing is found or deserialization fails.
 */
package com.evlevio.myctu.tca.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.exception.MyctuException;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class TrainTable {

	public static final String TAG = "TrainTable";
	private final static String TBNAME_INFO = "TrainTable";
	private final static String ID = "_id";
	// 根据trainid做唯一性区分
	private final static String TRAINID = "trainId";
	// 训练班下的详情
	private final static String TRAININFO = "trainInfo";
	// 训练班下的列表
	private final static String TRAINLIST = "trainList";

	/**
	 * trainId has no UNIQUE constraint; every lookup reads only the first row the query returns.
	 */
	private final static String DB_CREATE_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TBNAME_INFO + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TRAINID + " TEXT," + TRAININFO + " BLOB," + TRAINLIST
			+ " BLOB )";

	/**
	 * Dropping the table discards all cached train data, so the create SQL must run afterwards
	 * before the table can be used.
	 */
	private final static String DB_UPGREADE_INFO = "DROP TABLE IF EXISTS "
			+ TBNAME_INFO;

	static TrainTable trainTable;

	public static TrainTable getInstance() {
		if (null == trainTable) {
			trainTable = new TrainTable();
		}
		return trainTable;
	}

	private TrainTable() {

	}

	public String getCreateTableSQL() {
		return DB_CREATE_INFO;
	}

	public String getUpgreateTableSQL() {
		return DB_UPGREADE_INFO;
	}

	/**
	 * <pre>
	 * 更新训练班详情
	 * 
	 * @param db
	 * @param trainId
	 * @param trainInfo
	 * @return
	 * @throws MyctuException
	 * </pre>
	 */
	protected int updateITrainEntity(SQLiteDatabase db, String trainId,
			ITrainEntity trainInfo) throws MyctuException {
		if (null == db) {
			throw new MyctuException("TrainTableinsert  : db is null");
		}
		if (TextUtils.isEmpty(trainId)) {
			throw new MyctuException(
					"TrainTableinsert : params is invalid");
		}
		MyLogUtil.d(TAG, "obtainTrainInfo 更新培训班详情" + trainInfo);
		ContentValues values = new ContentValues();
		values.put(TRAINID, trainId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Serialization needs ITrainEntity and everything it references to be Serializable; if
			// writing fails, TRAININFO is left out and the update rewrites only trainId.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(trainInfo);
			values.put(TRAININFO, baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the number of rows changed, which is 0 when no row exists yet for this trainId.
		return db.update(TBNAME_INFO, values, TRAINID + "=?",
				new String[] { trainId });
	}

	/**
	 * <pre>
	 * 更新训练班列表
	 * 
	 * @param db
	 * @param trainId
	 * @param topics
	 * @return
	 * @throws MyctuException
	 * </pre>
	 */
	protected int updateITrainExtraEntity(SQLiteDatabase db, String trainId,
			MJTopicListEntity topics) throws MyctuException {
		if (null == db) {
			throw new MyctuException("TrainTableinsert  : db is null");
		}
		if (TextUtils.isEmpty(trainId)) {
			throw new MyctuException(
					"TrainTableinsert : params is invalid");
		}
		MyLogUtil.d(TAG, "obtainTrainInfo 更新培训班列表" + topics);
		ContentValues values = new ContentValues();
		values.put(TRAINID, trainId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Stores only the list from getArrayList(8), not the whole entity, and obtainTopics
			// reads it back into topics.items. If topics is null, the exception is caught and
			// TRAINLIST stays unchanged.
			oos.writeObject(topics.getArrayList(8));
			values.put(TRAINLIST, baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db.update(TBNAME_INFO, values, TRAINID + "=?",
				new String[] { trainId });
	}

	protected void insertTrains(SQLiteDatabase db, String trainId)
			throws MyctuException {
		if (null == db) {
			throw new MyctuException(
					"TrainTableinserts  : db is null");
		}
		if (TextUtils.isEmpty(trainId)) {
			throw new MyctuException(
					"TrainTableinserts : params is invalid");
		}
		MyLogUtil.d(TAG, "obtainTrainInfo 插入培训班" + trainId);
		ContentValues value = new ContentValues();
		value.put(TRAINID, trainId);

		// The new row has only trainId, and both blob columns stay null until the update methods
		// fill them.
		db.insert(TBNAME_INFO, null, value);
	}

	protected ITrainEntity obtainTrainInfo(SQLiteDatabase db, String trainId) {

		Cursor cursor = null;
		// This empty entity is what is returned when there is no row or when reading fails.
		ITrainEntity trainInfo = new ITrainEntity();
		try {
			cursor = db.query(TBNAME_INFO, new String[] { TRAININFO },
					TRAINID + "=?", new String[] { trainId }, null, null, null);
			if (cursor.moveToFirst()) {
				// For a row made by insertTrains the blob is null, so building the stream throws,
				// the exception is caught, and the empty entity is returned.
				byte[] by = cursor.getBlob(cursor.getColumnIndex(TRAININFO));
				ByteArrayInputStream bis = new ByteArrayInputStream(by);
				ObjectInputStream ois = new ObjectInputStream(bis);
				trainInfo = (ITrainEntity) ois.readObject();
				ois.close();
				bis.close();
			}else{
				// Creates a placeholder row so that later updates for this trainId find something
				// to change; an empty trainId makes insertTrains throw, and that is caught below.
				this.insertTrains(db, trainId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();

		}
		MyLogUtil.d(TAG, "obtainTrainInfo 获取培训班详情" + trainInfo);

		return trainInfo;
	}

	protected MJTopicListEntity obtainTopics(SQLiteDatabase db, String trainId) {

		Cursor cursor = null;
		// Unlike obtainTrainInfo, this never inserts a row when none exists.
		MJTopicListEntity topics = new MJTopicListEntity();
		try {
			cursor = db.query(TBNAME_INFO, new String[] { TRAINLIST },
					TRAINID + "=?", new String[] { trainId }, null, null, null);
			if (cursor.moveToFirst()) {
				byte[] by = cursor.getBlob(cursor.getColumnIndex(TRAINLIST));
				ByteArrayInputStream bis = new ByteArrayInputStream(by);
				ObjectInputStream ois = new ObjectInputStream(bis);
				// Unchecked cast: the blob must hold the List written by updateITrainExtraEntity.
				topics.items = (List) ois.readObject();
				ois.close();
				bis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();

		}
		MyLogUtil.d(TAG, "obtainTrainInfo 获取培训班列表" + topics);
		return topics;
	}

}
