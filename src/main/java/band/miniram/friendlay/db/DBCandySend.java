/*
 * Stores entries in a local SQLite table and returns them as FBListData objects or cursors. Each
 * entry holds another user's key, a member name, a main image URL, a band key and a sort value.
 * Construct it with a Context, call open(), read and write through the shared mDb, then call
 * close() or closeDB(). Every method except fetchAllValues and getAllCursor checks for a null mDb;
 * those two need a successful open(). Rows can be removed per user key or all at once, and
 * updateDB sets is_check, a column that insertDB never writes.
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

import band.miniram.friendlay.api.data.FBListData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

/**
 * The ContentProvider overrides are inert stubs. Rows hold user_key_other, mem_name, main_img_url,
 * band_key, sort and is_check, all as TEXT.
 */
public class DBCandySend extends ContentProvider {

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * These column names must match the schema in DatabaseHelper.onCreate. is_check has no
     * constant and appears only as a literal there and in updateDB.
     */
    private final String USER_KEY_OTHER = "user_key_other";
    private final String MEM_NAME = "mem_name";
    private final String MAIN_IMG_URL = "main_img_url";
    private final String BAND_KEY = "band_key";
    private final String SORT = "sort";

    /**
     * Raising DATABASE_VERSION makes onUpgrade drop and rebuild the table, losing all rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "CANDY_SEND_DB";
    private static String DATABASE_TABLE = "candy_send_table";

    public DBCandySend(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Creates a new helper on each call. An open failure is caught without any logging and mDb
     * keeps its previous value (null on the first call), so check isOpen() afterwards.
     */
    public DBCandySend open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Use these three in order: beginTransaction, the writes, setTransactionSuccessful, then
     * endTransaction. endTransaction rolls back unless the transaction was marked successful.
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
     * Closes the connection and the helper but keeps the mDb reference. Reopen with open() before
     * any further use.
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

    /**
     * Closes only the connection and nulls mDb, so guarded methods become no-ops until open() is
     * called again.
     */
    public void closeDB() {
        if (mDb != null) {
            mDb.close();
            SQLiteDatabase.releaseMemory();
            mDb = null;
        }
    }

    /**
     * Logs column 4 of fetchAllValues, which is the sort value, for every row.
     */
    public void showDB() {
        if (mDb != null) {
            // 출력
            Cursor cursor = fetchAllValues();

            while (cursor.moveToNext()) {
                LogUtils.vv("DB",
                        "디비값 MESSAGE:" + cursor.getString(4));
            }

            cursor.close();
        }
    }

    /**
     * Deletes every row with this user key. A null key becomes the text "null" through
     * String.valueOf, so it matches only rows that store that literal.
     */
    public void deleteRow(String user_key_other)
    {
        if (mDb != null)
            mDb.execSQL("delete from "+ DATABASE_TABLE +" where "+ USER_KEY_OTHER +"=?;",
                    new Object[] { String.valueOf(user_key_other) });
    }

    /**
     * Empties the table. AUTOINCREMENT ids keep counting from the old maximum.
     */
    public void deleteAllDB()
    {
        if (mDb != null)
            mDb.execSQL( "delete from "+ DATABASE_TABLE);
    }

    /**
     * Sets is_check on every row with this band key. insertDB never fills is_check, so it stays
     * NULL until this runs.
     */
    public void updateDB(String band_key, String check){

        if(mDb != null){
            mDb.execSQL("update " + DATABASE_TABLE + " set is_check=?"
                    + " where band_key=?;",
                    new Object[] { String.valueOf(check), String.valueOf(band_key) });
        }

    }

    /**
     * Null or empty arguments are skipped, which leaves NULL in those columns. Returns the insert
     * result, which is -1 on error, or -1 when the database is not open. The same user key can be
     * inserted more than once.
     */
    public long insertDB(String user_key_other, String mem_name, String main_img_url, String band_key, String sort) {

        long ret = -1;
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

        if (!TextUtils.isEmpty(sort)) {
            newTaskValues.put(SORT, sort);
        }

        ret = mDb.insert(DATABASE_TABLE, null, newTaskValues);

        return ret;

    }

    /**
     * The order user_key_other, mem_name, main_img_url, band_key, sort gives the indices 0 to 4
     * that getDBSendcandyList reads. Needs an open mDb. The caller closes the cursor.
     */
    public Cursor fetchAllValues() {
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { USER_KEY_OTHER,
                MEM_NAME, MAIN_IMG_URL, BAND_KEY, SORT}, null, null, null, null, null);

        return mCursor;

    }

    /**
     * Returns null, not an empty list, when the database is not open. Otherwise it returns one
     * FBListData per row. Null text fields become "", except sort, which can stay null.
     */
    public ArrayList<FBListData> getDBSendcandyList()
    {
        FBListData data = null;
        ArrayList<FBListData> arr = null;
        if (mDb != null) {
            Cursor cursor = fetchAllValues();
            arr = new ArrayList<>();

            while (cursor.moveToNext()) {
                data = new FBListData();
                data.user_key_other = cursor.getString(0);
                data.mem_name = cursor.getString(1);
                data.main_img_url = cursor.getString(2);
                data.band_key = cursor.getString(3);
                data.sort = cursor.getString(4);

                if (data.user_key_other == null) data.user_key_other = "";
                if (data.mem_name == null) data.mem_name = "";
                if (data.main_img_url == null) data.main_img_url = "";
                if (data.band_key == null) data.band_key = "";

                arr.add(data);
            }

            cursor.close();
        }

        return arr;
    }

    /**
     * Same projection as fetchAllValues(). It also needs an open mDb and leaves closing the cursor
     * to the caller.
     */
    public Cursor getAllCursor() {
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { USER_KEY_OTHER,
                MEM_NAME, MAIN_IMG_URL, BAND_KEY, SORT }, null, null, null, null, null);

        return mCursor;
    }

    /**
     * A non-static inner class, so onCreate reads the column-name constants of the enclosing
     * instance.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called when the database is created for the first time. This is where
         * the creation of tables and the initial population of the tables
         * should happen.
         *
         * @param db
         *            The database.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 테이블 삭제
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            // 테이블 생성
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + DATABASE_TABLE
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + USER_KEY_OTHER +" TEXT, "
                    + MEM_NAME +" TEXT, "
                    + MAIN_IMG_URL +" TEXT, "
                    + BAND_KEY +" TEXT, "
                    + SORT +" TEXT, is_check TEXT);");
        }

        /**
         * Any version increase drops the table and rebuilds it through onCreate, discarding every
         * stored entry.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }
}
