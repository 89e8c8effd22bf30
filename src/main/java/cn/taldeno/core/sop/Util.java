/*
 * Encodes a bitmap as a JPEG small enough for a share thumbnail. compressImage tries falling
 * qualities on one bitmap and, if none fits, halves the bitmap and tries again. Each intermediate
 * bitmap it created is recycled, but the caller's bitmap never is.
 */
package cn.taldeno.core.sop;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片工具
 */
public final class Util {

	private Util() {
	}

	/**
	 * 把图片压成不超过 maxKb 千字节的 JPEG(用作分享缩略图): 先逐步降低质量, 仍然过大时把图片缩小一半再试
	 */
	public static byte[] compressImage(Bitmap bitmap, int maxKb) {
		Bitmap current = bitmap;
		while (true) {
			byte[] data = null;
			// Tries qualities 90, 80, … 10 and breaks at the first that fits, so data holds either
			// that result or the quality-10 attempt.
			for (int quality = 90; quality >= 10; quality -= 10) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				current.compress(Bitmap.CompressFormat.JPEG, quality, out);
				data = out.toByteArray();
				if (data.length <= maxKb * 1024) {
					break;
				}
			}
			// Stops when the size fits or when a side can no longer be halved; in that case the
			// still-too-large quality-10 data is returned.
			if (data.length <= maxKb * 1024 || current.getWidth() <= 1 || current.getHeight() <= 1) {
				if (current != bitmap) {
					current.recycle();
				}
				return data;
			}
			// Uses integer halving, e.g. 1000x750 becomes 500x375; a 3-pixel side becomes 1, which
			// ends the loop on the next round.
			Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
			if (current != bitmap) {
				current.recycle();
			}
			current = smaller;
		}
	}
}
