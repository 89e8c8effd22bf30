/*
 * Creates a WeChat API handle for Constants.WEIXIN_APP_ID and checks whether WeChat is installed.
 * If it is not, pay() shows an install prompt and returns. Otherwise it shows a toast with the
 * order number as unpaid, and nothing is returned to the caller.
 */
package com.priviza.client.pay.wxpay;

import android.app.Activity;

import cn.taldeno.core.sop.Constants;
import cn.taldeno.core.util.ActivityUtil;

import com.priviza.client.model.Order;
import com.priviza.client.pay.wxpay.model.WXPayModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 计费替身（billing stand-in）：微信支付服务接不到，这里也没有安装微信。
 * pay() 不发起任何支付请求：没装微信时提示安装，否则提示订单未支付。
 */
public class WxPayControler {

	private Activity activity;
	private Order order;

	public WxPayControler(Activity activity, WXPayModel wxPayModel, Order order) {
		this.activity = activity;
		this.order = order;
	}

	public void pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.WEIXIN_APP_ID);
		if (!api.isWXAppInstalled()) {
			ActivityUtil.showToast(activity, "您还没有安装微信，无法使用微信支付");
			return;
		}
		ActivityUtil.showToast(activity, "支付未完成（微信支付未接入），订单" + order.getOrder_no() + "未支付");
	}

}
