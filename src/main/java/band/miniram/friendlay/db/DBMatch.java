/*
 * Caches match-list entries in a local SQLite table and returns them as MatchListData objects.
 * open() builds the nested DatabaseHelper and keeps the writable database in mDb; insertDB adds
 * one row per call, deleteRow and deleteAllDB remove rows, and getDBMatchList reads everything
 * back through fetchAllValues. Nearly every method is a no-op when mDb is null, so a failed open
 * leaves the cache empty instead of failing. Writes can be grouped with beginTransaction,
 * setTransactionSuccessful and endTransaction, in that order.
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

import band.miniram.friendlay.api.data.MatchListData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

public class DBMatch extends ContentProvider {

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "MATCH_DB";
	private static String DATABASE_TABLE = "match_table";

	private final Context mContext;

	public DBMatch(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Exceptions while opening are swallowed, so mDb may remain null; callers should test isOpen()
	 * before relying on the cache.
	 */
	public DBMatch open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);

		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
		}

		return this;
	}

	/**
	 * Must be paired with endTransaction, and setTransactionSuccessful must come between them or
	 * all writes in between are rolled back.
	 */
	public void beginTransaction() {
		if (mDb != null)
			mDb.beginTransaction();
	}

	public void setTransactionSuccessful() {
		if (mDb != null)
			mDb.setTransactionSuccessful();
	}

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

	public void close() {
		if (mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
		}
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * Unlike close(), this clears mDb, so isOpen() returns false and the guarded methods stop
	 * touching the database.
	 */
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
			// Index 8 is the message column in the fetchAllValues projection.
			msg = "디비값 MESSAGE:" + cursor.getString(8);

			LogUtils.vv("DB", msg);
		}

		cursor.close();
	}

	/**
	 * The key is bound as a parameter; a null key binds SQL NULL, which "=" never matches, so
	 * nothing is removed.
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

	/**
	 * Column names shared by the table definition, insertDB and both projections; is_new_chat and
	 * is_new hold text that getDBMatchList reads as a flag.
	 */
	private final String USER_KEY_OTHER = "user_key_other";
	private final String MEM_NAME = "mem_name";
	private final String MAIN_IMG_URL = "main_img_url";
	private final String CREATE_DATE = "create_date";
	private final String MATCH_NO = "match_no";
	private final String IS_NEW_CHAT = "is_new_chat";
	private final String IS_NEW = "is_new";
	private final String SORT = "sort";
	private final String MESSAGE = "message";

	/**
	 * Null or empty arguments are skipped, so their columns stay NULL; pass "1" for is_new_chat or
	 * is_new to have them read back as true. Returns -1 when not open, else the result of
	 * SQLiteDatabase.insert.
	 */
	public long insertDB(String user_key_other, String mem_name,
			String main_img_url, String create_date, String match_no,
			String is_new_chat, String is_new, String sort, String message) {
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

		if (!TextUtils.isEmpty(create_date)) {
			newTaskValues.put(CREATE_DATE, create_date);
		}

		if (!TextUtils.isEmpty(match_no)) {
			newTaskValues.put(MATCH_NO, match_no);
		}

		if (!TextUtils.isEmpty(is_new_chat)) {
			newTaskValues.put(IS_NEW_CHAT, is_new_chat);
		}

		if (!TextUtils.isEmpty(is_new)) {
			newTaskValues.put(IS_NEW, is_new);
		}

		if (!TextUtils.isEmpty(sort)) {
			newTaskValues.put(SORT, sort);
		}

		if (!TextUtils.isEmpty(message)) {
			newTaskValues.put(MESSAGE, message);
		}

		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}

	/**
	 * Needs a successful open(), because mDb is used unchecked; the order here sets the indices 0
	 * to 8 read in getDBMatchList, and the caller closes the cursor.
	 */
	public Cursor fetchAllValues() {

		return mDb.query(DATABASE_TABLE, new String[] {

		USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL, CREATE_DATE, MATCH_NO,
				IS_NEW_CHAT, IS_NEW, SORT, MESSAGE },

		null, null, null, null, null);
	}

	/**
	 * Returns null when not open, and an empty list when the table has no rows; NULL text columns
	 * become "".
	 */
	public ArrayList<MatchListData> getDBMatchList() {
		ArrayList<MatchListData> mList = null;
		if (mDb != null) {
			Cursor cursor = fetchAllValues();

			MatchListData data;

			mList = new ArrayList<MatchListData>();

			while (cursor.moveToNext()) {

				data = new MatchListData();

				data.user_key_other = cursor.getString(0);
				data.mem_name = cursor.getString(1);
				data.main_img_url = cursor.getString(2);
				data.create_date = cursor.getString(3);
				data.match_no = cursor.getString(4);
				// Only the text "1" gives true; "0", "true" and a NULL column (getString returns
				// null) all give false.
				data.is_new_chat = "1".equalsIgnoreCase(cursor.getString(5));
				data.is_new = "1".equalsIgnoreCase(cursor.getString(6));
				data.sort = cursor.getString(7);
				data.message = cursor.getString(8);

				if (data.user_key_other == null) {
					data.user_key_other = "";
				}

				if (data.mem_name == null) {
					data.mem_name = "";
				}

				if (data.main_img_url == null) {
					data.main_img_url = "";
				}

				if (data.create_date == null) {
					data.create_date = "";
				}

				if (data.match_no == null) {
					data.match_no = "";
				}

				if (data.sort == null) {
					data.sort = "";
				}

				if (data.message == null) {
					data.message = "";
				}

				mList.add(data);
			}
			cursor.close();
		}
		return mList;
	}

	/**
	 * Same projection as fetchAllValues; the returned cursor belongs to the caller, who must close
	 * it.
	 */
	public Cursor getAllCursor() {

		return mDb.query(DATABASE_TABLE, new String[] {

		USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL, CREATE_DATE, MATCH_NO,
				IS_NEW_CHAT, IS_NEW, SORT, MESSAGE },

		null, null, null, null, null);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only for a new database, so changing these columns for an existing
			// install also needs DATABASE_VERSION raised to reach onUpgrade.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

			db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +

					USER_KEY_OTHER + " TEXT, " + MEM_NAME + " TEXT, "
					+ MAIN_IMG_URL + " TEXT, " + CREATE_DATE + " TEXT, "
					+ MATCH_NO + " TEXT, " + IS_NEW_CHAT + " TEXT, " + IS_NEW
					+ " TEXT, " + SORT + " TEXT, " + MESSAGE + " TEXT, is_check TEXT, band_key TEXT" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A higher version drops the table and recreates it, discarding every cached match
			// instead of migrating it.
			if (oldVersion < newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}
}
