/*
 * Holds one settlement record, per its comment, as a plain bean with getters and setters. Every
 * field, amount and datetime included, is kept as a String.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 结算记录
 */
public class AccountRecord extends BaseBean{
	private String a_id;
	private String des;
	/**
	 * The amount is text, so a caller doing arithmetic must parse it, and parsing fails on
	 * non-numeric content.
	 */
	private String amount;
	/**
	 * The datetime is stored exactly as set. No format is parsed or checked here.
	 */
	private String datetime;
	private String pay_type;
	private String r_id;
	private String w_id;
	private String statu_str;
	public String getA_id() {
		return a_id;
	}
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getR_id() {
		return r_id;
	}
	public void setR_id(String r_id) {
		this.r_id = r_id;
	}
	public String getW_id() {
		return w_id;
	}
	public void setW_id(String w_id) {
		this.w_id = w_id;
	}
	public String getStatu_str() {
		return statu_str;
	}
	public void setStatu_str(String statu_str) {
		this.statu_str = statu_str;
	}

	

	
}
