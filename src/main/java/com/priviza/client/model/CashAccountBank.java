/*
 * Bank card withdrawal account: the fields inherited from CardInfo plus the name of the bank where
 * the account was opened.
 */
package com.priviza.client.model;

/**
 * 银行卡提现账户：CardInfo（id, name, depositname, banknumber）加开户行
 */
public class CashAccountBank extends CardInfo {

	private static final long serialVersionUID = 1L;
	private String bankname;//开户行

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

}
