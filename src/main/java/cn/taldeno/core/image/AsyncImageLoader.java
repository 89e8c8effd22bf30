/*
 * Loads bitmaps from URLs or local files on a shared pool of three threads and delivers the
 * results on the main thread through ImageViewLoadListener. A URL load checks the memory LRU
 * cache, then the application's DiskCache (downloading into it on a miss), then decodes with
 * power-of-two subsampling. The memory cache, thread pool and pending map are static and shared by
 * all instances. keys is per instance, so clearCacheImage evicts only the keys this instance
 * stored. The pending map ties each ImageView to its latest requested address, so a late result
 * for a view that was reused is dropped.
 */
package cn.taldeno.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.store.DiskCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片异步加载: 内存缓存(LRU) + 磁盘缓存({@link BaseApplication#getDiskCache()}) + HTTP 下载.
 * <p>
 * 参数 scale: 解码后的宽度不超过 屏幕宽度/scale (scale&lt;=0 时不缩小).
 */
public class AsyncImageLoader {

	/**
	 * The capacity is one eighth of the maximum heap, in bytes and capped to the int range; for
	 * example, a 256 MB heap gives 32 MB. sizeOf counts each bitmap's pixel bytes, so the limit is
	 * on memory rather than on the number of entries.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Daemon threads, at most three concurrent downloads or decodes.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private final BaseApplication application;

	/**
	 * Results are posted here, so listener callbacks run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 各 ImageView 当前等待显示的地址 */
	private static final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/** 本对象放入内存缓存的键 */
	private final Set<String> keys = Collections.synchronizedSet(new HashSet<String>());

	public AsyncImageLoader(Context context) {
		application = (BaseApplication) context.getApplicationContext();
	}

	public BaseApplication getApplication() {
		return application;
	}

	/**
	 * 异步加载网络图片到 ImageView; 加载成功后 ImageView 的 tag 为该地址
	 */
	public void loadDrawable(final ImageView imageView, final String imageUrl, final ImageViewLoadListener listener,
			final int scale) {
		// The key joins the address and the scale; for example, address u with scale 2 gives
		// "u#2".
		Bitmap cached = getCachedBitMap(key(imageUrl, scale));
		if (cached != null) {
			// Removing the pending entry makes any older in-flight load for this view drop its
			// result when it arrives.
			pending.remove(imageView);
			imageView.setTag(imageUrl);
			listener.imageLoaded(cached, imageUrl);
			return;
		}
		pending.put(imageView, imageUrl);
		listener.imageLoading();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl, 0, 0, scale);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!imageUrl.equals(pending.get(imageView))) {
							return; // 该 ImageView 已用于别的图片
						}
						pending.remove(imageView);
						if (bitmap == null) {
							imageView.setTag(null);
							listener.imageLoadedFailure();
						} else {
							imageView.setTag(imageUrl);
							listener.imageLoaded(bitmap, imageUrl);
						}
					}
				});
			}
		});
	}

	/**
	 * 异步加载本地图片文件到 ImageView(不放入缓存, 文件可能被改写)
	 */
	public void loadDrawableByLocalFile(final ImageView imageView, final String path, final ImageViewLoadListener listener,
			final int scale) {
		// There is no cache lookup, so every call decodes the file again; tags are left unchanged.
		pending.put(imageView, path);
		listener.imageLoading();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = getBitmapFromLocalFile(path, scale);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!path.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (bitmap == null) {
							listener.imageLoadedFailure();
						} else {
							listener.imageLoaded(bitmap, path);
						}
					}
				});
			}
		});
	}

	/**
	 * 已缓存时直接返回图片(不回调); 否则异步加载, 结果通过 listener 回调并返回 null
	 */
	public Bitmap loadDrawableFromUrl(final String imageUrl, final ImageViewLoadListener listener, final int scale) {
		// Nothing is recorded in pending, so every asynchronous result reaches the listener.
		Bitmap cached = getCachedBitMap(key(imageUrl, scale));
		if (cached != null) {
			return cached;
		}
		listener.imageLoading();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl, 0, 0, scale);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (bitmap == null) {
							listener.imageLoadedFailure();
						} else {
							listener.imageLoaded(bitmap, imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * 同步加载网络图片(先查内存与磁盘缓存); width/height 大于0时按其缩小, 否则按 scale
	 * 
	 * @return 图片, 失败时为 null
	 */
	public Bitmap loadImageFromUrl(String imageUrl, int width, int height, int scale) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		// The size is appended to the key; for example, u with scale 2 and no size gives
		// "u#2_0x0".
		String key = key(imageUrl, scale) + "_" + width + "x" + height;
		Bitmap bitmap = getCachedBitMap(key);
		if (bitmap != null) {
			return bitmap;
		}
		DiskCache diskCache = application.getDiskCache();
		// Download errors are only logged; the file check below decides whether anything can be
		// decoded.
		if (!diskCache.exists(imageUrl)) {
			download(imageUrl, diskCache);
		}
		File file = diskCache.getFile(imageUrl);
		if (!file.exists()) {
			return null;
		}
		bitmap = decodeFile(file.getAbsolutePath(), width, height, scale);
		if (bitmap == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
			if (bounds.outWidth <= 0) { // 内存不足时文件仍有效, 只删除不是图片的文件
				diskCache.invalidate(imageUrl);
			}
			return null;
		}
		// Unsized loads are also stored under the plain key, such as "u#2", which is the key
		// loadDrawable and loadDrawableFromUrl look up.
		putCacheBitmap(key, bitmap);
		if (width <= 0 && height <= 0) {
			putCacheBitmap(key(imageUrl, scale), bitmap);
		}
		return bitmap;
	}

	/**
	 * 同步解码本地图片文件
	 */
	public Bitmap getBitmapFromLocalFile(String path, int scale) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return decodeFile(path, 0, 0, scale);
	}

	public Bitmap getCachedBitMap(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		// A recycled bitmap cannot be drawn, so its entry is dropped and the lookup counts as a
		// miss.
		if (bitmap != null && bitmap.isRecycled()) {
			memoryCache.remove(key);
			return null;
		}
		return bitmap;
	}

	public void putCacheBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);
		// Recorded so that clearCacheImage can evict it later.
		keys.add(key);
	}

	/**
	 * 从内存缓存中移除本对象加载的图片
	 */
	public void clearCacheImage() {
		// Collections.synchronizedSet requires manual locking on the set while iterating over it.
		synchronized (keys) {
			for (String key : keys) {
				memoryCache.remove(key);
			}
			keys.clear();
		}
	}

	private static String key(String url, int scale) {
		return url + "#" + scale;
	}

	/**
	 * Uses a 15 s connect timeout and a 30 s read timeout. A status other than 200 is logged and
	 * nothing is stored; otherwise the body is streamed into the disk cache.
	 */
	private void download(String imageUrl, DiskCache diskCache) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CorePreferences.DEBUG("image " + imageUrl + " answered " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				diskCache.store(imageUrl, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			CorePreferences.ERROR("image " + imageUrl, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decodeFile(String path, int width, int height, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int maxWidth = width;
		int maxHeight = height;
		// scale applies only when no explicit size is given; the maximum width becomes the screen
		// width divided by scale.
		if (maxWidth <= 0 && maxHeight <= 0 && scale > 0) {
			maxWidth = application.getScreenWidth() / scale;
		}
		int sample = 1;
		// The sample size doubles while the next halving still meets every limit. For example, a
		// 2000-pixel width with a 480 limit: 1000 ≥ 480 gives 2, 500 ≥ 480 gives 4, and 250 stops
		// the loop, so the image decodes 500 wide.
		if (maxWidth > 0 || maxHeight > 0) {
			while ((maxWidth <= 0 || options.outWidth / (sample * 2) >= maxWidth)
					&& (maxHeight <= 0 || options.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			// When memory runs out, the whole shared memory cache is emptied and the load reports
			// failure.
			memoryCache.evictAll();
			return null;
		}
	}
}
