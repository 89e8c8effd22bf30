/*
 * Watches WebView navigation for the app's redirect URI during QQ login and reports the outcome
 * through the listener. It does this by parsing the redirect URL's parameters into a token, an
 * access denial or an error.
 */
package cn.taldeno.core.thirdpart.auth.qqwb;

import android.os.Bundle;
import android.webkit.WebView;

import cn.taldeno.core.thirdpart.auth.AppKeyInfo;
import cn.taldeno.core.thirdpart.auth.AuthHandler;
import cn.taldeno.core.thirdpart.auth.ThirdPartAuthListener;
import cn.taldeno.core.thirdpart.auth.URLUtil;
import cn.taldeno.core.thirdpart.auth.dto.AccessToken;

/**
 * @描述:腾讯QQ登录
 **/
public class QQAuthHandler extends AuthHandler {

	public QQAuthHandler(AppKeyInfo appKeyInfo, ThirdPartAuthListener weiboAuthListener) {
		super(appKeyInfo, weiboAuthListener);
	}

	@Override
	public boolean handleAuth(WebView view, String url) {
		boolean handled = false;
		// URLs outside the redirect URI are not handled, so false lets the WebView continue
		// normally.
		if (url.startsWith(appKeyInfo.getRedirect_uri())) {
			Bundle values = URLUtil.parseUrl(url);

			String error = values.getString("error");
			String error_code = values.getString("error_code");

			// Neither error nor error_code present counts as success; any other error value
			// besides access_denied goes to onAuthException with all parsed values.
			if (error == null && error_code == null) {
				AccessToken token = new AccessToken(values);
				token.setTokenSecret(appKeyInfo.getApp_secret());
				token.setOpenid(values.getString("openid"));
				weiboAuthListener.onComplete(token, values);
			} else if ("access_denied".equals(error)) {
				weiboAuthListener.onAccessDenied();
			} else {
				weiboAuthListener.onAuthException(values);
			}
			// Loading halts here so the redirect page itself is never shown once the result is
			// delivered.
			view.stopLoading();
			handled = true;
		}

		return handled;
	}
}
