/*
 * Creates and opens a per-user SQLite database holding one "sign" table of train sign-in rows, and
 * hands out one shared helper for it. getInstance names the file after the current user id from
 * TcaApplication. When that id changes, getInstance closes the old helper and builds a new one, so
 * callers reach the current user's file. All data columns are text, and _id autoincrements.
 */
package com.evlevio.myctu.tca.db.train;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.TcaApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	
	public static final String TRAIN_ID = "trainid";
	public static final String USER_ID = "userid";
	public static final String SIGN_DATE = "date";
	public static final String SIGN_DATE2 = "date2";
	public static final String SIGN_TIME = "time";
	public static final String SIGN_STATUS = "status";
	public static final String TABLE_NAME = "sign";

	/**
	 * Cached helper; getInstance replaces it whenever its DB_NAME no longer matches the current
	 * user's file name.
	 */
	static DatabaseHelper databaseHelper;
	private static final String SQL_CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ " ( _id integer primary key autoincrement, "
			+ TRAIN_ID
			+ "   varchar(64),"
			+ USER_ID
			+ "   varchar(64),"
			+ SIGN_DATE
			+ "   varchar(64),"
			+ SIGN_DATE2
			+ "   varchar(64),"
			+ SIGN_TIME
			+ "   varchar(64)," + SIGN_STATUS + "   varchar(64) " + " )";
	private static final String SQL_UPGRADE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	private static final int DATABASE_VERSION = 1;
		
	private final String DB_NAME;

	public DatabaseHelper(Context context, String DBName) {
		super(context, DBName, null, DATABASE_VERSION);
		DB_NAME = DBName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// With DATABASE_VERSION at 1, this runs only after a version bump; it drops the table,
		// losing every stored row, and then rebuilds it through onCreate.
		if (oldVersion < newVersion) {
			db.execSQL(SQL_UPGRADE_TABLE);
			onCreate(db);
		}

	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// Example: user id "u1" gives "TrainSign_u1.db"; a cached helper opened under another name
		// is closed before the new one is made. The application context keeps the helper from
		// holding an activity.
		if (databaseHelper == null || !databaseHelper.DB_NAME.equals(getDBName())) {
			String DB_NAME = getDBName();
			if (databaseHelper != null) {
				databaseHelper.close();
			}
			databaseHelper = new DatabaseHelper(context.getApplicationContext(), DB_NAME);
			MBLogUtil.d(TAG, "数据库名称："+DB_NAME);
		}
		return databaseHelper;
	}

	private static String getDBName() {
		return "TrainSign_" + getUserId() + ".db";
	}

	public static String getUserId() {
		return TcaApplication.getApplication().getCurrentId();
	}
}
