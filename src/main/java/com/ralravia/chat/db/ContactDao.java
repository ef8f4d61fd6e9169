/*
 * Stores the chat contact list and two lists of blocked items in SQLite, using the helper from
 * DbOpenHelper.getInstance. Contacts are kept one per row in the contacts table. saveContactList
 * replaces the whole table, while addContactList and saveContact add rows to it. getContactList
 * and getContactMap read every row back and work out each contact's index header from its name.
 * The blocked groups and blocked ids are each stored as one $-joined string in a column of the
 * pref table: setList writes them and getList splits them again.
 */
package com.ralravia.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.ralravia.chat.domain.Contact;
import com.ralravia.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDao {

	/**
	 * Shared helper. Each method asks it for a readable or writable database on every call rather
	 * than keeping one as a field.
	 */
	private DbOpenHelper dbHelper;

	// 联系人表
	public static final String TABLE_NAME = "contacts";

	public ContactDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	// 主键
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_USERID = "userid";
	public static final String COLUMN_NAME_USERTYPE = "usertype";
	// 环信ID
	public static final String COLUMN_NAME_EASEUSERID = "ease_userid";
	//用户名
	public static final String COLUMN_NAME_NAME = "name";
	//图标
	public static final String COLUMN_NAME_LOGO = "logo";
	//所属小组
	public static final String COLUMN_NAME_GROUP = "contact_group";
	
	//屏蔽用户表
	public static final String PREF_TABLE_NAME = "pref";
	/**
	 * Each of these pref columns holds a whole list as a single string in the format built by
	 * setList.
	 */
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
	
	
	/*
	 * 保存联系人列表
	 */
	public void saveContactList(List<Contact> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Every existing row is deleted before the inserts, so afterwards the table holds
			// exactly the given list. An empty list leaves the table empty.
			db.delete(TABLE_NAME, null, null);
			for (Contact user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_USERID, user.getUserid());
				values.put(COLUMN_NAME_USERTYPE, user.getUsertype());
				values.put(COLUMN_NAME_EASEUSERID, user.getEase_userid());
				values.put(COLUMN_NAME_NAME, user.getName());
				// The logo is put only when non-null. For a null logo the insert leaves the column
				// out and does not write an explicit value.
				if (user.getLogo() != null)
					values.put(COLUMN_NAME_LOGO, user.getLogo());
				values.put(COLUMN_NAME_GROUP, user.getGroup());

				db.insert(TABLE_NAME, null, values);
			}
		}
	}
	
	/*
	 * 添加联系人列表
	 */
	public void addContactList(List<Contact> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Nothing is deleted first, unlike saveContactList. Adding a contact that is already
			// stored inserts another row for it.
			for (Contact user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_USERID, user.getUserid());
				values.put(COLUMN_NAME_USERTYPE, user.getUsertype());
				values.put(COLUMN_NAME_EASEUSERID, user.getEase_userid());
				values.put(COLUMN_NAME_NAME, user.getName());
				if (user.getLogo() != null)
					values.put(COLUMN_NAME_LOGO, user.getLogo());
				values.put(COLUMN_NAME_GROUP, user.getGroup());
				
				db.insert(TABLE_NAME, null, values);
			}
		}
	}
	
	/*
	 * 获取联系人List
	 */
	public List<Contact> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<Contact> contacts = new ArrayList<Contact>();
		if (db.isOpen()) {
			// Values are fetched by column name, so the column order of the table does not matter
			// here.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
		        long userid = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_USERID));
		        int usertype = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_USERTYPE));
		        String ease_userid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EASEUSERID));
		        String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
		        String logo = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGO));
		        String group = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP));
		        Contact user = new Contact(userid,usertype,ease_userid, name, logo, group);
		        // 构建用户名拼音 前缀，如User A，则U
				if (TextUtils.isEmpty(user.getName()) || TextUtils.isEmpty(user.getName().trim())
						|| Character.isDigit(user.getName().trim().charAt(0))) {
					user.setHeader("#");
				} else {
					// Otherwise the first character of the trimmed name goes through
					// HanziToPinyin. The first letter of the first token's target, upper-cased,
					// becomes the header.
					user.setHeader(HanziToPinyin.getInstance()
							.get(user.getName().trim().substring(0, 1)).get(0).target
							.substring(0, 1).toUpperCase());
					char header = user.getHeader().toLowerCase().charAt(0);
					// Any header that falls outside a to z once lower-cased, such as a symbol,
					// falls back to #. Headers therefore end up as one of A to Z or #.
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}
		        MyLog.v("select contact", user.toString());
				contacts.add(user);
			}
			cursor.close();
		}
		return contacts;
	}
	
	/**
	 * 获取联系人MAP
	 * @return
	 */
	public Map<String, Contact> getContactMap() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, Contact> contacts = new HashMap<String, Contact>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
		        long userid = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_USERID));
		        int usertype = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_USERTYPE));
		        String ease_userid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_EASEUSERID));
		        String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
		        String logo = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGO));
		        String group = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP));
		        // The header is derived the same way as in getContactList, but no log line is
		        // written and results go into a map.
		        Contact user = new Contact(userid,usertype,ease_userid, name, logo, group);
		        // 构建用户名拼音 前缀，如User A，则U
				if (TextUtils.isEmpty(user.getName()) || TextUtils.isEmpty(user.getName().trim())
						|| Character.isDigit(user.getName().trim().charAt(0))) {
					user.setHeader("#");
				} else {
					user.setHeader(HanziToPinyin.getInstance()
							.get(user.getName().trim().substring(0, 1)).get(0).target
							.substring(0, 1).toUpperCase());
					char header = user.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}
				// The map is keyed by ease_userid. When two rows share one, the later row replaces
				// the earlier entry.
				contacts.put(user.getEase_userid(), user);
			}
			cursor.close();
		}
		return contacts;
	}
	

	/**
	 * 删除一个联系人
	 * @param username
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Matches on the ease_userid column, so the argument is the contact's ease id, not its
			// numeric userid.
			db.delete(TABLE_NAME, "ease_userid = ?", new String[] { username });
		}
	}

	
	/**
	 * 保存一个联系人
	 * @param user
	 */
	public void saveContact(Contact user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_USERID, user.getUserid());
		values.put(COLUMN_NAME_USERTYPE, user.getUsertype());
		values.put(COLUMN_NAME_EASEUSERID, user.getEase_userid());
		values.put(COLUMN_NAME_NAME, user.getName());
		if (user.getLogo() != null)
			values.put(COLUMN_NAME_LOGO, user.getLogo());
		values.put(COLUMN_NAME_GROUP, user.getGroup());

		// A plain insert, with no check for an existing row for this contact.
		if (db.isOpen()) {
			db.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * 设置屏蔽群
	 * @param groupsList
	 */
	public void setDisabledGroups(List<String> groupsList) {
		setList(COLUMN_NAME_DISABLED_GROUPS, groupsList);
	}
	
	public List<String> getDisabledGroups(){
		return getList(COLUMN_NAME_DISABLED_GROUPS);
	}
	
	/**
	 * 设置被屏蔽的用户
	 * @param hxIdsList
	 */
	public void setDisabledIds(List<String> hxIdsList) {
		setList(COLUMN_NAME_DISABLED_IDS,hxIdsList);
	}
	
	/**
	 * 获取被屏蔽用户
	 * @return
	 */
	public List<String> getDisabledIds(){
		return getList(COLUMN_NAME_DISABLED_IDS);
	}
	
	
	/**
	 * Appends $ after every entry. For example, [a, b] becomes "a$b$", and an empty list becomes
	 * "". An entry that itself contains $ would come back split into several entries.
	 */
	private void setList(String column, List<String> strList) {
		StringBuilder strBuilder = new StringBuilder();
		
		for (String hxid : strList) {
			strBuilder.append(hxid).append("$");
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(column, strBuilder.toString());

			// There is no where clause, so every row of pref receives the value. If pref has no
			// row, nothing is stored.
			db.update(PREF_TABLE_NAME, values, null, null);
		}
	}
	
	private List<String> getList(String column) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only the first row's value is read.
		Cursor cursor = db.rawQuery("select " + column + " from " + PREF_TABLE_NAME,
				null);
		List<String> list = null;
		if (cursor.moveToFirst()) {

			String strVal = cursor.getString(0);
			// A null or empty value, including what setList writes for an empty list, returns null
			// rather than an empty list. Callers must check for null.
			if (strVal == null || strVal.equals("")) {
				cursor.close();
				return list;
			}
			cursor.close();
			// split drops trailing empty strings, so "a$b$" gives [a, b] without a blank last
			// entry.
			String[] array = strVal.split("\\$");

			if (array != null && array.length > 0) {
				list = new ArrayList<String>();
				for (String str : array) {
					list.add(str);
				}
			}
		} else {
			cursor.close();
		}
		return list;
	} 

}
