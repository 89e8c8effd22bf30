/*
 * Reports an order as unpaid: pay() shows a toast with the order number on the UI thread, then
 * calls the callback's payFail. The constructor keeps the activity, order and callback, and the
 * callback may be null.
 */
package com.priviza.client.pay.alipay;

import android.app.Activity;

import cn.taldeno.core.util.ActivityUtil;

import com.priviza.client.model.Order;
import com.priviza.client.pay.alipay.model.AlipayModel;

/**
 * 计费替身（billing stand-in）：支付宝 SDK 和支付服务在这里都接不到。
 * pay() 不扣任何钱，只提示订单未支付，并通过 PayCallBack.payFail() 回报“未支付”。
 */
public class AlipayController {

	private Activity activity;
	private Order order;
	private PayCallBack payCallBack;

	public AlipayController(Activity activity, AlipayModel alipayModel, Order order, PayCallBack payCallBack) {
		this.activity = activity;
		this.order = order;
		this.payCallBack = payCallBack;
	}

	public void pay() {
		// runOnUiThread lets pay() be called from a worker thread, because the toast and callback
		// touch the UI.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityUtil.showToast(activity, "支付未完成（支付宝支付未接入），订单" + order.getOrder_no() + "未支付");
				if (payCallBack != null) {
					payCallBack.payFail();
				}
			}
		});
	}

	public interface PayCallBack {
		public void paySuccess();

		public void payFail();
	}

}
