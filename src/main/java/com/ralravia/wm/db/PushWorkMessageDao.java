/*
 * Stores homework pushes the same way news pushes are stored: common fields in push_message, and
 * the homework details such as content, teacher, subject, data_id and add and end times in
 * push_work_message, both keyed by message_id. Reads join the two tables on message_id, keep only
 * pairs whose push_message del is 0 and order them newest first by push_message id. Deleting
 * removes both rows for a message_id, and clearing empties the homework table and removes
 * push_message rows of type 3.
 */
package com.ralravia.wm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.wm.domain.PushWorkMessage;

import java.util.ArrayList;
import java.util.List;

public class PushWorkMessageDao {
	/**
	 * 保存消息的表名
	 */
	public static final String TABLE_NAME = "push_work_message";

	/**
	 * 保存消息的表的列名 message_id
	 */
	public static final String COLUMN_NAME_MESSAGEID = "message_id";

	/**
	 * 保存消息的表的列名 mes_type
	 */
	public static final String COLUMN_NAME_MES_TYPE = "mes_type";

	/**
	 * 保存消息的表的列名 content
	 */
	public static final String COLUMN_NAME_CONTENT = "content";

	/**
	 * 保存消息的表的列名 teacherid
	 */
	public static final String COLUMN_NAME_TEACHERID = "teacherid";

	/**
	 * 保存消息的表的列名 teachername
	 */
	public static final String COLUMN_NAME_TEACHERNAME = "teachername";

	/**
	 * 保存消息的表的列名 teachericon
	 */
	public static final String COLUMN_NAME_TEACHERICON = "teachericon";

	/**
	 * 保存消息的表的列名 subject
	 */
	public static final String COLUMN_NAME_SUBJECT = "subject";
	
	/**
	 * 保存消息的表的列名 subject_id
	 */
	public static final String COLUMN_NAME_SUBJECT_ID = "subject_id";

	/**
	 * 保存消息的表的列名 addtime_str
	 */
	public static final String COLUMN_NAME_ADDTIME = "addtime_str";
	
	/**
	 * 保存消息的表的列名 endtime_str
	 */
	public static final String COLUMN_NAME_ENDTIME = "endtime_str";

	/**
	 * 家庭作业 data_id
	 */
	public static final String COLUMN_NAME_DATAID = "data_id";

	/**
	 * Obtained from WMDbOpenHelper.getInstance; every operation, including writes to push_message,
	 * goes through it.
	 */
	private WMDbOpenHelper dbHelper;

	public PushWorkMessageDao(Context context) {
		dbHelper = WMDbOpenHelper.getInstance(context);
	}

	/**
	 * push_work_message is emptied first but push_message is not, so each item adds a row there
	 * next to the existing ones. Each item produces two inserts: the shared row first, then the
	 * homework row with the same message_id.
	 */
	public void saveTypeList(List<PushWorkMessage> allMessageTypeList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (db.isOpen()) {
			// 清空数据
			db.delete(TABLE_NAME, null, null);
			for (PushWorkMessage me : allMessageTypeList) {
				// 插入message
				ContentValues values = new ContentValues();
				values.put(PushMessageDao.COLUMN_NAME_MESSAGEID, me.getMessage_id());
				values.put(PushMessageDao.COLUMN_NAME_TYPE, me.getType());
				values.put(PushMessageDao.COLUMN_NAME_TITLE, me.getTitle());
				values.put(PushMessageDao.COLUMN_NAME_MESSAGE, me.getMessage());
				values.put(PushMessageDao.COLUMN_NAME_TIME, me.getTime());
				values.put(PushMessageDao.COLUMN_NAME_DELETE, me.getDel());
				values.put(PushMessageDao.COLUMN_NAME_READFLAG, me.getReadFlag());
				db.insert(PushMessageDao.TABLE_NAME, null, values);

				// 插入作业
				ContentValues newsvalues = new ContentValues();
				// Although named newsvalues, this holds the homework columns for
				// push_work_message.
				newsvalues.put(COLUMN_NAME_MESSAGEID, me.getMessage_id());
				newsvalues.put(COLUMN_NAME_MES_TYPE, me.getMes_type());
				newsvalues.put(COLUMN_NAME_DATAID, me.getData_id());
				newsvalues.put(COLUMN_NAME_CONTENT, me.getContent());
				newsvalues.put(COLUMN_NAME_TEACHERID, me.getTeacherid());
				newsvalues.put(COLUMN_NAME_TEACHERNAME, me.getTeachername());
				newsvalues.put(COLUMN_NAME_TEACHERICON, me.getTeachericon());
				newsvalues.put(COLUMN_NAME_SUBJECT, me.getSubject());
				newsvalues.put(COLUMN_NAME_SUBJECT_ID, me.getSubject_id());
				newsvalues.put(COLUMN_NAME_ADDTIME, me.getAddtime_str());
				newsvalues.put(COLUMN_NAME_ENDTIME, me.getEndtime_str());


				db.insert(TABLE_NAME, null, newsvalues);
			}
		}
	}

	// 获取数据库中所有的消息
	public List<PushWorkMessage> getmesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PushWorkMessage> mess = new ArrayList<PushWorkMessage>();

		if (db.isOpen()) {
			// Inner join under the alias news for the homework table: a message with no homework
			// row, or a homework row with no push_message row, is not returned. message_id exists
			// in both tables, but the join condition makes both equal, so either column gives the
			// same value. The del=0 filter applies to the push_message side only.
			Cursor cursor = db.rawQuery("select * from "
					+ TABLE_NAME
					+ " news, "
					+ PushMessageDao.TABLE_NAME
					+ " mes"
					+ " where news."
					+ COLUMN_NAME_MESSAGEID
					+ " = "
					+ "mes."
					+ PushMessageDao.COLUMN_NAME_MESSAGEID
					+ " and mes."
					+ PushMessageDao.COLUMN_NAME_DELETE
					+ "=0"
					+ " order by "
					+ PushMessageDao.COLUMN_NAME_ID + " desc", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_ID));
				String message_id = cursor.getString(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_MESSAGEID));
				String type = cursor.getString(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_TYPE));
				String title = cursor.getString(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_TITLE));
				String message = cursor.getString(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_MESSAGE));
				String time = cursor.getString(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_TIME));
				int del = cursor.getInt(cursor
						.getColumnIndex(PushMessageDao.COLUMN_NAME_DELETE));
				int readflag = cursor
						.getInt(cursor
								.getColumnIndex(PushMessageDao.COLUMN_NAME_READFLAG));

				// Built from the push_message columns first; the ten homework columns are then
				// copied in with setters from the same joined row.
				PushWorkMessage mes = new PushWorkMessage(id, message_id, type,
						title, message, time, del, readflag);
				String mes_type = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_MES_TYPE));
				String data_id = cursor.getString(cursor
								.getColumnIndex(COLUMN_NAME_DATAID));
				String content = cursor.getString(cursor
								.getColumnIndex(COLUMN_NAME_CONTENT));
				String teacherid = cursor.getString(cursor
								.getColumnIndex(COLUMN_NAME_TEACHERID));
				String teachername = cursor.getString(cursor
								.getColumnIndex(COLUMN_NAME_TEACHERNAME));
				String teachericon = cursor.getString(cursor
								.getColumnIndex(COLUMN_NAME_TEACHERICON));
				String subject = cursor.getString(cursor
								.getColumnIndex(COLUMN_NAME_SUBJECT));
				String subject_id = cursor.getString(cursor
						.getColumnIndex(COLUMN_NAME_SUBJECT_ID));
				String addtime_str = cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_ADDTIME));
				String endtime_str = cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME_ENDTIME));
				
				mes.setMes_type(mes_type);
				mes.setData_id(data_id);
				mes.setContent(content);
				mes.setTeacherid(teacherid);
				mes.setTeachername(teachername);
				mes.setTeachericon(teachericon);
				mes.setSubject(subject);
				mes.setSubject_id(subject_id);
				mes.setAddtime_str(addtime_str);
				mes.setEndtime_str(endtime_str);

				mess.add(mes);
			}
			cursor.close();
		}
		return mess;
	}

	// 删除数据库中的消息
	public void deletemes(String message_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Homework row first, then the shared row; both are removed outright by message_id, so
			// no flagged row remains for the del=0 filters.
			db.delete(TABLE_NAME, COLUMN_NAME_MESSAGEID + " = ?",
					new String[] { message_id });
			db.delete(PushMessageDao.TABLE_NAME,
					PushMessageDao.COLUMN_NAME_MESSAGEID + " = ?",
					new String[] { message_id });
		}
	}

	/**
	 * 清空消息表
	 */
	public void clearmess() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
			// WORK_MSG is appended unquoted, giving the condition type = 3; only push_message rows
			// of that type are removed and other types stay.
			db.delete(PushMessageDao.TABLE_NAME, PushMessageDao.COLUMN_NAME_TYPE
					+ " = " + PushMessageDao.WORK_MSG, null);
		}
	}

	/**
	 * Writes one message as a shared push_message row plus a push_work_message row with the same
	 * message_id, without clearing either table; skipped entirely when the database is not open.
	 */
	public void savemes(PushWorkMessage me) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(PushMessageDao.COLUMN_NAME_MESSAGEID,
					me.getMessage_id());
			values.put(PushMessageDao.COLUMN_NAME_TYPE, me.getType());
			values.put(PushMessageDao.COLUMN_NAME_TITLE, me.getTitle());
			values.put(PushMessageDao.COLUMN_NAME_MESSAGE, me.getMessage());
			values.put(PushMessageDao.COLUMN_NAME_TIME, me.getTime());
			values.put(PushMessageDao.COLUMN_NAME_DELETE, me.getDel());
			values.put(PushMessageDao.COLUMN_NAME_READFLAG, me.getReadFlag());
			db.insert(PushMessageDao.TABLE_NAME, null, values);

			ContentValues newsvalues = new ContentValues();
			newsvalues.put(COLUMN_NAME_MESSAGEID, me.getMessage_id());
			newsvalues.put(COLUMN_NAME_MES_TYPE, me.getMes_type());
			newsvalues.put(COLUMN_NAME_DATAID, me.getData_id());
			newsvalues.put(COLUMN_NAME_CONTENT, me.getContent());
			newsvalues.put(COLUMN_NAME_TEACHERID, me.getTeacherid());
			newsvalues.put(COLUMN_NAME_TEACHERNAME, me.getTeachername());
			newsvalues.put(COLUMN_NAME_TEACHERICON, me.getTeachericon());
			newsvalues.put(COLUMN_NAME_SUBJECT, me.getSubject());
			newsvalues.put(COLUMN_NAME_SUBJECT_ID, me.getSubject_id());
			newsvalues.put(COLUMN_NAME_ADDTIME, me.getAddtime_str());
			newsvalues.put(COLUMN_NAME_ENDTIME, me.getEndtime_str());

			db.insert(TABLE_NAME, null, newsvalues);
		}
	}

}
