/*
 * Opens one SQLite database per account through a lazily created singleton. The database holds
 * invitations, new-answer reminders, contacts, groups and a one-row preference table. The file
 * name comes from the logged-in account when the singleton is first built, so it stays fixed until
 * closeDB drops the instance. onCreate builds every table and seeds the preference row.
 */
package com.ralravia.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralravia.chat.ChatApplication;
import com.ralravia.question.db.NewAnswerMessageDao;

/**
 * 聊天数据库：联系人、联系人分组、屏蔽设置、好友邀请、新回答提醒
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Schema version passed to SQLiteOpenHelper. onCreate runs only when the file does not exist
	 * yet.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads cannot each build a helper. It keeps the application
	 * context so the singleton does not hold an activity.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * For example, account abc gives abc_chat.db. With no user, the shared 0_chat.db is used.
	 */
	private static String getUserDatabaseName() {
		if (ChatApplication.getInstance().getUser_2() != null) {
			return ChatApplication.getInstance().getUser_2().getAccount() + "_chat.db";
		}
		return "0_chat.db";
	}

	private static final String CONTACTS_TABLE_CREATE = "CREATE TABLE " + ContactDao.TABLE_NAME + " ("
			+ ContactDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ContactDao.COLUMN_NAME_USERID + " INTEGER, "
			+ ContactDao.COLUMN_NAME_USERTYPE + " INTEGER, "
			+ ContactDao.COLUMN_NAME_EASEUSERID + " TEXT, "
			+ ContactDao.COLUMN_NAME_NAME + " TEXT, "
			+ ContactDao.COLUMN_NAME_LOGO + " TEXT, "
			+ ContactDao.COLUMN_NAME_GROUP + " TEXT);";

	private static final String GROUPS_TABLE_CREATE = "CREATE TABLE " + GroupDao.TABLE_NAME + " ("
			+ GroupDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ GroupDao.COLUMN_NAME_GROUPID + " TEXT, "
			+ GroupDao.COLUMN_NAME_EASEGROUPID + " TEXT, "
			+ GroupDao.COLUMN_NAME_NAME + " TEXT, "
			+ GroupDao.COLUMN_NAME_COUNT + " INTEGER);";

	private static final String PREF_TABLE_CREATE = "CREATE TABLE " + ContactDao.PREF_TABLE_NAME + " ("
			+ ContactDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
			+ ContactDao.COLUMN_NAME_DISABLED_IDS + " TEXT);";

	private static final String INVITE_TABLE_CREATE = "CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
			+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
			+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
			+ InviteMessgeDao.COLUMN_NAME_STATUS + " TEXT);";

	/**
	 * This table's primary key is written as a literal id column, not through a DAO constant.
	 */
	private static final String ANSWER_TABLE_CREATE = "CREATE TABLE " + NewAnswerMessageDao.TABLE_NAME + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ NewAnswerMessageDao.COLUMN_NAME_ANSWERID + " INTEGER, "
			+ NewAnswerMessageDao.COLUMN_NAME_ANSWERUSERID + " INTEGER, "
			+ NewAnswerMessageDao.COLUMN_NAME_QUESTIONID + " INTEGER, "
			+ NewAnswerMessageDao.COLUMN_NAME_READFLAG + " INTEGER);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(INVITE_TABLE_CREATE);
		db.execSQL(ANSWER_TABLE_CREATE);
		db.execSQL(CONTACTS_TABLE_CREATE);
		db.execSQL(GROUPS_TABLE_CREATE);
		db.execSQL(PREF_TABLE_CREATE);
		// 屏蔽设置只做更新，需要一行
		db.execSQL("INSERT INTO " + ContactDao.PREF_TABLE_NAME + " VALUES (null, null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes the shared database and clears the singleton, so the next getInstance call builds a
	 * new helper and reads the current account's file name again. Any error while closing is
	 * printed and then ignored.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				instance.getWritableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
