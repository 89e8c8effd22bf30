/*
 * Reports a sign-in state. staus is compared against the two constants declared here, and num
 * holds the reward count as a string.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class SignInfo extends BaseBean {

	/**
	 * Codes for staus; setStaus accepts any int, so values other than these two pass through
	 * unchanged.
	 */
	public static final int STAUTS_SIGN=1;
	
	public static final int STAUTS_UNSIGN=0;
	
	/**
	 * 获赠鼠币个数
	 */
	private String num;
 	
	/**
	 * 0：未签到 ：1：已签到
	 */
	public int staus;
	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getStaus() {
		return staus;
	}

	public void setStaus(int staus) {
		this.staus = staus;
	}
	
	
}
