/*
 * Sign-up screen that collects a phone number, a verification code, a password with its
 * confirmation, and a ticked service-agreement box. Both buttons and the agreement link route
 * through onClick. getVerifyCode checks the phone and starts GetVerifyCodeTask with a new
 * VerifyCodeCount bound to the button. submit validates the fields and fills a RegisterInfo for
 * RegisterTask. That task registers through the application's API and, on a result of 1, stores
 * the user and credentials and restarts push if enabled. It then either opens the login screen or
 * broadcasts the result before closing.
 */
package com.priviza.client.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RegexUtil;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.LoginActivity;
import com.priviza.client.R;
import com.priviza.client.apn.PushServiceUtil;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.LoginResultInfo;
import com.priviza.client.model.RegisterInfo;
import com.priviza.client.task.FYAsyncTask;
import com.priviza.client.task.GetVerifyCodeTask;
import com.priviza.client.tools.InputUtil;
import com.priviza.client.tools.VerifyCodeCount;
import com.priviza.client.wxapi.WXEntryActivity;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseCommonActivity implements
		View.OnClickListener {
	public static final int REQUEST_SELECT_CITY = 0X001;
	public static final int REQUEST_SELECT_COMPANY = 0X002;
	public static final int REQUEST_SELECT_STORE = 0X003;
	private EditText phoneEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private EditText codeEditText;
	/**
	 * Rebuilt on every code request in getVerifyCode, so the field always holds the latest
	 * countdown.
	 */
	private VerifyCodeCount verifyCodeCount;
	private Button getVerifyCodeButton;
	/**
	 * Extra key under which the whole LoginResultInfo is put on the registration-success
	 * broadcast.
	 */
	public static final String REG_LOGIN_RESULT_INFO = "reg_login_result_info";
	private FyApplication mApp;
	/**
	 * Boolean extra read in preparedCreate; when true, success opens LoginActivity instead of
	 * broadcasting.
	 */
	public static final String FromMeHomeToRegister = "fromMeHomeToRegister";
	private boolean fromMeHomeToRegister;
	private HeadNavigateView head_view;
	private CheckBox checkbox_xieyi;
	private TextView tv_xieyi;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		// Cast once here so RegisterTask can reach the API, user store and push settings through
		// mApp.
		mApp = (FyApplication) mApplication;
		// Defaults to false when the extra is absent, which selects the broadcast path after a
		// successful registration.
		fromMeHomeToRegister = getIntent().getBooleanExtra(
				FromMeHomeToRegister, false);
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
		phoneEditText = (EditText) findViewById(R.id.phone);
		codeEditText = (EditText) findViewById(R.id.verify_code);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verifycode);
		getVerifyCodeButton.setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		InputUtil.passwordInputCheck(passwordEditText);
		checkbox_xieyi = (CheckBox) findViewById(R.id.checkbox_xieyi);// 服务协议同意与否
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);// 同意服务协议
		// Renders a gray agree word followed by the black agreement title from HTML font markup.
		tv_xieyi.setText(Html
				.fromHtml("<font color='gray'>" + "同意" + "</font>"
						+ "<font color='black'>" + "《悦享服务协议》"
						+ "</font>"));
		// setFlags replaces every paint flag with underline alone, which clears anti-aliasing, so
		// the next line turns it back on.
		tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		tv_xieyi.getPaint().setAntiAlias(true);// 抗锯齿
		tv_xieyi.setOnClickListener(this);
		// The same input check is applied to the confirmation field as to the password field.
		InputUtil.passwordInputCheck(confirmPwdEditText);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			submit();
		} else if (v.getId() == R.id.get_verifycode) {
			getVerifyCode();
		} else if (v.getId() == R.id.tv_xieyi) {
			// Opens the agreement page in WXEntryActivity with a title, the page address, and
			// flags that hide sharing and the toolbar.
			Intent i = new Intent(this, WXEntryActivity.class);
			i.putExtra(
					WXEntryActivity.INTENT_TITLE, "服务协议");
			i.putExtra(
					WXEntryActivity.INTENT_URL, "http://www.appsite.example/index.php?m=xieyi&c=home");
			i.putExtra(
					WXEntryActivity.INTENT_NO_SHARE, true);
			i.putExtra(
					WXEntryActivity.INTENT_NO_TOOLBAR, true);
			startActivity(i);
		}
	}

	/**
	 * Checks run in a fixed order: phone present, phone format, code, password present, password
	 * length, confirmation present, match, agreement ticked. The first failure shows a toast and
	 * returns without sending anything.
	 */
	private void submit() {
		RegisterInfo info = new RegisterInfo();
		String mobile = phoneEditText.getText().toString().trim();
		String code = codeEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		String confirmPwd = confirmPwdEditText.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			ActivityUtil.showToast(this, "请输入手机号码");
			return;
		}
		if (!RegexUtil.isMobileNumber(mobile)) {
			ActivityUtil.showToast(this, R.string.msg_phone_invalidate);
			return;
		}
		info.setPhone(mobile);
		if (TextUtils.isEmpty(code)) {
			ActivityUtil.showToast(this, "请输入验证码");
			return;
		}
		info.setCode(code);
		if (TextUtils.isEmpty(password)) {
			ActivityUtil.showToast(this, "请输入密码");
			return;
		}
		// 密码验证6-16位字符
		if(password.length()<6||password.length()>16){
			ActivityUtil.showToast(this, "密码长度不符（6-16个字符）");
			return;
		}		
		if (TextUtils.isEmpty(confirmPwd)) {
			ActivityUtil.showToast(this, "请输入确认密码");
			return;
		}
		// 两次输入的密码是否一样
		if (!confirmPwd.equals(password)) {
			ActivityUtil.showToast(this, "两次输入的密码不一致");
			return;
		}
		info.setPassword(password);
		if (!checkbox_xieyi.isChecked()) {
			showToast("只有同意《悦享服务协议》才能注册哦！");
			return;
		}
		// Reached only when every check passed, so info holds phone, code and password.
		new RegisterTask(this, info).execute();
	}

	/**
	 * Sends the RegisterInfo captured at submit time; the loading message resource is handed to
	 * FYAsyncTask.
	 */
	class RegisterTask extends FYAsyncTask<LoginResultInfo> {
		private RegisterInfo info;

		public RegisterTask(Context context, RegisterInfo info) {
			super(context, R.string.msg_register_loading);
			this.info = info;
		}

		@Override
		public void onAfterDoInBackgroup(LoginResultInfo r) {
			// A null result is reported as a load error. A non-null one counts as success only
			// when getResult() is 1; otherwise the server's message is shown and the screen stays
			// open.
			if (r != null) {
				if (r.getResult() == 1) {
					mApp.setUser(r.getData());
					// The saved credentials are the phone and the trimmed password taken from the
					// form.
					mApp.setUserPass(info.getPhone(), info.getPassword());
					// 重新开启远程推送
					if (mApp.isEnablePushNotification()) {
						// The existing push manager is removed first, then a new PushServiceUtil
						// starts the service with the application context.
						mApp.removePullServiceManager();
						PushServiceUtil pullServiceUtil = new PushServiceUtil();
						pullServiceUtil.startPNService(context,
								(FyApplication) context.getApplicationContext());
					}
					if (fromMeHomeToRegister) {
						Intent intent = new Intent(thisInstance,
								LoginActivity.class);
						startActivity(intent);
					} else {

						// Receivers get the full result under REG_LOGIN_RESULT_INFO.
						Intent intent = new Intent("com.priviza.action.reg_success.priviza");
						intent.putExtra(REG_LOGIN_RESULT_INFO, r);
						sendBroadcast(intent);
					}
					ActivityUtil.showToast(context, "注册成功！");
					// Runs on both success paths, after the toast, closing the sign-up screen.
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
			return mApp.getApi().register(info);
		}

	}

	/**
	 * Reads the phone text without trimming, unlike submit, then checks emptiness and format
	 * before requesting a code.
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
		// Passes 60 * 1000 = 60000 and 1000 together with the button to the countdown.
		verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000,
				getVerifyCodeButton);
		new GetVerifyCodeTask(this, mobile, verifyCodeCount).execute();
	}

}
