/*
 * Replaces the status column with the pay method plus the status in brackets. For example,
 * pay_type "2" with status "成功" gives "微信(成功)". An unknown pay_type is shown as is, and null as
 * empty.
 */
package com.priviza.client.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.priviza.client.model.AccountRecord;

/**
 * 充值记录：金额、时间、充值方式（pay_type 1 支付宝，2 微信）及状态
 */
public class RechargeRecordListAdapter extends CashRecordListAdapter {

	public RechargeRecordListAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getStatus(AccountRecord item) {
		String way = getPayWay(item.getPay_type());
		// An empty status leaves just the pay method, without empty brackets.
		if (!TextUtils.isEmpty(item.getStatu_str())) {
			way = way + "(" + item.getStatu_str() + ")";
		}
		return way;
	}

	private String getPayWay(String payType) {
		if ("1".equals(payType)) {
			return "支付宝";
		} else if ("2".equals(payType)) {
			return "微信";
		}
		return payType == null ? "" : payType;
	}
}
