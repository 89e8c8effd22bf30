/*
 * One coupon in the rice box: id, title, amount, amount category, limit text, validity text and an
 * availability flag.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 米箱抵用券
 */
public class MiboxCouponBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String m_id;
	private String title;
	/**
	 * Held as text, so it must be parsed before any arithmetic.
	 */
	private String amount;//抵用金额
	/**
	 * Category of the amount, kept as a raw string.
	 */
	private String amount_category;
	private String amount_limit;//限制金额说明
	private String validity;//有效期说明
	/**
	 * Only 1 means the coupon can be used; 0 marks it invalid.
	 */
	private int is_validity;//0：无效 1：可用

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount_category() {
		return amount_category;
	}

	public void setAmount_category(String amount_category) {
		this.amount_category = amount_category;
	}

	public String getAmount_limit() {
		return amount_limit;
	}

	public void setAmount_limit(String amount_limit) {
		this.amount_limit = amount_limit;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public int getIs_validity() {
		return is_validity;
	}

	public void setIs_validity(int is_validity) {
		this.is_validity = is_validity;
	}

}
