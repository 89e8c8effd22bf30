/*
 * Checked exception for failures in reflection-based copying, with or without the underlying cause
 * attached.
 */
package cn.taldeno.core.reflect;

/**
 * 通过反射创建对象或给字段赋值失败
 */
public class ReflectException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReflectException(String message) {
		super(message);
	}

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}
}
