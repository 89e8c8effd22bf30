/*
 * File and image helpers: PNG and JPEG encoding of bitmaps, readable size text, temporary files in
 * the app's temp directory, recursive size and delete, file names from URLs, and resolving a
 * picked image Uri to a path. saveImage builds on createTempFile, and getDirSize and
 * deleteChildren recurse through subdirectories.
 */
package cn.taldeno.core.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.taldeno.core.constant.CorePreferences;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 文件大小的显示文本, 如 "0 B"、"1.5 MB"
	 */
	public static String convertFileSize(Long size) {
		long bytes = size == null ? 0 : size.longValue();
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit is TB; e.g. 1536 becomes 1.5
		// KB, and sizes past TB stay in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value = value / 1024;
			unit++;
		}
		if (unit == 0) {
			// Shows plain bytes without decimals; a null size reads as "0 B".
			return bytes + " " + units[0];
		}
		// "0.##" keeps at most two decimals and drops trailing zeros, so 1048576 gives "1 MB".
		return new DecimalFormat("0.##").format(value) + " " + units[unit];
	}

	/**
	 * 在临时目录中新建一个空文件
	 */
	public static File createTempFile() throws IOException {
		File dir = new File(CorePreferences.getAppTmpSDPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The prefix and suffix give names like tmp_<random>.jpg that are unique within the
		// directory.
		return File.createTempFile("tmp_", ".jpg", dir);
	}

	/**
	 * 文件或目录(含子目录)的总大小
	 */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles can return null for an unreadable directory, which then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/**
	 * 地址最后一段的文件名(不含参数)
	 */
	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String name = url;
		int end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		end = name.indexOf('#');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 从选择图片返回的Uri取得文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file: Uris already carry the path; other Uris are looked up in the media store's DATA
		// column.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			CorePreferences.ERROR(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Falls back to the Uri's own path when the lookup throws or finds no row.
		return uri.getPath();
	}

	public static boolean isExistFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 图片保存为临时目录中的JPG文件
	 */
	public static File saveImage(Bitmap bitmap) throws IOException {
		File file = createTempFile();
		// Writes a quality-90 JPEG; the stream is closed even if compressing throws.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 删除目录下的全部文件(保留目录本身)
	 */
	public static void deleteChildren(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Empties subdirectories first because File.delete cannot remove a non-empty
			// directory.
			if (child.isDirectory()) {
				deleteChildren(child);
			}
			child.delete();
		}
	}
}
