/*
 * Bundles an available amount, kept as a string, with a CashAccountBank and a CashAccountAlipay.
 * Either account reference stays null until its setter is called, so callers must check both.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class PreCashInfo extends BaseBean {


	private String available;
	
	private CashAccountBank bank;
	
	private CashAccountAlipay alipay;

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public CashAccountBank getBank() {
		return bank;
	}

	public void setBank(CashAccountBank bank) {
		this.bank = bank;
	}

	public CashAccountAlipay getAlipay() {
		return alipay;
	}

	public void setAlipay(CashAccountAlipay alipay) {
		this.alipay = alipay;
	}

	
}
