/*
 * 替身：环信（Easemob）SDK 的群组。
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	String groupId;
	String groupName;
	String description;
	String owner;
	boolean isPublic;
	List<String> members = new ArrayList<String>();

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public List<String> getMembers() {
		return members;
	}
}
