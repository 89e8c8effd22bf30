/*
 * Carries a prepay id and an amount as strings through plain getters and setters, with a fixed
 * serialVersionUID so serialized copies stay compatible.
 */
package com.priviza.client.pay.wxpay.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 微信支付充值的下单结果（payment.payFor）：预支付单号和支付金额
 */
public class WXPayModel extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String prepayid;
	private String pay_money;

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

}
