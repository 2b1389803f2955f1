/*
 * Stores bookmark rows (title, content, integer index) in one SQLite table and wraps the insert,
 * delete, count, query and update calls on it. Inserts, deletes and loadConfigs open the database
 * through the helper held by Application.mainActivity.__bookdb. configCount and the
 * setString/setInt update path use this instance instead. Updates depend on the WHERE clause built
 * by setBookId, so setBookId must be called before setString or setInt.
 */
package com.cyrinix.magazine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyrinix.magazine.util.Application;

public class BookDB extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "BookMark.db";
	private static final String TABLE_NAME = "BookMark";

	/**
	 * Positions in the columns array, used as array indices and as the column argument of
	 * setString and setInt. A value outside 0 to 2 throws ArrayIndexOutOfBoundsException before
	 * any database work starts.
	 */
	public static final int BOOKMARK_TITLE = 0;
	public static final int BOOKMARK_CONTENT = 1;
	public static final int BOOKMARK_INDEX = 2;


	private String[] columns = { "BOOKMARK_TITLE", "BOOKMARK_CONTENT", "BOOKMARK_INDEX" };
	private String bookId = ""; // 图书编号
	/**
	 * WHERE clause matching BOOKMARK_TITLE to the current bookId; setBookId rebuilds it and
	 * setValue reads it.
	 */
	private String selection = ""; // 查询条件

	public BookDB(Context context){
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE = "create table " + TABLE_NAME + "(";
		CREATE += "BOOKMARK_TITLE              varchar                        not null,";
		CREATE += "BOOKMARK_CONTENT            varchar                        null,";
		CREATE += "BOOKMARK_INDEX              integer                        null,";
		// BOOKMARK_INDEX is the primary key, so each index can appear only once, and a second
		// insert with the same index fails.
		CREATE += "constraint PK_BOOKCONFIG primary key(" + columns[BOOKMARK_INDEX] + ")" + ");";
		db.execSQL(CREATE);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oV, int nV) {
	}

	/**
	 * Stores the id and builds the update filter, doubling single quotes so the value stays one
	 * SQL literal: the title it's becomes BOOKMARK_TITLE = 'it''s'.
	 */
	public void setBookId(String id) {
		bookId = id;
		// 转义单引号
		selection = columns[BOOKMARK_TITLE] + " = '" + String.valueOf(bookId).replace("'", "''") + "'";
	}

	/**
	 * 统计全部配置
	 * @return 返回配置条数
	 */
	public int configCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, columns[BOOKMARK_INDEX]);
		int count=cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 读取全部配置
	 * @return 返回查询结果集，无记录时返回null
	 */
	public Cursor loadConfigs() {
		Cursor cursor = null;
		SQLiteDatabase db = Application.mainActivity.__bookdb.getReadableDatabase();
		cursor = db.query(TABLE_NAME, columns, null, null, null, null, columns[BOOKMARK_INDEX]);
		// An empty table yields null rather than an empty cursor, so callers must check for null
		// before reading results.
		if (cursor.getCount() == 0) {
			cursor.close();
			db.close();
			cursor = null;
		} else {
			db.close();
		}
		return cursor;
	}


	/**
	 * 插入配置
	 * @param title
	 *            标题
	 * @param value
	 *            设置参数值
	 * @param index
	 *            序号
	 * @return 返回插入是否成功
	 */
	public boolean insertConfig(String title,String value,int index) {
		boolean result=true;
		try {
			ContentValues content = new ContentValues();
			content.put(columns[BOOKMARK_TITLE], title);
			content.put(columns[BOOKMARK_CONTENT], value);
			content.put(columns[BOOKMARK_INDEX], index);
			SQLiteDatabase db=Application.mainActivity.__bookdb.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 on failure, for example a duplicate BOOKMARK_INDEX,
			// and the check below turns that into false.
			long rCount = db.insert(TABLE_NAME, null, content);
			Log.i(null,"insertDB");
			db.close();
			result=rCount>-1 ? true : false;
		} catch (Exception e) {
			result=false;
		}
		return result;
	}


	/**
	 * 删除配置
	 * @param index
	 *            序号
	 * @return 返回删除是否成功
	 */
	public boolean deleteConfig(int index) {
		boolean result=false;
		try {
			SQLiteDatabase db=Application.mainActivity.__bookdb.getWritableDatabase();
			long rCount = db.delete(TABLE_NAME, columns[BOOKMARK_INDEX]+"=?", new String[]{String.valueOf(index)});
			db.close();
			// delete reports the number of removed rows, so zero matches still returns true; only
			// an exception gives false.
			result=rCount>-1 ? true : false;
		} catch (Exception e) {
			result=false;
		}
		return result;
	}



	/**
	 * 修改配置
	 * @return 返回修改是否成功
	 */
	private boolean setValue(ContentValues content) {
		boolean ret = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Updates every row whose title equals the id given to setBookId. The result is true
			// only when at least one row changed, and any exception is swallowed into false.
			int number = db.update(TABLE_NAME, content, selection, null);
			db.close();
			if (number > 0)
				ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 修改配置
	 * @param column
	 *            修改配置的列号
	 * @param value
	 *            修改的值
	 * @return 返回修改是否成功
	 */
	public boolean setString(int column, String value) {
		ContentValues content = new ContentValues();
		content.put(columns[column], value);
		return setValue(content);
	}

	/**
	 * 修改配置
	 * @param column
	 *            修改配置的列号
	 * @param value
	 *            修改的值
	 * @return 返回修改是否成功
	 */
	public boolean setInt(int column, int value) {
		ContentValues content = new ContentValues();
		content.put(columns[column], value);
		return setValue(content);
	}

	/**
	 * 获得图书Id
	 * @return 返回图书Id
	 */
	public String getBookId() {
		return bookId;
	}
}
