/*
 * Holds one school's data: a numeric id plus name, email marker, domain marker and location, with
 * a no-argument constructor, a full constructor and getter/setter pairs.
 */
package com.ralravia.wm.domain;

public class School {
	//学校ID
	private long S_School_ID;
	//学校名
	private String S_School_name;
	//邮箱标识
	private String S_School_email;
	//域名标识
	private String S_School_domain;
	//位置
	private String S_School_location;
	
	public School(){}
	
	/**
	 * Copies each argument straight into its field without checks, so null strings are kept as
	 * null.
	 */
	public School(long s_School_ID, String s_School_name,
			String s_School_email, String s_School_domain,
			String s_School_location) {
		super();
		S_School_ID = s_School_ID;
		S_School_name = s_School_name;
		S_School_email = s_School_email;
		S_School_domain = s_School_domain;
		S_School_location = s_School_location;
	}

	public long getS_School_ID() {
		return S_School_ID;
	}

	public void setS_School_ID(long s_School_ID) {
		S_School_ID = s_School_ID;
	}

	public String getS_School_name() {
		return S_School_name;
	}

	public void setS_School_name(String s_School_name) {
		S_School_name = s_School_name;
	}

	public String getS_School_email() {
		return S_School_email;
	}

	public void setS_School_email(String s_School_email) {
		S_School_email = s_School_email;
	}

	public String getS_School_domain() {
		return S_School_domain;
	}

	public void setS_School_domain(String s_School_domain) {
		S_School_domain = s_School_domain;
	}

	public String getS_School_location() {
		return S_School_location;
	}

	public void setS_School_location(String s_School_location) {
		S_School_location = s_School_location;
	}
	

}
