/*
 * Registration form data: phone number, verification code and password.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 注册信息：手机号、验证码、密码（明文，发送时再 MD5）
 */
public class RegisterInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String phone;
	private String code;
	/**
	 * Kept in plain text in this object, so it is hashed only at send time.
	 */
	private String password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
