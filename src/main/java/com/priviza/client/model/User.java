/*
 * Holds a user's profile and account summary: identity and contact strings, location text, a
 * balance, a nested AccountMoneyTotalInfo, binding flags and task counts. Each field has plain
 * accessors that store or return values unchanged. The nested money info can be reached under two
 * accessor names that share one field. Numeric flags and counters are ints that read 0 when never
 * set, so an unset count cannot be told from a real zero.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class User extends BaseBean {

	private static final long serialVersionUID = -1766057704183637289L;
	private String uid;
	private String u_username;
	private String phone;
	private String u_realname;
	private String u_nickname;
	private String u_gender;//性别
	private String u_avater;//头像
	/**
	 * The balance is kept as a string, so any arithmetic on it needs parsing by the caller first.
	 */
	private String u_money;//账户余额
	private String u_city;//城市
	private String u_address;//个人地址
	/**
	 * Backs two accessor pairs, getSalaryinfo/setSalaryinfo and
	 * getAccount_money_info/setAccount_money_info, so a value set through one pair is visible
	 * through the other.
	 */
	private AccountMoneyTotalInfo account_money_info;
	private String u_idnum;//身份证号
	private String u_openId;//微信绑定的openId
	/**
	 * u_type is an int code with no values defined in this class; unset it reads 0.
	 */
	private int u_type;
	/**
	 * bound_wx and bound_HNYSJY are int flags with no constants here; any integer stored is
	 * returned as is.
	 */
	private int bound_wx;//微信是否已绑定
	private int bound_HNYSJY;//互娱商家接口是否已绑定
	private int wxgzh_approved;//是否关注微信公众号 1：是 0：否
	/**
	 * The four task counters are independent ints. Nothing keeps them consistent with each other,
	 * and no total is derived from them.
	 */
	private int nosub_task_num;//未提交任务数量
	private int waitrec_task_num;//待领取任务数量
	private int submited_task_num;//提交的任务数量
	private int apply_task_num;//申报的任务数量
 	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getU_username() {
		return u_username;
	}

	public void setU_username(String u_username) {
		this.u_username = u_username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getU_realname() {
		return u_realname;
	}

	public void setU_realname(String u_realname) {
		this.u_realname = u_realname;
	}
	

	public String getU_avater() {
		return u_avater;
	}

	public void setU_avater(String u_avater) {
		this.u_avater = u_avater;
	}

	public String getU_gender() {
		return u_gender;
	}

	public void setU_gender(String u_gender) {
		this.u_gender = u_gender;
	}

	public String getU_money() {
		return u_money;
	}

	public void setU_money(String u_money) {
		this.u_money = u_money;
	}

	

	public String getU_city() {
		return u_city;
	}

	public void setU_city(String u_city) {
		this.u_city = u_city;
	}

	public String getU_address() {
		return u_address;
	}

	public void setU_address(String u_address) {
		this.u_address = u_address;
	}


	/**
	 * Alias of getAccount_money_info; both return the same field.
	 */
	public AccountMoneyTotalInfo getSalaryinfo() {
		return account_money_info;
	}

	/**
	 * Alias of setAccount_money_info; it overwrites the same field, so whichever setter runs last
	 * wins.
	 */
	public void setSalaryinfo(AccountMoneyTotalInfo salaryinfo) {
		this.account_money_info = salaryinfo;
	}

	public String getU_nickname() {
		return u_nickname;
	}

	public void setU_nickname(String u_nickname) {
		this.u_nickname = u_nickname;
	}

	public String getU_idnum() {
		return u_idnum;
	}

	public void setU_idnum(String u_idnum) {
		this.u_idnum = u_idnum;
	}

	public String getU_openId() {
		return u_openId;
	}

	public void setU_openId(String u_openId) {
		this.u_openId = u_openId;
	}

	public int getU_type() {
		return u_type;
	}

	public void setU_type(int u_type) {
		this.u_type = u_type;
	}

	public AccountMoneyTotalInfo getAccount_money_info() {
		return account_money_info;
	}

	public void setAccount_money_info(AccountMoneyTotalInfo account_money_info) {
		this.account_money_info = account_money_info;
	}

	public int getBound_wx() {
		return bound_wx;
	}

	public void setBound_wx(int bound_wx) {
		this.bound_wx = bound_wx;
	}

	public int getBound_HNYSJY() {
		return bound_HNYSJY;
	}

	public void setBound_HNYSJY(int bound_HNYSJY) {
		this.bound_HNYSJY = bound_HNYSJY;
	}

	public int getWxgzh_approved() {
		return wxgzh_approved;
	}

	public void setWxgzh_approved(int wxgzh_approved) {
		this.wxgzh_approved = wxgzh_approved;
	}

	public int getNosub_task_num() {
		return nosub_task_num;
	}

	public void setNosub_task_num(int nosub_task_num) {
		this.nosub_task_num = nosub_task_num;
	}

	public int getWaitrec_task_num() {
		return waitrec_task_num;
	}

	public void setWaitrec_task_num(int waitrec_task_num) {
		this.waitrec_task_num = waitrec_task_num;
	}

	public int getSubmited_task_num() {
		return submited_task_num;
	}

	public void setSubmited_task_num(int submited_task_num) {
		this.submited_task_num = submited_task_num;
	}

	public int getApply_task_num() {
		return apply_task_num;
	}

	public void setApply_task_num(int apply_task_num) {
		this.apply_task_num = apply_task_num;
	}
	
	
}
