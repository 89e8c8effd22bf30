/*
 * Asks the app API to send a verification code to a phone number, then shows a toast. Only on
 * success does it start the given VerifyCodeCount, which locks the button while it counts down.
 */
package com.priviza.client.task;

import android.content.Context;
import android.text.TextUtils;

import cn.taldeno.core.bean.common.CommonResultInfo;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.tools.VerifyCodeCount;

/**
 * 向手机号发送验证码（user.sendAuthcode），发送成功后开始按钮倒计时
 */
public class GetVerifyCodeTask extends FYAsyncTask<CommonResultInfo> {

	private String phone;
	private VerifyCodeCount verifyCodeCount;

	public GetVerifyCodeTask(Context context, String phone, VerifyCodeCount verifyCodeCount) {
		super(context, R.string.msg_get_validate_loading);
		this.phone = phone;
		this.verifyCodeCount = verifyCodeCount;
	}

	@Override
	public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// mApplication must be a FyApplication for this cast; network, API and parse exceptions
		// are declared and not caught here.
		return ((FyApplication) mApplication).getApi().getVerifyCode(phone);
	}

	@Override
	public void onAfterDoInBackgroup(CommonResultInfo result) {
		// A null result shows the generic failure text, and result 1 counts as success. Any other
		// code shows the server's msg, or the generic text when msg is empty, and leaves the
		// button usable.
		if (result == null) {
			ActivityUtil.showToast(context, "获取验证码失败，请重试");
		} else if (result.getResult() == 1) {
			verifyCodeCount.start();
			ActivityUtil.showToast(context, TextUtils.isEmpty(result.getMsg()) ? "验证码已发送" : result.getMsg());
		} else {
			ActivityUtil.showToast(context, TextUtils.isEmpty(result.getMsg()) ? "获取验证码失败，请重试" : result.getMsg());
		}
	}

}
