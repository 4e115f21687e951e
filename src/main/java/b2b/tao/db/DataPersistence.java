/*
 * Stores and reads the app's local data in three SQLite files. A writable main database holds
 * search history, bookmarks, browsing history, map points, login counters, push settings, cached
 * images and named integer flags. Two read-only reference databases hold industries and provinces
 * with their cities, and each is copied from a bundled raw resource the first time it is opened.
 * Nearly every data method first reopens its database through the shared static instance, which
 * stores the handle in a field, and then queries or writes through that field. Failures are logged
 * and reported as null, false, zero or an empty value, depending on the method.
 */
package b2b.tao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import b2b.tao.AppContext;
import b2b.tao.R;
import b2b.tao.bean.BookMark;
import b2b.tao.bean.BrowserHis;
import b2b.tao.bean.ConfigBean;
import b2b.tao.bean.ContinueLoginBean;
import b2b.tao.bean.MapInfo;
import b2b.tao.bean.SearchHis;
import b2b.tao.common.FileUtils;
import b2b.tao.common.LogUtils;
import b2b.tao.common.utils.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 对数据库的操作
 */
public class DataPersistence {
	
	/**
	 * Tag for LogUtils output from the city lookup and the browsing-history insert.
	 */
	private static final String TAG = "DataPersistence";
	
	/**
	 * Passed to DBHelper and used for the package name that locates the databases directory; each
	 * constructor sets it once.
	 */
	private Context context;
	// 行业地域
	private SQLiteDatabase placeDatabase;
	/**
	 * Handle for the industry reference database, given a readable connection by openDataBase; it
	 * stays null until openIndustryDatabase has succeeded once.
	 */
	private SQLiteDatabase industryDatabase;
	/**
	 * Handle for the main database, given a new writable connection on every openTaokebaoDatabase
	 * call; the data methods read this field right after making that call.
	 */
	private SQLiteDatabase tkbDatabase;

	/**
	 * Lazily created shared instance. The data methods call the open methods on it rather than on
	 * this, so it must exist before any of them runs or those calls throw NullPointerException.
	 */
	private static DataPersistence persistence;
	// 数据库
    public final String tkbDBName = "taokebao.sqlite3";
    /**
     * File names accepted by openDataBase, which compares with equals, so any other string,
     * including one with a path or different case, is rejected.
     */
    public final String placeDBName = "place.sqlite3";
    public final String industryDBName = "industry.sqlite3";
	
    /**
     * Takes the application-wide context from AppContext, so getPersistence() without arguments
     * works without a caller-supplied context.
     */
    public DataPersistence(){
    	this.context = AppContext.getInstance();
    }
    
	/**
	 * Keeps the given context; getPersistence(context) uses this constructor only when it is the
	 * first call to create the shared instance.
	 */
	public DataPersistence(Context context){
		this.context = context;
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static DataPersistence getPersistence() {

		if (persistence == null)
			persistence = new DataPersistence();

		return persistence;
	}
	
	/**
	 * The context argument counts only on the very first call; once an instance exists, the
	 * context that created it stays in use and later arguments are ignored.
	 */
	public static DataPersistence getPersistence(Context context) {

		if (persistence == null)
			persistence = new DataPersistence(context);

		return persistence;
	}
	
	// 打开数据库
	public boolean openDataBase(String DataBaseName) {

		// Starts true and is cleared by any failing branch, so the result is false for an unknown
		// name or for a handle that is null or not open.
		boolean isOpened = true;
		// The helper is requested for the given name before the name is checked, so it is fetched
		// even for a name that is then rejected.
		DBHelper dbHelper = DBHelper.getInstance(context, DataBaseName);

		if (DataBaseName.equals(tkbDBName)) {
			// The main file gets a writable connection because most of its methods insert, update
			// or delete; the two reference files below only need readable ones.
			tkbDatabase = dbHelper.getWritableDatabase();
			if (tkbDatabase == null || !tkbDatabase.isOpen()) {
				isOpened = false;
			}
		} else if (DataBaseName.equals(placeDBName)) {
			placeDatabase = dbHelper.getReadableDatabase();
			if (placeDatabase == null || !placeDatabase.isOpen()) {
				isOpened = false;
			}
		} else if (DataBaseName.equals(industryDBName)) {
			industryDatabase = dbHelper.getReadableDatabase();
			if (industryDatabase == null || !industryDatabase.isOpen()) {
				isOpened = false;
			}
		} else {
			// An unknown name is only logged at debug level and turned into false; nothing is
			// thrown.
			Log.d("database:", "数据库名字错误");
			isOpened = false;
		}

		return isOpened;
	}
	
	public boolean openTaokebaoDatabase() {
		// No copy step runs here, unlike for the reference databases; the file is opened through
		// DBHelper as it is.
		return openDataBase(tkbDBName);
	}
	
	// 从raw文件夹中复制对应的文件到本地
	public boolean openPlaceDatabase() {
		// Builds the app's private databases directory from the package name; for a package named
		// x.y this is /data/data/x.y/databases. mkdir creates only that last level, and its result
		// is not checked.
		File pDirectory = new File("/data/data/" + context.getPackageName()
				+ "/databases");
		if (!pDirectory.exists() || !pDirectory.isDirectory()) {
			pDirectory.mkdir();
		}

		// The copy runs only when the file is missing, so the bundled place data is installed once
		// and later calls go straight to openDataBase; a file that already exists is never
		// refreshed from the resource.
		File db = new File(pDirectory, placeDBName);
		if (!db.exists()) {
			boolean isStatus = FileUtils.copyAndLoadDB(context, placeDBName,
					R.raw.place_file);
			// A failed copy returns false before any open is tried, so placeDatabase keeps
			// whatever value it had.
			if (!isStatus) {
				Log.d("database:", "place DataBase Load failed");
				return false;
			} else {
				Log.d("database:", "place DataBase Load Successfully");
			}
		}
		return openDataBase(placeDBName);
	}
	
	// 从raw文件夹中复制对应的文件到本地
	public boolean openIndustryDatabase() {
		// Same steps as openPlaceDatabase, with the industry file name and its own raw resource.
		File pDirectory = new File("/data/data/" + context.getPackageName()
				+ "/databases");
		if (!pDirectory.exists() || !pDirectory.isDirectory()) {
			pDirectory.mkdir();
		}

		File db = new File(pDirectory, industryDBName);
		if (!db.exists()) {
			boolean isStatus = FileUtils.copyAndLoadDB(context, industryDBName,
					R.raw.industry_file);
			if (!isStatus) {
				Log.d("database:", "industry DataBase Load failed");
				return false;
			} else {
				Log.d("database:", "industry DataBase Load Successfully");
			}
		}
		return openDataBase(industryDBName);
	}
	
	
	// 获取当前时间
	public static String getCurrentTime() {
		// Produces six zero-padded fields from year to second joined by hyphens, 19 characters in
		// all; the fixed widths make string order match time order, which the TIME sorts in the
		// history queries depend on.
		String format = "yyyy-MM-dd-HH-mm-ss";
		Date currentTime = new Date();
		// A new formatter is built on each call and uses the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	// 输入String 输出 Date
	public static Date getDate(String string) {
		// Must equal getCurrentTime's pattern so that values stored with it parse back.
		String format = "yyyy-MM-dd-HH-mm-ss";
		Date date = null;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			// Text that does not fit the pattern, such as a value missing its seconds field,
			// throws ParseException, which is printed and leaves the result null; a null string
			// throws NullPointerException, which this clause does not catch.
			date = formatter.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
	
	// 获取用户的搜索历史
	public List<SearchHis> GetSearchingHis(String aUserId) {
		// A null user id returns null before the database is touched. A failed open also gives
		// null, while a user with no history gives an empty list.
		if (aUserId == null)
			return null;
		List<SearchHis> listHis = null;

		// Reopens the main database on the shared instance before each query, which reassigns
		// tkbDatabase there; the query then reads this object's field, so these methods must be
		// called on the instance returned by getPersistence.
		if (persistence.openTaokebaoDatabase()) {
			// TIME DESC puts the most recently set entry first, since SetSearchingHis writes a
			// fresh getCurrentTime value each time.
			String sql = "SELECT * FROM SEARCHINGHIS WHERE USERID = ? order by TIME DESC";
			String[] aarry = { aUserId };
			Cursor cursor = tkbDatabase.rawQuery(sql, aarry);
			listHis = new ArrayList<SearchHis>();
			while (cursor.moveToNext()) {
				SearchHis his = new SearchHis();
				// The USERID column fills the id field of each SearchHis.
				his.setId(cursor.getString(cursor.getColumnIndex("USERID")));
				his.setContent(cursor.getString(cursor
						.getColumnIndex("CONTENT")));
				his.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
				listHis.add(his);
			}
			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}
		return listHis;
	}
	
	// 获取用户推送的配置
	public ConfigBean getConfigInfo(String userid) {
		// Stays null when the database fails to open or no CONFIG row exists for the user; if
		// several rows match, each builds a new bean, so the last row read is returned.
		ConfigBean configBean = null;
		if (persistence.openTaokebaoDatabase()) {
			String sql = "SELECT * FROM CONFIG WHERE USERID = ?";
			String[] param = { userid };
			Cursor cursor = tkbDatabase.rawQuery(sql, param);
			while (cursor.moveToNext()) {
				configBean = new ConfigBean();
				configBean.setUserid(cursor.getString(cursor.getColumnIndex("USERID")));
				configBean.setMailAccout(cursor.getString(cursor.getColumnIndex("MAIL_ACCOUT")));
				configBean.setDiskAccout(cursor.getString(cursor.getColumnIndex("DISK_ACCOUT")));
				configBean.setExportLimit(cursor.getInt(cursor.getColumnIndex("EXPORT_LIMIT")));
				configBean.setExportSum(cursor.getInt(cursor.getColumnIndex("EXPORT_SUM")));
				
				// Flag columns hold integers, and only the value 1 maps to true; 0 or any other
				// number reads as false.
				configBean.setMailState(cursor.getInt(cursor.getColumnIndex("MAIL_STATE"))==1);
				configBean.setDiskState(cursor.getInt(cursor.getColumnIndex("DISK_STATE"))==1);
				configBean.setWifiState(cursor.getInt(cursor.getColumnIndex("WIFI_STATE"))==1);
				
				configBean.setCorporationState(cursor.getInt(cursor.getColumnIndex("CORPORATION_STATE"))==1);
				configBean.setPostcodeState(cursor.getInt(cursor.getColumnIndex("POSTCODE_STATE"))==1);
				configBean.setMainProductState(cursor.getInt(cursor.getColumnIndex("MAINPRODUCT_STATE"))==1);
				configBean.setCompanyScopeState(cursor.getInt(cursor.getColumnIndex("COMPANYSCOPE_STATE"))==1);
				configBean.setRegisterTimeState(cursor.getInt(cursor.getColumnIndex("REGISTERTIME_STATE"))==1);
				configBean.setRegisterCapitalState(cursor.getInt(cursor.getColumnIndex("REGISTERCAPITAL_STATE"))==1);
			}
			cursor.close();
		}
		return configBean;
	}
	
	// 添加推送设置
	public boolean insertConfigInfo(ConfigBean configBean) {
		boolean isSuccess = false;
		if (persistence.openTaokebaoDatabase()) {
			ContentValues valueReturn = new ContentValues();
			// USERID is stored as an integer parsed from the bean's string, so a non-numeric or
			// null id throws NumberFormatException before anything is written.
			valueReturn.put("USERID", Integer.parseInt(configBean.getUserid()));
			valueReturn.put("MAIL_ACCOUT", configBean.getMailAccout());
			valueReturn.put("DISK_ACCOUT", configBean.getDiskAccout());
			valueReturn.put("EXPORT_LIMIT", configBean.getExportLimit());
			valueReturn.put("EXPORT_SUM", configBean.getExportSum());
			
			valueReturn.put("MAIL_STATE", configBean.isMailState()?1:0);
			valueReturn.put("DISK_STATE", configBean.isDiskState()?1:0);
			valueReturn.put("WIFI_STATE", configBean.isWifiState()?1:0);
			
			valueReturn.put("CORPORATION_STATE", configBean.isCorporationState()?1:0);
			valueReturn.put("POSTCODE_STATE", configBean.isPostcodeState()?1:0);
			valueReturn.put("MAINPRODUCT_STATE", configBean.isMainProductState()?1:0);
			valueReturn.put("COMPANYSCOPE_STATE", configBean.isCompanyScopeState()?1:0);
			valueReturn.put("REGISTERTIME_STATE", configBean.isRegisterTimeState()?1:0);
			valueReturn.put("REGISTERCAPITAL_STATE", configBean.isRegisterCapitalState()?1:0);
			// insert returns -1 on failure, for example on a constraint violation, so only a real
			// row id counts as success.
			long insert = tkbDatabase.insert("CONFIG", null, valueReturn);
			if(insert!=-1){
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	// 更新推送设置
	public boolean updateConfigInfo(ConfigBean configBean) {
		boolean isSuccess = false;
		if (persistence.openTaokebaoDatabase()) {
			ContentValues valueReturn = new ContentValues();
			// USERID is left out of the values because here it selects the row instead of being
			// changed.
			valueReturn.put("MAIL_ACCOUT", configBean.getMailAccout());
			valueReturn.put("DISK_ACCOUT", configBean.getDiskAccout());
			valueReturn.put("EXPORT_LIMIT", configBean.getExportLimit());
			valueReturn.put("EXPORT_SUM", configBean.getExportSum());
			
			valueReturn.put("MAIL_STATE", configBean.isMailState()?1:0);
			valueReturn.put("DISK_STATE", configBean.isDiskState()?1:0);
			valueReturn.put("WIFI_STATE", configBean.isWifiState()?1:0);
			
			valueReturn.put("CORPORATION_STATE", configBean.isCorporationState()?1:0);
			valueReturn.put("POSTCODE_STATE", configBean.isPostcodeState()?1:0);
			valueReturn.put("MAINPRODUCT_STATE", configBean.isMainProductState()?1:0);
			valueReturn.put("COMPANYSCOPE_STATE", configBean.isCompanyScopeState()?1:0);
			valueReturn.put("REGISTERTIME_STATE", configBean.isRegisterTimeState()?1:0);
			valueReturn.put("REGISTERCAPITAL_STATE", configBean.isRegisterCapitalState()?1:0);
			
			String whereClause = "USERID=?";   
			// Rows are matched by USERID; a user with no CONFIG row updates nothing and the method
			// returns false, leaving the first write to insertConfigInfo.
			String[] whereArgs = { configBean.getUserid() };
			int update = tkbDatabase.update("CONFIG", valueReturn, whereClause, whereArgs);
			if (update > 0) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	// 获取连续登陆参数
	public List<ContinueLoginBean> getLoginParams(String userId) {
		// Null only when the database fails to open; otherwise the list holds one bean per
		// matching row and is empty for a user with no LOGIN row.
		List<ContinueLoginBean> loginBeans = null;
		if (persistence.openTaokebaoDatabase()) {
			String sql = "SELECT * FROM LOGIN WHERE USERID = ?";
			String param[] = { userId };
			Cursor cursor = tkbDatabase.rawQuery(sql, param);
			loginBeans = new ArrayList<ContinueLoginBean>();
			while (cursor.moveToNext()) {
				ContinueLoginBean loginBean = new ContinueLoginBean();
				// COUNT, DATE and EXPORTNUM are all read as strings, whatever type they were
				// stored with.
				loginBean.setCount(cursor.getString(cursor.getColumnIndex("COUNT")));
				loginBean.setDate(cursor.getString(cursor.getColumnIndex("DATE")));
				loginBean.setExportnum(cursor.getString(cursor.getColumnIndex("EXPORTNUM")));
				loginBeans.add(loginBean);
			}
			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}
		return loginBeans;
	}
	
	// 更新连续登陆参数
	public boolean updateLoginParams(ContinueLoginBean loginBean) {
		// Starts as true and is cleared by a failed open or by an update that touched no row, so
		// false also covers a user who has no LOGIN row yet; insertLoginParams creates that row.
		boolean isSuccess = true;
		if (persistence.openTaokebaoDatabase()) {
			ContentValues valueReturn = new ContentValues();
			valueReturn.put("DATE", loginBean.getDate());
			valueReturn.put("COUNT", loginBean.getCount());
			valueReturn.put("EXPORTNUM", loginBean.getExportnum());
			String whereClause = "USERID=?";   
			String[] whereArgs = { loginBean.getUserid() };
			int update = tkbDatabase.update("LOGIN", valueReturn, whereClause, whereArgs);
			if (update <= 0) {
				isSuccess = false;
			}
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	// 新增连续登陆参数
	public boolean insertLoginParams(ContinueLoginBean loginBean) {
		boolean isSuccess = false;
		if (persistence.openTaokebaoDatabase()) {
			ContentValues valueReturn = new ContentValues();
			valueReturn.put("DATE", loginBean.getDate());
			valueReturn.put("COUNT", loginBean.getCount());
			valueReturn.put("EXPORTNUM", loginBean.getExportnum());
			// USERID is written here, while updateLoginParams uses it only to select the row; no
			// check for an existing row is made, so whether a second row for the same user is
			// accepted depends on the table's constraints.
			valueReturn.put("USERID", loginBean.getUserid());
			long insert = tkbDatabase.insert("LOGIN", null, valueReturn);
			if(insert!=-1){
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	// 根据名字删除指定查询历史
	public boolean DeleteSearchingRelationHisNamed(String aName,
			String aUserName) {
		// Removes only rows that match both user and content; the delete count is not checked, so
		// true means the database opened, not that a row was removed.
		if (persistence.openTaokebaoDatabase()) {
			String[] whereArgs = new String[2];
			whereArgs[0] = aUserName;
			whereArgs[1] = aName;
			tkbDatabase
					.delete("SEARCHINGRELATIONHIS", "USERID = ? AND CONTENT = ?",
							whereArgs);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 根据名字删除搜索历史
	public boolean DeleteHisNamed(String aName, String aUserName) {
		// Same matching as the relation-history delete but on SEARCHINGHIS; true is returned even
		// when no row matched.
		if (persistence.openTaokebaoDatabase()) {
			String[] whereArgs = new String[2];
			whereArgs[0] = aUserName;
			whereArgs[1] = aName;
			tkbDatabase.delete("SEARCHINGHIS", "USERID = ? AND CONTENT = ?",
					whereArgs);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 删除全部历史
	public boolean DeleteHis() {
		if (persistence.openTaokebaoDatabase()) {
			// Null where clause and arguments clear SEARCHINGHIS for every user, not just one.
			tkbDatabase.delete("SEARCHINGHIS", null, null);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}
		return true;
	}
	
	// 设置或重新设置指定内容的历史
	public boolean SetSearchingHis(String aUserId, String aContent) {
		// Deleting the user's existing row for this content before inserting moves a repeated
		// search to the top of GetSearchingHis with a fresh TIME, instead of leaving two copies.
		if (persistence.openTaokebaoDatabase()) {
			// 删除操作
			String whereArgs[] = new String[2];
			whereArgs[0] = aUserId;
			whereArgs[1] = aContent;
			tkbDatabase.delete("SEARCHINGHIS", "USERID = ? AND CONTENT = ?",
					whereArgs);

			// 插入操作
			ContentValues values = new ContentValues();
			String time = getCurrentTime();
			values.put("USERID", aUserId);
			values.put("CONTENT", aContent);
			values.put("TIME", time);
			// CONFLICT_REPLACE also replaces any row that collides on a unique constraint the
			// table declares.
			tkbDatabase.insertWithOnConflict("SEARCHINGHIS", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 获得关联查询历史
	public List<SearchHis> GetSearchingRelationHis(String aUserId) {
		List<SearchHis> listHis = null;
		if (persistence.openTaokebaoDatabase()) {
			// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
			String sql = "SELECT * FROM SEARCHINGRELATIONHIS WHERE USERID = ? ";
			String[] aarry = { aUserId };
			Cursor cursor = tkbDatabase.rawQuery(sql, aarry);
			listHis = new ArrayList<SearchHis>();
			while (cursor.moveToNext()) {
				SearchHis his = new SearchHis();
				his.setId(cursor.getString(cursor.getColumnIndex("USERID")));
				his.setContent(cursor.getString(cursor
						.getColumnIndex("CONTENT")));
				his.setTime(cursor.getString(cursor.getColumnIndex("TIME")));
				listHis.add(his);
			}
			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}
		return listHis;
	}
	
	// 设置或重新设置指定内容的历史
	public boolean SetSearchingRelationHis(String aUserId, String aContent) {
		if (persistence.openTaokebaoDatabase()) {
			// 删除操作
			String whereArgs[] = new String[1];
			whereArgs[0] = aContent;
			// This delete matches on CONTENT alone, so setting a relation-history entry removes
			// that content for every user before the new row is inserted for aUserId.
			tkbDatabase.delete("SEARCHINGRELATIONHIS", "CONTENT = ?", whereArgs);

			// 插入操作
			ContentValues values = new ContentValues();
			String time = getCurrentTime();
			values.put("USERID", aUserId);
			values.put("CONTENT", aContent);
			values.put("TIME", time);
			tkbDatabase.insertWithOnConflict("SEARCHINGRELATIONHIS", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 获取指定种类模块使用时间
	public Date GetModuleUsing(int aCatelogyId) {
		Date date = null;
		if (persistence.openTaokebaoDatabase()) {
			// Only the first matching row is read, and its TIME is parsed by getDate, so a stored
			// value in any other format gives null.
			String sql = "SELECT TIME FROM MODULEUSING WHERE CATEGORY = ? ";
			String[] aarry = { Integer.toString(aCatelogyId) };
			Cursor cursor = tkbDatabase.rawQuery(sql, aarry);
			if (cursor.moveToFirst()) {
				String s = cursor.getString(cursor.getColumnIndex("TIME"));

				date = getDate(s);
			}
			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}

		return date;
	}
	
	// 设置指定种类模块使用时间
	public boolean SetModuleUsing(int aCatelogyId) {
		if (persistence.openTaokebaoDatabase()) {

			// 插入操作
			ContentValues values = new ContentValues();
			String time = getCurrentTime();
			values.put("CATEGORY", aCatelogyId);
			values.put("TIME", time);
			// Nothing is deleted first; whether a category keeps a single row depends on a unique
			// constraint on CATEGORY, and GetModuleUsing reads only the first match either way.
			tkbDatabase.insertWithOnConflict("MODULEUSING", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;

	}
	
	public String GetUserName() {
		String userName = null;

		if (persistence.openTaokebaoDatabase()) {
			// Walks every row in USERID DESC order and keeps the last value read, which belongs to
			// the row with the smallest USERID; an empty table gives null.
			String sql = "SELECT USERNAME, PASSWORD FROM USERINFOTABLE ORDER BY USERID DESC";
			Cursor cursor = tkbDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
			}
			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}
		return userName;
	}

	/**
	 * Same query and row order as GetUserName, so the name and the password come from the same
	 * row.
	 */
	public String GetPassword() {
		String password = null;

		if (persistence.openTaokebaoDatabase()) {
			String sql = "SELECT USERNAME, PASSWORD FROM USERINFOTABLE ORDER BY USERID DESC";
			Cursor cursor = tkbDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
			}
			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}
		return password;
	}

	public boolean SetUserName(String aUserName, String aPassWord) {
		if (persistence.openTaokebaoDatabase()) {

			// 插入操作
			ContentValues values = new ContentValues();
			values.put("USERNAME", aUserName);
			values.put("PASSWORD", aPassWord);
			// USERID is not set, so it comes from the table's own default or key rules, and the
			// two getters above pick rows by that column.
			tkbDatabase.insertWithOnConflict("USERINFOTABLE", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 用于保存图片url和图片
	public boolean SetImage(String imageURL, byte[] aImage) {
		if (persistence.openTaokebaoDatabase()) {

			// 插入操作
			ContentValues values = new ContentValues();
			values.put("IMAGE_URL", imageURL);
			values.put("IMAGE_DATA", aImage);
			// The bytes are stored as a BLOB beside their URL; an earlier image for the same URL
			// is overwritten only if IMAGE_URL is declared unique.
			tkbDatabase.insertWithOnConflict("IMAGETABLE", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 读取图片URL和图片
	public byte[] GetImage(String imageURl) {
		byte[] image = null;

		if (persistence.openTaokebaoDatabase()) {
			String sql = "SELECT IMAGE_URL, IMAGE_DATA FROM IMAGETABLE WHERE IMAGE_URL = ? ";
			String[] aarry = { imageURl };
			Cursor cursor = tkbDatabase.rawQuery(sql, aarry);
			if (cursor.moveToFirst()) {
				String s = cursor.getString(cursor.getColumnIndex("IMAGE_URL"));

				// The returned URL is compared again with equals, so only an exact, case-sensitive
				// match yields the blob; no row or a null URL column gives null.
				if (s != null && s.equals(imageURl)) {
					image = cursor.getBlob(cursor.getColumnIndex("IMAGE_DATA"));
				}
			}

			cursor.close();
		} else {
			Log.d("database", "读取 taoekbao.sqlite3 数据库错误");
		}

		return image;
	}
	
	// 设置标识
	public int GetsetinfoByName(String Name) {
		// 0 is returned both when no row has this name and when the open fails, so neither case
		// can be told apart from a stored 0.
		int i = 0;

		if (persistence.openTaokebaoDatabase()) {
			// All rows are scanned and matched in Java rather than in SQL; with duplicate names,
			// the last match read wins.
			String sql = "SELECT SET_NAME, SET_NUM FROM SETTABLE";
			Cursor cursor = tkbDatabase.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				String s = cursor.getString(cursor.getColumnIndex("SET_NAME"));
				if (s != null && s.equals(Name)) {
					i = cursor.getInt(cursor.getColumnIndex("SET_NUM"));
				}
			}

			cursor.close();
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}

		return i;
	}
	
	public boolean SetName(String aName, int i) {
		if (persistence.openTaokebaoDatabase()) {

			// 插入操作
			ContentValues values = new ContentValues();
			values.put("SET_NAME", aName);
			values.put("SET_NUM", i);
			tkbDatabase.insertWithOnConflict("SETTABLE", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 获取行业
	public List<Object> GetIndustryArray() {
		// The returned list holds only the INDUSTRY_NAME strings, one per row in table order; null
		// means the industry database could not be opened.
		List<Object> list = null;
		if (persistence.openIndustryDatabase()) {
			String sql = "SELECT INDUSTRY_ID, INDUSTRY_NAME,NAMEINDEX FROM INDUSTRY";
			Cursor cursor = industryDatabase.rawQuery(sql, null);
			list = new ArrayList<Object>();
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String id = cursor.getString(cursor
						.getColumnIndex("INDUSTRY_ID"));
				String name = cursor.getString(cursor
						.getColumnIndex("INDUSTRY_NAME"));
				String first = cursor.getString(cursor
						.getColumnIndex("NAMEINDEX"));
				map.put("id", id);
				map.put("name", name);
				map.put("first", first);
				list.add(cursor.getString(cursor.getColumnIndex("INDUSTRY_NAME")));
			}
			cursor.close();
		} else {
			Log.d("database", "读取 industry.sqlite3 数据库错误");
		}
		return list;
	}
	
	// 获取INDUSTRY_NAME
	public String GetIndustryNameById(String id) {
		// Looks in the top-level INDUSTRY table first and, when no row matches or the name is null
		// or empty, repeats the lookup in INDUSTRY2 with the same id.
		if (persistence.openIndustryDatabase()) {
			String sql = "SELECT INDUSTRY_ID, INDUSTRY_NAME FROM INDUSTRY WHERE INDUSTRY_ID = ?";
			String[] items = { id };
			// Starts as an empty string so that a missing row is caught by the fallback check
			// below.
			String name = "";
			Cursor cursor = industryDatabase.rawQuery(sql, items);
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("INDUSTRY_NAME"));
			}
			cursor.close();
			// 一级行业没找到，执行找二级行业
			if (name == null || "".equals(name)) {
				return GetIndustry2NameById(id);
			}
			return name;
		} else {
			Log.d("database", "读取 industry.sqlite3 数据库错误");
			return null;
		}
	}
	
	// 获取INDUSTRY2_NAME
	public String GetIndustry2NameById(String id) {
		if (persistence.openIndustryDatabase()) {
			String sql = "SELECT INDUSTRY2_ID, INDUSTRY2_NAME FROM INDUSTRY2 WHERE INDUSTRY2_ID = ?";
			String[] items = { id };
			Cursor cursor = industryDatabase.rawQuery(sql, items);
			// An empty string, not null, is returned when no INDUSTRY2 row matches; null signals
			// only a failed open.
			String name = "";
			while (cursor.moveToNext()) {
				name = cursor
						.getString(cursor.getColumnIndex("INDUSTRY2_NAME"));
			}
			cursor.close();
			return name;
		} else {
			Log.d("database", "读取 industry.sqlite3 数据库错误");
			return null;
		}
	}
	
	// 获得二级行业
	public List<Object> GetIndustry2ArrayByIndustryName(String industryName) {
		List<Object> list = null;
		if (persistence.openIndustryDatabase()) {
			// Reads every INDUSTRY2 row and keeps those whose INDUSTRY_ID equals the parent id
			// found by name; a parent that resolves to id 5 keeps only rows with INDUSTRY_ID 5 and
			// a non-null name.
			String sql = "SELECT INDUSTRY_ID, INDUSTRY2_ID, INDUSTRY2_NAME FROM INDUSTRY2";
			Cursor cursor = industryDatabase.rawQuery(sql, null);
			list = new ArrayList<Object>();
			// An unknown industry name resolves to an empty string, which matches no row, so the
			// list comes back empty.
			String id = persistence.GetIndustryIdByName(industryName);

			while (cursor.moveToNext()) {
				String industryId = cursor.getString(cursor
						.getColumnIndex("INDUSTRY_ID"));
				String name = cursor.getString(cursor
						.getColumnIndex("INDUSTRY2_NAME"));
				if (id.equals(industryId) && name != null) {
					list.add(name);
				}
			}
			cursor.close();
		} else {
			Log.d("database", "读取 industry.sqlite3 数据库错误");
		}
		return list;
	}
	
	// 获取指定行业NAME的ID
	public String GetIndustryIdByName(String industryName) {
		if (persistence.openIndustryDatabase()) {
			String sql = "SELECT INDUSTRY_ID, INDUSTRY_NAME FROM INDUSTRY WHERE INDUSTRY_NAME = ?";
			String[] items = { industryName };
			// Empty string when the name is not found; with duplicate names, the last row read
			// supplies the id.
			String id = "";
			Cursor cursor = industryDatabase.rawQuery(sql, items);
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("INDUSTRY_ID"));
			}
			cursor.close();
			return id;
		} else {
			Log.d("database", "读取 industry.sqlite3 数据库错误");
			return null;
		}
	}
	// 获取指定二级行业NAME的ID
	public String GetIndustry2IdByName(String industry2Name) {
		if (persistence.openIndustryDatabase()) {
			String sql = "SELECT INDUSTRY2_ID, INDUSTRY2_NAME FROM INDUSTRY2 WHERE INDUSTRY2_NAME = ?";
			String[] items = { industry2Name };
			// Same rules as GetIndustryIdByName: empty string for an unknown name, last row wins,
			// null only on a failed open.
			String id = "";
			Cursor cursor = industryDatabase.rawQuery(sql, items);
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("INDUSTRY2_ID"));
			}
			cursor.close();
			return id;
		} else {
			Log.d("database", "读取 industry.sqlite3 数据库错误");
			return null;
		}
	}
	
	// 获取省份
	public List<Object> GetProvinceArray() {
		List<Object> list = null;
		if (persistence.openPlaceDatabase()) {
			// Returns province names in table order as Objects; null only when the place database
			// fails to open.
			String sql = "SELECT PROVINCE_ID, PROVINCE_NAME FROM PROVINCETABLE";
			Cursor cursor = placeDatabase.rawQuery(sql, null);
			list = new ArrayList<Object>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("PROVINCE_NAME")));
			}
			cursor.close();
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
		}
		return list;
	}
	
	public List<String> GetCityArray() {
		List<String> list = null;
		if (persistence.openPlaceDatabase()) {
			// DISTINCT merges cities that share a name across provinces into one entry.
			String sql = "SELECT DISTINCT CITY_NAME FROM CITYTABLE";
			Cursor cursor = placeDatabase.rawQuery(sql, null);
			list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
			}
			cursor.close();
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
		}
		return list;
	}
	
	public List<Object> GetCityArrayByProvinceName(String proviceName) {
		List<Object> list = null;
		if (persistence.openPlaceDatabase()) {
			// Reads every city row and keeps its name when its PROVINCE_ID equals the id found
			// from the province name.
			String sql = "SELECT PROVINCE_ID, CITY_ID, CITY_NAME FROM CITYTABLE";
			Cursor cursor = placeDatabase.rawQuery(sql, null);
			list = new ArrayList<Object>();

			// The name must exist in PROVINCETABLE; otherwise GetProvinceIdByName returns null and
			// the equals call below throws NullPointerException.
			String provinceId = persistence.GetProvinceIdByName(proviceName);
			while (cursor.moveToNext()) {
				String proId = cursor.getString(cursor
						.getColumnIndex("PROVINCE_ID"));
				cursor.getString(cursor.getColumnIndex("CITY_ID"));
				String name = cursor.getString(cursor
						.getColumnIndex("CITY_NAME"));
				if (provinceId.equals(proId)) {
					list.add(name);
				}
			}
			cursor.close();
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
		}
		return list;
	}
	
	public String GetProvinceNameById(String proviceId) {
		String provinceName = null;
		if (persistence.openPlaceDatabase()) {
			// Only the first matching row is used; an unknown id leaves the result null.
			String sql = "SELECT PROVINCE_ID, PROVINCE_NAME FROM PROVINCETABLE WHERE PROVINCE_ID = ?";
			String[] items = { proviceId };
			Cursor cursor = placeDatabase.rawQuery(sql, items);
			if (cursor.moveToFirst()) {
				provinceName = cursor.getString(cursor
						.getColumnIndex("PROVINCE_NAME"));
				cursor.close();
			}
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
		}
		return provinceName;
	}
	
	public HashMap<String, Object> GetCityNameById(String cityId) {
		HashMap<String, Object> currentMap = null;
		if (persistence.openPlaceDatabase()) {
			String sql = "SELECT PROVINCE_ID, CITY_ID, CITY_NAME FROM CITYTABLE WHERE CITY_ID = ?";
			String[] items = { cityId };
			Cursor cursor = placeDatabase.rawQuery(sql, items);
			// The map is empty when no city has this id and null only when the database fails to
			// open; otherwise it holds provinceId, provinceName and cityName.
			currentMap = new HashMap<String, Object>();
			if (cursor.moveToFirst()) {
				String cityName = cursor.getString(cursor
						.getColumnIndex("CITY_NAME"));
				String provinceId = cursor.getString(cursor
						.getColumnIndex("PROVINCE_ID"));
				LogUtils.i(TAG, "provinceId---" + provinceId);
				// Resolves the province name with a second query on the same database; the value
				// can still be null if PROVINCETABLE has no row for that id.
				String provinceName = persistence
						.GetProvinceNameById(provinceId);
				currentMap.put("provinceId", provinceId);
				currentMap.put("provinceName", provinceName);
				currentMap.put("cityName", cityName);
				cursor.close();
			}
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
		}
		return currentMap;
	}
	
	public String GetProvinceIdByName(String proviceName) {
		if (persistence.openPlaceDatabase()) {
			String sql = "SELECT PROVINCE_ID, PROVINCE_NAME FROM PROVINCETABLE WHERE PROVINCE_NAME = ?";
			String[] items = { proviceName };
			Cursor cursor = placeDatabase.rawQuery(sql, items);
			// Starts as null rather than an empty string, unlike the industry id lookups, so an
			// unknown name returns null.
			String id = null;
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("PROVINCE_ID"));
			}
			cursor.close();
			return id;
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
			return null;
		}
	}
	
	public HashMap<String, Object> GetCityIdByName(String cityName) {
		if (persistence.openPlaceDatabase()) {
			String sql = "SELECT PROVINCE_ID, CITY_ID, CITY_NAME FROM CITYTABLE WHERE CITY_NAME = ?";
			String[] items = { cityName };
			Cursor cursor = placeDatabase.rawQuery(sql, items);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Rows with a null or empty CITY_ID are skipped, and among the rest the last row read
			// supplies both ids, so a city name shared by two provinces returns only one pair.
			while (cursor.moveToNext()) {
				String cityId = cursor.getString(cursor.getColumnIndex("CITY_ID"));
				String proId = cursor.getString(cursor.getColumnIndex("PROVINCE_ID"));
				if(cityId!=null&&!cityId.equals("")){
					map.put("cityId", cityId);
					map.put("provinceId", proId);
				}
			}
			cursor.close();
			return map;
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
			return null;
		}
	}
	
	// 获取周边搜索历史
	public List<BookMark> GetSearchingSurrounder(String aUserId) {

		if (persistence.openTaokebaoDatabase()) {
			// Reads one user's surrounding-search history with no ORDER BY; null is returned only
			// when the database fails to open.
			String sql = "SELECT TIME,USERID,KEYWORD,DISTANCE,INDUSTRYID,CITYID,HAVECOPORATION,HAVECONTACT FROM SEARCHINGSURROUNDERHIS WHERE USERID= ? ";
			String[] items = { aUserId };
			Cursor cursor = tkbDatabase.rawQuery(sql, items);

			List<BookMark> alist = new ArrayList<BookMark>();

			while (cursor.moveToNext()) {
				BookMark bookMark = new BookMark();
				String s;
				s = cursor.getString(cursor.getColumnIndex("TIME"));
				bookMark.setTime(s);
				s = cursor.getString(cursor.getColumnIndex("USERID"));
				bookMark.setUserid(s);
				s = cursor.getString(cursor.getColumnIndex("KEYWORD"));
				bookMark.setKeyword(s);
				int i = cursor.getInt(cursor.getColumnIndex("DISTANCE"));
				bookMark.setDistance(i);
				s = cursor.getString(cursor.getColumnIndex("INDUSTRYID"));
				bookMark.setIndustry(s);
				s = cursor.getString(cursor.getColumnIndex("CITYID"));
				bookMark.setCityid(s);
				String haveCoporation = cursor.getString(cursor
						.getColumnIndex("HAVECOPORATION"));
				String haveConnection = cursor.getString(cursor
						.getColumnIndex("HAVECONTACT"));
				boolean hasCoporation = false;
				boolean hasConnection = false;
				// The flags are compared as text with 1. SetSearchingSurrounder writes booleans
				// through ContentValues, which SQLite stores as 1 or 0, and a NULL column makes
				// equals throw NullPointerException.
				if (haveCoporation.equals("1"))
					hasCoporation = true;
				if (haveConnection.equals("1"))
					hasConnection = true;
				bookMark.setHavecoporation(hasCoporation);
				bookMark.setHaveconnection(hasConnection);
				alist.add(bookMark);
			}
			cursor.close();
			return alist;
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}

		return null;
	}
	
	public boolean SetSearchingSurrounder(String aUserId, String keyword,
			int distance, String aIndustryId, String aCityID,
			boolean aHaveCor, boolean aHaveCon) {
		if (persistence.openTaokebaoDatabase()) {
			String currentTime = getCurrentTime();
			// 插入操作
			ContentValues values = new ContentValues();
			values.put("TIME", currentTime);
			values.put("USERID", aUserId);
			values.put("KEYWORD", keyword);
			values.put("DISTANCE", distance);
			values.put("INDUSTRYID", aIndustryId);
			values.put("CITYID", aCityID);
			// Boolean flags go in as true or false and are stored as 1 or 0, the values the
			// readers compare against.
			values.put("HAVECOPORATION", aHaveCor);
			values.put("HAVECONTACT", aHaveCon);
			tkbDatabase.insertWithOnConflict("SEARCHINGSURROUNDERHIS", null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	public List<BookMark> GetBookmark(String aUserId) {
		if (persistence.openTaokebaoDatabase()) {
			// ID DESC with LIMIT 9 returns only the nine most recently inserted bookmarks;
			// SetBookmark reinserts a repeated search so that it becomes the newest.
			String sql = "SELECT TIME,USERID,KEYWORD,DISTANCE,INDUSTRYID,CITYID,COMSIZE,HAVECOPORATION,HAVECONTACT,STARTINDEX"
					+ " FROM BOOKMARK WHERE USERID = ? ORDER BY ID DESC LIMIT 9";
			String[] values = { aUserId };
			Cursor cursor = tkbDatabase.rawQuery(sql, values);

			List<BookMark> alist = new ArrayList<BookMark>();

			while (cursor.moveToNext()) {
				BookMark bookMark = new BookMark();
				String s;
				s = cursor.getString(cursor.getColumnIndex("TIME"));
				bookMark.setTime(s);
				s = cursor.getString(cursor.getColumnIndex("USERID"));
				bookMark.setUserid(s);
				s = cursor.getString(cursor.getColumnIndex("KEYWORD"));
				bookMark.setKeyword(s);
				int i = cursor.getInt(cursor.getColumnIndex("DISTANCE"));
				bookMark.setDistance(i);
				s = cursor.getString(cursor.getColumnIndex("INDUSTRYID"));
				bookMark.setIndustry(s);
				s = cursor.getString(cursor.getColumnIndex("CITYID"));
				bookMark.setCityid(s);
				s = cursor.getString(cursor.getColumnIndex("COMSIZE"));
				bookMark.setComsize(s);
				String haveCoporation = cursor.getString(cursor
						.getColumnIndex("HAVECOPORATION"));
				String haveConnection = cursor.getString(cursor
						.getColumnIndex("HAVECONTACT"));
				boolean hasCoporation = false;
				boolean hasConnection = false;
				if (haveCoporation.equals("1"))
					hasCoporation = true;
				if (haveConnection.equals("1"))
					hasConnection = true;
				bookMark.setHavecoporation(hasCoporation);
				bookMark.setHaveconnection(hasConnection);

				// STARTINDEX is read as an int even though SetBookmark stores it from a String;
				// text that is not numeric reads as 0.
				i = cursor.getInt(cursor.getColumnIndex("STARTINDEX"));
				bookMark.setStartindex(i);

				alist.add(bookMark);
			}

			return alist;

		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}

		return null;
	}

	// 保存书签
	public boolean SetBookmark(String aUserId, String keyword, String distance,
			String aIndustryId, String aCityID, String aComSize,
			boolean aHaveCor, boolean aHaveCon, String aStartIndex) {
		if (persistence.openTaokebaoDatabase()) {
			String currentTime = getCurrentTime();

			// The flags become 1 or 0 so they can be bound as strings and matched against the
			// stored values in the delete below.
			int haveCor = aHaveCor ? 1 : 0;
			int haveCon = aHaveCon ? 1 : 0;
			// 插入前先删除之前的
			String[] whereArgs = {aUserId, keyword, distance, aIndustryId, aCityID,
					Integer.toString(haveCor), Integer.toString(haveCon) };
			// COMSIZE and STARTINDEX are not part of the match, so a new bookmark that differs
			// from an old one only in those columns replaces it; saving a search with start index
			// 20 after saving it with 0 leaves one row, the one with 20.
			String whereStr = "USERID = ? AND KEYWORD = ? AND DISTANCE = ? AND INDUSTRYID = ? AND "
					+ "CITYID = ? AND HAVECOPORATION = ? AND HAVECONTACT = ? ";
			tkbDatabase.delete("BOOKMARK", whereStr, whereArgs);

			ContentValues values = new ContentValues();
			values.put("TIME", currentTime);
			values.put("USERID", aUserId);
			values.put("KEYWORD", keyword);
			// DISTANCE arrives as a String here, and GetBookmark reads it back with getInt.
			values.put("DISTANCE", distance);
			values.put("INDUSTRYID", aIndustryId);
			values.put("CITYID", aCityID);
			values.put("COMSIZE", aComSize);
			values.put("HAVECOPORATION", aHaveCor);
			values.put("HAVECONTACT", aHaveCon);
			values.put("STARTINDEX", aStartIndex);
			tkbDatabase.insertWithOnConflict("BOOKMARK", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}
		return true;
	}
	
	// 收藏
	public boolean DeleteBookmark(String aUsername, String aTime) {
		if (persistence.openTaokebaoDatabase()) {
			// The literal * deletes every bookmark of the user; any other value must equal a
			// stored TIME exactly, and a null aTime throws NullPointerException.
			if (aTime.equals("*")) {
				String[] whereValues = { aUsername };
				tkbDatabase.delete("BOOKMARK", "USERID = ?", whereValues);
			} else {
				String[] whereValues = { aUsername, aTime };
				tkbDatabase.delete("BOOKMARK", "USERID = ? AND TIME = ?",
						whereValues);
			}
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}
		return true;
	}
	
	// 获得地图收藏
	public List<BookMark> GetBookmarkEx(String aUserId) {
		if (persistence.openTaokebaoDatabase()) {
			// Same as GetBookmark but on BOOKMARK2 and without the nine-row limit, so every map
			// bookmark of the user is returned, newest first.
			String sql = "SELECT TIME,USERID,KEYWORD,DISTANCE,INDUSTRYID,CITYID,COMSIZE,HAVECOPORATION,HAVECONTACT,STARTINDEX"
					+ " FROM BOOKMARK2 WHERE USERID = ? ORDER BY ID DESC";
			String[] values = { aUserId };
			Cursor cursor = tkbDatabase.rawQuery(sql, values);

			List<BookMark> alist = new ArrayList<BookMark>();

			while (cursor.moveToNext()) {
				BookMark bookMark = new BookMark();
				String s;
				s = cursor.getString(cursor.getColumnIndex("TIME"));
				bookMark.setTime(s);
				s = cursor.getString(cursor.getColumnIndex("USERID"));
				bookMark.setUserid(s);
				s = cursor.getString(cursor.getColumnIndex("KEYWORD"));
				bookMark.setKeyword(s);
				int i = cursor.getInt(cursor.getColumnIndex("DISTANCE"));
				bookMark.setDistance(i);
				s = cursor.getString(cursor.getColumnIndex("INDUSTRYID"));
				bookMark.setIndustry(s);
				s = cursor.getString(cursor.getColumnIndex("CITYID"));
				bookMark.setCityid(s);
				s = cursor.getString(cursor.getColumnIndex("COMSIZE"));
				bookMark.setComsize(s);
				String haveCoporation = cursor.getString(cursor
						.getColumnIndex("HAVECOPORATION"));
				String haveConnection = cursor.getString(cursor
						.getColumnIndex("HAVECONTACT"));
				boolean hasCoporation = false;
				boolean hasConnection = false;
				if (haveCoporation.equals("1"))
					hasCoporation = true;
				if (haveConnection.equals("1"))
					hasConnection = true;
				bookMark.setHavecoporation(hasCoporation);
				bookMark.setHaveconnection(hasConnection);

				i = cursor.getInt(cursor.getColumnIndex("STARTINDEX"));
				bookMark.setStartindex(i);

				alist.add(bookMark);
			}

			return alist;

		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}

		return null;
	}
	
	// 收藏
	public boolean SetBookmarkEx(String aUserId, String keyword,
			String distance, String aIndustryId, String aCityID,
			String aComSize, boolean aHaveCor, boolean aHaveCon,
			String aStartIndex) {
		// Mirrors SetBookmark on BOOKMARK2: the same seven columns decide which earlier row is
		// removed before the new one is inserted.
		if (persistence.openTaokebaoDatabase()) {
			String currentTime = getCurrentTime();

			int haveCor = aHaveCor ? 1 : 0;
			int haveCon = aHaveCon ? 1 : 0;
			// 插入前先删除之前的
			String[] whereArgs = { aUserId, keyword, distance, aIndustryId, aCityID,
					Integer.toString(haveCor), Integer.toString(haveCon) };
			String whereStr = "USERID = ? AND KEYWORD = ? AND DISTANCE = ? AND INDUSTRYID = ? AND "
					+ "CITYID = ? AND HAVECOPORATION = ? AND HAVECONTACT = ? ";
			tkbDatabase.delete("BOOKMARK2", whereStr, whereArgs);

			ContentValues values = new ContentValues();
			values.put("TIME", currentTime);
			values.put("USERID", aUserId);
			values.put("KEYWORD", keyword);
			values.put("DISTANCE", distance);
			values.put("INDUSTRYID", aIndustryId);
			values.put("CITYID", aCityID);
			values.put("COMSIZE", aComSize);
			values.put("HAVECOPORATION", aHaveCor);
			values.put("HAVECONTACT", aHaveCon);
			values.put("STARTINDEX", aStartIndex);
			tkbDatabase.insertWithOnConflict("BOOKMARK2", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 收藏
	public boolean DeleteBookmarkEx(String aUsername, String aTime) {
		if (persistence.openTaokebaoDatabase()) {
			// Same * wildcard rule as DeleteBookmark, applied to BOOKMARK2.
			if (aTime.equals("*")) {
				String[] whereValues = { aUsername };
				tkbDatabase.delete("BOOKMARK2", "USERID = ?", whereValues);
			} else {
				String[] whereValues = { aUsername, aTime };
				tkbDatabase.delete("BOOKMARK2", "USERID = ? AND TIME = ?",
						whereValues);
			}
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 获得浏览历史
	public List<BrowserHis> GetBrowserHis(String aUserId) {
		if (persistence.openTaokebaoDatabase()) {
			// Newest first by ID; unlike getScrollData, this is limited to one user and keeps the
			// full TIME strings.
			String sql = "SELECT COMPANYID,USERID,COMPANYNAME,TIME FROM BROWSERHIS WHERE USERID = ? ORDER BY ID DESC";
			String[] values = { aUserId };
			Cursor cursor = tkbDatabase.rawQuery(sql, values);

			List<BrowserHis> list = new ArrayList<BrowserHis>();

			while (cursor.moveToNext()) {
				BrowserHis browserHis = new BrowserHis();
				String s;
				s = cursor.getString(cursor.getColumnIndex("COMPANYID"));
				browserHis.setCompanyId(s);
				s = cursor.getString(cursor.getColumnIndex("USERID"));
				browserHis.setUserId(s);
				s = cursor.getString(cursor.getColumnIndex("COMPANYNAME"));
				browserHis.setCompanyName(s);
				s = cursor.getString(cursor.getColumnIndex("TIME"));
				browserHis.setTime(s);
				list.add(browserHis);
			}

			return list;

		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
		}

		return null;
	}
	
	// 分页获取浏览历史，按时间倒序
	public List<BrowserHis> getScrollData(int offset, int maxResult) {
		List<BrowserHis> list = new ArrayList<BrowserHis>();

		// Bypasses the shared instance and asks DBHelper directly for a readable connection, so
		// this works on any instance and returns every user's rows.
		SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(this.context,
				this.tkbDBName).getReadableDatabase();

		// The two placeholders are offset, then row count; offset 20 with maxResult 10 returns the
		// 21st to 30th rows in TIME DESC order.
		String sql = "SELECT * FROM BROWSERHIS ORDER BY TIME DESC LIMIT ?,?";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
				String.valueOf(offset), String.valueOf(maxResult) });
		// Each TIME must be at least ten characters long, since only the first ten are kept; a
		// shorter value throws StringIndexOutOfBoundsException and a NULL one throws
		// NullPointerException.
		while (cursor.moveToNext()) {
			BrowserHis browserHis = new BrowserHis();
			browserHis.setCompanyId(cursor.getString(cursor
					.getColumnIndex("COMPANYID")));
			browserHis.setUserId(cursor.getString(cursor
					.getColumnIndex("USERID")));
			browserHis.setCompanyName(cursor.getString(cursor
					.getColumnIndex("COMPANYNAME")));
			// 将时间只取到天
			browserHis.setTime(cursor
					.getString(cursor.getColumnIndex("TIME"))
					.substring(0, 10));
			list.add(browserHis);
		}
		cursor.close();

		return list;
	}
	
	// 删除所有浏览历史记录
	public void deleteBrowsHis() {
		// Clears BROWSERHIS for every user through a direct writable connection; the per-user
		// variant is DeleteBrowserHis with *.
		SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(this.context,
				this.tkbDBName).getWritableDatabase();
		sqLiteDatabase.execSQL("DELETE FROM BROWSERHIS ");

	}

	// 删除某条浏览历史记录
	public boolean deleteBrowsHisForOne(String companyid) {
		SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(this.context,
				this.tkbDBName).getWritableDatabase();
		// If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// before the exception leaves the method, so true is returned only after a committed
		// delete, whether or not a row matched.
		sqLiteDatabase.beginTransaction();
		try {
			// Rows are matched by company id alone, across all users.
			sqLiteDatabase.execSQL("delete from BROWSERHIS where COMPANYID = ?",
					new Object[] { companyid });
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
		return true;
	}
	
	/**
	 * Counts every user's browsing-history rows through a direct readable connection.
	 */
	public long getdataCount() {
		SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(this.context,
				this.tkbDBName).getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM BROWSERHIS", null);
		long result = 0;
		// moveToFirst guards against an empty cursor, in which case the count stays 0.
		if (cursor.moveToFirst()) {  
	           result = cursor.getLong(0);  
	       }  
	       cursor.close();  
		return result;
	}
	
	// 设置浏览历史
	public boolean SetBrowserHis(String aUserId, String aCompanyId,
			String aCompanyName) {
		if (persistence.openTaokebaoDatabase()) {
			// 获取时间
			String currentTime = DateUtils.getCurrentTime();
			ContentValues values = new ContentValues();
			values.put("TIME", currentTime);
			values.put("COMPANYNAME", aCompanyName);
			values.put("COMPANYID", aCompanyId);
			values.put("USERID", aUserId);
			// 该公司已有记录时不再插入
			Cursor cursor = tkbDatabase.rawQuery("SELECT COUNT(*) FROM BROWSERHIS WHERE COMPANYID = ?", new String[] { aCompanyId}); 
			long result = 0;
			if (cursor.moveToFirst()) {  
		           result = cursor.getLong(0);  
		       }  
			LogUtils.i(TAG, "result----" + result); 
		       cursor.close();
		       if(result==0){
		    	   tkbDatabase.insertWithOnConflict("BROWSERHIS", null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
		       }
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}

	private String getDateTime() {
		// Date only: a four-digit year, month and day joined by hyphens, ten characters.
		String format = "yyyy-MM-dd";
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	// 删除浏览历史
	public boolean DeleteBrowserHis(String aUserId, String aCompanyId) {
		if (persistence.openTaokebaoDatabase()) {
			// * removes all of the user's browsing history; any other value removes only that
			// user's rows for that company, and a null aCompanyId throws NullPointerException.
			if (aCompanyId.equals("*")) {
				String[] values = { aUserId };
				tkbDatabase.delete("BROWSERHIS", "USERID = ?", values);
			} else {
				String[] values = { aUserId, aCompanyId };
				tkbDatabase.delete("BROWSERHIS", "USERID = ? AND COMPANYID = ?",
						values);
			}
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}
	
	// 周边搜索
		public boolean SetMapPoint(String name, String pointx, String pointy) {
			// Points are appended to MapPointInfo; GetMapInfo lists them newest first by ID, and
			// DeleteMapInfoByNum removes one by that ID.
			if (persistence.openTaokebaoDatabase()) {
				ContentValues values = new ContentValues();
				values.put("INTERENAME", name);
				values.put("INTEREX", pointx);
				values.put("INTEREY", pointy);
				tkbDatabase.insertWithOnConflict("MapPointInfo", null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			} else {
				Log.d("database", "读取 taokebao.sqlite3 数据库错误");
				return false;
			}

			return true;
		}
	
		
	// 设置周边搜索点
		public boolean SetMapPoint2(String name, String pointx, String pointy,
				String issearch) {
			if (persistence.openTaokebaoDatabase()) {
				ContentValues values = new ContentValues();
				values.put("INTERENAME", name);
				values.put("INTEREX", pointx);
				values.put("INTEREY", pointy);
				// MapPointInfo2 carries an extra ISSEARCH text column and is otherwise handled
				// like MapPointInfo.
				values.put("ISSEARCH", issearch);
				tkbDatabase.insertWithOnConflict("MapPointInfo2", null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			} else {
				Log.d("database", "读取 taokebao.sqlite3 数据库错误");
				return false;
			}

			return true;
		}

		// 获取地图点
		public List<MapInfo> GetMapInfo() {
			List<MapInfo> list = null;
			if (persistence.openTaokebaoDatabase()) {
				// ID DESC lists the most recently inserted point first; the ID column is read as a
				// string for MapInfo.
				String sql = "SELECT * FROM MapPointInfo ORDER BY ID DESC";
				Cursor cursor = tkbDatabase.rawQuery(sql, null);
				list = new ArrayList<MapInfo>();

				while (cursor.moveToNext()) {
					MapInfo mapInfo = new MapInfo();
					mapInfo.setName(cursor.getString(cursor
							.getColumnIndex("INTERENAME")));
					mapInfo.setPointx(cursor.getString(cursor
							.getColumnIndex("INTEREX")));
					mapInfo.setPointy(cursor.getString(cursor
							.getColumnIndex("INTEREY")));
					mapInfo.setId(cursor.getString(cursor.getColumnIndex("ID")));
					list.add(mapInfo);
				}

			} else {
				Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			}
			return list;
		}

		// 获取周边地图搜索点
		public List<MapInfo> GetMapInfo2() {
			List<MapInfo> list = null;
			if (persistence.openTaokebaoDatabase()) {
				String sql = "SELECT * FROM MapPointInfo2 ORDER BY ID DESC";
				Cursor cursor = tkbDatabase.rawQuery(sql, null);
				list = new ArrayList<MapInfo>();

				while (cursor.moveToNext()) {
					MapInfo mapInfo = new MapInfo();
					mapInfo.setName(cursor.getString(cursor
							.getColumnIndex("INTERENAME")));
					mapInfo.setPointx(cursor.getString(cursor
							.getColumnIndex("INTEREX")));
					mapInfo.setPointy(cursor.getString(cursor
							.getColumnIndex("INTEREY")));
					mapInfo.setId(cursor.getString(cursor.getColumnIndex("ID")));
					mapInfo.setIsSearch(cursor.getString(cursor
							.getColumnIndex("ISSEARCH")));
					list.add(mapInfo);
				}
			} else {
				Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			}
			return list;
		}

		// 删除地图点根据ID
		public boolean DeleteMapInfoByNum(int aNum) {
			if (persistence.openTaokebaoDatabase()) {
				// The id is bound as a string; the delete count is not checked, so true is
				// returned even when no row has that id.
				String[] whereValues = { Integer.toString(aNum) };
				tkbDatabase.delete("MapPointInfo", "ID = ?", whereValues);
			} else {
				Log.d("database", "读取 taokebao.sqlite3 数据库错误");
				return false;
			}
			return true;
		}

		// 删除地图搜索点根据ID
		public boolean DeleteMapInfoByNum2(int aNum) {
			if (persistence.openTaokebaoDatabase()) {
				String[] whereValues = { Integer.toString(aNum) };
				tkbDatabase.delete("MapPointInfo2", "ID = ?", whereValues);
			} else {
				Log.d("database", "读取 taokebao.sqlite3 数据库错误");
				return false;
			}
			return true;
		}
	
	// 设置连续登陆时间，次数，导出数
	public boolean SetContinuous_Login(String user, String date, int count,
			int exportNum) {
		if (persistence.openTaokebaoDatabase()) {
			ContentValues values = new ContentValues();
			// Keys the LOGIN row by a USERIN column, whereas getLoginParams, updateLoginParams and
			// insertLoginParams use USERID, so rows written through one group of methods are
			// looked up by a different column in the other.
			values.put("USERIN", user);
			values.put("DATE", date);
			values.put("COUNT", count);
			values.put("EXPORTNUM", exportNum);
			tkbDatabase.insertWithOnConflict("LOGIN", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			Log.d("database", "读取 taokebao.sqlite3 数据库错误");
			return false;
		}

		return true;
	}

	// 获取连续登陆时间，次数，导出数
	public HashMap<String, Object> GetContinuous_Login(String user) {
		HashMap<String, Object> map = null;
		if (persistence.openTaokebaoDatabase()) {
			// Matches on USERIN, the column that SetContinuous_Login fills.
			String sql = "SELECT * FROM LOGIN where USERIN = ? ";
			String[] params = { user };
			Cursor cursor = tkbDatabase.rawQuery(sql, params);
			// The map is empty when no row matches and null only when the open fails; all three
			// values are read as strings even though the counts were stored as ints.
			map = new HashMap<String, Object>();

			if (cursor.moveToFirst()) {
				String date = cursor.getString(cursor.getColumnIndex("DATE"));
				String loginCount = cursor.getString(cursor.getColumnIndex("COUNT"));
				String exportNum = cursor.getString(cursor.getColumnIndex("EXPORTNUM"));
				map.put("date", date);
				map.put("count", loginCount);
				map.put("exportNum", exportNum);
			}
			cursor.close();
		} else {
			Log.d("database", "读取 place.sqlite3 数据库错误");
		}

		return map;

	}
}
