/*
 * A user's account, password, email and phone, plus an error text that marks a failed request.
 */
package com.talririx.app.fragment.domain;

/**
 * 用户；error 不为空表示失败
 */
public class UserDao {
	private String userid;
	private String name;
	private String password;
	private String email;
	private String phone;
	/**
	 * Has no setter. RegisterActivity reads it, and a null or empty value there counts as a
	 * successful registration.
	 */
	private String error;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getError() {
		return error;
	}
}
