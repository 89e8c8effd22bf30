/*
 * Installs two filters on an EditText: a character filter from keep, then a LengthFilter. The
 * filters run in array order, so disallowed characters are stripped before the length cap counts
 * what remains.
 */
package com.priviza.client.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入框的输入限制
 */
public final class InputUtil {

	/** 密码最长16个字符 */
	private static final int PASSWORD_MAX_LENGTH = 16;

	private InputUtil() {
	}

	/**
	 * 昵称：只能输入文字、字母、数字、下划线和减号，最多 maxLength 个字符
	 */
	public static void nameInputCheck(EditText editText, int maxLength) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return keep(source, start, end, false);
			}
		}, new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * 密码：只能输入可见的英文字符（字母、数字、符号），最多16个字符
	 */
	public static void passwordInputCheck(EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return keep(source, start, end, true);
			}
		}, new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH) });
	}

	/**
	 * 去掉不允许的字符；全部允许时返回 null（保留原输入）
	 */
	private static CharSequence keep(CharSequence source, int start, int end, boolean password) {
		// Rebuilds the inserted range with allowed characters only. Passwords allow printable
		// ASCII without space (33 to 126); names allow letters and digits, CJK included, plus '_'
		// and '-'. Pasting "a b!c" into a name gives "abc". A deletion has start == end, so the
		// lengths match and null keeps it.
		StringBuilder sb = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			boolean ok = password ? (c > ' ' && c < 127) : (Character.isLetterOrDigit(c) || c == '_' || c == '-');
			if (ok) {
				sb.append(c);
			}
		}
		return sb.length() == end - start ? null : sb.toString();
	}

}
