/*
 * Shows a withdrawal form built from the PreCashInfo passed under INTENT_PRE_CASH_INFO, lets the
 * user choose a bank card or Alipay account, request a verification code and submit the
 * withdrawal. initData fills the available amount and sets type and account_id; when both accounts
 * exist, these stay unset until the user picks one in the wheel dialog. The submit and code
 * buttons both check the account text and amount first. SubmitApplyTask then sends amount, code,
 * account_id and type, and closes the screen when the result is 1.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.wheel.widget.adapters.ArrayWheelAdapter;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.PreCashInfo;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.CustomDialogUtil;
import com.priviza.client.tools.VerifyCodeCount;

public class CashDoActivity extends BaseCommonActivity {
	
	public static final String INTENT_PRE_CASH_INFO = "precash_info";
	private HeadNavigateView head_view;
	private Button bt_submit;
	private TextView tv_available_money,tv_account;
	private EditText et_amount,verify_code;
	private Button getVerifyCodeButton;
	private PreCashInfo precashInfo;
	private VerifyCodeCount verifyCodeCount;
	
	/**
	 * Both values are always set together, in initData or the picker dialog, and only
	 * SubmitApplyTask reads them.
	 */
	private String type,account_id;//type 1为支付宝；2为银行卡
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cash_do);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = tv_account.getText().toString();
				String amount = et_amount.getText().toString();
				String code = verify_code.getText().toString();
				// Checks run in a fixed order and stop at the first empty field, so only one toast
				// appears per tap. The account check reads the shown text, not account_id.
				if(TextUtils.isEmpty(account)){
					showToast("请选择提现账户");
				}else if (TextUtils.isEmpty(amount)) {
					showToast("请输入提现金额");
				}else if (TextUtils.isEmpty(code)) {
					showToast("请输入验证码");
				}else {
					// The amount is sent exactly as typed. This handler checks only for emptiness,
					// not for a number or a limit against the available balance.
					new SubmitApplyTask(thisInstance, R.string.msg_submitting).execute();
				}
			}
		});

		tv_available_money = (TextView) findViewById(R.id.tv_available_money);
		tv_account = (TextView) findViewById(R.id.tv_account);
		et_amount = (EditText) findViewById(R.id.et_amount);
		verify_code = (EditText) findViewById(R.id.verify_code);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
		getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getVerifyCode();
			}
		});
	}
	

	@Override
	protected void initData() {
		// The extra must be present, because its fields are read below without a null check.
		precashInfo = (PreCashInfo)getIntent().getSerializableExtra(INTENT_PRE_CASH_INFO);
		tv_available_money.setText(precashInfo.getAvailable());
		if((precashInfo.getBank()!= null)&&(precashInfo.getAlipay() == null)){
			tv_account.setText(precashInfo.getBank().getBankname()+precashInfo.getBank().getEncryNum());
			type="2";
			account_id = precashInfo.getBank().getId();
			// With a single account there is nothing to choose, so any tap handler on the account
			// text is removed.
			tv_account.setOnClickListener(null);
		}else if((precashInfo.getBank() == null)&&(precashInfo.getAlipay() != null)){
			tv_account.setText("支付宝"+precashInfo.getAlipay().getEncryNum());
			type="1";
			account_id = precashInfo.getAlipay().getId();
			tv_account.setOnClickListener(null);
		}else if((precashInfo.getBank() != null)&&(precashInfo.getAlipay() != null)){
			tv_account.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Index 0 is the bank card and index 1 is Alipay. The onPositive mapping below
					// depends on this order.
					String[] arrays = new String[]{precashInfo.getBank().getBankname()+"银行卡","支付宝账户"};
					ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(thisInstance, arrays);
					CustomDialogUtil.showCustomerWhellDialog(thisInstance, wheelAdapter,
							"选择提现账户", "确定", "取消", new CustomDialogUtil.ConfirmWheelDialogListener() {
								public void onNegative(DialogInterface dialog) {
									dialog.dismiss();
								}

								public void onPositive(DialogInterface dialog,
										int indx) {
									// An index of -1 means no row was chosen, so the current
									// selection is kept and the dialog only closes.
									if (indx != -1) {
										if(indx == 0){
											tv_account.setText(precashInfo.getBank().getBankname()+precashInfo.getBank().getEncryNum());
											type="2";
											account_id = precashInfo.getBank().getId();
										}else if(indx == 1){
											tv_account.setText("支付宝"+precashInfo.getAlipay().getEncryNum());
											type="1";
											account_id = precashInfo.getAlipay().getId();
										}
									}
									dialog.dismiss();
								}
					});
				}
			});
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		String amount = et_amount.getText().toString();
		String account = tv_account.getText().toString();
		if(TextUtils.isEmpty(account)){
			ActivityUtil.showToast(this, "请选择提现账户");
		}else if (TextUtils.isEmpty(amount)) {
			ActivityUtil.showToast(this, "请输入提现金额");
		}else {
			verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000, getVerifyCodeButton);//代表1分钟，60*1000，第二个代表间隔时间，1000代表1秒
			// The code always goes to the logged-in user's phone. The amount and account only
			// decide whether the request is sent, and they are not passed to it.
			new GetVerifyCodeTask(this, ((FyApplication)mApplication).getLoginUser().getPhone() , verifyCodeCount).execute();
		}
	}
	
	class SubmitApplyTask extends FYAsyncTask<CommonResultInfo> {

		public SubmitApplyTask(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				// On result 1 the screen closes and the server message is still shown. Any other
				// result keeps the form open with that message. A null result shows net_error
				// instead.
				if(result.getResult() == 1){
					finish();
				}
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			// The amount and code are read from the fields when this call runs, not when the
			// button was tapped.
			return ((FyApplication)mApplication).getApi().applyCash(et_amount.getText().toString(),verify_code.getText().toString(),account_id,type);
		}

	}

}
