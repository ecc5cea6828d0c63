/*
 * Keeps a local SQLite table of member rows (user key, name, image URL, band key and an is_check
 * flag) that callers open, fill, read back and close. open() builds the nested DatabaseHelper and
 * stores the writable database in mDb, and nearly every other method returns quietly when mDb is
 * null. insertDB writes one row at a time, fetchAllValues reads them all, and getDBGenderList
 * turns them into GenderData2 objects. Bulk writes can be wrapped in beginTransaction,
 * setTransactionSuccessful and endTransaction, called in that order.
 */
package band.miniram.friendlay.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import band.miniram.friendlay.api.data.GenderData2;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

public class DBGender extends ContentProvider {

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "GENDER_DB";
	private static String DATABASE_TABLE = "gender_table";

	private final Context mContext;

	public DBGender(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Any exception from getWritableDatabase is swallowed, so a failed open still returns this
	 * with mDb null; check isOpen() afterwards.
	 */
	public DBGender open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);

		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
		}

		return this;
	}

	public void beginTransaction() {
		if (mDb != null)
			mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		if (mDb != null)
			mDb.setTransactionSuccessful();
	}

	/**
	 * Commits only if setTransactionSuccessful was called after beginTransaction; otherwise SQLite
	 * rolls back every write made inside the transaction.
	 */
	public void endTransaction() {
		if (mDb != null)
			mDb.endTransaction();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	public boolean isOpen() {
		return mDb == null ? false : mDb.isOpen();
	}

	/**
	 * Leaves mDb set, so isOpen() then answers through mDb.isOpen(); closeDB instead clears mDb so
	 * that later calls hit the null guards.
	 */
	public void close() {
		if (mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
		}
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	public void closeDB() {
		if (mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
			mDb = null;
		}
	}

	public void showDB() {
		if (mDb == null) {
			return;
		}

		Cursor cursor = fetchAllValues();

		String msg;

		while (cursor.moveToNext()) {
			msg = "디비값 MESSAGE:" + cursor.getString(3);

			LogUtils.vv("DB", msg);
		}

		cursor.close();
	}

	/**
	 * A null user_key_other binds SQL NULL, and "= NULL" never matches, so no row is deleted.
	 */
	public void deleteRow(String user_key_other) {
		if (mDb != null)
			mDb.execSQL("delete from " + DATABASE_TABLE
					+ " where user_key_other=?;", new Object[] { user_key_other });
	}

	public void deleteAllDB() {
		if (mDb != null)
			mDb.execSQL("delete from " + DATABASE_TABLE);
	}

	public void updateDB(String band_key, String check) {
		if (mDb != null)
			mDb.execSQL("update " + DATABASE_TABLE
					+ " set is_check=? where band_key=?;", new Object[] { check, band_key });
	}

	private final String USER_KEY_OTHER = "user_key_other";
	private final String MEM_NAME = "mem_name";
	private final String MAIN_IMG_URL = "main_img_url";
	private final String BAND_KEY = "band_key";

	/**
	 * Null or empty arguments are left out, so those columns stay NULL and come back as "" from
	 * getDBGenderList; returns -1 when not open, else the result of SQLiteDatabase.insert.
	 */
	public long insertDB(String user_key_other, String mem_name,
			String main_img_url, String band_key) {
		if (mDb == null)
			return -1;

		ContentValues newTaskValues = new ContentValues();

		if (!TextUtils.isEmpty(user_key_other)) {
			newTaskValues.put(USER_KEY_OTHER, user_key_other);
		}

		if (!TextUtils.isEmpty(mem_name)) {
			newTaskValues.put(MEM_NAME, mem_name);
		}

		if (!TextUtils.isEmpty(main_img_url)) {
			newTaskValues.put(MAIN_IMG_URL, main_img_url);
		}

		if (!TextUtils.isEmpty(band_key)) {
			newTaskValues.put(BAND_KEY, band_key);
		}

		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}

	/**
	 * Needs a successful open(), since mDb is not null-checked here; the caller closes the cursor,
	 * and this column order fixes the indices 0 to 3 read in getDBGenderList.
	 */
	public Cursor fetchAllValues() {

		return mDb.query(DATABASE_TABLE, new String[] {

		USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL, BAND_KEY },

		null, null, null, null, null);
	}

	/**
	 * Returns null when the database is not open, and an empty list when the table has no rows.
	 */
	public ArrayList<GenderData2> getDBGenderList() {
		ArrayList<GenderData2> mList = null;
		if (mDb != null) {
			Cursor cursor = fetchAllValues();

			GenderData2 data;

			mList = new ArrayList<GenderData2>();

			while (cursor.moveToNext()) {

				data = new GenderData2();

				data.user_key_other = cursor.getString(0);
				data.mem_name = cursor.getString(1);
				data.main_img_url = cursor.getString(2);
				data.band_key = cursor.getString(3);

				if (data.user_key_other == null) {
					data.user_key_other = "";
				}

				if (data.mem_name == null) {
					data.mem_name = "";
				}

				if (data.main_img_url == null) {
					data.main_img_url = "";
				}

				if (data.band_key == null) {
					data.band_key = "";
				}

				mList.add(data);
			}
			cursor.close();
		}
		return mList;
	}

	public Cursor getAllCursor() {

		return mDb.query(DATABASE_TABLE, new String[] {

		USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL, BAND_KEY },

		null, null, null, null, null);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only for a new database, so a column change for an existing install
			// also needs DATABASE_VERSION raised.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

			db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +

					USER_KEY_OTHER + " TEXT, " + MEM_NAME + " TEXT, "
					+ MAIN_IMG_URL + " TEXT, " + BAND_KEY + " TEXT, is_check TEXT" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version increase discards every stored row, because the table is dropped and
			// rebuilt empty instead of migrated.
			if (oldVersion < newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}
}
