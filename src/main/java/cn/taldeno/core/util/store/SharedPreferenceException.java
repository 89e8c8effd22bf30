/*
 * Checked exception that carries a message together with the underlying cause of a failed read.
 */
package cn.taldeno.core.util.store;

/**
 * SharedPreferences 中保存的对象无法读出
 */
public class SharedPreferenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public SharedPreferenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
