/*
 * One top-up order: the order number and the amount to pay, both held as strings.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 充值订单
 */
public class Order extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String order_no;
	private String o_pay_money;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getO_pay_money() {
		return o_pay_money;
	}

	public void setO_pay_money(String o_pay_money) {
		this.o_pay_money = o_pay_money;
	}

}
