/*
 * Password reset screen for the logged-in user. It takes a verification code and the new password
 * entered twice. The code goes to the stored login user's phone rather than any typed number.
 * resetPassword validates the input and starts ResetPwdTask, which calls the API's resetPassword
 * with the new password and code. On a result of 1 the stored credentials are updated with the
 * user's username and the new password, and the screen closes. The server's message is shown as a
 * toast in either case.
 */
package com.priviza.client.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.InputUtil;
import com.priviza.client.tools.VerifyCodeCount;

/**
 * 重置密码界面
 * 
 */
public class ResetPwdActivity extends BaseCommonActivity implements
		View.OnClickListener {
	private EditText verifyCodeEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private VerifyCodeCount verifyCodeCount;
	private Button getVerifyCodeButton;
	private FyApplication mApp;
	public static final String INTENT_TYPE = "type";
	private HeadNavigateView head_view;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_password);
		mApp = (FyApplication) mApplication;
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
		getVerifyCodeButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		// The same input check is applied to both the new-password field and its confirmation.
		InputUtil.passwordInputCheck(passwordEditText);
		InputUtil.passwordInputCheck(confirmPwdEditText);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verifycode:
			getVerifyCode();
			break;
		case R.id.submit:
			resetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: code present, password present, password length, confirmation present,
	 * match. The first failure shows a toast and stops.
	 */
	private void resetPassword() {
		String code = verifyCodeEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String confirmPwd = confirmPwdEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			ActivityUtil.showToast(this, "请输入您的验证码");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ActivityUtil.showToast(this, "请输入新密码");
			return;
		}
		// The bound here is 12: a 12-character password passes, while 13 fails.
		if (password.length() < 6 || password.length() > 12) {
			ActivityUtil.showToast(this, "密码长度不符（6-12个字符）");
			return;
		}
		if (TextUtils.isEmpty(confirmPwd)) {
			ActivityUtil.showToast(this, "请再次输入新密码");
			return;
		}
		if (!confirmPwd.equals(password)) {
			ActivityUtil.showToast(this, "两次输入的密码不一致");
			return;
		}
		// Only the password and code are sent; the account is identified without any phone input
		// on this screen.
		new ResetPwdTask(this, password, code).execute();
	}

	/**
	 * Holds the new password and code for the API call and for saving the credentials afterwards.
	 */
	class ResetPwdTask extends FYAsyncTask<CommonResultInfo> {
		private String password;
		private String code;

		public ResetPwdTask(Context context, String password, String code) {
			super(context, R.string.msg_reset_loading);
			this.password = password;
			this.code = code;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo r) {
			if (r != null) {
				if (r.getResult() == 1) {
					// Keeps the stored username and swaps in the new password. This needs a
					// logged-in user, because getLoginUser() is dereferenced.
					mApp.setUserPass(mApp.getLoginUser().getU_username(), password);
					finish();
				}
				// Also runs on success, after finish(), so the server's message is toasted whether
				// or not the reset succeeded.
				ActivityUtil.showToast(context, r.getMsg());
			} else {
				ActivityUtil.showToast(context, R.string.msg_load_error);
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Sends the new password and code in that argument order.
			return mApp.getApi().resetPassword(password, code);
		}
	}

	/**
	 * Takes the phone from the login user's record instead of an input field, then checks it for
	 * emptiness and format before requesting a code.
	 */
	private void getVerifyCode() {
		String mobile = mApp.getLoginUser().getPhone();
		if (TextUtils.isEmpty(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_empty);
			return;
		}
		if (!RegexUtil.isMobileNumber(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_invalidate);
			return;
		}
		// Passes 60 * 1000 = 60000 and 1000 with the button; each request replaces the previous
		// countdown.
		verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000,
				getVerifyCodeButton);
		new GetVerifyCodeTask(this, mobile, verifyCodeCount).execute();
	}
}
