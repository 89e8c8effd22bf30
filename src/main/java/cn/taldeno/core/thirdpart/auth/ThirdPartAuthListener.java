/*
 * Callbacks for how an authorization ends: success with a token, an error with details, or the
 * user refusing.
 */
package cn.taldeno.core.thirdpart.auth;

import android.os.Bundle;

import cn.taldeno.core.thirdpart.auth.dto.AccessToken;

public interface ThirdPartAuthListener {
	/**
	 * 登录成功,获取AccessToken信息
	 */
	void onComplete(AccessToken accessToken, Bundle values);

	/**
	 * 授权过程出现错误
	 */
	void onAuthException(Bundle values);

	/**
	 * 用户拒绝
	 */
	void onAccessDenied();
}
