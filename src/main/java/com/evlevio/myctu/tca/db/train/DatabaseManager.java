/*
 * Reads and writes train sign-in rows in the per-user "sign" table, using the writable database of
 * the shared DatabaseHelper. A row is found by user id, train id, date2 and time. date2 is the
 * long date formatted by DateUtil.getDateByDate, so every match on a date goes through that string
 * and not the raw value. insert(vo, isSign) updates or inserts one row, update(list) marks rows as
 * signed, delete(list) removes them, and select lists rows by train and status. The three list and
 * single-row writers each run in a transaction and close the helper when done.
 */
package com.evlevio.myctu.tca.db.train;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlevio.myctu.tca.entity.train.TrainStuSignByAdminVo;
import com.evlevio.myctu.tca.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

	private static final String TAG = DatabaseManager.class.getName();
	private SQLiteDatabase database;
	private DatabaseHelper databaseHelper;

	public DatabaseManager(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
		database = databaseHelper.getWritableDatabase();
	}

	public void close() {
		database.close();
	}
	
	public void dropTable(String tablename) {
		database.execSQL("drop table if exists " + tablename);
	}

	/**
	 * Positional insert: o must hold six values in column order trainid, userid, date, date2,
	 * time, status. Null fills _id so it autoincrements. The true result does not depend on the
	 * outcome, because a failure throws from execSQL.
	 */
	public boolean insert(Object [] o,String tablename ){
		database.execSQL(
				"insert into "+tablename
				+" values (Null,?,?,?,?,?,?)", o);
        return true;
	}
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure. If the call
	 * throws, the exception is printed and l keeps its start value, so the result is 0.
	 */
	public long insert(ContentValues values,String tablename) {
		long l =0;
		try {
			l = database.insert(tablename, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	private Cursor select( String tableName, String whereClause, String[] whereArgs) {
		return database.query(tableName, null,whereClause, whereArgs, null, null, null);
	}

	public int update(ContentValues contentValues, String whereClause, String[] whereArgs, String tablename) {

		return database.update(tablename, contentValues, whereClause, whereArgs);
	}

	public boolean delete(String whereClause, String[] whereArgs, String tablename) {
		database.delete(tablename, whereClause, whereArgs);
		return true;
	}

	public void insert(TrainStuSignByAdminVo stuSignByAdminVo,boolean isSign){

		// Status is stored as text: "1" for signed, "0" otherwise.
		String status = "";
		if(isSign){
			status = "1";
		}else{
			status = "0";
		}

		try {
			//开启事务
			database.beginTransaction();
			String whereClause = DatabaseHelper.USER_ID + "=? and " + DatabaseHelper.TRAIN_ID + "=? and " + DatabaseHelper.SIGN_DATE2 + "=? and " + DatabaseHelper.SIGN_TIME + "=?";
			// isExist formats the date with DateUtil the same way as the update below, so both
			// look at the same row.
			boolean isExist = isExist(stuSignByAdminVo.trainId, stuSignByAdminVo.userId, stuSignByAdminVo.date, stuSignByAdminVo.time);
			if(isExist){
				ContentValues values = new ContentValues();
				values.put(DatabaseHelper.SIGN_STATUS,status);
				update(values, whereClause,new String[] {stuSignByAdminVo.userId,stuSignByAdminVo.trainId,DateUtil.getDateByDate(stuSignByAdminVo.date),stuSignByAdminVo.time},DatabaseHelper.TABLE_NAME);
			}else{
				ContentValues values = convertObjectToContentValues(stuSignByAdminVo,status);
				if (insert(values, DatabaseHelper.TABLE_NAME) < 1) {
					// Both -1 and 0 count as failure. Throwing here sends control to the catch
					// before setTransactionSuccessful, so nothing is committed.
					throw new IllegalStateException("insert into " + DatabaseHelper.TABLE_NAME + " failed");
				}
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {
			// The exception is passed on to the caller. Because setTransactionSuccessful was skipped,
			// endTransaction rolls the change back.
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			//关闭事务
			database.endTransaction();
			databaseHelper.close();
		}
	}

	public boolean isExist(String trainid, String userid, long date, String time){
		String whereStr = DatabaseHelper.USER_ID + "=? and "
				+ DatabaseHelper.TRAIN_ID + "=? and "
				+ DatabaseHelper.SIGN_DATE2 + "=? and "
				+ DatabaseHelper.SIGN_TIME + "=?";
		Cursor cursor = select(DatabaseHelper.TABLE_NAME,whereStr,
				new String[] {userid,trainid, DateUtil.getDateByDate(date),time});
		// moveToFirst is true when at least one row matches; the cursor is closed before the
		// result is returned.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * Filters by exact status text and train id, and no match gives an empty list. Only trainId,
	 * userId, date (read from the raw long column) and time are filled in.
	 */
	public List<TrainStuSignByAdminVo> select(String trainid, String status){
		String whereStr = DatabaseHelper.SIGN_STATUS + "=? and "
				+ DatabaseHelper.TRAIN_ID + "=?";
		Cursor cursor = select(DatabaseHelper.TABLE_NAME,whereStr,
				new String[] {status,trainid });
		TrainStuSignByAdminVo stuAdminVo = null;
		List<TrainStuSignByAdminVo> stuAdminVos = new ArrayList<TrainStuSignByAdminVo>();
		while (cursor.moveToNext()) {
			stuAdminVo = new TrainStuSignByAdminVo();
			stuAdminVo.trainId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TRAIN_ID));
			stuAdminVo.userId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.USER_ID));
			stuAdminVo.date = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.SIGN_DATE));
			stuAdminVo.time = cursor.getString(cursor.getColumnIndex(DatabaseHelper.SIGN_TIME));
			stuAdminVos.add(stuAdminVo);
		}
		cursor.close();
		return stuAdminVos;
	}

	public void update(List<TrainStuSignByAdminVo> stuAdminVos){

		int size = 0;
		// A null list leaves size at 0, so an empty transaction is committed.
		if (stuAdminVos != null) {
			size = stuAdminVos.size();
		}

		String whereClause = DatabaseHelper.USER_ID + "=? and " + DatabaseHelper.TRAIN_ID + "=? and " + DatabaseHelper.SIGN_DATE2 + "=? and " + DatabaseHelper.SIGN_TIME + "=?";

		try {
			//开启事务
			database.beginTransaction();
			for (int i = 0; i < size; i++) {
				TrainStuSignByAdminVo stAdminVo = stuAdminVos.get(i);
				ContentValues values = new ContentValues();
				values.put(DatabaseHelper.SIGN_STATUS,"1");
				update(values, whereClause,new String[] {stAdminVo.userId,stAdminVo.trainId,DateUtil.getDateByDate(stAdminVo.date),stAdminVo.time},DatabaseHelper.TABLE_NAME);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are printed and not rethrown. Because setTransactionSuccessful is skipped,
			// endTransaction rolls back every update in the batch, and the caller sees no failure.
			e.printStackTrace();
		} finally {
			//关闭事务
			database.endTransaction();
			databaseHelper.close();
		}
	}

	public void delete(List<TrainStuSignByAdminVo> stuAdminVos){

		int size = 0;
		if (stuAdminVos != null) {
			size = stuAdminVos.size();
		}

		String whereClause = DatabaseHelper.USER_ID + "=? and " + DatabaseHelper.TRAIN_ID + "=? and " + DatabaseHelper.SIGN_DATE2 + "=? and " + DatabaseHelper.SIGN_TIME + "=?";

		try {
			//开启事务
			database.beginTransaction();
			for (int i = 0; i < size; i++) {
				TrainStuSignByAdminVo stAdminVo = stuAdminVos.get(i);
				// Uses the same four-part key as update; a key with no row deletes nothing.
				delete(whereClause,new String[] {stAdminVo.userId,stAdminVo.trainId,DateUtil.getDateByDate(stAdminVo.date),stAdminVo.time},DatabaseHelper.TABLE_NAME);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// As in update(list), a failure rolls back all deletes in the batch and is only
			// printed.
			e.printStackTrace();
		} finally {
			//关闭事务
			database.endTransaction();
			databaseHelper.close();
		}
	}
	
	private ContentValues convertObjectToContentValues(TrainStuSignByAdminVo stuSignByAdminVo,String status){
		ContentValues values = new ContentValues();

		values.put(DatabaseHelper.USER_ID,stuSignByAdminVo.userId);
		values.put(DatabaseHelper.TRAIN_ID,stuSignByAdminVo.trainId);
		// Both the raw long date and its formatted date2 are stored: lookups match on date2, while
		// select reads date back.
		values.put(DatabaseHelper.SIGN_DATE,stuSignByAdminVo.date);
		values.put(DatabaseHelper.SIGN_DATE2, DateUtil.getDateByDate(stuSignByAdminVo.date));
		values.put(DatabaseHelper.SIGN_TIME, stuSignByAdminVo.time);
		values.put(DatabaseHelper.SIGN_STATUS,status);
		return values;
	}
}
