/*
 * Reply of the login, register and user info calls: a result code, a message and the user data.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 登录/注册/用户信息接口的返回：result, msg, data（用户）
 */
public class LoginResultInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private int result;
	private String msg;
	/**
	 * Null unless a User has been set.
	 */
	private User data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}

}
