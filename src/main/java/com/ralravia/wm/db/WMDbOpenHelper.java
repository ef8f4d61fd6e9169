/*
 * Provides one shared SQLite helper that opens a database file named after the current user's
 * account and defines five tables: a search key list and four push message tables. getInstance
 * builds the helper on first use and returns that same object until closeDB clears it. The next
 * getInstance call then builds a new helper and reads the account name again. The schema is only
 * ever rebuilt whole: a version change drops every table and recreates it empty.
 */
package com.ralravia.wm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralravia.chat.ChatApplication;

public class WMDbOpenHelper extends SQLiteOpenHelper{

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * recreates all five tables and loses their rows.
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * The single shared helper, set by getInstance and reset to null by closeDB.
	 */
	private static WMDbOpenHelper instance;
	
	private WMDbOpenHelper(Context context) {
		// The file name is fixed here, so the helper keeps using this user's file until the
		// instance is cleared and rebuilt.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}
	/**
	 * Only the first call uses its context to build the helper; later calls ignore the argument
	 * and return the stored instance.
	 */
	public static WMDbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WMDbOpenHelper(context);
		}
		return instance;
	}
	/**
	 * Builds "<account>_wm.db" from the logged-in user, so account 1024 gives "1024_wm.db". With
	 * no user it falls back to "0_wm.db", which all sessions without a user share.
	 */
	private static String getUserDatabaseName(){
		if (ChatApplication.getInstance().getUser_2() != null) {
			return ChatApplication.getInstance().getUser_2().getAccount()+"_wm.db";
		} else {
			return "0_wm.db";
		}
	}
	
	/**
	 * Each saved entry gets its own auto-increment id, and nothing constrains name, so the same
	 * text can be stored more than once.
	 */
	private static final String SEARCH_HISTORY_TABLE_CREATE = "CREATE TABLE if not exists search_key" + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT); ";
	private static final String SEARCH_HISTORY_TABLE_DROP = "DROP TABLE if exists search_key";


	private static final String PUSH_MESSAGE_TABLE_CREATE = "CREATE TABLE if not exists push_message" 
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ "message_id varchar(200), "
			+ "type varchar(200), "
			+ "title varchar(500), "
			+ "message varchar(800), " 
			+ "time varchar(200), "
			+ "readflag INTEGER, "
			+ "del INTEGER); ";
	private static final String PUSH_MESSAGE_TABLE_DROP = "DROP TABLE if exists push_message";
	
	/**
	 * message_id is the primary key here, so a second insert with the same id fails unless the
	 * caller replaces the row.
	 */
	private static final String PUSH_NEWS_MESSAGE_TABLE_CREATE = "CREATE TABLE if not exists push_news_message" 
			+ " (message_id varchar(200) PRIMARY KEY, " 
			+ "mes_type varchar(200), "
			+ "dataId varchar(200), "
			+ "newsTitle varchar(500), "
			+ "newsBody varchar(800)); ";
	private static final String PUSH_NEWS_MESSAGE_TABLE_DROP = "DROP TABLE if exists push_news_message";
	
	private static final String PUSH_COURSE_MESSAGE_TABLE_CREATE = "CREATE TABLE if not exists push_course_message" 
			+ " (message_id varchar(200) PRIMARY KEY, " 
			+ "mes_type varchar(200), "
			+ "course_id varchar(200), "
			+ "course_title varchar(500), "
			+ "subtitle varchar(500), "
			+ "img varchar(500), "
			+ "category_id varchar(200), "
			+ "addtime varchar(200), "
			+ "user_id varchar(200), "
			+ "user_type varchar(200), "
			+ "author varchar(200), "
			+ "start_time varchar(200), "
			+ "end_time varchar(200)); ";
	private static final String PUSH_COURSE_MESSAGE_TABLE_DROP = "DROP TABLE if exists push_course_message";
	
	/**
	 * SQLite does not enforce varchar lengths, so values longer than these sizes are stored whole.
	 */
	private static final String PUSH_WORK_MESSAGE_TABLE_CREATE = "CREATE TABLE if not exists push_work_message" 
			+ " (message_id varchar(200) PRIMARY KEY, " 
			+ "mes_type varchar(8), "
			+ "data_id varchar(10), "
			+ "content varchar(500), "
			+ "teacherid varchar(10), "
			+ "teachername varchar(500), "
			+ "teachericon varchar(500), "
			+ "subject_id varchar(10), "
			+ "subject varchar(200), "
			+ "addtime_str varchar(20), "
			+ "endtime_str varchar(20)); ";
	private static final String PUSH_WORK_MESSAGE_TABLE_DROP = "DROP TABLE if exists push_work_message";

	/**
	 * Runs only when the database file is new. The "if not exists" clauses let onUpgrade call it
	 * again right after the drops.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
		db.execSQL(PUSH_MESSAGE_TABLE_CREATE);
		db.execSQL(PUSH_NEWS_MESSAGE_TABLE_CREATE);
		db.execSQL(PUSH_COURSE_MESSAGE_TABLE_CREATE);
		db.execSQL(PUSH_WORK_MESSAGE_TABLE_CREATE);
	}
	/**
	 * oldVersion and newVersion are not compared: any version change drops all five tables and
	 * then rebuilds them empty through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SEARCH_HISTORY_TABLE_DROP);
		db.execSQL(PUSH_MESSAGE_TABLE_DROP);
		db.execSQL(PUSH_NEWS_MESSAGE_TABLE_DROP);
		db.execSQL(PUSH_COURSE_MESSAGE_TABLE_DROP);
		db.execSQL(PUSH_WORK_MESSAGE_TABLE_DROP);
		onCreate(db);
	}
	
	/**
	 * Acts on the shared instance, whichever object it is called on. A failure while opening or
	 * closing is only printed, and instance is cleared either way.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

}
