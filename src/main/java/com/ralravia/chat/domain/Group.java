/*
 * Contact group record: a numeric id, two string ids, a display name and a long member count, with
 * no logic beyond the accessors.
 */
package com.ralravia.chat.domain;

/**
 * 联系人分组
 */
public class Group {
	private int id;
	private String groupid;	// 分组ID
	private String ease_groupid;	// 环信群ID
	private String name;	// 分组名
	private long count;	// 人数

	/**
	 * The only constructor sets just name and count, so id stays 0 and groupid and ease_groupid
	 * stay null until their setters run.
	 */
	public Group(String name, long count) {
		this.name = name;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getEase_groupid() {
		return ease_groupid;
	}

	public void setEase_groupid(String ease_groupid) {
		this.ease_groupid = ease_groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
