/*
 * Lets the user enter a recharge amount, pick one of two payment channels and start payment.
 * Submitting runs a background task that asks the server for prepayment data for the chosen
 * channel. When the reply carries result code 1, its order number and amount are wrapped in an
 * Order and passed to a controller for that channel. The activity also hands each launching or new
 * intent to the WeChat SDK with itself as handler. A pay response is toasted, announced by
 * broadcast, and closes the screen. The pay_type field is the only state shared between the option
 * picker and the submit path.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.api.HttpApi;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.Order;
import com.priviza.client.model.ReflectCommonResultInfo;
import com.priviza.client.pay.alipay.AlipayController;
import com.priviza.client.pay.alipay.model.AlipayModel;
import com.priviza.client.pay.wxpay.WxPayControler;
import com.priviza.client.pay.wxpay.model.WXPayModel;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

public class RechargeDoActivity extends BaseCommonActivity implements
		IWXAPIEventHandler{
	private static final String TAG = "RechargeDoActivity_IWXAPIEventHandler";
	private HeadNavigateView head_view;
	private EditText et_amount;
	private RadioGroup rg_pay_way;
	private View layout_radio_way_alipay;
	private View layout_radio_way_wx;
	private RadioButton radio_way_alipay;
	private RadioButton radio_way_wx;
	private Button bt_submit;
	private FyApplication mApp;
	/**
	 * Starts as PAY_WAY_ZFB, so submitting without touching either option goes down the Alipay
	 * task path; submit reads this field, never the radio states.
	 */
	private int pay_type=PAY_WAY_ZFB;
	private final static int PAY_WAY_ZFB=1;
	private final static int PAY_WAY_WX=2;
	/**
	 * Created in preparedCreate and reused by onNewIntent, so preparedCreate must have run before
	 * any new intent arrives.
	 */
	private IWXAPI api;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_do);
		mApp=(FyApplication)getApplication();
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID");
		// Lets the SDK dispatch the intent that started this activity to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void initView() {
		head_view=(HeadNavigateView)findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_pay_way=(RadioGroup)findViewById(R.id.rg_pay_way);
		layout_radio_way_alipay=findViewById(R.id.layout_radio_way_alipay);
		layout_radio_way_wx=findViewById(R.id.layout_radio_way_wx);
		radio_way_alipay=(RadioButton)findViewById(R.id.radio_way_alipay);
		radio_way_wx=(RadioButton)findViewById(R.id.radio_way_wx);
		// Tapping either row checks its radio, unchecks the other one by hand and updates pay_type
		// to match.
		layout_radio_way_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radio_way_alipay.setChecked(true);
				if(radio_way_wx.isChecked()){
					radio_way_wx.setChecked(false);
				}
				pay_type=PAY_WAY_ZFB;
			}
		});
		layout_radio_way_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radio_way_wx.setChecked(true);
				if(radio_way_alipay.isChecked()){
					radio_way_alipay.setChecked(false);
				}
				pay_type=PAY_WAY_WX;
			}
		});
		// A click on the radio itself has already checked it, so only the other button needs
		// clearing here.
		radio_way_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(radio_way_wx.isChecked()){
					radio_way_wx.setChecked(false);
				}
				pay_type=PAY_WAY_ZFB;
			}
		});
		radio_way_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(radio_way_alipay.isChecked()){
					radio_way_alipay.setChecked(false);
				}
				pay_type=PAY_WAY_WX;
			}
		});
		bt_submit=(Button)findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount=et_amount.getText().toString();
				// Only an empty field is rejected; any other text, for instance "12.5", goes on to
				// the task, which reads et_amount again itself.
				if(TextUtils.isEmpty(amount)){
					showToast("请输入充值金额");
				}else{
					getPayParameterToPay(pay_type);
				}
			}
		});
		// Assigned after the submit listener is set up, which works because the listener only
		// reads et_amount on a click, after initView has returned.
		et_amount=(EditText)findViewById(R.id.et_amount);

	}

	@Override
	protected void initData() {
	}

	/**
	 * Dispatches on the argument; a value matching neither constant starts no task.
	 */
	protected void getPayParameterToPay(int pay_type){
		switch(pay_type){
		case PAY_WAY_ZFB:
			new GetAliPrePayInfoToPayTask(thisInstance).execute();
			break;
		case PAY_WAY_WX:
			new GetWxPrePayInfoToPayTask(thisInstance).execute();
			break;
		}
	}

	/**
	 * 开始支付
	 */
	protected void doPay(AlipayModel alipayModel,final Order order) {
		// On success both toOrderDetail and finish run; on failure only toOrderDetail runs, so the
		// screen stays open.
		AlipayController.PayCallBack payCallBack = new AlipayController.PayCallBack() {

			@Override
			public void paySuccess() {
				toOrderDetail();
				finish();
			}

			@Override
			public void payFail() {
				toOrderDetail();
			}
		};
		AlipayController alipayController = new AlipayController(thisInstance,
				alipayModel, order, payCallBack);
		alipayController.pay();
	}

	/**
	 * No callback is passed here; the WeChat outcome is handled in onResp when the SDK delivers a
	 * pay response.
	 */
	protected void doPay(WXPayModel wxPayModel,final Order order) {
		WxPayControler wxPayControler = new WxPayControler(thisInstance,wxPayModel,order);
		wxPayControler.pay();
	}

	private void toOrderDetail(){

	}

	class GetAliPrePayInfoToPayTask extends
			CommonAsyncTask<ReflectCommonResultInfo<AlipayModel>> {
		private Order order;
		public GetAliPrePayInfoToPayTask(Context context) {
			super(context, R.string.msg_submitting);
		}

		@Override
		public void onAfterDoInBackgroup(
				ReflectCommonResultInfo<AlipayModel> result) {
			// A null result covers the case where the encoding error below left res null. Any
			// non-null result has its message toasted, and only result code 1 goes on to payment.
			if (result != null) {
				RechargeDoActivity.this.showToast(result.getMsg());
				if (result.getResult() == 1) {
					AlipayModel model=result.getData(new AlipayModel());
					Order order=new Order();
					// The Order carries the server's order number and pay amount into the
					// controller.
					order.setOrder_no(model.getOrder_no());
					order.setO_pay_money(model.getPay_money());
					doPay(result.getData(new AlipayModel()),order);
				}
			} else{
				ActivityUtil.showToast(context, R.string.net_error);
			}
		}

		/**
		 * Reads et_amount when the task body runs, not when the task was created. An
		 * UnsupportedEncodingException is printed and yields null, which onAfterDoInBackgroup
		 * reports as a network error.
		 */
		@Override
		public ReflectCommonResultInfo<AlipayModel> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			ReflectCommonResultInfo<AlipayModel> res=null;
			try {
				res = ((HttpApi)mApp.getApi()).getZfbPayInfo(et_amount.getText().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	class GetWxPrePayInfoToPayTask extends
			CommonAsyncTask<ReflectCommonResultInfo<WXPayModel>> {
		public GetWxPrePayInfoToPayTask(Context context) {
			super(context, R.string.msg_submitting);
		}

		@Override
		public void onAfterDoInBackgroup(
				ReflectCommonResultInfo<WXPayModel> result) {
			if (result != null) {
				RechargeDoActivity.this.showToast(result.getMsg());
				if (result.getResult() == 1) {
					WXPayModel model = result
							.getData(new WXPayModel());
					Order order=new Order();
					// For WeChat, the order number slot is filled with the prepay id from the
					// model.
					order.setOrder_no(model.getPrepayid());
					order.setO_pay_money(model.getPay_money());
					doPay(model,order);
				}
			} else{
				ActivityUtil.showToast(context, R.string.net_error);
			}
		}

		@Override
		public ReflectCommonResultInfo<WXPayModel> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			ReflectCommonResultInfo<WXPayModel> res=null;
			try {
				res = ((HttpApi)mApp.getApi()).getWxPayInfo(et_amount.getText().toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response is logged, but only type 5 is acted on below.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay response
		if (resp.getType() == 5) {
			String errStr;
			// Code 0 gives the success text, -2 the cancel text, and any other code, e.g. -1, the
			// failure text with the code appended. Each is formatted through
			// pay_result_callback_msg.
			if (resp.errCode == 0) {
				errStr=this.getString(R.string.pay_result_callback_msg,
					"微信支付成功");
			} else if (resp.errCode == -2) {
				errStr=this.getString(R.string.pay_result_callback_msg,
					"微信支付取消");
			} else {
				errStr=this.getString(R.string.pay_result_callback_msg ,
					"微信支付失败(" + String.valueOf(resp.errCode) + ")");
			}
			Toast.makeText(thisInstance, errStr,
					Toast.LENGTH_SHORT).show();
			// The broadcast has no extras, so receivers learn only that a WeChat payment finished,
			// not its outcome.
			Intent intent = new Intent("com.priviza.intent.action.WXPAY_RESULT");
			sendBroadcast(intent);
			finish();
		}
	}

}
