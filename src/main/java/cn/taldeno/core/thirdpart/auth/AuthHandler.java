/*
 * Base class for platform auth handlers: it holds the app credentials and the listener that
 * receives the auth result.
 */
package cn.taldeno.core.thirdpart.auth;

import android.webkit.WebView;

public abstract class AuthHandler {
	/**
	 * Despite its name, this holds whatever ThirdPartAuthListener is passed in.
	 */
	protected ThirdPartAuthListener weiboAuthListener;
	protected AppKeyInfo appKeyInfo;

	public AuthHandler(AppKeyInfo appKeyInfo, ThirdPartAuthListener weiboAuthListener) {
		this.appKeyInfo = appKeyInfo;
		this.weiboAuthListener = weiboAuthListener;
	}

	public AppKeyInfo getAppKeyInfo() {
		return appKeyInfo;
	}

	public void setAppKeyInfo(AppKeyInfo appKeyInfo) {
		this.appKeyInfo = appKeyInfo;
	}

	/**
	 * Each subclass inspects a URL loaded in the WebView and decides the result.
	 */
	public abstract boolean handleAuth(WebView webView, String url);

}
