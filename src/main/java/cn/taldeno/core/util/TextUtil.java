/*
 * Round-trips text through UTF-8 bytes before it is stored; null passes through unchanged.
 */
package cn.taldeno.core.util;

import java.nio.charset.Charset;

public class TextUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 以UTF-8重新编码文本(保存到数据库前使用), null 原样返回
	 */
	public static String getUTF8(String text) {
		if (text == null) {
			return null;
		}
		return new String(text.getBytes(UTF8), UTF8);
	}
}
