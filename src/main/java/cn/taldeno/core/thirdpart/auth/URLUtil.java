/*
 * Parses the query and fragment parameters of an OAuth redirect URL into a Bundle of decoded
 * strings.
 */
package cn.taldeno.core.thirdpart.auth;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * OAuth 回调地址的解析
 */
public final class URLUtil {

	private URLUtil() {
	}

	/**
	 * 取出地址中 ? 之后与 # 之后的全部参数(已解码)
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		// Parameters start after the first '?', or after the first '#' when there is no '?'; with
		// neither, the Bundle is empty.
		int start = url.indexOf('?');
		if (start < 0) {
			start = url.indexOf('#');
		}
		if (start < 0) {
			return values;
		}
		// '&', '#' and '?' all separate pairs, so "cb?a=1#b=2" yields a=1 and b=2. A name without
		// '=' gets an empty value, and a repeated name keeps its last value.
		for (String pair : url.substring(start + 1).split("[&#?]")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.putString(decode(name), decode(value));
		}
		return values;
	}

	/**
	 * Returns a string that is not valid percent-encoding undecoded instead of failing the whole
	 * parse.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
