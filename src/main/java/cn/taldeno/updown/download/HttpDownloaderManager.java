/*
 * Runs each HTTP GET download on its own thread and reports the outcome on the main thread.
 * downLoadFile allocates an id, registers a DownloaderInfo under it and starts the thread. The
 * thread calls download, which streams the body to the local file while updating the shared info.
 * Callers poll progress with getDownloaderInfo and stop a transfer with cancelDownload. Both use
 * the id returned by downLoadFile.
 */
package cn.taldeno.updown.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.taldeno.core.constant.CorePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP GET下载文件,每个文件一个线程,结果在主线程回调
 */
public class HttpDownloaderManager {

	/** 以时间为起点,重启后编号不与库中记录重复 **/
	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	private final Context context;
	private final Map<Long, DownloaderInfo> downloaderInfos = new ConcurrentHashMap<Long, DownloaderInfo>();
	/**
	 * Bound to the main looper, so listener callbacks always run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read only when the result is delivered, so a listener set after a download starts still gets
	 * its result.
	 */
	private DownloadListener downloadListener;

	public HttpDownloaderManager(Context context) {
		this.context = context;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public DownloaderInfo getDownloaderInfo(long id) {
		return downloaderInfos.get(id);
	}

	/**
	 * 取消下载(不再回调)
	 */
	public void cancelDownload(long id) {
		// An unknown id is ignored.
		DownloaderInfo info = downloaderInfos.get(id);
		if (info != null) {
			info.setCanceled(true);
		}
	}

	/**
	 * 开始下载
	 * @return 下载编号
	 */
	public long downLoadFile(final String remoteFileUri, final String localFileUri) {
		final long id = ids.incrementAndGet();
		final DownloaderInfo info = new DownloaderInfo();
		// Registered before the thread starts, so the returned id can be polled or cancelled at
		// once.
		downloaderInfos.put(id, info);
		new Thread() {
			@Override
			public void run() {
				final boolean ok = download(info, remoteFileUri, localFileUri);
				// Status is recorded even for a cancelled download. A cancel seen inside download
				// leaves it at 1.
				info.setStatus(ok ? 0 : 1);
				// A cancelled download posts no callback at all, not even onError.
				if (info.isCanceled()) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// With no listener the result is dropped, but the status in the info can
						// still be polled.
						if (downloadListener != null) {
							if (ok) {
								downloadListener.onComplete(id);
							} else {
								downloadListener.onError(id);
							}
						}
					}
				});
			}
		}.start();
		return id;
	}

	private boolean download(DownloaderInfo info, String remoteFileUri, String localFileUri) {
		CorePreferences.DEBUG("downLoadFile,url:" + remoteFileUri + ",local:" + localFileUri);
		File file = new File(localFileUri);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(remoteFileUri).openConnection();
			// 30-second limits for connecting and for each read; a timeout throws and lands in the
			// catch below.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any code other than 200, redirects included, fails before the local file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength gives -1 when the server sends no length, which is patched after
			// the copy.
			info.setMaxSize(conn.getContentLength());
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long now = 0;
				int len;
				// Cancellation is checked before every read, so at most one more 8192-byte chunk
				// is written after a cancel.
				while (!info.isCanceled() && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					now += len;
					info.setNowSize(now);
				}
			} finally {
				out.close();
				in.close();
			}
			if (info.isCanceled()) {
				// Removes the partial file so a cancelled download leaves nothing behind.
				file.delete();
				return false;
			}
			// Example: with no length header maxSize is -1; after 5000 bytes it becomes 5000, so
			// progress reads 100%.
			if (info.getMaxSize() <= 0) {
				info.setMaxSize(info.getNowSize());
			}
			return true;
		} catch (Exception e) {
			CorePreferences.ERROR(e);
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static interface DownloadListener {
		public void onError(long id);

		public void onComplete(long id);
	}
}
