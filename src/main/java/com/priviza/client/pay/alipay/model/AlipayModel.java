/*
 * Carries an order number and an amount as strings through plain getters and setters, with a fixed
 * serialVersionUID so serialized copies stay compatible.
 */
package com.priviza.client.pay.alipay.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 支付宝充值的下单结果（mine.payFor）：订单号和支付金额
 */
public class AlipayModel extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String order_no;
	private String pay_money;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

}
