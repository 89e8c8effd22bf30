/*
 * Computes a lowercase hex MD5 digest of a string's UTF-8 bytes.
 */
package cn.taldeno.core.http;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public final class MD5Util {

	private MD5Util() {
	}

	/**
	 * @return text(UTF-8) 的 MD5, 32 位小写十六进制; text 为 null 时返回 null
	 */
	public static String GetMD5Code(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first; masking with 0xf drops the
				// sign bits, so byte -1 (0xff) becomes "ff", not a negative number.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to support both MD5 and UTF-8, so these branches are
			// not expected to run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
