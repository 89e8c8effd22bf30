/*
 * Checked exception for a failed Weibo API call, carrying either a cause or the platform's numeric
 * error code.
 */
package cn.taldeno.core.thirdpart.auth;

/**
 * 微博接口调用失败; statusCode 为平台返回的错误码
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the exception is built from a cause.
	 */
	private int statusCode;

	public WeiboException(String message, Exception cause) {
		super(message, cause);
	}

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
