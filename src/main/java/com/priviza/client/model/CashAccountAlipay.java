package com.priviza.client.model;

/**
 * 支付宝提现账户：id, name, banknumber（支付宝账号），字段与掩码都来自 CardInfo
 */
public class CashAccountAlipay extends CardInfo {

	private static final long serialVersionUID = 1L;

}
