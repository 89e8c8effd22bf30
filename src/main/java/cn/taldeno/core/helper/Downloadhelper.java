/*
 * Shows a non-cancelable horizontal progress dialog, then downloads a URL on an AsyncTask into a
 * sibling .tmp file and renames that file onto the target path once the transfer completes.
 * Progress flows from the background read loop through publishProgress into the dialog. On the UI
 * thread a null result shows an error toast; otherwise, when requested, IntentUtil opens the file.
 * downLoadFile has to run on the UI thread because it shows a dialog and starts the task.
 */
package cn.taldeno.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.taldeno.core.R;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带进度对话框的文件下载, 下载完成后可直接打开(安装)文件
 */
public class Downloadhelper {

	private final Context context;

	private final boolean openWhenDone;

	public Downloadhelper(Context context) {
		this(context, false);
	}

	/**
	 * @param openWhenDone 下载完成后用系统应用打开文件(apk 即安装)
	 */
	public Downloadhelper(Context context, boolean openWhenDone) {
		this.context = context;
		this.openWhenDone = openWhenDone;
	}

	public void downLoadFile(String title, String url, String filePath) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
		// The task holds the dialog so that onPostExecute can dismiss it; the user cannot close
		// it, because it is not cancelable.
		new DownloadTask(dialog, new File(filePath)).execute(url);
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {

		private final ProgressDialog dialog;

		private final File file;

		DownloadTask(ProgressDialog dialog, File file) {
			this.dialog = dialog;
			this.file = file;
		}

		@Override
		protected File doInBackground(String... params) {
			// Writing to a .tmp file first means that a failed or partial download never replaces
			// an existing file at the target path.
			File tmp = new File(file.getAbsolutePath() + ".tmp");
			HttpURLConnection conn = null;
			try {
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// Any status other than 200 returns null before a temp file is created, so the
				// error toast is shown.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength returns -1 when the length is unknown; in that case no progress
				// is published and the bar stays at 0.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// Percentage of bytes read so far, computed in long so the product
							// cannot overflow: 4096 of 8192 bytes gives 50.
							publishProgress((int) (done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// File.renameTo does not reliably replace an existing file, so the old file is
				// deleted first; if the rename still fails, the result is null.
				if (file.exists()) {
					file.delete();
				}
				return tmp.renameTo(file) ? file : null;
			} catch (IOException e) {
				CorePreferences.ERROR(e);
				// Discards whatever partial data was written before the failure.
				tmp.delete();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				ActivityUtil.showToast(context, R.string.download_error);
			} else if (openWhenDone) {
				IntentUtil.openFileByType(context, result);
			}
		}
	}
}
