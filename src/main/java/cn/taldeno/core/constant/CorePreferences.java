/*
 * Process-wide settings: a lazily created singleton owns the CoreConfig and, when it is created,
 * sets the static app directory that the path helpers build on. The logging methods tag every
 * message with one fixed tag and print a null message as the text "null". The path helpers create
 * their directory on demand and return its absolute path even when creation failed, logging the
 * failure instead.
 */
package cn.taldeno.core.constant;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 核心库的全局设置: 日志, 应用文件目录, 列表分页大小, 应用配置(getInstance(..).getCoreConfig())
 */
public final class CorePreferences {

	private static final String TAG = "taldeno";

	/** 列表每页条数 */
	public static int avgpage = 10;

	private static CorePreferences instance;

	/**
	 * Static although the instance constructor sets it, so path helpers called before getInstance
	 * fall back to a directory on external storage.
	 */
	private static File appDir;

	private final CoreConfig coreConfig;

	private CorePreferences(Context context) {
		coreConfig = new CoreConfig(context);
		File dir = context.getExternalFilesDir(null);
		appDir = dir != null ? dir : context.getFilesDir();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls ignore
	 * their context argument.
	 */
	public static synchronized CorePreferences getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than an activity, so the singleton does not
			// hold a short-lived context; the passed context is used only when it has no
			// application context.
			Context app = context.getApplicationContext();
			instance = new CorePreferences(app != null ? app : context);
		}
		return instance;
	}

	public CoreConfig getCoreConfig() {
		return coreConfig;
	}

	public static void DEBUG(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void ERROR(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void ERROR(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void ERROR(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}

	/**
	 * 应用的文件目录(外部存储上应用自己的目录, 没有外部存储时为内部 files 目录); getInstance 之前为外部存储下的 taldeno 目录
	 */
	public static String getAppSDPath() {
		return dir(appDir != null ? appDir : new File(Environment.getExternalStorageDirectory(), TAG));
	}

	public static String getAppSDPathWithSubDir(String subDir) {
		return dir(new File(getAppSDPath(), subDir));
	}

	public static String getAppTmpSDPath() {
		return getAppSDPathWithSubDir("tmp");
	}

	public static String getAppDownloadSDPath() {
		return getAppSDPathWithSubDir("download");
	}

	private static String dir(File dir) {
		// Only a missing directory that mkdirs cannot create is logged; the path is returned
		// either way, so callers must cope with a directory that may not exist.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			ERROR("cannot create directory " + dir);
		}
		return dir.getAbsolutePath();
	}
}
