/*
 * Checked exception with a message only, thrown before any request is sent.
 */
package cn.taldeno.core.http.exception;

/**
 * 设备当前没有可用的网络连接
 */
public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
