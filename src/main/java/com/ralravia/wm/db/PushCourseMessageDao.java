/*
 * Stores course push messages across two SQLite tables: general fields go into push_message and
 * course fields into push_course_message, both rows keyed by the same message_id. The save methods
 * write the push_message row first and the course row second, and getmesList joins the two on
 * message_id to rebuild each PushCourseMessage. The delete methods remove rows from both tables.
 * Every method works through the helper obtained in the constructor and skips its work when the
 * database it gets is not open.
 */
package com.ralravia.wm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.wm.domain.PushCourseMessage;

import java.util.ArrayList;
import java.util.List;

public class PushCourseMessageDao {
public PushCourseMessageDao(Context context) {
		dbHelper = WMDbOpenHelper.getInstance(context);
	}
	/** 表名 */
	public static final String TABLE_NAME = "push_course_message";
	/** 列名 */
	public static final String COLUMN_NAME_MESSAGEID = "message_id";
	/**
	 * Course message type, kept apart from the push_message table's own type column that clearmess
	 * filters on.
	 */
	public static final String COLUMN_NAME_MES_TYPE = "mes_type";
	public static final String COLUMN_NAME_COURSEID = "course_id";
	public static final String COLUMN_NAME_COURSETITLE = "course_title";
	public static final String COLUMN_NAME_SUBTITLE = "subtitle";
	public static final String COLUMN_NAME_IMG = "img";
	public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
	public static final String COLUMN_NAME_ADDTIME = "addtime";
	public static final String COLUMN_NAME_USERID = "user_id";
	public static final String COLUMN_NAME_USERTYPE = "user_type";
	public static final String COLUMN_NAME_AUTHOR = "author";
	public static final String COLUMN_NAME_STARTTIME = "start_time";
	public static final String COLUMN_NAME_ENDTIME = "end_time";
	
	/**
	 * Set once in the constructor; every method asks it for a readable or writable database on
	 * each call.
	 */
	private WMDbOpenHelper dbHelper;
	
	/**
	 * 清空课程消息后保存一组推送课程消息
	 * 
	 * @param messages
	 */
	public void saveTypeList(List<PushCourseMessage> messages) {
		// When the database is not open nothing is deleted or inserted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// A null where clause deletes every course row; push_message rows are not cleared
			// here, so new rows are added next to those already stored.
			db.delete(PushCourseMessageDao.TABLE_NAME,null,null);
			for (PushCourseMessage mes : messages) {
				ContentValues values = new ContentValues();
				// The push_message columns are written as literal names, which must match the
				// names getmesList reads back.
				values.put("message_id",
						mes.getMessage_id());
				values.put("type", mes.getType());
				values.put("title", mes.getTitle());
				values.put("message", mes.getMessage());
				values.put("time", mes.getTime());
				values.put("del", mes.getDel());
				values.put("readflag", mes.getReadFlag());
				// The course row that follows carries the same message_id, which is what the join
				// in getmesList matches on.
				db.insert("push_message", null,
						values);
				ContentValues newsValues = new ContentValues();
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_MESSAGEID,
						mes.getMessage_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_MES_TYPE, mes.getMes_type());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_COURSEID, mes.getCourse_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_COURSETITLE, mes.getCourse_title());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_SUBTITLE, mes.getSubtitle());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_IMG, mes.getImg());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_CATEGORY_ID,mes.getCategory_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_ADDTIME,mes.getAddtime());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_USERID,mes.getUser_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_USERTYPE,mes.getUser_type());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_AUTHOR,mes.getAuthor());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_STARTTIME,mes.getStart_time());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_ENDTIME,mes.getEnd_time());
				db.insert(PushCourseMessageDao.TABLE_NAME, null,
						newsValues);
			}
		}
	}
	/**
	 * 获取未删除的推送课程消息列表
	 * 
	 * @return
	 */
	public List<PushCourseMessage> getmesList() {
		// 获取可读的数据库
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PushCourseMessage> mess = new ArrayList<PushCourseMessage>();
		if (db.isOpen()) {
			// Only pairs that share a message_id and whose push_message row has del = 0 are
			// returned, highest id first; a course row without a matching push_message row never
			// appears.
			Cursor cursor = db.rawQuery("select * from push_course_message news, push_message mes where news.message_id = mes.message_id and mes.del=0 order by id desc", null);
			while (cursor.moveToNext()) {
				// message_id exists in both tables, but the join makes the two values equal, so
				// whichever column getColumnIndex finds gives the same value.
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String message_id = cursor.getString(cursor.getColumnIndex("message_id"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String message = cursor.getString(cursor.getColumnIndex("message"));
				String time  = cursor.getString(cursor.getColumnIndex("time"));
				int del = cursor.getInt(cursor.getColumnIndex("del"));
				int readflag = cursor.getInt(cursor.getColumnIndex("readflag"));
				// The constructor takes the push_message fields; the course fields read below are
				// applied through setters.
				PushCourseMessage mes = new PushCourseMessage(id,message_id,type,title,message,time,del,readflag);
				
				String mes_type = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_MES_TYPE));
				String course_id = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_COURSEID));
				String course_title = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_COURSETITLE));
				String subtitle = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_SUBTITLE));
				String img = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_IMG));
				String category_id = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_CATEGORY_ID));
				String addtime = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_ADDTIME));
				String user_id = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_USERID));
				String user_type = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_USERTYPE));
				String author = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_AUTHOR));
				String start_time = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_STARTTIME));
				String end_time = cursor.getString(cursor.getColumnIndex(PushCourseMessageDao.COLUMN_NAME_ENDTIME));
				mes.setMes_type(mes_type);
				mes.setCourse_id(course_id);
				mes.setCourse_title(course_title);
				mes.setSubtitle(subtitle);
				mes.setImg(img);
				mes.setCategory_id(category_id);
				mes.setAddtime(addtime);
				mes.setUser_id(user_id);
				mes.setUser_type(user_type);
				mes.setAuthor(author);
				mes.setStart_time(start_time);
				mes.setEnd_time(end_time);
				mess.add(mes);
			}
			cursor.close();
		}
		// Returns an empty list when the database is not open or no row matches.
		return mess;
	}
	/**
	 * Removes one message by id from both tables, course row first; every row in either table with
	 * that id is deleted.
	 */
	public void deletemes(String message_id) {
		// 获取可写的数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// push_message also names its id column message_id, so the same constant builds both
			// where clauses, with the id bound as the ? argument.
			db.delete(PushCourseMessageDao.TABLE_NAME, COLUMN_NAME_MESSAGEID+" = ?", new String[] { message_id });
			db.delete("push_message", COLUMN_NAME_MESSAGEID+" = ?", new String[] { message_id });
		}
	}
	/**
	 * Empties the course table entirely but deletes from push_message only rows whose type is 2,
	 * leaving the others in place.
	 */
	public void clearmess() {
		// 获取可写的数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(PushCourseMessageDao.TABLE_NAME, null, null);
			db.delete("push_message", "type = 2", null);
		}
	}
	/**
	 * Saves one message the same way as one pass of the loop in saveTypeList, but without clearing
	 * the course table first, so it adds to what is stored.
	 */
	public void savemes(PushCourseMessage mes) {
		// 获取可写的数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("message_id",
						mes.getMessage_id());
				values.put("type", mes.getType());
				values.put("title", mes.getTitle());
				values.put("message", mes.getMessage());
				values.put("time", mes.getTime());
				values.put("del", mes.getDel());
				values.put("readflag", mes.getReadFlag());
				db.insert("push_message", null,
						values);
				ContentValues newsValues = new ContentValues();
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_MESSAGEID,
						mes.getMessage_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_MES_TYPE, mes.getMes_type());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_COURSEID, mes.getCourse_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_COURSETITLE, mes.getCourse_title());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_SUBTITLE, mes.getSubtitle());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_IMG, mes.getImg());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_CATEGORY_ID,mes.getCategory_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_ADDTIME,mes.getAddtime());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_USERID,mes.getUser_id());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_USERTYPE,mes.getUser_type());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_AUTHOR,mes.getAuthor());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_STARTTIME,mes.getStart_time());
				newsValues.put(PushCourseMessageDao.COLUMN_NAME_ENDTIME,mes.getEnd_time());
				db.insert(PushCourseMessageDao.TABLE_NAME, null,
						newsValues);
		}
	}
}
