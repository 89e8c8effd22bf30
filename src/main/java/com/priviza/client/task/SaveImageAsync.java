/*
 * Copies the first photo's p_url, read over HTTP(S) or from a local path, into the public Pictures
 * directory under the given filename. onPreExecute aborts when external storage is not mounted.
 * doInBackground copies and returns the file or null, and onPostExecute toasts the outcome.
 */
package com.priviza.client.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import cn.taldeno.core.util.ActivityUtil;

import com.priviza.client.model.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 把看到的图片（Photo.p_url，网址或本地路径）保存到外部存储的图片目录，文件名由调用方给出
 */
public class SaveImageAsync extends AsyncTask<Photo, Void, File> {

	private Context context;
	private String filename;

	public SaveImageAsync(Context context, String filename) {
		this.context = context;
		this.filename = filename;
	}

	@Override
	protected void onPreExecute() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ActivityUtil.showToast(context, "SD卡不存在或不可用");
			// After cancel, AsyncTask skips onPostExecute, so no second failure toast follows this
			// one.
			cancel(false);
		}
	}

	@Override
	protected File doInBackground(Photo... photos) {
		// A missing photo or url yields null, which onPostExecute reports as a failed save.
		if (isCancelled() || photos.length == 0 || photos[0] == null || photos[0].getP_url() == null) {
			return null;
		}
		String url = photos[0].getP_url();
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, filename);
		InputStream in = null;
		OutputStream out = null;
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			in = url.startsWith("http://") || url.startsWith("https://") ? new URL(url).openStream()
					: new FileInputStream(url);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (Exception e) {
			// On any read or write error the partly written file is removed, so no truncated image
			// is left behind.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			ActivityUtil.showToast(context, "图片保存失败");
			return;
		}
		// The scan broadcast adds the new file to the media store so gallery apps can list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		ActivityUtil.showToast(context, "图片已保存到" + file.getAbsolutePath());
	}

}
