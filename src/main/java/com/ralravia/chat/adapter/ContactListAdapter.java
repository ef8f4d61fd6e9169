/*
 * Renders a list of contacts, each row with a section header, an avatar and a name. setContacts
 * swaps the list without notifying, so callers must call notifyDataSetChanged afterwards.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.wm.R;

import java.util.List;

/**
 * 联系人列表（搜索结果）：首字母、头像与姓名
 */
public class ContactListAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contacts;

	public ContactListAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
		}
		Contact contact = contacts.get(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		// The header shows only on the first row of a run with the same header text. For headers
		// A, A, B, the rows show A, nothing, then B. A null header is always shown.
		boolean sameHeader = position > 0 && contact.getHeader() != null
				&& contact.getHeader().equals(contacts.get(position - 1).getHeader());
		header.setVisibility(sameHeader ? View.GONE : View.VISIBLE);
		header.setText(contact.getHeader());
		((TextView) convertView.findViewById(R.id.name)).setText(contact.getName() != null && contact.getName().length() > 0
				? contact.getName() : contact.getEase_userid());
		UserUtils.setUserAvatar(context, contact.getLogo(), (ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}
}
