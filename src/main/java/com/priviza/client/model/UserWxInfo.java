/*
 * A user's WeChat profile as held by the app: nickname, WeChat id, friend count, age, gender,
 * location, avatar, friend count screenshot, profession, friend tags and description, and review
 * status. Every field is a string with a plain getter and setter, so any numeric meaning must be
 * parsed by the caller.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 用户微信（朋友圈）信息
 */
public class UserWxInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String wx_name;//微信昵称
	private String wx_number;//微信号
	/**
	 * Stored as text, so a count must be parsed before any comparison or arithmetic.
	 */
	private String friendnum;//好友数
	private String age;
	/**
	 * Compared as text: "1" for male, "0" for female, not as integers.
	 */
	private String gender;//性别 1 男 0 女
	private String province;
	private String city;
	/**
	 * Display text separate from province and city; nothing here keeps it in step with them.
	 */
	private String region;//地区（显示用）
	private String avatar;
	private String friendnum_pic;//好友数截图
	private String professional;
	/**
	 * One field carries two formats. Check which direction the data flows before reading it.
	 */
	private String friend_tag;//好友标签：读取时为 JSON 数组文本，提交时为逗号分隔的id
	private String friend_desc;
	/**
	 * Text describing the review status, not a code.
	 */
	private String account_status;//审核状态说明

	public String getWx_name() {
		return wx_name;
	}

	public void setWx_name(String wx_name) {
		this.wx_name = wx_name;
	}

	public String getWx_number() {
		return wx_number;
	}

	public void setWx_number(String wx_number) {
		this.wx_number = wx_number;
	}

	public String getFriendnum() {
		return friendnum;
	}

	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFriendnum_pic() {
		return friendnum_pic;
	}

	public void setFriendnum_pic(String friendnum_pic) {
		this.friendnum_pic = friendnum_pic;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getFriend_tag() {
		return friend_tag;
	}

	public void setFriend_tag(String friend_tag) {
		this.friend_tag = friend_tag;
	}

	public String getFriend_desc() {
		return friend_desc;
	}

	public void setFriend_desc(String friend_desc) {
		this.friend_desc = friend_desc;
	}

	public String getAccount_status() {
		return account_status;
	}

	public void setAccount_status(String account_status) {
		this.account_status = account_status;
	}

}
