/*
 * Turns stored friend invitations into list rows that show the sender, the attached note and an
 * avatar.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.InviteMessage;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.wm.R;

import java.util.List;
import java.util.Map;

/**
 * 好友邀请：邀请人（姓名取自后台，没有时显示环信ID）与附言
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
	/**
	 * Contacts keyed by the invitation's sender id. Null is allowed, and then every row shows the
	 * raw id.
	 */
	private Map<String, Contact> users;

	public NewFriendsMsgAdapter(Context context, int resource, List<InviteMessage> msgs, Map<String, Contact> users) {
		super(context, resource, msgs);
		this.users = users;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled row to reuse. findViewById runs on every
			// call because no view holder is kept.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_invite_msg, parent, false);
		}
		InviteMessage msg = getItem(position);
		// A missing map or an unknown sender gives a null contact, so the name falls back to the
		// sender id and the avatar to the default image.
		Contact user = users == null ? null : users.get(msg.getFrom());
		((TextView) convertView.findViewById(R.id.name)).setText(user != null ? user.getName() : msg.getFrom());
		((TextView) convertView.findViewById(R.id.message)).setText(msg.getReason());
		UserUtils.setUserAvatar(getContext(), user == null ? null : user.getLogo(),
				(ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}
}
