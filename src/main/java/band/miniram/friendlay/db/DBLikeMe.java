/*
 * Stores hint-list entries in a local SQLite table and reads them back as HintListData objects.
 * open() builds the nested DatabaseHelper and keeps the writable database in mDb; insertDB stores
 * one entry per call, and getDBLikMeList reads every row through fetchAllValues and maps columns
 * by position. Most methods do nothing when mDb is null, so a failed open shows up as empty
 * results. Batches of inserts can be grouped with beginTransaction, setTransactionSuccessful and
 * endTransaction, called in that order.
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

import band.miniram.friendlay.api.data.HintListData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

/**
 * The ContentProvider callbacks below return 0, null or false and touch no data; instances are
 * built with the constructor and used through open().
 */
public class DBLikeMe extends ContentProvider {

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "LIKE_ME_DB";
	private static String DATABASE_TABLE = "like_me_table";

	private final Context mContext;

	public DBLikeMe(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Errors from getWritableDatabase are caught and dropped, leaving mDb null, so isOpen() is the
	 * only sign that opening failed.
	 */
	public DBLikeMe open() throws SQLException {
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
	 * Without a prior setTransactionSuccessful, this rolls back every insert made since
	 * beginTransaction.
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
	 * Clearing mDb makes isOpen() return false and turns the guarded methods into no-ops; calling
	 * open() again builds a fresh helper and database.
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
			// Index 4 in the fetchAllValues projection is the message column.
			msg = "디비값 MESSAGE:" + cursor.getString(4);

			LogUtils.vv("DB", msg);
		}

		cursor.close();
	}

	public void deleteAllDB() {
		if (mDb != null)
			mDb.execSQL("delete from " + DATABASE_TABLE);
	}

	/**
	 * insertDB never fills band_key, so only rows given a band_key by other SQL can match this
	 * update.
	 */
	public void updateDB(String band_key, String check) {
		if (mDb != null)
			mDb.execSQL("update " + DATABASE_TABLE
					+ " set is_check=? where band_key=?;", new Object[] { check, band_key });
	}

	/**
	 * These names are used in the CREATE TABLE statement, in insertDB and in the query
	 * projections, so renaming one changes the schema for all three.
	 */
	private final String ID = "id";
	private final String SEQ_NO = "seq_no";
	private final String ANONY_MATCH_NO = "anony_match_no";
	private final String ANONY_CHAT = "anony_chat";
	private final String HAS_CHAT = "has_chat";
	private final String MESSAGE = "message";
	private final String RESULT_CODE = "result_code";
	private final String SORT = "sort";
	private final String CREATE_DATE = "create_date";
	private final String CHAT_MSG = "chat_msg";
	private final String CHAT_CANDY = "chat_candy";
	private final String NO_RESULT_MSG = "no_result_msg";

	/**
	 * Each null or empty argument is skipped and its column stays NULL; for example, passing ""
	 * for chat_candy leaves that column NULL, so getDBLikMeList leaves data.chat_candy unset.
	 * Returns -1 if the database is not open.
	 */
	public long insertDB(String seq_no, String anony_match_no,
			String anony_chat, String has_chat, String message,
			String result_code, String sort, String create_date,
			String chat_msg, String chat_candy, String no_result_msg) {
		if (mDb == null)
			return -1;

		ContentValues newTaskValues = new ContentValues();

		if (!TextUtils.isEmpty(seq_no)) {
			newTaskValues.put(SEQ_NO, seq_no);
		}

		if (!TextUtils.isEmpty(anony_match_no)) {
			newTaskValues.put(ANONY_MATCH_NO, anony_match_no);
		}

		if (!TextUtils.isEmpty(anony_chat)) {
			newTaskValues.put(ANONY_CHAT, anony_chat);
		}

		if (!TextUtils.isEmpty(has_chat)) {
			newTaskValues.put(HAS_CHAT, has_chat);
		}

		if (!TextUtils.isEmpty(message)) {
			newTaskValues.put(MESSAGE, message);
		}

		if (!TextUtils.isEmpty(result_code)) {
			newTaskValues.put(RESULT_CODE, result_code);
		}

		if (!TextUtils.isEmpty(sort)) {
			newTaskValues.put(SORT, sort);
		}

		if (!TextUtils.isEmpty(create_date)) {
			newTaskValues.put(CREATE_DATE, create_date);
		}

		if (!TextUtils.isEmpty(chat_msg)) {
			newTaskValues.put(CHAT_MSG, chat_msg);
		}

		if (!TextUtils.isEmpty(chat_candy)) {
			newTaskValues.put(CHAT_CANDY, chat_candy);
		}

		if (!TextUtils.isEmpty(no_result_msg)) {
			newTaskValues.put(NO_RESULT_MSG, no_result_msg);
		}

		return mDb.insert(DATABASE_TABLE, null, newTaskValues);
	}

	/**
	 * Dereferences mDb without a check, so it needs a successful open(); the projection order sets
	 * the indices 0 to 10 used in getDBLikMeList, and the caller closes the cursor.
	 */
	public Cursor fetchAllValues() {

		return mDb.query(DATABASE_TABLE, new String[] {

		SEQ_NO, ANONY_MATCH_NO, ANONY_CHAT, HAS_CHAT, MESSAGE, RESULT_CODE,
				SORT, CREATE_DATE, CHAT_MSG, CHAT_CANDY, NO_RESULT_MSG },

		null, null, null, null, null);
	}

	/**
	 * Returns null when not open, otherwise a list in the table's natural order with NULL text
	 * columns replaced by "".
	 */
	public ArrayList<HintListData> getDBLikMeList() {
		ArrayList<HintListData> mList = null;
		if (mDb != null) {
			Cursor cursor = fetchAllValues();

			HintListData data;

			mList = new ArrayList<HintListData>();

			while (cursor.moveToNext()) {

				data = new HintListData();

				data.seq_no = cursor.getString(0);
				data.anony_match_no = cursor.getString(1);
				data.anony_chat = cursor.getString(2);
				data.haschat = cursor.getString(3);
				data.message = cursor.getString(4);
				data.result_code = cursor.getString(5);
				data.sort = cursor.getString(6);
				data.create_date = cursor.getString(7);
				data.chat_msg = cursor.getString(8);
				// The stored text must be a decimal integer: "12" becomes 12, while "abc" makes
				// parseInt throw NumberFormatException; a NULL column leaves data.chat_candy
				// unset.
				if (cursor.getString(9) != null) {
					data.chat_candy = Integer.parseInt(cursor.getString(9));
				}
				data.no_result_msg = cursor.getString(10);

				if (data.seq_no == null) {
					data.seq_no = "";
				}

				if (data.anony_match_no == null) {
					data.anony_match_no = "";
				}

				if (data.anony_chat == null) {
					data.anony_chat = "";
				}

				if (data.haschat == null) {
					data.haschat = "";
				}

				if (data.message == null) {
					data.message = "";
				}

				if (data.result_code == null) {
					data.result_code = "";
				}

				if (data.sort == null) {
					data.sort = "";
				}

				if (data.create_date == null) {
					data.create_date = "";
				}

				if (data.chat_msg == null) {
					data.chat_msg = "";
				}

				if (data.no_result_msg == null) {
					data.no_result_msg = "";
				}
				mList.add(data);
			}
			cursor.close();
		}
		return mList;
	}

	/**
	 * Same projection as fetchAllValues; the caller owns the returned cursor and must close it.
	 */
	public Cursor getAllCursor() {

		return mDb.query(DATABASE_TABLE, new String[] {

		SEQ_NO, ANONY_MATCH_NO, ANONY_CHAT, HAS_CHAT, MESSAGE, RESULT_CODE,
				SORT, CREATE_DATE, CHAT_MSG, CHAT_CANDY, NO_RESULT_MSG },

		null, null, null, null, null);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates is_check and band_key as well as the columns insertDB writes, so updateDB
			// has columns to match on.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

			db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +

					SEQ_NO + " TEXT, " + ANONY_MATCH_NO + " TEXT, " + ANONY_CHAT
							+ " TEXT, " + HAS_CHAT + " TEXT, " + MESSAGE
							+ " TEXT, " + RESULT_CODE + " TEXT, " + SORT
							+ " TEXT, " + CREATE_DATE + " TEXT, " + CHAT_MSG
							+ " TEXT, " + CHAT_CANDY + " TEXT, "
							+ NO_RESULT_MSG + " TEXT, is_check TEXT, band_key TEXT" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version increase drops the table and rebuilds it empty, so stored entries do not
			// survive a schema change.
			if (oldVersion < newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}
}
