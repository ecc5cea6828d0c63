/*
 * Keeps a local SQLite table of sent likes and reads it back as LikeListData objects. A caller
 * builds it with a Context, calls open() to create or open the database through the inner helper,
 * then uses the insert, update, delete and fetch methods on the shared mDb handle, and finishes
 * with close() or closeDB(). Most methods first check that mDb is non-null, so if open() was never
 * called or failed they do nothing, or return -1 or null. The transaction methods pass straight
 * through to the same handle.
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

import band.miniram.friendlay.api.data.LikeListData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

public class DBSendLike extends ContentProvider
{

	/**
	 * Single handle used by every query method; null until open() succeeds and again after
	 * closeDB().
	 */
	private SQLiteDatabase mDb;

	private final Context mContext;

	/**
	 * Raising this makes the helper run onUpgrade, which drops the table and every saved row
	 * before recreating it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "SEND_LIKE_DB";
	private static String DATABASE_TABLE = "send_like_table";
	private DatabaseHelper mDbHelper;


	/* Columns */
	private final String ID = "id";
	/**
	 * The projection in fetchAllValues lists eleven of these in a fixed order, and
	 * getDBSendLikeList and showDB read columns by that index.
	 */
	private final String USER_KEY_OTHER = "user_key_other";
	private final String MEM_NAME = "mem_name";
	private final String MAIN_IMG_URL = "main_img_url";
	private final String CREATE_DATE = "create_date";
	private final String HASCHAT = "haschat";
	private final String ANONY_MATCH_NO = "anony_match_no";
	private final String BAND_KEY = "band_key";
	private final String SORT = "sort";
	private final String MESSAGE = "message";
	private final String CANCEL_DENY_MSG = "cancel_deny_msg";
	private final String CANCEL_DENY_SEC = "cancel_deny_sec";

	/* inner class - DB  Helper */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Runs when the database has no schema yet; the drop clears any leftover table so it
			// is rebuilt with exactly the column list below.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			// is_check has no constant and is left out of the read projection, so only updateDB
			// touches it. No column is unique, so repeated inserts for the same user create
			// separate rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + "(" +
					ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					USER_KEY_OTHER +" TEXT, " +
					MEM_NAME +" TEXT, " +
					MAIN_IMG_URL +" TEXT, " +
					CREATE_DATE + " TEXT, " +
					HASCHAT + " TEXT, " +
					ANONY_MATCH_NO + " TEXT, " +
					BAND_KEY + " TEXT, " +
					SORT + " TEXT, " +
					MESSAGE + " TEXT, " +
					CANCEL_DENY_MSG + " TEXT, " +
					CANCEL_DENY_SEC + " TEXT, is_check TEXT" +
					");");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any version increase discards existing rows; no data is migrated.
			if (oldVersion < newVersion)
			{
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}

	public DBSendLike(Context ctx)
	{
		this.mContext = ctx;
	}

	/* DB 오픈 */
	public DBSendLike open() throws SQLException
	{
		// A new helper is made on each open, replacing any earlier one without closing it.
		mDbHelper = new DatabaseHelper(mContext);
		try
		{
			// If opening throws, the exception is dropped and mDb keeps its previous value, so
			// callers should check isOpen() afterwards.
			mDb = mDbHelper.getWritableDatabase();
		}
		catch (Exception e)
		{
		}
		return this;
	}

	/* Transaction 시작 */
	public void beginTransaction()
	{
		// Android commits the work only if setTransactionSuccessful is called before
		// endTransaction; otherwise endTransaction rolls it back. Begin and end must be paired.
		if(mDb != null)
			mDb.beginTransaction();
	}

	/* Transaction 성공 */
	public void setTransactionSuccessful()
	{
		if(mDb != null)
			mDb.setTransactionSuccessful();
	}

	/* Transaction 종료 */
	public void endTransaction()
	{
		if(mDb != null)
			mDb.endTransaction();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{

		return 0;
	}

	@Override
	public String getType(Uri uri)
	{

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{

		return null;
	}

	@Override
	public boolean onCreate()
	{

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{

		return null;
	}

	@Override
	public int update	(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{

		return 0;
	}

	public boolean isOpen()
	{
		// False both before open and after close(), which closes mDb without clearing the field.
		return mDb == null ? false : mDb.isOpen();
	}

	/* DB DBSendLike close */
	public void close()
	{
		if(mDb != null)
		{
			// The field still holds the closed handle afterwards, so isOpen() reports false while
			// the null checks elsewhere still pass.
			mDb.close();
			SQLiteDatabase.releaseMemory();
		}
		if(mDbHelper != null)
			mDbHelper.close();
	}

	public void closeDB()
	{
		if(mDb != null)
		{
			mDb.close();
			SQLiteDatabase.releaseMemory();
			// Clearing the field makes later calls take their null-check branch; unlike close(),
			// the helper is not closed.
			mDb = null;
		}
	}

	public void showDB()
	{
		if( mDb != null)
		{
			Cursor cursor = fetchAllValues();
			while(cursor.moveToNext())
			{
				// Index 8 is MESSAGE in the fetchAllValues projection.
				LogUtils.vv("DB", "디비값 MESSAGE:" + cursor.getString(8));
			}
			cursor.close();
		}
	}

	public void deleteRow(String user_key_other)
	{
		if( mDb!= null){
			// Removes every row for that user, since user_key_other is not unique.
			mDb.execSQL("delete from "+DATABASE_TABLE+ " where user_key_other=?;", new Object[] { user_key_other });
		}
	}

	public void deleteAllDB()
	{
		if( mDb!= null)
		{
			// Empties the table but keeps its schema.
			mDb.execSQL("delete from " + DATABASE_TABLE);
		}
	}

	public void updateDB(String band_key , String check)
	{
		if( mDb!= null)
		{
			// Marks all rows sharing the band key; zero matches is not an error.
			mDb.execSQL("update "+DATABASE_TABLE+" set is_check=? where band_key=?;", new Object[] { check, band_key });

		}
	}

	/*
	 * DB DBSendLike 정보를 입력한다
	 */
	public long insertDB(String user_key_other , String mem_name
			, String main_img_url, String create_date,
						 String haschat , String anony_match_no, String band_key , String sort , String message
			, String cancel_deny_msg, String cancel_deny_sec)
	{
		long retValue;
		if( mDb == null)
		{
			retValue =  -1;
		}
		else
		{
			ContentValues newTaskValues = new ContentValues();
			// Null or empty arguments are skipped, leaving that column NULL; for example message
			// "" is stored as NULL and read back by getDBSendLikeList as "".
			if(!TextUtils.isEmpty(user_key_other))
				newTaskValues.put(USER_KEY_OTHER, user_key_other);
			if(!TextUtils.isEmpty(mem_name))
				newTaskValues.put(MEM_NAME, mem_name);
			if(!TextUtils.isEmpty(main_img_url))
				newTaskValues.put(MAIN_IMG_URL, main_img_url);
			if(!TextUtils.isEmpty(create_date))
				newTaskValues.put(CREATE_DATE, create_date);
			if(!TextUtils.isEmpty(haschat))
				newTaskValues.put(HASCHAT, haschat);

			if(!TextUtils.isEmpty(anony_match_no))
				newTaskValues.put(ANONY_MATCH_NO, anony_match_no);
			if(!TextUtils.isEmpty(band_key))
				newTaskValues.put(BAND_KEY, band_key);
			if(!TextUtils.isEmpty(sort))
				newTaskValues.put(SORT, sort);
			if(!TextUtils.isEmpty(message))
				newTaskValues.put(MESSAGE, message);
			if(!TextUtils.isEmpty(cancel_deny_msg))
				newTaskValues.put(CANCEL_DENY_MSG, cancel_deny_msg);

			if(!TextUtils.isEmpty(cancel_deny_sec))
				newTaskValues.put(CANCEL_DENY_SEC, cancel_deny_sec);

			// Returns the new row id, or -1 if the insert fails.
			retValue =  mDb.insert(DATABASE_TABLE, null, newTaskValues);
		}
		return retValue;
	}

	public Cursor fetchAllValues()
	{
		// No filter or ordering is requested. This needs an open mDb, and the caller owns the
		// returned cursor and must close it.
		return mDb.query(DATABASE_TABLE, new String[] { USER_KEY_OTHER , MEM_NAME
				, MAIN_IMG_URL, CREATE_DATE , HASCHAT,
				ANONY_MATCH_NO, BAND_KEY, SORT, MESSAGE, CANCEL_DENY_MSG , CANCEL_DENY_SEC }, null, null, null, null, null);
	}

	//////////////////////////////////////////////////////////
	//// 보내간 좋아요 목록 가져오기
	/////////////////////////////////////////////////////////
	public ArrayList<LikeListData> getDBSendLikeList()
	{
		// Stays null when the database is not open, which callers can tell apart from an empty
		// table, which yields an empty list.
		ArrayList<LikeListData> dbSendLikeList = null;
		if( mDb != null)
		{
			Cursor cursor = fetchAllValues();
			dbSendLikeList = new ArrayList<>();
			LikeListData getLikeListData;
			while(cursor.moveToNext())
			{
				getLikeListData = new LikeListData();
				// Indices 0 to 10 follow the projection order in fetchAllValues; reordering either
				// side breaks this mapping.
				getLikeListData.user_key_other = cursor.getString(0);
				getLikeListData.mem_name =cursor.getString(1);
				getLikeListData.main_img_url =cursor.getString(2);
				getLikeListData.create_date = cursor.getString(3);
				getLikeListData.haschat = cursor.getString(4);
				getLikeListData.anony_match_no = cursor.getString(5);
				getLikeListData.band_key = cursor.getString(6);
				getLikeListData.sort = cursor.getString(7);
				getLikeListData.message = cursor.getString(8);
				getLikeListData.cancel_deny_msg = cursor.getString(9);
				getLikeListData.cancel_deny_sec = cursor.getString(10);

				// NULL 값은 공백으로 대체
				if(getLikeListData.user_key_other == null) getLikeListData.user_key_other = "";
				if(getLikeListData.mem_name == null) getLikeListData.mem_name = "";
				if(getLikeListData.main_img_url == null) getLikeListData.main_img_url = "";
				if(getLikeListData.create_date == null) getLikeListData.create_date = "";
				if(getLikeListData.haschat == null) getLikeListData.haschat = "";

				if(getLikeListData.anony_match_no == null) getLikeListData.anony_match_no = "";
				if(getLikeListData.band_key == null) getLikeListData.band_key = "";
				if(getLikeListData.sort == null) getLikeListData.sort = "";
				if(getLikeListData.message == null) getLikeListData.message = "";
				if(getLikeListData.cancel_deny_msg == null) getLikeListData.cancel_deny_msg = "";

				if(getLikeListData.cancel_deny_sec == null) getLikeListData.cancel_deny_sec = "";


				dbSendLikeList.add(getLikeListData);
			}

			// The cursor is closed here because it never leaves this method.
			cursor.close();
		}
		return dbSendLikeList;
	}

	/**
	 * 전체 데이터를 Cursor로 읽어 온다.
     */
	public Cursor getAllCursor()
	{
		// Same query as fetchAllValues; the caller must close the cursor.
		return mDb.query(DATABASE_TABLE, new String[] { USER_KEY_OTHER , MEM_NAME
				, MAIN_IMG_URL, CREATE_DATE , HASCHAT,
				ANONY_MATCH_NO, BAND_KEY, SORT, MESSAGE, CANCEL_DENY_MSG , CANCEL_DENY_SEC }, null, null, null, null, null);
	}

}
