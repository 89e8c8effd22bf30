/*
 * Adds a new Alipay withdrawal account or edits an existing one, after a verification code sent to
 * the logged-in user's phone. If the intent carries a CashAccountAlipay under
 * ITNENT_EDIT_ALIPAY_INFO, the form is prefilled and titled for editing, and that id is copied
 * into the submitted object. Without it the id stays unset and the title reads add.
 * EditAlipayAccountTask sends the built object together with the entered code, and the screen
 * closes on result 1.
 */
package com.priviza.client.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.CashAccountAlipay;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.VerifyCodeCount;

public class EditAlipayAccountActivity extends BaseCommonActivity {
	
	public static final String ITNENT_EDIT_ALIPAY_INFO = "edit_alipay_info";
	private HeadNavigateView head_view;
	private Button bt_add,getVerifyCodeButton;
	private EditText et_alipay_no,et_name,verify_code;
	private CashAccountAlipay editAlipayInfo;
	private VerifyCodeCount verifyCodeCount;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_alipay_account);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String alipay_no = et_alipay_no.getText().toString();
				String name = et_name.getText().toString();
				String code = verify_code.getText().toString();
				if (TextUtils.isEmpty(alipay_no)) {
					showToast("请输入银行卡号");
				}else if (TextUtils.isEmpty(name)) {
					showToast("请输入收款方");
				}else if (TextUtils.isEmpty(code)) {
					showToast("请输入验证码");
				}else {
					// A fresh object is built from the fields on every tap, so the object passed
					// in the intent is never changed.
					CashAccountAlipay alipayInfo = new CashAccountAlipay();
					// The id is copied only in edit mode. A new account is sent with no id.
					if(editAlipayInfo!= null){
						alipayInfo.setId(editAlipayInfo.getId());
					}
					alipayInfo.setBanknumber(alipay_no);
					alipayInfo.setName(name);
					new EditAlipayAccountTask(EditAlipayAccountActivity.this, R.string.text_loading_save,alipayInfo).execute();
				}
			}
		});
		
		et_alipay_no = (EditText) findViewById(R.id.et_alipay_no);
		et_name = (EditText) findViewById(R.id.et_name);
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
		editAlipayInfo = (CashAccountAlipay)getIntent().getSerializableExtra(ITNENT_EDIT_ALIPAY_INFO);
		// The add title is set first and then replaced when editing, so the title always matches
		// the mode.
		head_view.getTv_center().setText("添加支付宝账号");
		if(editAlipayInfo != null){
			head_view.getTv_center().setText("编辑支付宝账号");
			et_alipay_no.setText(editAlipayInfo.getBanknumber());
			et_name.setText(editAlipayInfo.getName());
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		String mobile = ((FyApplication)mApplication).getLoginUser().getPhone();
		// The phone number comes from the login user, not from a field. It must pass
		// RegexUtil.isMobileNumber before the 60-second countdown starts and the request is sent.
		if (TextUtils.isEmpty(mobile)) {
			ActivityUtil.showToast(this, "请输入注册手机号");
		} else if (!RegexUtil.isMobileNumber(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_invalidate);
		} else {
			verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000, getVerifyCodeButton);//代表1分钟，60*1000，第二个代表间隔时间，1000代表1秒
			new GetVerifyCodeTask(this, mobile, verifyCodeCount).execute();
		}
	}
	
	class EditAlipayAccountTask extends FYAsyncTask<CommonResultInfo> {
		private CashAccountAlipay alipayInfo;
		public EditAlipayAccountTask(Context context, int resId ,CashAccountAlipay bankInfo) {
			super(context, resId);
			// The constructor parameter is named bankInfo, but it holds the Alipay object built in
			// the submit handler.
			alipayInfo = bankInfo;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result != null) {
				// Unlike withdrawal submission, success closes the screen without a toast. Only a
				// failure shows the server message.
				if(result.getResult() == 1){
					finish();
				}else{
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			// The verification code is read from its field when this call runs, not when the task
			// was created.
			return ((FyApplication)mApplication).getApi().editAlipayInfo(alipayInfo,verify_code.getText().toString());
		}

	}

}
