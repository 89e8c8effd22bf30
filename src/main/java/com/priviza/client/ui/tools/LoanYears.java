/*
 * Pairs a display name with a repayment count, both fixed at construction.
 */
package com.priviza.client.ui.tools;

/**
 * 贷款期限：显示名称与还款期数（月数）
 */
class LoanYears extends CalBean {
	private int times;

	public LoanYears(String key, int times) {
		this.key = key;
		this.times = times;
	}

	public int getTimes() {
		return times;
	}
}
