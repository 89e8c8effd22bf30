/*
 * Summary of a user's rice-grain account: available balance, frozen amount and accumulated income.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 米粒账户汇总（User.account_money_info）
 */
public class AccountMoneyTotalInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * The only fractional field; frozen and income are whole ints.
	 */
	private double available;//可用余额
	private int frozen;//冻结米粒
	private int acc_income;//累计收益

	public double getAvailable() {
		return available;
	}

	public void setAvailable(double available) {
		this.available = available;
	}

	public int getFrozen() {
		return frozen;
	}

	public void setFrozen(int frozen) {
		this.frozen = frozen;
	}

	public int getAcc_income() {
		return acc_income;
	}

	public void setAcc_income(int acc_income) {
		this.acc_income = acc_income;
	}

}
