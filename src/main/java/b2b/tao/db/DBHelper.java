/*
 * Opens the app's SQLite databases through SQLiteOpenHelper and keeps one helper per known file
 * name in static fields, so repeated getInstance calls share it. Only taokebao.sqlite3 gets a
 * schema: onCreate runs createTaokebao for that name, while place.sqlite3 and industry.sqlite3 get
 * no tables from this class. The schema is at version 1 and onUpgrade does nothing, so raising
 * DB_VERSION alone changes no tables.
 */
package b2b.tao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Kept so onCreate can tell which file it is creating.
	 */
	private String DB_NAME;
	public DBHelper(Context context, String name) 
	{
		super(context, name, null, DB_VERSION);
		DB_NAME = name;
	}
	
	private static DBHelper dbHelper = null;
	private static DBHelper dbPlaceHelper = null;
	private static DBHelper dbIndustryHelper = null;
	/**
	 * Returns the cached helper for one of three file names, creating it on the first call, so the
	 * helper is built with the context of that first call. Any other name returns null, so callers
	 * must check the result.
	 */
	public static DBHelper getInstance(Context context, String name) 
	{
		if(name.equals("taokebao.sqlite3"))
		{
			if(dbHelper == null)
				dbHelper = new DBHelper(context, name);
			return dbHelper;
		}
		else if(name.equals("place.sqlite3"))
		{
			if(dbPlaceHelper == null)
				dbPlaceHelper = new DBHelper(context, name);
			
			return dbPlaceHelper;
		}
		else if(name.equals("industry.sqlite3"))
		{
			if(dbIndustryHelper == null)
				dbIndustryHelper = new DBHelper(context, name);
			
			return dbIndustryHelper;
		}
		else
		{
			return null;
		}
		
	
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created, not on each open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(DB_NAME.equals("taokebao.sqlite3"))
		{
			createTaokebao(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static final int DB_VERSION = 1;
	/**
	 * Every statement uses IF NOT EXISTS, so calling this again on an existing database leaves
	 * present tables and their rows untouched. A changed column list is not applied to a table
	 * that already exists.
	 */
	public void createTaokebao(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY columns here alias SQLite's rowid, so an insert that leaves them
		// null gets the next id.
		String createSQL_Name = "CREATE TABLE IF NOT EXISTS USERINFOTABLE ("
				+ "USERID INTEGER PRIMARY KEY,"
				+ "USERNAME TEXT, PASSWORD TEXT)";
		db.execSQL(createSQL_Name);
		
		// SET_NAME is the key, so each setting name holds one row.
		String createSQL_set = "CREATE TABLE IF NOT EXISTS SETTABLE ("
				+ "SET_NAME TEXT PRIMARY KEY, SET_NUM INTEGER)";
		db.execSQL(createSQL_set);
		
		String createSQL_SearchingHis = "CREATE TABLE IF NOT EXISTS SEARCHINGHIS("
				+ "ID INTEGER PRIMARY KEY, USERID TEXT,CONTENT TEXT,TIME TEXT)";
		db.execSQL(createSQL_SearchingHis);

		// The variable is reused for a second table with the same columns as SEARCHINGHIS.
		createSQL_SearchingHis = "CREATE TABLE IF NOT EXISTS SEARCHINGRELATIONHIS("
				+ "ID INTEGER PRIMARY KEY, USERID TEXT,CONTENT TEXT,TIME TEXT)";
		db.execSQL(createSQL_SearchingHis);
		
		String createSQL_ModuleUsing = "CREATE TABLE IF NOT EXISTS MODULEUSING("
				+ "ID INTEGER PRIMARY KEY, USERID TEXT,"
				+ "CATEGORY INTEGER,TIME TEXT)";
		db.execSQL(createSQL_ModuleUsing);
		
		String createSQL_SearchingClientHis = "CREATE TABLE IF NOT EXISTS SEARCHCLIENTINFO("
				+ "ID INTEGER PRIMARY KEY, TIME TEXT,USERID TEXT,KEYWORD TEXT,"
				+ "SOURCE TEXT,INDUSTRYID TEXT,CITYID TEXT,"
				+ "HAVECOPORATION INTEGER,HAVECONTACT INTEGER)";
		db.execSQL(createSQL_SearchingClientHis);
		
		String createSQL_SearchingSurrounder = "CREATE TABLE IF NOT EXISTS SEARCHINGSURROUNDERHIS("
				+ "ID INTEGER PRIMARY KEY,TIME TEXT,USERID TEXT,KEYWORD TEXT,DISTANCE INTEGER, "
				+ "SOURCE TEXT,INDUSTRYID TEXT,CITYID TEXT,"
				+ "HAVECOPORATION INTEGER,HAVECONTACT INTEGER)";
		db.execSQL(createSQL_SearchingSurrounder);
		
		// BOOKMARK and BOOKMARK2 are built from identical column lists.
		String createSQL_SearchingBookmark = "CREATE TABLE IF NOT EXISTS BOOKMARK("
				+ "ID INTEGER PRIMARY KEY,TIME TEXT,USERID TEXT,KEYWORD TEXT,DISTANCE INTEGER, "
				+ "SOURCE TEXT,INDUSTRYID TEXT,CITYID TEXT,COMSIZE INTEGER,"
				+ "HAVECOPORATION INTEGER,HAVECONTACT INTEGER,STARTINDEX INTEGER)";
		db.execSQL(createSQL_SearchingBookmark);
		
		String createSQL_SearchingBookmarkEx = "CREATE TABLE IF NOT EXISTS BOOKMARK2("
				+ "ID INTEGER PRIMARY KEY,TIME TEXT,USERID TEXT,KEYWORD TEXT,DISTANCE INTEGER, "
				+ "SOURCE TEXT,INDUSTRYID TEXT,CITYID TEXT,COMSIZE INTEGER,"
				+ "HAVECOPORATION INTEGER,HAVECONTACT INTEGER,STARTINDEX INTEGER)";
		db.execSQL(createSQL_SearchingBookmarkEx);
		
		String createSQL_BrowserHis = "CREATE TABLE IF NOT EXISTS BROWSERHIS("
				+ "ID INTEGER PRIMARY KEY,"
				+ "COMPANYID TEXT,USERID TEXT,COMPANYNAME TEXT,TIME TEXT)";
		db.execSQL(createSQL_BrowserHis);
		
		String createSQL_MapPointInfo = "CREATE TABLE IF NOT EXISTS MapPointInfo("
				+ "ID INTEGER PRIMARY KEY,"
				+ "INTERENAME TEXT,INTEREX TEXT,INTEREY TEXT)";
		db.execSQL(createSQL_MapPointInfo);
		
		String createSQL_MapPointInfo2 = "CREATE TABLE IF NOT EXISTS MapPointInfo2("
				+ "ID INTEGER PRIMARY KEY,"
				+ "INTERENAME TEXT,INTEREX TEXT,INTEREY TEXT,ISSEARCH TEXT)";
		db.execSQL(createSQL_MapPointInfo2);
		
		String createSQL_Login = "CREATE TABLE IF NOT EXISTS LOGIN("
				+ "USERID INTEGER PRIMARY KEY,"
				+ "DATE TEXT,COUNT INTEGER,EXPORTNUM INTEGER)";
		db.execSQL(createSQL_Login);
		
		String configSql = "CREATE TABLE IF NOT EXISTS CONFIG("
				+ "USERID INTEGER PRIMARY KEY,"
				+ "WIFI_STATE INTEGER,MAIL_ACCOUT TEXT,DISK_ACCOUT TEXT,"
				+ "MAIL_STATE INTEGER,DISK_STATE INTEGER,"
				+ "EXPORT_LIMIT INTEGER,EXPORT_SUM INTEGER,"
				+ "CORPORATION_STATE INTEGER,POSTCODE_STATE INTEGER,"
				+ "MAINPRODUCT_STATE INTEGER,COMPANYSCOPE_STATE INTEGER,REGISTERTIME_STATE INTGER,"
				+ "REGISTERCAPITAL_STATE INTEGER)";
		db.execSQL(configSql);
		
		// Keyed by IMAGE_URL, so each URL holds at most one stored blob.
		String createSQL_Image = "CREATE TABLE IF NOT EXISTS IMAGETABLE ("
				+ "IMAGE_URL TEXT PRIMARY KEY ,IMAGE_DATA BLOB)";
		db.execSQL(createSQL_Image);
		
	}


}
