/*
 * Keeps a local SQLite table of bands and reads it back as cursors, BandData objects or names.
 * Each row holds a band key, a name, a cover image URL and a TEXT check flag. A caller constructs
 * it with a Context and calls open() to get a writable database through the inner DatabaseHelper.
 * It then uses the insert, update, query and transaction methods, and finally calls close() or
 * closeDB(). The shared mDb field is the only connection: most methods do nothing or return a
 * default when it is null, but fetchAllValues and getAllCursor use it directly. The
 * ContentProvider overrides are empty stubs that return 0, null or false.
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

import band.miniram.friendlay.api.data.BandData;
import band.miniram.gaf.base.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DBBandList extends ContentProvider {

	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * These column names must match the schema built in DatabaseHelper.onCreate. ID appears only
	 * there, as the autoincrement key.
	 */
	private final String ID = "id";
	private final String BAND_KEY = "band_key";
	private final String BAND_NAME = "name";
	private final String COVER_IMAGE_URL = "cover_image_url";
	/**
	 * Stored as TEXT. getBandName matches only rows whose value is the string '1'.
	 */
	private final String CHECK = "is_check";

	private static final int DATABASE_VERSION = 1;
	/**
	 * DATABASE_NAME names the database file the helper opens. Raising DATABASE_VERSION triggers
	 * onUpgrade, which wipes the table.
	 */
	private static String DATABASE_NAME = "BAND_LIST";
	private static String DATABASE_TABLE = "band_list_table";

	public DBBandList(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Each call builds a new helper. If opening fails, the exception is only logged and mDb keeps
	 * its previous value (null on the first call). The method still returns this, so check
	 * isOpen() afterwards.
	 */
	public DBBandList open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			LogUtils.vv("temp", "디비 입셉션:" + e.getMessage());
		}
		return this;
	}

	/**
	 * Use these three in order: beginTransaction, the writes, setTransactionSuccessful, then
	 * endTransaction. SQLite commits at endTransaction only if the transaction was marked
	 * successful; otherwise it rolls back.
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
	 * Closes the connection and the helper but keeps the mDb reference, so isOpen() then returns
	 * false. Call open() again before any further use.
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
	 * Closes only the connection and clears mDb, so every guarded method becomes a no-op until
	 * open() runs again. The helper is not closed here.
	 */
	public void closeDB() {
		if (mDb != null) {
			mDb.close();
			SQLiteDatabase.releaseMemory();
			mDb = null;
		}
	}

	/**
	 * Logs the name (index 1 of fetchAllValues) for every row.
	 */
	public void showDB() {
		if (mDb != null) {
			// 출력
			Cursor cursor = fetchAllValues();

			while (cursor.moveToNext()) {
				LogUtils.vv("DB",
						"디비값 band_name:" + cursor.getString(1));
			}
			
			cursor.close();
		}
	}



	/**
	 * Removes every row but keeps the table. AUTOINCREMENT ids keep counting past the old maximum.
	 */
	public void deleteAllDB()
	{
		if (mDb != null)
			mDb.execSQL( "delete from "+ DATABASE_TABLE);
	}

	/**
	 * Updates every row with this band key, since band_key has no uniqueness rule. Values are
	 * bound as parameters, and String.valueOf turns null into the text "null". For example,
	 * updateDB(null, "1") changes only rows whose key is literally "null".
	 */
	public void updateDB(String band_key, String check){

		if(mDb != null){
			mDb.execSQL("update " + DATABASE_TABLE + " set " + CHECK + "=?"
					+ " where " + BAND_KEY + "=?;",
					new Object[] { String.valueOf(check), String.valueOf(band_key) });
		}

	}
	
	/**
	 * Null or empty arguments are left out, so those columns stay NULL, and a repeated band key
	 * becomes a separate row. Returns the row id from SQLiteDatabase.insert, which is -1 on error.
	 * Also returns -1 when the database is not open.
	 */
	public long insertDB(String band_key, String name, String cover_image_url, String check) {

		long ret = -1;
		if (mDb == null)
			return -1;

		ContentValues newTaskValues = new ContentValues();

		if (!TextUtils.isEmpty(band_key)) {
			newTaskValues.put(BAND_KEY, band_key);
		}
		if (!TextUtils.isEmpty(name)) {
			newTaskValues.put(BAND_NAME, name);
		}
		if (!TextUtils.isEmpty(cover_image_url)) {
			newTaskValues.put(COVER_IMAGE_URL, cover_image_url);
		}

		if (!TextUtils.isEmpty(check)) {
			newTaskValues.put(CHECK, check);
		}

		ret = mDb.insert(DATABASE_TABLE, null, newTaskValues);

		LogUtils.vv("temp", "인설트 "+BAND_KEY+": " + band_key + ", name: " + name
		+ ", COVER_IMAGE_URL: cover_image_url, is_check:"+ check);

		return ret;

	}
	
	/**
	 * The projection order band_key, name, cover_image_url, is_check gives the indices 0 to 3 that
	 * the readers below use. Needs a successful open(), since mDb is not checked here. The caller
	 * must close the cursor.
	 */
	public Cursor fetchAllValues() {
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { BAND_KEY,
				BAND_NAME, COVER_IMAGE_URL, CHECK}, null, null, null, null, null);

		return mCursor;

	}


	/**
	 * This overload uses select *, so index 0 is the id column and band_key moves to index 1,
	 * unlike the no-argument overload.
	 */
	public Cursor fetchAllValues(String band_key) {
		Cursor mCursor = mDb.rawQuery("select * from " + DATABASE_TABLE
				+ " where " + BAND_KEY + " = ?", new String[] { String.valueOf(band_key) });

		return mCursor;

	}


	/**
	 * Returns the name from the first matching row, checked or not. Returns "" when the database
	 * is not open, the key is null, or no row matches.
	 */
	public String getBandNameSingle(String band_key){
		String data="";


		if(mDb!=null&&band_key!=null){
			Cursor cursor = mDb.rawQuery("select " + BAND_NAME + " from " + DATABASE_TABLE + " where " + BAND_KEY + " = ?", new String[] { band_key });

			if(cursor!=null){
				if(cursor.moveToFirst()){
					data = cursor.getString(0);

				}
				cursor.close();
			}
		}
		return data;

	}


	/**
	 * band_keys is a JSON array string such as ["k1","k2"]. Each key is looked up among rows whose
	 * is_check is '1', and each hit overwrites data. The result is therefore the name for the last
	 * key in the array that has a checked row: with k1 checked and k2 not, it returns k1's name.
	 * Returns "" when nothing matches, when the database is not open, or when parsing fails (the
	 * exception is only printed).
	 */
	public String getBandName(String band_keys){
		String data="";
		JSONArray jarry = null;
		try {
			jarry = new JSONArray(band_keys);

			if(mDb!=null){
				for(int i=0;i<jarry.length();i++) {
					Cursor cursor = mDb.rawQuery("select " + BAND_NAME + " from " + DATABASE_TABLE + " where " + BAND_KEY + " = ? and "+CHECK+" ='1'", new String[] { jarry.getString(i) });
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							data = cursor.getString(0);

						}
						cursor.close();
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}


	/**
	 * Reads only the first row and replaces any null field with "". Returns null when the table is
	 * empty or the database is not open.
	 */
	public BandData getDBBandData(){

		BandData data = null;
		if(mDb!=null){
			Cursor cursor = fetchAllValues();

			if(cursor!=null){
				if(cursor.moveToFirst()){
					data = new BandData();
					data.band_key = cursor.getString(0);
					data.name = cursor.getString(1);
					data.cover_image_url = cursor.getString(2);
					data.check = cursor.getString(3);

					if(data.band_key == null) data.band_key ="";
					if(data.name == null) data.name ="";
					if(data.cover_image_url == null) data.cover_image_url ="";
					if(data.check == null) data.check ="";

					LogUtils.vv("DB", "data."+BAND_KEY+" :" + data.band_key);
					LogUtils.vv("DB", "data."+BAND_NAME+" :" + data.name);
					LogUtils.vv("DB", "data."+COVER_IMAGE_URL+" :" + data.cover_image_url);
					LogUtils.vv("DB", "data."+CHECK+" :" + data.check);


				}
				cursor.close();
			}
		}
		
		return data;
	}

	/**
	 * Returns one BandData per row in cursor order, or an empty list when the database is not
	 * open. Unlike getDBBandData, null fields stay null here.
	 */
	public ArrayList<BandData> getDBBandList(){

		BandData data = null;
		ArrayList<BandData> arr = new ArrayList<BandData>();
		if(mDb!=null){

			LogUtils.vv("cook", "밴드 디비");

			Cursor cursor = fetchAllValues();

				while(cursor.moveToNext()){
					data = new BandData();
					data.band_key = cursor.getString(0);
					data.name = cursor.getString(1);
					data.cover_image_url = cursor.getString(2);
					data.check = cursor.getString(3);


					arr.add(data);

					LogUtils.vv("DB", "data."+BAND_KEY+" :" + data.band_key);
					LogUtils.vv("DB", "data."+BAND_NAME+" :" + data.name);
					LogUtils.vv("DB", "data."+COVER_IMAGE_URL+" :" + data.cover_image_url);
					LogUtils.vv("DB", "data."+CHECK+" :" + data.check);
					LogUtils.vv("DB", "----------------------------------------------------------------");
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
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { BAND_KEY,
				BAND_NAME, COVER_IMAGE_URL, CHECK}, null, null, null, null, null);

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
					+ "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ BAND_KEY+" TEXT, "
					+ BAND_NAME +" TEXT, "
					+ COVER_IMAGE_URL +" TEXT, "
					+ CHECK +" TEXT);");
		}

		/**
		 * Any version increase drops the table and rebuilds it through onCreate, discarding every
		 * stored band.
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
