/*
 * Stores friend invitations in the new_friends_msgs table of the shared chat database. saveMessage
 * keeps one row per sender by deleting that sender's rows before inserting. getMessagesList reads
 * every row, newest first, into InviteMessage objects, and deleteMessage removes a sender's rows.
 */
package com.ralravia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.chat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请表
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// Uses the singleton helper, so this DAO writes to whichever account database the helper
		// was opened for.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 保存一条邀请，同一人的旧邀请被替换 */
	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Uses delete followed by insert instead of update, so the saved row always gets a fresh
		// autoincrement id.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { message.getFrom() });
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_TIME, message.getTime());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_STATUS, message.getStatus());
		db.insert(TABLE_NAME, null, values);
	}

	/** 全部邀请，新的在前 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Sorted on time descending: a time of 2000 comes before a time of 1000.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select * from " + TABLE_NAME + " order by " + COLUMN_NAME_TIME + " desc", null);
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
			msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			msg.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STATUS)));
			msgs.add(msg);
		}
		// Closed only after every row has been copied into msgs.
		cursor.close();
		return msgs;
	}

	/** 删除某人的邀请 */
	public void deleteMessage(String from) {
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
