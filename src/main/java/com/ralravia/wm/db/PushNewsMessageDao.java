/*
 * Keeps news pushes split across two tables: the shared fields go into push_message under
 * PushMessageDao's column names, and the news-only fields go into push_news_message keyed by the
 * same message_id. Each save writes both rows, reads join them on message_id and keep only pairs
 * whose push_message del is 0, and deletes remove from both tables. Clearing removes all news rows
 * and the push_message rows of type 1.
 */
package com.ralravia.wm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.wm.domain.PushNewsMessage;

import java.util.ArrayList;
import java.util.List;

public class PushNewsMessageDao {
	/**
	 * 保存消息的表名
	 */
	public static final String TABLE_NAME = "push_news_message";
	/**
	 * 保存消息的表的列名1 message_id
	 */
	public static final String COLUMN_NAME_MESSAGEID = "message_id";
	/**
	 * 保存消息的表的列名 mes_type
	 */
	public static final String COLUMN_NAME_MES_TYPE = "mes_type";
	/**
	 * 保存消息的表的列名 newsTitle
	 */
	public static final String COLUMN_NAME_NEWSTITLE = "newsTitle";
	/**
	 * 保存消息的表的列名 newsBody
	 */
	public static final String COLUMN_NAME_NEWSBODY = "newsBody";

	/**
	 * 保存消息的表的列名 dataId
	 */
	public static final String COLUMN_NAME_DATAID = "dataId";

	private WMDbOpenHelper dbHelper;

	public PushNewsMessageDao(Context context) {
		dbHelper = WMDbOpenHelper.getInstance(context);
	}

	/**
	 * Only push_news_message is emptied first; push_message keeps its existing rows and gains one
	 * row per item, followed by the matching news row with the same message_id.
	 */
	public void saveTypeList(List<PushNewsMessage> allMessageTypeList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (db.isOpen()) {
			// 清空数据
			db.delete(TABLE_NAME, null, null);
			for (PushNewsMessage me : allMessageTypeList) {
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
				
				// 插入news
				ContentValues newsvalues = new ContentValues();
				newsvalues.put(COLUMN_NAME_MESSAGEID, me.getMessage_id());
				newsvalues.put(COLUMN_NAME_MES_TYPE, me.getMes_type());
				newsvalues.put(COLUMN_NAME_DATAID, me.getDataId());
				newsvalues.put(COLUMN_NAME_NEWSTITLE, me.getNewsTitle());
				newsvalues.put(COLUMN_NAME_NEWSBODY, me.getNewsBody());
				
				db.insert(TABLE_NAME, null, newsvalues);
			}
		}
	}
	
	
	//获取数据库中所有的消息
	public List<PushNewsMessage> getmesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PushNewsMessage> mess = new ArrayList<PushNewsMessage>();

		if (db.isOpen()) {
			// Inner join on message_id, so a message present in only one table is left out. Both
			// tables carry message_id, but the join makes the two values equal, so whichever
			// column getColumnIndex picks gives the same string. Rows come newest first by
			// push_message id.
			Cursor cursor = db.rawQuery("select * from " +
					TABLE_NAME + " news, " + PushMessageDao.TABLE_NAME + " mes"
					+ " where news." + COLUMN_NAME_MESSAGEID + " = " + "mes." + PushMessageDao.COLUMN_NAME_MESSAGEID
					+ " and mes." + PushMessageDao.COLUMN_NAME_DELETE + "=0"
					+ " order by " + PushMessageDao.COLUMN_NAME_ID + " desc", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_ID));
				String message_id = cursor.getString(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_MESSAGEID));
				String type = cursor.getString(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_TYPE));
				String title = cursor.getString(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_TITLE));
				String message = cursor.getString(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_MESSAGE));
				String time = cursor.getString(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_TIME));
				int del = cursor.getInt(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_DELETE));
				int readflag = cursor.getInt(cursor.getColumnIndex(PushMessageDao.COLUMN_NAME_READFLAG));
				
				// The shared fields go through the constructor, and the four news fields are set
				// afterwards from the same joined row.
				PushNewsMessage mes = new PushNewsMessage(id, message_id, type, title, message, time, del, readflag);
				String mes_type = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MES_TYPE));
				String dataId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATAID));
				String newTitle = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NEWSTITLE));
				String newBody = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NEWSBODY));
				mes.setDataId(dataId);
				mes.setMes_type(mes_type);
				mes.setNewsTitle(newTitle);
				mes.setNewsBody(newBody);

				mess.add(mes);
			}
			cursor.close();
		}
		return mess;
	}
	
	//删除数据库中的消息
		public void deletemes(String message_id) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Deletes from both tables so neither half of the pair is left behind; rows are
				// matched by message_id and removed outright, not flagged.
				db.delete(TABLE_NAME, COLUMN_NAME_MESSAGEID + " = ?",
						new String[] { message_id });
				db.delete(PushMessageDao.TABLE_NAME, PushMessageDao.COLUMN_NAME_MESSAGEID + " = ?",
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
				// The type code is concatenated unquoted, giving the condition type = 1, so only
				// push_message rows of that type are removed and other types stay.
				db.delete(PushMessageDao.TABLE_NAME, PushMessageDao.COLUMN_NAME_TYPE + " = "
						+ PushMessageDao.NEWS_MSG, null);
			}
		}
		
		/**
		 * Performs the same two inserts as one step of saveTypeList, without clearing either
		 * table; nothing is written when the database is not open.
		 */
		public void savemes(PushNewsMessage me) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db.isOpen()) {
					ContentValues values = new ContentValues();
					values.put(PushMessageDao.COLUMN_NAME_MESSAGEID, me.getMessage_id());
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
					newsvalues.put(COLUMN_NAME_DATAID, me.getDataId());
					newsvalues.put(COLUMN_NAME_NEWSTITLE, me.getNewsTitle());
					newsvalues.put(COLUMN_NAME_NEWSBODY, me.getNewsBody());
					
					db.insert(TABLE_NAME, null, newsvalues);
				}
		}

}
