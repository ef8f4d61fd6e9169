/*
 * Plain record of one class that a user belongs to, with numeric ids, an entry year and string
 * timestamps. It also has a helper that builds the label shown for the class.
 */
package com.ralravia.chat.domain;

/**
 * 用户所在的班级
 */
public class GradeClass {
	private long id;
	private long unitId;	// 所属学校
	private String name;	// 班级名
	private int year;	// 入学年份
	private long gradeId;	// 年级，无则为-1
	private int status;
	private String createAt;
	private String updatedAt;
	private long rankId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public long getRankId() {
		return rankId;
	}

	public void setRankId(long rankId) {
		this.rankId = rankId;
	}

	/** 显示用的班级名称 */
	public String getGradeClass() {
		// Puts the entry year in front only when it is positive: a year of 15 and a name of A give
		// 15级A, and a year of 0 gives just the name.
		return year > 0 ? year + "级" + name : name;
	}
}
