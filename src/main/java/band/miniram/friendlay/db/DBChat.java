/*
 * Keeps chat messages in a local SQLite table, one row per message, with every value stored as
 * text. A caller constructs the object with a Context and calls open() to get a writable database
 * through the inner SQLiteOpenHelper. It then inserts, updates, deletes and reads rows by match_no
 * (a conversation) or client_key (one message), and ends with close() or closeDB(). All work goes
 * through the shared mDb field: when it is null, the guarded methods return -1, null or false, or
 * do nothing. The ContentProvider callbacks return fixed values and touch no data.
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

import band.miniram.friendlay.api.data.LetterData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

public class DBChat extends ContentProvider {

    private static String DATABASE_NAME = "CHAT"; // 디비 이름
    private static String DATABASE_TABLE = "chat_table"; // 디비 테이블
    
    /**
     * Raising this number makes onUpgrade drop and recreate chat_table, so every stored message is
     * lost on the first open after the change.
     */
    private static final int DATABASE_VERSION = 5;
    
    private final Context mContext;
    /**
     * Null until open() succeeds and again after closeDB(); each method that checks it treats null
     * as nothing to do.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;

    /**
     * The auto-increment key; getAllCursor names it explicitly, and the select * in
     * fetchAllValues(match_no, client_key) also returns it.
     */
    private final String ID = "id";
    
    private final String MATCH_NO = "match_no"; // 매치번호
    private final String CHAT_NO = "chat_no"; // 디비관리 번호
    private final String USER_KEY = "user_key"; // 유저 고유키
    private final String IS_READ = "is_read"; // 읽음처리
    private final String MEM_NAME = "mem_name"; // 이름
    private final String MAIN_IMG_URL = "main_img_url"; // 메인 이미지
    private final String CHAT_BODY = "chat_body"; // 채팅 바디 내용
    private final String CREATE_DATE = "create_date"; // 등록일
    private final String TIMESTAMP = "timestamp"; // 채팅시간	
	private final String MINE = "mine";
	
	private final String WARN_STR = "warn_str";
	private final String F_DATE = "f_date";
	private final String L_HOUR = "l_hour";
	private final String IS_SENDED = "is_sended"; // 미송신 처리
	private final String LETTER_KEY = "letter_key";
	private final String CLIENT_KEY = "client_key";

    public DBChat(Context context)  {
        mContext = context;
    }

    /**
     * Builds a fresh helper on each call and asks it for a writable database, which creates or
     * upgrades the table as needed. Any exception is swallowed and leaves mDb null, so callers
     * should check isOpen() afterwards. It returns this so construction and opening can be
     * chained.
     */
    public DBChat open() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mContext);
        
        try
        {
        	mDb = mDbHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
        }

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
	  * These three wrappers must be called in the order begin, mark successful, end.
	  * endTransaction commits only if setTransactionSuccessful ran first; otherwise the changes
	  * are rolled back.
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
	 
	 /**
	  * Returns false both when no database was obtained and when mDb is still set but was closed
	  * by close().
	  */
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
	  * Closes the database and the helper but keeps the mDb reference, unlike closeDB(); isOpen()
	  * then reports false.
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
	  * Clears mDb after closing, so every guarded method becomes a no-op until open() is called
	  * again.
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
	  * Logs each row's client_key. Index 15 is CLIENT_KEY, the last column in the fetchAllValues()
	  * projection.
	  */
	 public void showDB()
	 {
		 if ( mDb != null )
		 {
			 Cursor c = fetchAllValues();

			 while (c.moveToNext())
			 {
				 LogUtils.vv("DB", "디비값 clie_key:" + c.getString(15));
			 }

			 c.close();
		 }
	 }
	 
	 /**
	  * Counts the rows matching both match_no and client_key by walking the cursor, then answers
	  * whether the count is above zero. For example, two matching rows give cnt 2 and true, and
	  * none gives false.
	  */
	 public boolean isExistRow(String match_no, String client_key)
	 {
		 if ( mDb == null )
			 return false;
		 
		 int cnt = 0;
		 
		 if ( mDb != null )
		 {
			 Cursor c = fetchAllValues(match_no, client_key);

			 while (c.moveToNext())
			 {
				 cnt++;
			 }

			 c.close();
		 }

		 if ( cnt > 0 )
			 return true;
		 else
			 return false;
	 }
	 
	 /**
	  * Rewrites the changeable fields of every row with the given client_key and leaves match_no,
	  * mem_name, main_img_url, warn_str, f_date and letter_key as they are. String.valueOf turns a
	  * null argument into the text "null", so a null is stored as that string rather than SQL
	  * NULL.
	  */
	 public void updateDB(String client_key, String chat_no, String user_key, String timestamp, 
			 			  String chat_body, String create_date, String mine, String is_read,
			 			  String isSended, String l_hour)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("update "+DATABASE_TABLE + " set " +
					 CHAT_NO+"=?, "+
					 USER_KEY+"=?, "+
					 TIMESTAMP+"=?, "+
					 CHAT_BODY+"=?, "+
					 CREATE_DATE+"=?, "+
					 MINE+"=?, "+
					 IS_READ+"=?, "+
					 IS_SENDED+"=?, "+
					 L_HOUR+"=? "+
					 "where " + CLIENT_KEY + "=?;",
					 new Object[] { String.valueOf(chat_no), String.valueOf(user_key), String.valueOf(timestamp),
							 String.valueOf(chat_body), String.valueOf(create_date), String.valueOf(mine),
							 String.valueOf(is_read), String.valueOf(isSended), String.valueOf(l_hour),
							 String.valueOf(client_key) });
		 }
	 }
	 
	 /**
	  * Sets only chat_no, is_sended and create_date on rows with that client_key. If no row has
	  * the key, nothing changes and no error is raised.
	  */
	 public void updateDB(String client_key, String chat_no, String is_sended, String create_date)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("update "+DATABASE_TABLE + " set " +
					 CHAT_NO+"=?, "+
					 IS_SENDED+"=?, "+
					 CREATE_DATE+"=? "+
					 "where " + CLIENT_KEY + "=?;",
					 new Object[] { String.valueOf(chat_no), String.valueOf(is_sended),
							 String.valueOf(create_date), String.valueOf(client_key) });
		 }
	 }
	 
	 /**
	  * Sets only chat_no, matched by client_key.
	  */
	 public void updateDBChatNo(String client_key, String chat_no)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("update "+DATABASE_TABLE + " set " +
					 CHAT_NO+"=? " +
					 "where " + CLIENT_KEY + "=?;",
					 new Object[] { String.valueOf(chat_no), String.valueOf(client_key) });
		 }
	 }
	 
	 /**
	  * Marks every message of the conversation as read by writing the text '1' into is_read,
	  * whatever its chat_no.
	  */
	 public void updateReadedAll(String match_no)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("update "+DATABASE_TABLE + " set " +
					 IS_READ+"='1' " +
					 "where " + MATCH_NO + "=?;",
					 new Object[] { String.valueOf(match_no) });
		 }
	 }
	 
	 /**
	  * Sets only is_sended for the given client_key and leaves every other column untouched.
	  */
	 public void updateDB(String client_key, String is_sended)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("update "+DATABASE_TABLE + " set " +
					 IS_SENDED+"=? " +
					 "where " + CLIENT_KEY + "=?;",
					 new Object[] { String.valueOf(is_sended), String.valueOf(client_key) });
		 }
	 }
	 
	 /**
	  * Marks as read only those rows of the conversation whose chat_no is below the given one. An
	  * IllegalStateException from execSQL is caught and the method returns, so the update is
	  * skipped without notice.
	  */
	 public void updateAllRead(String match_no, String chat_no)
	 {
		 if ( mDb != null )
		 {
			 try 
			 {
				 mDb.execSQL("update "+DATABASE_TABLE + " set " +
						 IS_READ+"='1' " +
						 "where " + MATCH_NO + "=? and " + CHAT_NO + " < ?;",
						 new Object[] { String.valueOf(match_no), String.valueOf(chat_no) });
			}
			catch (IllegalStateException e)
			{
				return;
			}
		 }
	 }
	 
	 /**
	  * Deletes every row with that client_key, not just the first.
	  */
	 public void deleteDB(String client_key)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("delete from "+DATABASE_TABLE+" where "+CLIENT_KEY+"=?;",
					 new Object[] { String.valueOf(client_key) });
		 }
	 }
	 
	 /**해당방에 해당하는 모든 채팅내용 삭제**/
	 public void deleteAllDB(String match_no)
	 {
		 if ( mDb != null )
		 {
			 mDb.execSQL("delete from "+DATABASE_TABLE+" where "+MATCH_NO+"=?;",
					 new Object[] { String.valueOf(match_no) });
		 }
	 }
	 
	 /**모두 삭제**/
	 public void deleteAllDB()
	 {
		 LogUtils.vv("temp", "DB삭제...1.");
		 if ( mDb != null )
		 {
			 mDb.execSQL("delete from "+DATABASE_TABLE);
		 }
	 }

    /**
     * Adds one row and leaves out any argument that is null or empty, so that column stays SQL
     * NULL instead of holding an empty string. Returns the new row id from insert, or -1 if insert
     * fails. It also returns -1 without inserting when the database is not open.
     */
    public long insertDB(String match_no, String chat_no, String user_key, 
    					 String is_read, String mem_name, String main_img_url, 
    					 String chat_body, String create_date, 
    					 String timestamp, String mine, String warn_str, String f_date, String l_hour, String is_sended, String letter_key, String client_key)
    {
    	if ( mDb == null )
    		return -1;
    	
        ContentValues initialValues = new ContentValues();

        if ( !TextUtils.isEmpty(match_no) )
        	initialValues.put(MATCH_NO, match_no);
        if ( !TextUtils.isEmpty(chat_no) )
        	initialValues.put(CHAT_NO, chat_no);
        if ( !TextUtils.isEmpty(user_key) )
        	initialValues.put(USER_KEY, user_key);
        if ( !TextUtils.isEmpty(is_read) )
        	initialValues.put(IS_READ, is_read);
        if ( !TextUtils.isEmpty(mem_name) )
        	initialValues.put(MEM_NAME, mem_name);
        if ( !TextUtils.isEmpty(main_img_url) )
        	initialValues.put(MAIN_IMG_URL, main_img_url);
        if ( !TextUtils.isEmpty(chat_body) )
        	initialValues.put(CHAT_BODY, chat_body);
        if ( !TextUtils.isEmpty(create_date) )
        	initialValues.put(CREATE_DATE, create_date);
        if ( !TextUtils.isEmpty(timestamp) )
        	initialValues.put(TIMESTAMP, timestamp);
        if ( !TextUtils.isEmpty(mine) )
        	initialValues.put(MINE, mine);
        
        if ( !TextUtils.isEmpty(warn_str) )
        	initialValues.put(WARN_STR, warn_str);
        if ( !TextUtils.isEmpty(f_date) )
        	initialValues.put(F_DATE, f_date);
        if ( !TextUtils.isEmpty(l_hour) )
        	initialValues.put(L_HOUR, l_hour);
        if ( !TextUtils.isEmpty(is_sended) )
        	initialValues.put(IS_SENDED, is_sended);
        if ( !TextUtils.isEmpty(letter_key) )
        	initialValues.put(LETTER_KEY, letter_key);
        if ( !TextUtils.isEmpty(client_key) )
        	initialValues.put(CLIENT_KEY, client_key);
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * This projection order fixes the indices callers read by position, from 0 match_no to 15
     * client_key; showDB reads index 15. It applies no filter and no ordering.
     */
    public Cursor fetchAllValues()
    {
        return mDb.query(DATABASE_TABLE, new String[] {
        		MATCH_NO,
                CHAT_NO,
                USER_KEY,
                IS_READ,
                MEM_NAME,
                MAIN_IMG_URL,
        		CHAT_BODY,
        		CREATE_DATE,
        		TIMESTAMP,
                MINE,
                WARN_STR,
                F_DATE,
                L_HOUR,
                IS_SENDED,
                LETTER_KEY,
                CLIENT_KEY}, null, null, null, null, null);
    }
    
    /**
     * Returns the same 16 columns in the same order as fetchAllValues(), limited to one
     * conversation and sorted by chat_no ascending. getDBChatList depends on this column order.
     */
    public Cursor fetchAllValues(String match_no)
    {
    	String QUERY = "select "+
    					MATCH_NO + ", " +
						CHAT_NO + ", " +
						USER_KEY + ", " +
						IS_READ + ", " +
						MEM_NAME + ", " +
						MAIN_IMG_URL + ", " +
						CHAT_BODY + ", " +
						CREATE_DATE + ", " +
						TIMESTAMP + ", " +
						MINE + ", " +
						WARN_STR + ", " +
						F_DATE + ", " +
						L_HOUR + ", " +
						IS_SENDED + ", "+
						LETTER_KEY + ", " +
						CLIENT_KEY + " from "+DATABASE_TABLE + " where "+ MATCH_NO + " = ? " +
						"order by "+CHAT_NO+" asc";
		
		return mDb.rawQuery(QUERY, new String[] { String.valueOf(match_no) });
    }
    
    /**
     * Uses select *, so the cursor starts with id and every column index is one higher than in the
     * other fetch methods; isExistRow only counts its rows.
     */
    public Cursor fetchAllValues(String match_no, String client_key)
    {
		String QUERY = "select * from "+DATABASE_TABLE + " where "+ MATCH_NO + " = ? " +
						"and " + CLIENT_KEY + "=?";
		
		return mDb.rawQuery(QUERY, new String[] { String.valueOf(match_no), String.valueOf(client_key) });
    }

    /**
     * Copies each row into a LetterData by position, from 0 match_no to 15 client_key, in chat_no
     * order, and logs the fields. It returns null when the database is not open and an empty list
     * when the conversation has no rows. Reordering the query's columns would put values into the
     * wrong fields.
     */
    public ArrayList<LetterData> getDBChatList(String match_no)
    {
    	if ( mDb == null )
    		return null;
    	
    	Cursor c = fetchAllValues(match_no);
		ArrayList<LetterData> list = new ArrayList<LetterData>();
		
		while (c.moveToNext())
		{
			LetterData mData = new LetterData();
			
			mData.match_no = c.getString(0);
			mData.chat_no = c.getString(1);
			mData.user_key = c.getString(2);
			mData.is_read = c.getString(3);
			mData.mem_name = c.getString(4);
			mData.main_img_url = c.getString(5);
			mData.chat_body = c.getString(6);
			mData.create_date = c.getString(7);
			mData.timestamp = c.getString(8);
			mData.mine = c.getString(9);
			
			mData.warn_str = c.getString(10);
			mData.f_date = c.getString(11);
			mData.l_hour = c.getString(12);
			mData.isSended = c.getString(13);
			mData.letter_key = c.getString(14);
			mData.client_key = c.getString(15);
			
			// 테스트
			LogUtils.vv("DB", "data.match_no :" + mData.match_no);
			LogUtils.vv("DB", "data.chat_no :" + mData.chat_no);
			LogUtils.vv("DB", "data.user_key :" + mData.user_key);
			LogUtils.vv("DB", "data.is_read :" + mData.is_read);
			LogUtils.vv("DB", "data.mem_name :" + mData.mem_name);
			LogUtils.vv("DB", "data.main_img_url :" + mData.main_img_url);
			LogUtils.vv("DB", "data.chat_body :" + mData.chat_body);
			LogUtils.vv("DB", "data.create_date :" + mData.create_date);
			LogUtils.vv("DB", "data.timestamp :" + mData.timestamp);
			LogUtils.vv("DB", "data.mine :" + mData.mine);
			LogUtils.vv("DB", "data.warn_str :" + mData.warn_str);
			LogUtils.vv("DB", "data.f_date :" + mData.f_date);
			LogUtils.vv("DB", "data.l_hour :" + mData.l_hour);
			LogUtils.vv("DB", "data.isSended :" + mData.isSended);
			LogUtils.vv("DB", "data.client_key :" + mData.client_key);
			
			list.add(mData);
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
		// Unlike fetchAllValues(), id comes first here, so every other column sits one index
		// later.
		return mDb.query(DATABASE_TABLE, new String[] { ID, MATCH_NO, CHAT_NO,
				USER_KEY, IS_READ, MEM_NAME, MAIN_IMG_URL, CHAT_BODY, CREATE_DATE,
                TIMESTAMP, MINE, WARN_STR, F_DATE, L_HOUR, IS_SENDED, LETTER_KEY, CLIENT_KEY }
                , null, null, null, null, null);
	}

    /**
     * Opens the CHAT database file and owns the schema for chat_table.
     */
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

            // The read flag is created as IS_READ; SQLite column names ignore case, so the is_read
            // constant still matches it.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + 
            		"(id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
            		MATCH_NO + " TEXT, " + 
            		CHAT_NO + " TEXT, " + 
            		USER_KEY + " TEXT, " + 
            		"IS_READ TEXT, " + 
            		MEM_NAME + " TEXT, " + 
            		MAIN_IMG_URL + " TEXT, " +
            		CHAT_BODY + " TEXT, " +
            		CREATE_DATE + " TEXT, " +
            		TIMESTAMP + " TEXT, " +
            		MINE + " TEXT, " +
            		WARN_STR + " TEXT, " +
            		F_DATE + " TEXT, " +
            		L_HOUR + " TEXT, " +
            		IS_SENDED + " TEXT, " +
            		LETTER_KEY + " TEXT, " +
            		CLIENT_KEY + " TEXT);");
            LogUtils.vv("DB", "채팅db 테이블생성");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

            // Any version increase, for example 4 to 5, drops the table and rebuilds it empty.
            if ( oldVersion < newVersion )
            {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }

}
