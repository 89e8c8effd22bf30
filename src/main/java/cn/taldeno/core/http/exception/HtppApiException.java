package cn.taldeno.core.http.exception;

/**
 * HTTP 请求失败: 非 200 状态码, 连接或读写出错, 参数编码出错
 */
public class HtppApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public HtppApiException(String message) {
		super(message);
	}

	public HtppApiException(Exception cause) {
		super(cause);
	}
}
