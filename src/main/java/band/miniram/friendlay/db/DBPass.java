/*
 * Keeps a local SQLite table of like-list rows and turns them into LikeListData objects. Each row
 * holds the other user's key, name, image URL, dates, chat flag, match number, band key, sort,
 * message and cancel/deny fields. A caller constructs it with a Context and calls open() to create
 * the DatabaseHelper and obtain a writable database in mDb. It then inserts, updates, deletes or
 * reads rows, and finally calls close() or closeDB(). Methods that guard on mDb do nothing, or
 * return -1 or null, when open() was not called or failed; the ContentProvider overrides return
 * empty values, so data access goes through the public helper methods.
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

public class DBPass  extends ContentProvider {

    /**
     * Both are set only by open(); mDb stays null if getWritableDatabase throws, and that null is
     * the state the guards in the other methods test for.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Passed to the helper; raising it makes onUpgrade drop and recreate the table, so all stored
     * rows are lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static String DATABASE_NAME = "PASS_DB";
    private static String DATABASE_TABLE = "pass_table";

    /**
     * Column names used by insertDB and by the projections of fetchAllValues and getAllCursor;
     * their order in those projections fixes the cursor indexes that getDBSendLikeList and showDB
     * read by position.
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


    private final Context mContext;

    public DBPass(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Any failure while opening is swallowed and this is still returned, so chaining such as new
     * DBPass(ctx).open() never throws here; callers must check isOpen() to learn whether the
     * database is usable.
     */
    public DBPass open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch(Exception ex) {
            // database stays unavailable; callers check mDb
        }
        return this;
    }

    /**
     * Thin pass-throughs for grouping several writes: call beginTransaction, do the writes, call
     * setTransactionSuccessful, then endTransaction; without the success call, endTransaction
     * rolls the writes back.
     */
    public void beginTransaction() {
        if (mDb != null) {
            mDb.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (mDb != null) {
            mDb.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (mDb != null) {
            mDb.endTransaction();
        }
    }

    /**
     * The ContentProvider overrides answer with zero, null or false and are not used to reach the
     * table.
     */
    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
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
        if(mDb == null) {
            return false;
        } else {
            return mDb.isOpen();
        }
    }

    /**
     * Releases the database and the helper but leaves mDb set, so isOpen() then reports false
     * through mDb.isOpen(); closeDB instead nulls mDb, turning later guarded calls into no-ops
     * until open() runs again.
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
        if(mDb != null) {
            mDb.close();
            SQLiteDatabase.releaseMemory();
            mDb = null;
        }
    }

    public void showDB() {
        if (mDb != null) {
            Cursor cursor = fetchAllValues();

            while (cursor.moveToNext()) {
                // Index 8 is MESSAGE in the fetchAllValues projection.
                LogUtils.vv("DB", "디비값 MESSAGE:" + cursor.getString(8));
            }

            cursor.close();
        }
    }

    /**
     * Removes every row whose user_key_other equals the argument; the value is bound as a
     * parameter, so quotes inside it need no escaping.
     */
    public void deleteRow(String user_key_other) {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE + " where user_key_other=?;", new Object[]{user_key_other});
        }
    }

    public void deleteAllDB() {
        if (mDb != null) {
            mDb.execSQL("delete from " + DATABASE_TABLE);
        }
    }


    /**
     * Writes check into the is_check column of every row sharing band_key; is_check exists in the
     * schema but none of these read methods return it.
     */
    public void updateDB(String band_key, String check) {
        if (mDb != null) {
            mDb.execSQL("update " + DATABASE_TABLE + " set is_check=? where band_key=?;", new Object[]{check, band_key});
        }
    }


    /**
     * Only non-empty arguments are stored, so a null or "" argument leaves that column NULL in the
     * new row. Returns the new row id from SQLiteDatabase.insert, or -1 on an insert error or when
     * the database is not open.
     */
    public long insertDB(String user_key_other, String mem_name, String main_img_url,
                         String create_date, String haschat ,String anony_match_no, String band_key,
                         String sort, String message, String cancel_deny_msg, String cancel_deny_sec ) {
        if (mDb == null) {
            return -1;
        }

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

        if (!TextUtils.isEmpty(haschat)) {
            newTaskValues.put(HASCHAT, haschat);
        }

        if (!TextUtils.isEmpty(anony_match_no)) {
            newTaskValues.put(ANONY_MATCH_NO, anony_match_no);
        }

        if (!TextUtils.isEmpty(band_key)) {
            newTaskValues.put(BAND_KEY, band_key);
        }

        if (!TextUtils.isEmpty(sort)) {
            newTaskValues.put(SORT, sort);
        }

        if (!TextUtils.isEmpty(message)) {
            newTaskValues.put(MESSAGE, message);
        }

        if (!TextUtils.isEmpty(cancel_deny_msg)) {
            newTaskValues.put(CANCEL_DENY_MSG, cancel_deny_msg);
        }

        if (!TextUtils.isEmpty(cancel_deny_sec)) {
            newTaskValues.put(CANCEL_DENY_SEC, cancel_deny_sec);
        }


        return mDb.insert(DATABASE_TABLE, null, newTaskValues);
    }


    /**
     * Needs a successful open() first because mDb is used without a guard; returns all rows,
     * unordered, with the 11 like-list columns, and the caller must close the cursor.
     */
    public Cursor fetchAllValues() {
        return mDb.query(DATABASE_TABLE,
                new String[] { USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL, CREATE_DATE,
                        HASCHAT, ANONY_MATCH_NO, BAND_KEY, SORT, MESSAGE,
                        CANCEL_DENY_MSG, CANCEL_DENY_SEC},
                null, null, null, null, null);
    }

    /**
     * Returns null when the database is not open, an empty list when the table has no rows,
     * otherwise one item per row, read by position 0 to 10 in the fetchAllValues projection order.
     */
    public ArrayList<LikeListData> getDBSendLikeList() {
        ArrayList<LikeListData> list = null;
        if (mDb != null) {
            Cursor cursor = fetchAllValues();
            list = new ArrayList<LikeListData>();

            while (cursor.moveToNext()) {
                LikeListData item = new LikeListData();
                item.user_key_other = cursor.getString(0);
                item.mem_name = cursor.getString(1);
                item.main_img_url = cursor.getString(2);
                item.create_date = cursor.getString(3);
                item.haschat = cursor.getString(4);
                item.anony_match_no = cursor.getString(5);
                item.band_key = cursor.getString(6);
                item.sort = cursor.getString(7);
                item.message = cursor.getString(8);
                item.cancel_deny_msg = cursor.getString(9);
                item.cancel_deny_sec = cursor.getString(10);

                // NULL columns, such as those insertDB skipped for empty input, become "" so
                // consumers of the list never see null fields.
                if(item.user_key_other == null) item.user_key_other = "";
                if(item.mem_name == null) item.mem_name = "";
                if(item.main_img_url == null) item.main_img_url = "";
                if(item.create_date == null) item.create_date = "";
                if(item.haschat == null) item.haschat = "";
                if(item.anony_match_no == null) item.anony_match_no = "";
                if(item.band_key == null) item.band_key = "";
                if(item.sort == null) item.sort = "";
                if(item.message == null) item.message = "";
                if(item.cancel_deny_msg == null) item.cancel_deny_msg = "";
                if(item.cancel_deny_sec == null) item.cancel_deny_sec = "";
                
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Same query and column order as fetchAllValues; the caller owns and closes the cursor.
     */
    public Cursor getAllCursor() {
        return mDb.query(DATABASE_TABLE,
                new String[] { USER_KEY_OTHER, MEM_NAME, MAIN_IMG_URL, CREATE_DATE,
                        HASCHAT, ANONY_MATCH_NO, BAND_KEY, SORT, MESSAGE,
                        CANCEL_DENY_MSG, CANCEL_DENY_SEC},
                null, null, null, null, null);
    }


    /**
     * < Helper Class >
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dropping first guarantees creation starts from an empty table; onCreate runs only
            // when the database file has no version yet.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, user_key_other TEXT, mem_name TEXT, " +
                    "main_img_url TEXT, create_date TEXT, haschat TEXT, anony_match_no TEXT, " +
                    "band_key TEXT, sort TEXT, message TEXT, cancel_deny_msg TEXT, cancel_deny_sec TEXT, is_check TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase discards all stored rows and rebuilds the table through
            // onCreate.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }

}
