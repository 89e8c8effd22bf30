/*
 * Resource helpers: a color by id, and a Drawable decoded from a file in assets.
 */
package cn.taldeno.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.taldeno.core.constant.CorePreferences;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

	public static int getColor(Context context, int colorId) {
		return context.getResources().getColor(colorId);
	}

	/**
	 * 从assets中读取图片
	 */
	public static Drawable getDrawalbeFromAsset(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// The file name doubles as the drawable's source name; an IOException is logged and
			// gives null.
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			CorePreferences.ERROR(e);
			return null;
		} finally {
			// Closes the stream on every path and ignores a failure while closing.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
