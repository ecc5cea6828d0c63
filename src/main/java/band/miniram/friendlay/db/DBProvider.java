/*
 * Stores the signed-in user's session in a single-table SQLite database: user id, session key,
 * band token, API server URL, name, image, event number, login flag, auth time, display flags and
 * ad time. Callers construct it with a Context and call open() to obtain the writable database.
 * They write a row with insertDB, change single columns of rows matching a user_id with the update
 * methods, and read the first row back as a DBData through getDBData. Some methods check mDb for
 * null and then do nothing or return null; the single-column updates, insertDB, fetchAllValues and
 * getAllCursor call mDb directly and need a successful open() first.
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

import band.miniram.gaf.base.LogUtils;

public class DBProvider extends ContentProvider {

    private final String TAG = DBProvider.class.getSimpleName();

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final int DATABASE_VERSION = 1;

    private static String DATABASE_NAME = "SOMEONE";
    private static String DATABASE_TABLE = "someone_db";

    /**
     * Autoincrement primary key; it appears in projections but is never written by insertDB.
     */
    private final String ID = "id";

    /**
     * Column names used by insertDB and the projections; the lock, fb_id and other_friends columns
     * appear only inside SQL strings.
     */
    private final String SAVE_TIME = "save_time";
    private final String USER_ID = "user_id";
    private final String SESSION_KEY = "session_key";
    private final String BAND_TOKEN = "band_token";
    private final String API_SERVER_URL = "api_server_url";
    private final String NAME = "name";
    private final String MY_IMAGE = "my_image";
    private final String EVENT_NO = "event_no";
    private final String IS_LOGIN = "is_login";
    private final String BAND_AUTH_SAVED_TIME = "band_auth_saved_time";
    private final String EVENT_SHOW = "event_show";
    private final String GENDER_SHOW = "gender_show";
    private final String AD_TIME = "ad_time";

    private final Context mContext;

    public DBProvider(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Any failure while opening is swallowed and this is still returned; isOpen() tells whether
     * mDb is usable.
     */
    public DBProvider open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        try {
            mDb = mDbHelper.getWritableDatabase();
        } catch(Exception ex) {
            // database stays unavailable; callers check mDb
        }
        return this;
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

    /**
     * Each of these update methods sets one column on every row whose user_id matches, with bound
     * parameters. It returns true whatever the number of changed rows, since execSQL reports no
     * count, and a SQL error throws instead of returning false.
     */
    public boolean updateLock(String user_id, String lock) {

        String sql = "update someone_db set lock=? where user_id=?";
        mDb.execSQL(sql, new Object[]{lock, user_id});
        return true;
    }

    public boolean updateEventNo(String user_id, String event_no) {

        String sql = "update someone_db set event_no=? where user_id=?";
        mDb.execSQL(sql, new Object[]{event_no, user_id});
        return true;
    }

    public boolean updateLogin(String user_id, String is_login) {

        String sql = "update someone_db set is_login=? where user_id=?";
        mDb.execSQL(sql, new Object[]{is_login, user_id});
        return true;
    }

    public boolean updateBandAuthTime(String user_id, String band_auth_saved_time) {

        String sql = "update someone_db set band_auth_saved_time=? where user_id=?";
        mDb.execSQL(sql, new Object[]{band_auth_saved_time, user_id});
        return true;
    }

    public boolean updateEventShow(String user_id, String event_show) {

        String sql = "update someone_db set event_show=? where user_id=?";
        mDb.execSQL(sql, new Object[]{event_show, user_id});
        return true;
    }

    public boolean updateGenderShow(String user_id, String gender_show) {

        String sql = "update someone_db set gender_show=? where user_id=?";
        mDb.execSQL(sql, new Object[]{gender_show, user_id});
        return true;
    }

    public boolean updateAdTime(String user_id, String ad_time) {

        String sql = "update someone_db set ad_time=? where user_id=?";
        mDb.execSQL(sql, new Object[]{ad_time, user_id});
        return true;
    }

    public boolean isOpen() {
        if(mDb == null) {
            return false;
        } else {
            return mDb.isOpen();
        }
    }

    /**
     * Releases the database and the helper but leaves mDb set; closeDB instead nulls mDb so later
     * guarded calls become no-ops until open() runs again.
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
            }

            cursor.close();
        }
    }

    /**
     * Reads the rows, then runs the whole-table delete once per row found; with 2 rows the delete
     * runs twice and the table ends empty, and with 0 rows moveToNext leaves the cursor after
     * last, so the loop body never runs.
     */
    public void deleteAllDB() {
        if (mDb != null) {
            Cursor cursor = mDb.query(DATABASE_TABLE, new String[]{ID, USER_ID, SESSION_KEY, SAVE_TIME, BAND_TOKEN, API_SERVER_URL, NAME, MY_IMAGE, IS_LOGIN, BAND_AUTH_SAVED_TIME, EVENT_SHOW, GENDER_SHOW, AD_TIME }, null, null, null, null, null, null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
                mDb.execSQL("delete from someone_db");
                cursor.moveToNext();
            }

            cursor.close();
        }
    }


    /**
     * Sets other_friends on rows whose fb_id equals the argument, running the statement once per
     * row in the table; an empty table means no update at all. insertDB never writes fb_id or
     * other_friends.
     */
    public void updateDB(String fb_id, String other_friends) {
        if (mDb != null) {
            Cursor cursor = mDb.query(DATABASE_TABLE, new String[]{ID, USER_ID, SESSION_KEY, SAVE_TIME, BAND_TOKEN, API_SERVER_URL, NAME, MY_IMAGE, IS_LOGIN, BAND_AUTH_SAVED_TIME, EVENT_SHOW, GENDER_SHOW, AD_TIME }, null, null, null, null, null, null);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
                mDb.execSQL("update someone_db set other_friends=? where fb_id=?;", new Object[]{other_friends, fb_id});
                cursor.moveToNext();
            }

            cursor.close();
        }
    }


    /**
     * Only non-empty arguments are stored, so empty inputs leave NULL columns; a null
     * api_server_url becomes "", which the emptiness check then skips as well. Rows accumulate
     * across calls, and getDBData reads only the first row returned. Returns the new row id, or -1
     * on an insert error.
     */
    public long insertDB(String user_key, String session_key, String save_time, String band_token, String api_server_url, String name, String my_image, String event_no, String is_login, String band_auth_saved_time, String event_show, String gender_show, String ad_time) {
        ContentValues newTaskValues = new ContentValues();

        if(api_server_url == null) {
            api_server_url = "";
        }

        if (!TextUtils.isEmpty(user_key)) {
            newTaskValues.put(USER_ID, user_key);
        }

        if(!TextUtils.isEmpty(session_key)) {
            newTaskValues.put(SESSION_KEY, session_key);
        }

        if(!TextUtils.isEmpty(save_time)) {
            newTaskValues.put(SAVE_TIME, save_time);
        }

        if(!TextUtils.isEmpty(band_token)) {
            newTaskValues.put(BAND_TOKEN, band_token);
        }

        if(!TextUtils.isEmpty(api_server_url)) {
            newTaskValues.put(API_SERVER_URL, api_server_url);
        }

        if(!TextUtils.isEmpty(name)) {
            newTaskValues.put(NAME, name);
        }

        if(!TextUtils.isEmpty(my_image)) {
            newTaskValues.put(MY_IMAGE, my_image);
        }

        if (!TextUtils.isEmpty(event_no)) {
            newTaskValues.put(EVENT_NO, event_no);
        }

        if(!TextUtils.isEmpty(is_login)) {
            newTaskValues.put(IS_LOGIN, is_login);
        }

        if(!TextUtils.isEmpty(band_auth_saved_time)) {
            newTaskValues.put(BAND_AUTH_SAVED_TIME, band_auth_saved_time);
        }

        if(!TextUtils.isEmpty(event_show)) {
            newTaskValues.put(EVENT_SHOW, event_show);
        }

        if(!TextUtils.isEmpty(gender_show)) {
            newTaskValues.put(GENDER_SHOW, gender_show);
        }

        if(!TextUtils.isEmpty(ad_time)) {
            newTaskValues.put(AD_TIME, ad_time);
        }

        LogUtils.vv("cook", "디비저장 event_no: " + event_no);

        return mDb.insert(DATABASE_TABLE, null, newTaskValues);
    }


    /**
     * Returns every row with all 14 stored columns including id, unordered; the caller must close
     * the cursor.
     */
    public Cursor fetchAllValues() {
        return mDb.query(DATABASE_TABLE, new String[]{ ID, USER_ID, SESSION_KEY, SAVE_TIME, BAND_TOKEN, API_SERVER_URL, NAME, MY_IMAGE, EVENT_NO, IS_LOGIN, BAND_AUTH_SAVED_TIME, EVENT_SHOW, GENDER_SHOW, AD_TIME }, null, null, null, null, null);
    }

    /**
     * Returns null when the database is not open or the table is empty. Otherwise it maps the
     * first row returned by the select into DBData, reading columns by position 0 to 12 in the
     * select-list order; NULL columns stay null in the result.
     */
    public DBData getDBData() {
        String sql = "select user_id, session_key, save_time, band_token, api_server_url, name, my_image, event_no, is_login, band_auth_saved_time, event_show, gender_show, ad_time from " + DATABASE_TABLE;
        if ((mDb == null)) return null;

        DBData item = null;
        Cursor cursor = mDb.rawQuery(sql, null);
        if(cursor == null) return item;

        if(cursor.moveToFirst()) {
            item = new DBData();

            item.user_key = cursor.getString(0);
            item.session_key = cursor.getString(1);
            item.save_time = cursor.getString(2);
            item.band_token = cursor.getString(3);
            item.api_server_url = cursor.getString(4);
            item.name = cursor.getString(5);
            item.my_image = cursor.getString(6);
            item.event_no = cursor.getString(7);
            item.isLogin = cursor.getString(8);
            item.band_auth_time = cursor.getString(9);
            item.event_show = cursor.getString(10);
            item.gender_show = cursor.getString(11);
            item.ad_time = cursor.getString(12);
        }
        cursor.close();

        return item;
    }

    /**
     * Same query and column order as fetchAllValues; the caller owns and closes the cursor.
     */
    public Cursor getAllCursor() {
        return mDb.query(DATABASE_TABLE, new String[] { ID, USER_ID, SESSION_KEY, SAVE_TIME, BAND_TOKEN, API_SERVER_URL, NAME, MY_IMAGE, EVENT_NO, IS_LOGIN, BAND_AUTH_SAVED_TIME, EVENT_SHOW, GENDER_SHOW, AD_TIME }, null, null, null, null, null);
    }


    /**
     * <Helper Class>
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Dropping first guarantees creation starts from an empty table; the schema also holds
            // lock, fb_id and other_friends, which updateLock and updateDB write.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);

            db.execSQL("CREATE TABLE IF NOT EXISTS someone_db"
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, session_key TEXT, save_time TEXT, band_token TEXT, api_server_url TEXT, name TEXT, my_image TEXT, event_no TEXT, is_login TEXT, band_auth_saved_time TEXT, event_show TEXT, gender_show TEXT, ad_time TEXT, lock TEXT, fb_id TEXT, other_friends TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Any version increase discards the stored session rows and rebuilds the table through
            // onCreate.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                onCreate(db);
            }
        }
    }

}
