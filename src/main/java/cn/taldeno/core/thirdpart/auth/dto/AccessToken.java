/*
 * Holds an OAuth2 access token built from callback parameters, with secret, uid and openid set
 * afterwards. It reports whether the token is still usable from the token text and an absolute
 * expiry time.
 */
package cn.taldeno.core.thirdpart.auth.dto;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 第三方平台(OAuth2)授权得到的访问令牌
 */
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;

	private String tokenSecret;

	private String uid;

	private String openid;

	/** 过期时刻(毫秒), 0 为不过期 */
	private long expiresTime;

	/**
	 * 由回调参数 access_token, expires_in(秒) 生成
	 */
	public AccessToken(Bundle values) {
		token = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				// expires_in counts seconds from now, so "3600" gives now + 3,600,000 ms. Zero,
				// negative or non-numeric values leave expiresTime at 0, meaning no expiry.
				long seconds = Long.parseLong(expiresIn.trim());
				if (seconds > 0) {
					expiresTime = System.currentTimeMillis() + seconds * 1000;
				}
			} catch (NumberFormatException e) {
				expiresTime = 0;
			}
		}
	}

	public String getToken() {
		return token;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * @return 有令牌且未过期
	 */
	public boolean isSessionValid() {
		// An empty or missing token is always invalid. Otherwise the token is valid if it never
		// expires or the clock has not yet reached expiresTime.
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
