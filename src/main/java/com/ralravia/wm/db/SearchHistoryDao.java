/*
 * Keeps search keywords in the search_key table as id and name pairs. Keys are saved one at a time
 * or as a whole list that replaces the table, read back in the order the query returns them, and
 * removed by id or all at once.
 */
package com.ralravia.wm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.utils.MyLog;
import com.ralravia.wm.domain.SearchKey;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
	/**
	 * 搜索字段表名
	 */
	public static final String TABLE_NAME = "search_key";
	/**
	 * 字段表的列名1 id
	 */
	public static final String COLUMN_NAME_ID = "id";
	/**
	 * 字段表的列名2 name
	 */
	public static final String COLUMN_NAME_NAME = "name";

	private WMDbOpenHelper dbHelper;
	
	public SearchHistoryDao(Context context) {
		dbHelper = WMDbOpenHelper.getInstance(context);
	}
	
	/**
	 * Clears the table before inserting, so the given list becomes the full history; ids are
	 * assigned by the database and an empty list leaves no keys.
	 */
	public void saveTypeList(List<SearchKey> keysList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if (db.isOpen()) {
			//清空数据
			db.delete(TABLE_NAME, null, null);
			for (SearchKey key : keysList) {

				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_NAME, key.getName());
				db.insert(TABLE_NAME, null, values);
			}
		}
	}
	
	public List<SearchKey> getKeyList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<SearchKey> keys = new ArrayList<SearchKey>();

		if (db.isOpen()) {
			// saveKey inserts without checking for an existing name, so a keyword saved twice
			// appears twice here, and with no ORDER BY the order is whatever SQLite returns.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String name = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_NAME));

				SearchKey key = new SearchKey(id, name);
				MyLog.v("select key", name);
				keys.add(key);
			}
			cursor.close();
		}
		return keys;
	}
	
	//删除数据库中的字段
	public void deleteKey(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			
			// The id is bound as its decimal string, for example 7 becomes "7".
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { ""+id });
		}
	}
	
	/**
	 * 清空搜索字段表
	 */
	public void clearKeys() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
		}
	}
	
	/**
	 * The values are built before the open check; nothing is inserted when the database is not
	 * open.
	 */
	public void saveKey(SearchKey key) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_NAME, key.getName());
		
		if (db.isOpen()) {
			db.insert(TABLE_NAME, null, values);
		}
	}

}
