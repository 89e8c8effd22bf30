/*
 * Screen for changing the logged-in user's phone number. It shows the current username and takes a
 * new phone, a verification code and the password. Codes are requested by checking the phone and
 * starting GetVerifyCodeTask with a countdown tied to the button. ResetMobileTask sends the change
 * through updateUserMobile. On a result of 1 it saves the returned user and the new phone/password
 * pair, restarts push if enabled, broadcasts a refresh-user action and closes.
 */
package com.priviza.client.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.apn.PushServiceUtil;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.model.User;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.InputUtil;
import com.priviza.client.tools.VerifyCodeCount;

/**
 * 重置手机号码界面
 */
public class ResetMobileActivity extends BaseCommonActivity implements
		View.OnClickListener {
	private EditText phoneEditText;
	private EditText passwordEditText;
	private EditText verifyCodeEditText;
	private VerifyCodeCount verifyCodeCount;
	private Button getVerifyCodeButton;
	private FyApplication mApp;
	private HeadNavigateView head_view;
	private TextView tv_curr_phone;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_mobile);
		// Cast once so initData and ResetMobileTask can reach the login user and API through mApp.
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
		phoneEditText = (EditText) findViewById(R.id.phone_num);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code);
		passwordEditText = (EditText) findViewById(R.id.password);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
		tv_curr_phone = (TextView) findViewById(R.id.tv_curr_phone);
		getVerifyCodeButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		InputUtil.passwordInputCheck(passwordEditText);
	}

	@Override
	protected void initData() {
		// The current number label shows the stored login user's username; with no logged-in user
		// it keeps its layout text.
		User user = mApp.getLoginUser();
		if (user != null) {
			tv_curr_phone.setText(user.getU_username());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verifycode:
			getVerifyCode();
			break;
		case R.id.submit:
			// The submit button routes here; despite the method's name, it sends a phone-number
			// change.
			resetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Only checks that phone, code and password are non-empty and that the password is 6-16
	 * characters. The phone's format is checked only when a code is requested.
	 */
	private void resetPassword() {
		String phone = phoneEditText.getText().toString();
		String code = verifyCodeEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ActivityUtil.showToast(this, "请填写您的手机号码");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ActivityUtil.showToast(this, "请填写您的验证码");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ActivityUtil.showToast(this, "请填写您的密码");
			return;
		}
		// Example: a 5-character password fails, 6 passes, 16 passes, 17 fails.
		if (password.length() < 6 || password.length() > 16) {
			ActivityUtil.showToast(this, "密码长度不符（6-16个字符）");
			return;
		}
		new ResetMobileTask(this, phone, password, code).execute();
	}

	/**
	 * Validates the typed new phone for emptiness and format, then rebuilds the countdown and
	 * requests a code for that number.
	 */
	private void getVerifyCode() {
		String mobile = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_empty);
			return;
		}
		if (!RegexUtil.isMobileNumber(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_invalidate);
			return;
		}
		// Passes 60 * 1000 = 60000 and 1000 together with the button; each request replaces the
		// previous countdown.
		verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000,
				getVerifyCodeButton);
		new GetVerifyCodeTask(this, mobile, verifyCodeCount).execute();
	}

	/**
	 * Keeps the submitted phone, password and code so they can be sent and, on success, saved as
	 * the new credentials.
	 */
	class ResetMobileTask extends FYAsyncTask<LoginResultInfo> {
		private String phone;
		private String password;
		private String code;

		public ResetMobileTask(Context context, String phone, String password,
				String code) {
			super(context, R.string.msg_reset_loading);
			this.phone = phone;
			this.password = password;
			this.code = code;
		}

		@Override
		public void onAfterDoInBackgroup(LoginResultInfo r) {
			// A null result means a load error. A non-null one counts as success only when
			// getResult() is 1; otherwise the server's message is shown and nothing is saved.
			if (r != null) {
				if (r.getResult() == 1) {
					showToast("更新成功");
					// 用户信息更改成功，保存新的用户信息和密码
					mApp.setUser(r.getData());
					// The new phone becomes the stored account name paired with the password.
					mApp.setUserPass(phone, password);

					// 关闭远程服务，关闭后会再立刻开启
					if (mApp.isEnablePushNotification()) {
						// The existing push manager is removed before a new PushServiceUtil starts
						// the service with the application context.
						mApp.removePullServiceManager();
						PushServiceUtil pullServiceUtil = new PushServiceUtil();
						pullServiceUtil.startPNService(context,
								(FyApplication) context.getApplicationContext());
					}
					// 发送广播，通知刷新用户信息
					Intent intent = new Intent("com.priviza.action.refresh_user.priviza");
					sendBroadcast(intent);
					// Closes only after the stored user, credentials and push service have been
					// updated and the broadcast is sent.
					finish();
				} else {
					ActivityUtil.showToast(context, r.getMsg());
				}
			} else {
				ActivityUtil.showToast(context, R.string.msg_load_error);
			}
		}

		@Override
		public LoginResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			// Sends the new phone, password and code to the API in that argument order.
			return mApp.getApi().updateUserMobile(phone, password,
					code);
		}
	}
}
