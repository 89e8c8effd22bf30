/*
 * Checked exception with a message only, for malformed text or a missing or mistyped value.
 */
package cn.taldeno.core.json;

/**
 * JSON 文本解析或取值出错
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
