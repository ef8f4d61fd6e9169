/*
 * Stores push notifications in the push_message table and reads them back as PushMessage objects.
 * Rows are soft-deleted by setting del to 1, and every read here filters on del=0, so a flagged
 * row drops out of lists, latest-message lookups and unread counts while staying in the table.
 * Read state is a 0/1 readflag, set to 1 either by message_id or for a whole type. The news and
 * work DAOs write their shared fields into this same table through these column constants and join
 * on message_id, so renaming a column or changing a type code reaches them too.
 */
package com.ralravia.wm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.ralravia.utils.MyLog;
import com.ralravia.wm.domain.PushMessage;
import com.ralravia.wm.domain.PushNewsMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDao {
	/**
	 * 保存消息的表名
	 */
	public static final String TABLE_NAME = "push_message";
	/**
	 * 保存消息的表的列名1 id
	 */
	public static final String COLUMN_NAME_ID = "id";
	/**
	 * 保存消息的表的列名2 message_id
	 */
	public static final String COLUMN_NAME_MESSAGEID = "message_id";
	/**
	 * 保存消息的表的列名3 type
	 */
	public static final String COLUMN_NAME_TYPE = "type";
	/**
	 * 保存消息的表的列名4 title
	 */
	public static final String COLUMN_NAME_TITLE = "title";
	/**
	 * 保存消息的表的列名5 message
	 */
	public static final String COLUMN_NAME_MESSAGE = "message";
	/**
	 * 保存消息的表的列名6 time
	 */
	public static final String COLUMN_NAME_TIME = "time";
	/**
	 * 保存消息的表的列名7 del
	 */
	public static final String COLUMN_NAME_DELETE = "del";
	/**
	 * 保存消息的表的列名8 readflag
	 */
	public static final String COLUMN_NAME_READFLAG = "readflag";

	/**
	 * Type codes kept in the type column; the news and work DAOs clear their own messages by
	 * deleting rows of code 1 and code 3.
	 */
	public static final String NEWS_MSG = "1";

	public static final String COURSE_MSG = "2";

	public static final String WORK_MSG = "3";

	public static final String PHOTO_MSG = "4";

	public static final String QUESTION_MSG = "5";

	/**
	 * Obtained from WMDbOpenHelper.getInstance in the constructor; every method opens its database
	 * through it and does nothing when the database reports it is not open.
	 */
	private WMDbOpenHelper dbHelper;
	
	public PushMessageDao(Context context) {
		dbHelper = WMDbOpenHelper.getInstance(context);
	}
	
	/**
	 * Replaces the whole table with the given list: every existing row of every type, read or
	 * soft-deleted, is removed before inserting. The id column is not set, so the database assigns
	 * it, and an empty list leaves the table empty.
	 */
	public void saveTypeList(List<PushMessage> allMessageTypeList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if (db.isOpen()) {
			//清空数据
			db.delete(TABLE_NAME, null, null);
			for (PushMessage me : allMessageTypeList) {

				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_MESSAGEID, me.getMessage_id());
				values.put(COLUMN_NAME_TYPE, me.getType());
				values.put(COLUMN_NAME_TITLE, me.getTitle());
				values.put(COLUMN_NAME_MESSAGE, me.getMessage());
				values.put(COLUMN_NAME_TIME, me.getTime());
				values.put(COLUMN_NAME_DELETE, me.getDel());
				values.put(COLUMN_NAME_READFLAG, me.getReadFlag());
				db.insert(TABLE_NAME, null, values);
			}
		}
	}
	
	
	//获取数据库中所有的消息
	public List<PushMessage> getmesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PushMessage> mess = new ArrayList<PushMessage>();

		if (db.isOpen()) {
			// Returns only undeleted rows, newest first by id; the result is an empty list rather
			// than null when nothing matches or the database is closed.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where " + COLUMN_NAME_DELETE + "=0 order by "
					+ COLUMN_NAME_ID + " desc", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String type = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TYPE));
				String message_id = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MESSAGEID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TITLE));
				String message = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MESSAGE));
				String time = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TIME));
				int del = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_DELETE));
				int readflag = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_READFLAG));

				PushMessage mes = new PushMessage(id, message_id, type, title,
						message, time, del, readflag);
				mess.add(mes);
			}
			cursor.close();
		}
		return mess;
	}
	
	// 查询排序后最后一条消息
	public PushMessage getLastMes() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		PushMessage mes = null;
		// The offset is the count of undeleted rows minus one, so LIMIT 1 returns the final row of
		// the filtered set: with 5 live rows it skips 4 and returns the fifth. There is no ORDER
		// BY, so the final row follows the order SQLite yields. With no live rows the query
		// returns nothing and the method gives null.
		String strSQL = "SELECT * FROM " + TABLE_NAME + " where "
				+ COLUMN_NAME_DELETE + "=0 LIMIT 1 offset (SELECT COUNT(*) - 1 FROM "
				+ TABLE_NAME + " where "
				+ COLUMN_NAME_DELETE + "=0)";
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(strSQL, null);
			if (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String type = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TYPE));
				String message_id = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MESSAGEID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TITLE));
				String message = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MESSAGE));
				String time = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TIME));
				int del = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_DELETE));
				int readflag = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_READFLAG));
				
				mes = new PushMessage(id, message_id, type, title,
						message, time, del ,readflag);
			}
			cursor.close();
		}
		return mes;
	}

	/**
	 * 获取每个类型的最后一条消息
	 */
	public List<PushMessage> getLastMessages() {
		ArrayList<PushMessage> list = new ArrayList<PushMessage>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// For each type the subquery picks the largest id among undeleted rows, and the outer
		// query fetches those rows, giving one message per type. Example: type 1 rows with ids 3
		// and 7 and a type 3 row with id 5 yield rows 7 and 5.
		String strSQL = "select * from " + TABLE_NAME
				+ " where id in (select max(id) from " + TABLE_NAME
				+ " where "+ COLUMN_NAME_DELETE + "=0 group by " + COLUMN_NAME_TYPE + ")";
		MyLog.v("GET LAST MESSAGES", strSQL);
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(strSQL, null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String type = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TYPE));
				String message_id = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MESSAGEID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TITLE));
				String message = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MESSAGE));
				String time = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_TIME));
				int del = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_DELETE));
				int readflag = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_READFLAG));
				
				PushMessage mes = new PushMessage(id, message_id, type, title,
						message, time, del ,readflag);
				MyLog.v("GET LAST MESSAGES", JSON.toJSONString(mes));
				list.add(mes);
			}
			cursor.close();
		}
		return list;
	}
	
	//删除数据库中的消息
		public void deletemes(int id) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				
				// Removes the row outright, matched on the id column; unlike updateDelFlag it
				// leaves nothing behind for the del=0 filters to hide.
				db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { ""+id });
			}
		}
		
		/**
		 * 清空消息表
		 */
		public void clearmess() {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Empties the table for every type at once.
				db.delete(TABLE_NAME, null, null);
			}
		}

	/**
	 * Takes a PushNewsMessage but stores only the fields it shares with push_message; news-only
	 * fields are not written here.
	 */
	public void savemes(PushNewsMessage me) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MESSAGEID, me.getMessage_id());
		values.put(COLUMN_NAME_TYPE, me.getType());
		values.put(COLUMN_NAME_TITLE, me.getTitle());
		values.put(COLUMN_NAME_MESSAGE, me.getMessage());
		values.put(COLUMN_NAME_TIME, me.getTime());
		values.put(COLUMN_NAME_DELETE, me.getDel());
		values.put(COLUMN_NAME_READFLAG, me.getReadFlag());

		if (db.isOpen()) {
			db.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * 按message_id更新消息
	 */
	public void updateMessage(long msgId, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			int i = db.update(TABLE_NAME, values, COLUMN_NAME_MESSAGEID + " = ?",
					new String[] { String.valueOf(msgId) });
			// Logs how many rows changed, which is 0 when no row has that message_id.
			MyLog.e("11233", i + "==" + msgId);
		}
	}

	/**
	 * 按类型更新消息
	 */
	public void updateMessage(String type, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Applies the values to every row of the given type, soft-deleted ones included.
			db.update(TABLE_NAME, values, COLUMN_NAME_TYPE + " = ?",
					new String[] { type });
		}
	}

	/**
	 * Marks the rows with this message_id as read.
	 */
	public void updateReadFlag(long msgId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_READFLAG, 1);
		updateMessage(msgId, values);
	}

	/**
	 * Marks every message of the type as read, which brings getUnreadMSGCount(type) to 0.
	 */
	public void updateReadFlag(String type) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_READFLAG, 1);
		updateMessage(type, values);
	}

	/**
	 * Soft delete: del becomes 1 on rows whose message_id equals msgId, not the id column, so they
	 * drop out of every del=0 query.
	 */
	public void updateDelFlag(int msgId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_DELETE, 1);
		updateMessage(msgId, values);
	}

	/**
	 * 获取所有未读消息数
	 */
	public int getUnreadMSGCount() {
		int count = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Counts rows that are both unread and not soft-deleted; COUNT(*) always yields one row,
		// so the result is 0 when none match. The alias num lets the value be read by column name.
		String strSQL = "select COUNT(*) num from " + TABLE_NAME + " where "
				+ COLUMN_NAME_READFLAG + "=0 and " + COLUMN_NAME_DELETE + "=0";
		MyLog.v("GET LAST MESSAGES", strSQL);
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(strSQL, null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("num"));
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取某类型的未读消息数
	 */
	public int getUnreadMSGCount(String type) {
		int count = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Same count narrowed to one type, with the type bound as a query parameter.
		String strSQL = "select COUNT(*) num from " + TABLE_NAME + " where "
				+ COLUMN_NAME_TYPE + "=? and " + COLUMN_NAME_DELETE + "=0 and "
				+ COLUMN_NAME_READFLAG + "=0";
		MyLog.v("GET LAST MESSAGES", strSQL);
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(strSQL, new String[] { type });
			if (cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("num"));
			}
			cursor.close();
		}
		return count;
	}

}
