/*
 * Keeps a local list of other members in a SQLite table, one text row per member holding their
 * key, name, image URL, band keys and sort value. The caller calls open() to obtain a writable
 * database through the inner helper, then inserts, deletes or reads rows, and ends with close() or
 * closeDB(). The shared mDb field is null when opening failed or after closeDB(); the guarded
 * methods then do nothing or return -1 or null. Reads come back as a Cursor or, through
 * getDBFriendList, as CanListData objects filled by column position.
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

import band.miniram.friendlay.api.data.CanListData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

/**
 * 데이터 베이스 관리 클래스( insert, delete, update, select )
 * 
 */
public class DBFriendList extends ContentProvider {

    private static String DATABASE_NAME = "MEMBER_DB"; // 디비 이름

    private static String DATABASE_TABLE = "member_table"; // 디비 테이블
    
    /**
     * Raising this version drops member_table on the next open, so every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;
    
    private final Context mContext;
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;

	// 캔리스트
    private final String ID = "id";
    private final String USER_KEY_OTHER = "user_key_other"; // ID 유저 고유키
    private final String MEM_NAME = "mem_name"; // 이름
    private final String MAIN_IMG_URL = "main_img_url"; // 메인 이미지
    private final String BAND_KEYS = "band_keys"; // 밴드 키
    private final String SORT = "sort";
    
    public DBFriendList(Context context)
    {
        mContext = context;
    }

    /**
     * Creates a new helper on each call and swallows any failure to open, which leaves mDb null;
     * check isOpen() afterwards.
     */
    public DBFriendList open() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mContext);
        
        try
        {
        	mDb = mDbHelper.getWritableDatabase();
        }
        catch (Exception e) {}

        return this;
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
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	 /**
	  * Call in the order begin, mark successful, end; endTransaction commits only when
	  * setTransactionSuccessful ran first.
	  */
	 public void beginTransaction()
	 {
		 if ( mDb != null )
			 mDb.beginTransaction();
	 }

	 public void setTransactionSuccessful()
	 {
		 if ( mDb != null )
			 mDb.setTransactionSuccessful();
	 }

	 public void endTransaction()
	 {
		 if ( mDb != null )
			 mDb.endTransaction();
	 }
	 
	 public boolean isOpen()
	 {
		 if ( mDb == null )
		 {
			 return false;
		 }
		 else
		 {
			 return mDb.isOpen();
		 }
	 }

	 /**
	  * Keeps the mDb reference after closing, unlike closeDB(); isOpen() then reports false.
	  */
	 public void close()
	 {
		 if ( mDb != null )
		 {
			 mDb.close();
			 mDb.releaseMemory();
		 }

		 if ( mDbHelper != null )
			 mDbHelper.close();
	 }
	 
	 /**
	  * Clears mDb after closing, so later guarded calls are skipped until open() runs again.
	  */
	 public void closeDB()
	 {
		 if ( mDb != null )
		 {
			 mDb.close();
			 mDb.releaseMemory();
			 
			 mDb = null;
		 }
	 }
	 
	 /**
	  * The indices follow fetchAllValues(): 0 is user_key_other and 1 is mem_name.
	  */
	 public void showDB()
	 {
		 if ( mDb != null )
		 {
			 Cursor c = fetchAllValues();

			 while (c.moveToNext())
			 {
				 LogUtils.vv("DB", "디비값 mem_name:" + c.getString(1) +
						 			", user_key_other: " + c.getString(0));
			 }
			 
			 c.close();
		 }
	 }
	 
	 /**
	  * Removes every row whose user_key_other equals the argument; a null argument is matched as
	  * the text "null".
	  */
	 public void deleteRow(String user_key_other)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("delete from "+DATABASE_TABLE+" where "+USER_KEY_OTHER+"=?;",
					 new Object[] { String.valueOf(user_key_other) });
		 }
	 }
	 
	 public void deleteAllDB()
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("delete from "+DATABASE_TABLE);
		 }
	 }
	 
	 /**체크 상태 수정**/
	 public void updateDB(String band_key, String check)
	 {
		 // Writes is_check on rows whose band_key (the singular column, not band_keys) equals the
		 // argument; insertDB sets neither of these columns.
		 if ( mDb != null )
		 {
			 mDb.execSQL("update "+DATABASE_TABLE + " set " +
					 "is_check=? " +
					 "where band_key=?;",
					 new Object[] { String.valueOf(check), String.valueOf(band_key) });
		 }
	 }
	 
    /**
     * Skips null or empty arguments so those columns stay NULL. Returns the new row id, or -1 if
     * insert fails or the database is not open.
     */
    public long insertDB(String user_key_other, String mem_name, String main_img_url, String band_keys, String sort)
    {
    	if ( mDb == null )
    		return -1;
    	
        ContentValues initialValues = new ContentValues();
        
        if ( !TextUtils.isEmpty(user_key_other) )
        	initialValues.put(USER_KEY_OTHER, user_key_other);
        if ( !TextUtils.isEmpty(mem_name) )
        	initialValues.put(MEM_NAME, mem_name);
        if ( !TextUtils.isEmpty(main_img_url) )
        	initialValues.put(MAIN_IMG_URL, main_img_url);
        if ( !TextUtils.isEmpty(band_keys) )
        	initialValues.put(BAND_KEYS, band_keys);
        if ( !TextUtils.isEmpty(sort) )
        	initialValues.put(SORT, sort);
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * The column order here (user_key_other, mem_name, main_img_url, band_keys, sort) is the index
     * order that showDB and getDBFriendList read by position.
     */
    public Cursor fetchAllValues()
    {
        return mDb.query(DATABASE_TABLE, new String[] {
        		USER_KEY_OTHER,
                MEM_NAME,
        		MAIN_IMG_URL,
        		BAND_KEYS,
        		SORT}, null, null, null, null, null);
    }
    
    /**
     * Returns null when the database is not open. Otherwise it returns one CanListData per row in
     * the table's natural order, and an empty list when the table is empty; each item's fields are
     * logged after it is added.
     */
    public ArrayList<CanListData> getDBFriendList()
    {
    	if ( mDb == null )
    		return null;
    	
    	Cursor c = fetchAllValues();
		ArrayList<CanListData> list = new ArrayList<CanListData>();
		
		while (c.moveToNext())
		{
			CanListData mData = new CanListData();
			 
			 mData.user_key_other = c.getString(0);
			 mData.mem_name = c.getString(1);
			 mData.main_img_url = c.getString(2);
			 mData.band_keys = c.getString(3);
			 mData.sort = c.getString(4);
			 
			 list.add(mData);
			 
			 LogUtils.vv("DB", "data.user_key_other :" + mData.user_key_other);
			 LogUtils.vv("DB", "data.mem_name :" + mData.mem_name);
			 LogUtils.vv("DB", "data.main_img_url :" + mData.main_img_url);
			 LogUtils.vv("DB", "data.band_keys :" + mData.band_keys);
			 LogUtils.vv("DB", "data.sort :" + mData.sort);
			 LogUtils.vv("DB", "----------------------------------------------------------------");
		}
		
		c.close();
		
		return list;
    }
    
    /**
     * 전체 데이터 불러오기 Return a Cursor over the list of all
     * 
     * @return Cursor over all interestvalues
     */
	public Cursor getAllCursor()
	{
		// Returns the same five columns as fetchAllValues(), without id.
		return mDb.query(DATABASE_TABLE, new String[] { USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL,
				BAND_KEYS, SORT}, null, null, null, null, null);
	}

    private class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Dropping first lets onUpgrade reuse this method to rebuild an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

            // is_check and band_key are written only by updateDB, and no read method returns them.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + 
            		"(id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
            		USER_KEY_OTHER + " TEXT, " + 
            		MEM_NAME + " TEXT, " + 
            		MAIN_IMG_URL + " TEXT, " + 
            		BAND_KEYS + " TEXT, " + 
            		SORT + " TEXT, is_check TEXT, band_key TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

            // Any version increase drops every stored member and recreates the table empty.
            if ( oldVersion < newVersion )
            {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }

}
