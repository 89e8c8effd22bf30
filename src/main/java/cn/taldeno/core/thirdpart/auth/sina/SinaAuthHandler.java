/*
 * Intercepts web view navigation during login. When a URL starts with the configured redirect URI,
 * it parses the URL's parameters into a Bundle and reports success, denial or another error to the
 * listener, then stops the load. Other URLs return false so the web view handles them.
 */
package cn.taldeno.core.thirdpart.auth.sina;

import android.os.Bundle;
import android.webkit.WebView;

import cn.taldeno.core.thirdpart.auth.AppKeyInfo;
import cn.taldeno.core.thirdpart.auth.AuthHandler;
import cn.taldeno.core.thirdpart.auth.ThirdPartAuthListener;
import cn.taldeno.core.thirdpart.auth.URLUtil;
import cn.taldeno.core.thirdpart.auth.dto.AccessToken;

public class SinaAuthHandler extends AuthHandler {

	public SinaAuthHandler(AppKeyInfo appKeyInfo,ThirdPartAuthListener weiboAuthListener) {
		super(appKeyInfo, weiboAuthListener);
	}

	@Override
	public boolean handleAuth(WebView view,String url) {
		boolean handled=false;
		if (url.startsWith(appKeyInfo.getRedirect_uri())) {
			Bundle values = URLUtil.parseUrl(url);
			String error = values.getString("error");
			String error_code = values.getString("error_code");
			// Success requires both error fields to be absent. The token is built from the same
			// parameters, and the secret is set from the app configuration.
			if (error == null && error_code == null) {
				AccessToken accessToken =new  AccessToken(values);
				accessToken.setTokenSecret(appKeyInfo.getApp_secret());
				accessToken.setUid(values.getString("uid"));
				weiboAuthListener.onComplete(accessToken,values);
			} else {
				if ("access_denied".equals(error)) {
					weiboAuthListener.onAccessDenied();
				} else {
					weiboAuthListener.onAuthException(values);
				}
			}
			// The redirect page is never loaded once its parameters have been consumed.
			view.stopLoading();
			handled=true;
		}
		return handled;
	}
	
	

}
