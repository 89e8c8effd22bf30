/*
 * Checked exception that keeps both a message and the failure that caused the parse error.
 */
package cn.taldeno.core.http.exception;

/**
 * 服务器返回的内容无法解析为所需的数据
 */
public class HttpParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpParseException(String message, Exception cause) {
		super(message, cause);
	}
}
