/*
 * Bundles the app key, secret, redirect URI and a platform type code for one third-party platform.
 * WeiboAsyncRequest compares the type with Thirdpart constants to pick a posting implementation.
 */
package cn.taldeno.core.thirdpart.auth;

public class AppKeyInfo {
	private String app_key;
	private String app_secret;
	private String redirect_uri;
	/**
	 * Matched against Thirdpart.TYPE_QQ_WEIBO and TYPE_SINA_WEIBO; any other value is posted
	 * through the Sina implementation.
	 */
	private int type;

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getApp_secret() {
		return app_secret;
	}

	public void setApp_secret(String app_secret) {
		this.app_secret = app_secret;
	}

	public String getRedirect_uri() {
		return redirect_uri;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The type comes first here, unlike the field order.
	 */
	public AppKeyInfo(int type, String app_key, String app_secret, String redirect_uri) {
		this.type = type;
		this.app_key = app_key;
		this.app_secret = app_secret;
		this.redirect_uri = redirect_uri;
	}
}
