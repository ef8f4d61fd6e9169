/*
 * Keeps the contact groups in the SQLite groups table, using the helper from
 * DbOpenHelper.getInstance. saveContactGroupList replaces every row with the given list, and
 * saveContactGroup adds one row. deleteContactGroup removes a row by its id column.
 * getContactGroupList rebuilds Group objects from all rows. That includes the id, which no insert
 * here sets, so it comes from the table.
 */
package com.ralravia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralravia.chat.domain.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {

	private DbOpenHelper dbHelper;

	// 联系人小组表
	public static final String TABLE_NAME = "groups";

	public GroupDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	// 主键
	public static final String COLUMN_NAME_ID = "id";
	//群聊ID
	public static final String COLUMN_NAME_GROUPID = "groupid";
	//环信ID
	public static final String COLUMN_NAME_EASEGROUPID = "ease_groupid";
	//小组名
	public static final String COLUMN_NAME_NAME = "name";
	// 人数
	public static final String COLUMN_NAME_COUNT = "count";
	
	/*
	 * 保存联系人小组
	 */
	public void saveContactGroupList(List<Group> groupList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Clears the table first, so the stored groups become exactly the given list.
			db.delete(TABLE_NAME, null, null);
			for (Group group : groupList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_GROUPID, group.getGroupid());
				values.put(COLUMN_NAME_EASEGROUPID, group.getEase_groupid());
				values.put(COLUMN_NAME_NAME, group.getName());
				values.put(COLUMN_NAME_COUNT, group.getCount());

				db.insert(TABLE_NAME, null, values);
			}
		}
	}

	/*
	 * 获取联系人小组List
	 */
	public List<Group> getContactGroupList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<Group> groups = new ArrayList<Group>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
		        // Inserts never write id, so this value comes from the table. It is the key
		        // deleteContactGroup expects.
		        int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
		        String groupid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPID));
		        String ease_groupid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EASEGROUPID));
		        long count = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_COUNT));
		        String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));

		        // The Group is built from name and count only, and the other fields are set
		        // afterwards.
		        Group group = new Group(name, count);
		        group.setId(id);
		        group.setGroupid(groupid);
		        group.setEase_groupid(ease_groupid);
				groups.add(group);
			}
			cursor.close();
		}
		return groups;
	}
	
	/**
	 * 删除一个联系人组
	 * @param id
	 */
	public void deleteContactGroup(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The int id is passed as a string bind argument; for example, 7 becomes "7".
			db.delete(TABLE_NAME, "id = ?", new String[] { ""+id });
		}
	}

	
	/**
	 * 保存一个联系人组
	 */
	public void saveContactGroup(Group group) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_GROUPID, group.getGroupid());
		values.put(COLUMN_NAME_EASEGROUPID, group.getEase_groupid());
		values.put(COLUMN_NAME_NAME, group.getName());
		values.put(COLUMN_NAME_COUNT, group.getCount());

		// There is no check for an existing row with the same groupid, so saving the same group
		// twice leaves two rows.
		if (db.isOpen()) {
			db.insert(TABLE_NAME, null, values);
		}
	}
	
}
