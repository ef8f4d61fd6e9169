/*
 * Lists the application's contacts by name in a multi-choice list and returns the chat ids of the
 * checked ones as a String array under newmembers.
 */
package com.ralravia.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.Contact;
import com.ralravia.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员：返回所选联系人的环信ID newmembers
 */
public class GroupPickContactsActivity extends BaseActivity {
	private ListView listView;
	private List<Contact> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		contacts = ChatApplication.getInstance().getContactList();
		// A null contact list from the application becomes an empty one, so the screen opens with
		// no rows.
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		List<String> names = new ArrayList<String>();
		for (Contact contact : contacts) {
			names.add(contact.getName());
		}
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	public void save(View view) {
		List<String> members = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		// Checked positions line up with contacts because names was built in the same order.
		// Repeated ids are dropped, so two checked contacts with one id give a single entry, and
		// checking nothing gives an empty array.
		for (int i = 0; i < contacts.size(); i++) {
			String id = contacts.get(i).getEase_userid();
			if (checked.get(i) && !members.contains(id)) {
				members.add(id);
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("newmembers", members.toArray(new String[0])));
		finish();
	}
}
