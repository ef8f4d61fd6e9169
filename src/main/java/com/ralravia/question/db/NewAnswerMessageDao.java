/*
 * Keeps new-answer notices in a SQLite table through the shared DbOpenHelper. saveMessage inserts
 * a row with readflag 0, getMessagesList returns every row still at 0, and updateMessage changes
 * columns on all rows of one question, for example to set readflag.
 */
package com.ralravia.question.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.chat.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新回答提醒表：readflag为0的是未读
 */
public class NewAnswerMessageDao {
	public static final String TABLE_NAME = "new_answer_message";
	public static final String COLUMN_NAME_ANSWERID = "answerid";
	public static final String COLUMN_NAME_ANSWERUSERID = "answeruserid";
	public static final String COLUMN_NAME_QUESTIONID = "questionid";
	public static final String COLUMN_NAME_READFLAG = "readflag";

	private DbOpenHelper dbHelper;

	public NewAnswerMessageDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveMessage(AnswerMessage message) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ANSWERID, message.getAnswerid());
		values.put(COLUMN_NAME_ANSWERUSERID, message.getAnsweruserid());
		values.put(COLUMN_NAME_QUESTIONID, message.getQuestionid());
		// New notices always start unread.
		values.put(COLUMN_NAME_READFLAG, 0);
		dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/** 未读的新回答 */
	public List<AnswerMessage> getMessagesList() {
		List<AnswerMessage> msgs = new ArrayList<AnswerMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select * from " + TABLE_NAME + " where " + COLUMN_NAME_READFLAG + " = 0", null);
		while (cursor.moveToNext()) {
			msgs.add(new AnswerMessage(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWERID)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ANSWERUSERID)),
					cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_QUESTIONID))));
		}
		cursor.close();
		return msgs;
	}

	/** 更新某个问题的提醒，如标为已读 */
	public void updateMessage(Long questionId, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches on question id, so all notices for that question change together; a question
		// with no rows changes nothing.
		db.update(TABLE_NAME, values, COLUMN_NAME_QUESTIONID + " = ?", new String[] { String.valueOf(questionId) });
	}
}
