/*
 * Reads an input stream to its end into one byte array, closing the stream in every case,
 * including when a read throws.
 */
package cn.taldeno.core.util.store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public final class IOUtil {

	private IOUtil() {
	}

	/**
	 * 读完输入流并关闭它
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int n;
			// Each pass appends only the n bytes actually read, so a short read never copies stale
			// buffer contents.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
