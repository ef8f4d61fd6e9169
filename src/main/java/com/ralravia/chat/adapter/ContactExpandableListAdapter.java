/*
 * Feeds a contact ExpandableListView. Group positions 0 and 1 are fixed rows (new friends with an
 * unread badge, and group chat). Every later position p maps to groups.get(p - 2), whose children
 * are looked up in the contacts map by that group's name. Fixed rows and contact rows share the
 * row_contact layout, and named groups use mes_contact_item. Each holder is stored as a tag keyed
 * by its layout id, so a recycled view is reused only when it carries a holder for the layout
 * needed. A contact row shows its section header only when it differs from the previous child's
 * header.
 */
package com.ralravia.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravia.chat.ChatApplication;
import com.ralravia.chat.domain.Contact;
import com.ralravia.chat.domain.Group;
import com.ralravia.chat.utils.UserUtils;
import com.ralravia.wm.R;

import java.util.List;
import java.util.Map;

public class ContactExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Group> groups;
	/**
	 * Keyed by Group name; a name with no entry gives that group zero children.
	 */
	private Map<String, List<Contact>> contacts;
	
	public ContactExpandableListAdapter(Context context, List<Group> groups, Map<String, List<Contact>> contacts) {
		this.context = context;
		this.groups = groups;
		this.contacts = contacts;
	}

	public List<Group> getGroups()
	{
		return groups;
	}
	
	public void setGroups(List<Group> groups)
	{
		// The setters only swap the reference and do not refresh any view themselves.
		this.groups = groups;
	}
	
	public Map<String, List<Contact>> getContacts()
	{
		return contacts;
	}
	
	public void setContacts(Map<String, List<Contact>> contacts)
	{
		this.contacts = contacts;
	}
	
	@Override
	public int getGroupCount()
	{
		// Two extra positions hold the fixed rows. For example, 3 groups give 5 positions: 0 and 1
		// are fixed, and 2 to 4 map to groups 0 to 2. Null groups give 0, which hides the fixed
		// rows too.
		return groups != null ? groups.size() + 2 : 0;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed rows have no children. For p > 1 the count is the size of the list stored under
		// the name of group p - 2, or 0 when no list is stored.
		return (groupPosition > 1) && contacts.get(groups.get(groupPosition - 2).getName()) != null ? contacts.get(groups.get(groupPosition - 2).getName()).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null for the two fixed rows, which have no Group object.
		return (groupPosition < 2 ? null : groups.get(groupPosition - 2));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (groupPosition < 2 ? null : contacts.get(groups.get(groupPosition - 2).getName()).get(childPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are contact userids and group ids are positions, which hasStableIds relies on.
		return (groupPosition < 2 ? 0 : contacts.get(groups.get(groupPosition - 2).getName()).get(childPosition).getUserid());
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(groupPosition < 2)
		{
    		ChildViewHolder childHolder;
            // The holder is looked up under the row_contact key, so a recycled mes_contact_item
            // view has no tag there and a fresh row is inflated.
            if (convertView != null && convertView.getTag(R.layout.row_contact) != null) {
                childHolder = (ChildViewHolder) convertView.getTag(R.layout.row_contact);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, null);
                childHolder = new ChildViewHolder();
                childHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                childHolder.name = (TextView) convertView.findViewById(R.id.name);
                childHolder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
                childHolder.divider = (TextView) convertView.findViewById(R.id.divider);
                convertView.setTag(R.layout.row_contact, childHolder);
            }
            if(groupPosition == 0)
            {
                childHolder.avatar.setImageResource(R.drawable.new_friends_icon);
                childHolder.name.setText(R.string.new_friends);
                // The badge shows the application's new-friends count only when it is positive.
                if(ChatApplication.getInstance().getNewFriendsCount() > 0)
                {
                	childHolder.unread_msg_number.setText(""+ChatApplication.getInstance().getNewFriendsCount());
                	childHolder.unread_msg_number.setVisibility(View.VISIBLE);
                }
                else
                {
                	childHolder.unread_msg_number.setVisibility(View.GONE);
                }
                // The divider is hidden on the new-friends row and shown on the group-chat row.
                childHolder.divider.setVisibility(View.GONE);
            }
            else
            {
                childHolder.avatar.setImageResource(R.drawable.groups_icon);
                childHolder.name.setText(R.string.group_chat);
                childHolder.unread_msg_number.setVisibility(View.GONE);
                childHolder.divider.setVisibility(View.VISIBLE);
            }
		}
		else
		{
            GroupViewHolder holder = null;
            // Same key check as above, but for the named-group layout.
            if (convertView != null && convertView.getTag(R.layout.mes_contact_item) != null) {
                holder = (GroupViewHolder) convertView.getTag(R.layout.mes_contact_item);
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.mes_contact_item, null);
                holder = new GroupViewHolder();
                holder.tvgroupname = (TextView) convertView.findViewById(R.id.groupname);
                holder.tvcontactcount = (TextView) convertView.findViewById(R.id.contactcount);
                holder.ivjiantou = (ImageView) convertView.findViewById(R.id.jiantou);
                convertView.setTag(R.layout.mes_contact_item, holder);
            }
            // For example, a group with 4 contacts shows "[4人]".
            long count = getChildrenCount(groupPosition);
            holder.tvgroupname.setText(groups.get(groupPosition - 2).getName());
            holder.tvcontactcount.setText("["+count+"人]");
            // The arrow image follows the expansion state passed in by the list.
            if (isExpanded) {
                holder.ivjiantou.setImageResource(R.drawable.mm_submenu_down_normal);
            } else {
                holder.ivjiantou.setImageResource(R.drawable.mm_submenu_normal);
            }
		}
        return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView != null && convertView.getTag(R.layout.row_contact) != null) {
            childHolder = (ChildViewHolder) convertView.getTag(R.layout.row_contact);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, null);
            childHolder = new ChildViewHolder();
            childHolder.header = (TextView) convertView.findViewById(R.id.header);
            childHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            childHolder.name = (TextView) convertView.findViewById(R.id.name);
            childHolder.signature = (TextView) convertView.findViewById(R.id.signature);
            childHolder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
            convertView.setTag(R.layout.row_contact, childHolder);
        } 
        Contact user = (Contact) getChild(groupPosition, childPosition);
        String head = user.getHeader();
        // The header text shows only when it differs from the previous child's header. For
        // example, headers A, A, B show on children 0 and 2 and are hidden on child 1. head must
        // be non-null because equals is called on it.
        if (childPosition > 0 && head.equals(((Contact) getChild(groupPosition, childPosition - 1)).getHeader())) {
        	childHolder.header.setVisibility(View.GONE);
        } else {
        	childHolder.header.setText(head);
        	childHolder.header.setVisibility(View.VISIBLE);
        }
        // Falls back to the ease user id when the name is null or empty.
        if (user.getName() != null && !"".equals(user.getName())) {
        	childHolder.name.setText(user.getName());
        } else {
        	childHolder.name.setText(user.getEase_userid());
        }
        String logo = user.getLogo();
        // The avatar is loaded through UserUtils when a logo is set, otherwise the default
        // drawable is used.
        if (logo != null && !TextUtils.isEmpty(logo)) {
        	UserUtils.setUserAvatar(context, logo, childHolder.avatar);
        } else {
        	childHolder.avatar.setImageResource(R.drawable.default_avatar);
        }
        // INVISIBLE hides the badge but keeps its space in the row, unlike GONE.
        childHolder.unread_msg_number.setVisibility(View.INVISIBLE);
        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * ViewHolder
	 */
	private static class GroupViewHolder {
		TextView tvgroupname;
		TextView tvcontactcount;
		ImageView ivjiantou;
    }
	
    /**
     * Shared by fixed rows and contact rows. Fixed rows fill avatar, name, badge and divider,
     * while contact rows fill header, avatar, name and badge; signature is looked up but never set
     * here.
     */
    private static class ChildViewHolder {
        ImageView avatar;
        TextView name;
        TextView header;
        TextView signature;
        TextView unread_msg_number;
        TextView divider;
    }
}
