/*
 * Application base class for the apps. onCreate sets up preferences, a cache service, an image
 * disk cache under the cache dir, the action tags and a logout receiver. When analytics is enabled
 * it also starts analytics with crash reporting, and it calls the subclass's onAppCreate last. The
 * class also creates the typed API object on first use, derives a device id and a signing digest,
 * and keeps user flags in the default SharedPreferences. It holds the flag that pages read to tell
 * a restored process from a normal start.
 */
package cn.taldeno.core.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.taldeno.app.analyse.AnalyseConfig;
import cn.taldeno.app.analyse.HouseAnalyse;
import cn.taldeno.app.analyse.data.AnalyseMetaData;
import cn.taldeno.core.action.ActionTag;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.HttpAPIAdapter;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.store.CacheService;
import cn.taldeno.core.util.store.DiskCache;
import cn.taldeno.core.util.store.FileDiskCache;
import cn.taldeno.core.util.store.SharedPreferencesUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 应用基类: 接口对象, 偏好设置, 缓存, 屏幕信息, 统计
 * 
 * @param <T> 应用的接口类
 */
public abstract class BaseApplication<T extends HttpAPIAdapter> extends Application {

	/** 统计上传地址的设置项 */
	public static final String ANALYSE_URL_PROPERTY = "priviza.analyse.url";

	/**
	 * PREF_IS_FIRST_VERSION gets the version code appended. Version code 12 gives
	 * "core_is_first_version_12", so each new version starts as a first run again.
	 */
	private static final String PREF_ENABLE_IMG = "core_enable_img";
	private static final String PREF_ENABLE_PUSH = "core_enable_push";
	private static final String PREF_IS_FIRST = "core_is_first";
	private static final String PREF_IS_FIRST_VERSION = "core_is_first_version_";
	private static final String PREF_DEVICE_ID = "core_device_id";

	protected SharedPreferencesUtil sharedPrefsUtil;

	private T api;

	private CacheService cacheService;

	private DiskCache diskCache;

	private Location location;

	private String digest;

	private AnalyseMetaData appStartData;

	/**
	 * 进程启动后为 true, 直到入口页面调用 {@link #setIS_RESTART_OF_MEM_LOW()}: 此时创建的带保存状态的页面,
	 * 是系统在内存不足杀掉进程后恢复的
	 */
	private boolean IS_RESTART_OF_MEM_LOW = true;

	/**
	 * On logout, the subclass's onAppCancel runs first. Then the app-start record is closed and
	 * cleared, so onTerminate does not report it again.
	 */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onAppCancel();
			if (appStartData != null) {
				HouseAnalyse.onAppDestory(BaseApplication.this, appStartData);
				appStartData = null;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Called before ActionTag.initTags and the analytics check, which both read the core
		// config through it.
		CorePreferences.getInstance(this);
		sharedPrefsUtil = new SharedPreferencesUtil(PreferenceManager.getDefaultSharedPreferences(this));
		cacheService = new CacheService(this, getPackageName() + "_cache");
		diskCache = new FileDiskCache(new File(getCacheDir(), "images"));
		// Tags are set before the receiver's filter reads ActionTag.INTENT_ACTION_LOGGED_OUT.
		ActionTag.initTags(CorePreferences.getInstance(this).getCoreConfig().getAppTag());
		registerReceiver(exitReceiver, new IntentFilter(ActionTag.INTENT_ACTION_LOGGED_OUT));
		if (CorePreferences.getInstance(this).getCoreConfig().isAnalyse()) {
			startAnalyse();
		}
		// The subclass hook runs last, so it can use every object set up above.
		onAppCreate();
	}

	private void startAnalyse() {
		// The upload URL comes from a system property and is an empty string when the property is
		// unset.
		HouseAnalyse.setInitConfig(new AnalyseConfig(System.getProperty(ANALYSE_URL_PROPERTY, ""), getMetrics(),
				CorePreferences.getInstance(this).getCoreConfig().getAppName(), 10,
				CorePreferences.getInstance(this).getCoreConfig().getAnalyseChannel()));
		// The previous handler is kept and called after the crash is recorded, so the earlier
		// uncaught-exception handling still follows. If recording itself fails, the failure is
		// logged and the chain goes on.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					HouseAnalyse.onCrash(BaseApplication.this, ex);
				} catch (Throwable t) {
					CorePreferences.ERROR("analyse crash", t);
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
		// Kept until logout or onTerminate closes it.
		appStartData = HouseAnalyse.onAppStart(this);
	}

	@Override
	public void onTerminate() {
		unregisterReceiver(exitReceiver);
		if (appStartData != null) {
			HouseAnalyse.onAppDestory(this, appStartData);
			appStartData = null;
		}
		onAppDestory();
		super.onTerminate();
	}

	protected abstract void onAppCreate();

	protected abstract void onAppDestory();

	/**
	 * 创建应用的接口对象
	 */
	protected abstract T instanceApi();

	/**
	 * 进程被回收后需要从此页面重新启动
	 */
	public abstract Class getRestartClass();

	/**
	 * 用户退出应用(收到 {@link ActionTag#INTENT_ACTION_LOGGED_OUT})
	 */
	public abstract void onAppCancel();

	public T getApi() {
		// Created on the first call and reused after that.
		if (api == null) {
			api = instanceApi();
		}
		return api;
	}

	public CacheService getCacheService() {
		return cacheService;
	}

	public DiskCache getDiskCache() {
		return diskCache;
	}

	public DisplayMetrics getMetrics() {
		return getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/**
	 * 当前版本名称
	 */
	public String getVersion() {
		PackageInfo info = getPackageInfo(0);
		// Empty string when the package info or its versionName is missing.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private int getVersionCode() {
		PackageInfo info = getPackageInfo(0);
		// 0 when the package info is missing, so the per-version key then ends in "_0".
		return info == null ? 0 : info.versionCode;
	}

	private PackageInfo getPackageInfo(int flags) {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 设备标识: IMEI, 取不到时为 ANDROID_ID, 再取不到时为本机保存的随机标识
	 */
	public String getDeviceId_2() {
		String id = null;
		// Tries the telephony device id first. A SecurityException, as when the phone-state
		// permission is absent, is logged and treated as no id.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			CorePreferences.ERROR(e);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = sharedPrefsUtil.getSharedPreferences();
			id = prefs.getString(PREF_DEVICE_ID, null);
			if (id == null) {
				// A UUID without hyphens gives 32 hex characters. commit saves it before
				// returning, so later calls read the same value.
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(PREF_DEVICE_ID, id).commit();
			}
		}
		return id;
	}

	/**
	 * 应用签名的MD5摘要(统计请求的头 d)
	 */
	public String getDigest() {
		// Computed once and cached, including the empty string a failure yields. The first signing
		// certificate is hashed, or the package name bytes when no signature is returned.
		if (digest == null) {
			byte[] data = getPackageName().getBytes();
			PackageInfo info = getPackageInfo(PackageManager.GET_SIGNATURES);
			if (info != null && info.signatures != null && info.signatures.length > 0) {
				Signature signature = info.signatures[0];
				data = signature.toByteArray();
			}
			try {
				byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
				// %032x over a positive BigInteger keeps leading zeros, so an MD5 whose first byte
				// is 0x0a still gives 32 characters starting with "0a".
				digest = String.format("%032x", new BigInteger(1, md5));
			} catch (Exception e) {
				digest = "";
			}
		}
		return digest;
	}

	/**
	 * 是否显示网络图片(设置中的"无图模式"关闭)
	 */
	public boolean isEnableImg() {
		// Image loading, push notifications and the first-run flags all default to true until
		// something is stored.
		return getPrefs().getBoolean(PREF_ENABLE_IMG, true);
	}

	public void enableImg(boolean enable) {
		getPrefs().edit().putBoolean(PREF_ENABLE_IMG, enable).commit();
	}

	public boolean isEnablePushNotification() {
		return getPrefs().getBoolean(PREF_ENABLE_PUSH, true);
	}

	public void enablePushNotification(boolean enable) {
		getPrefs().edit().putBoolean(PREF_ENABLE_PUSH, enable).commit();
	}

	/**
	 * 是否第一次运行
	 */
	public boolean isFirst() {
		return getPrefs().getBoolean(PREF_IS_FIRST, true);
	}

	public void setIsFirst(boolean first) {
		getPrefs().edit().putBoolean(PREF_IS_FIRST, first).commit();
	}

	/**
	 * 是否为当前版本的第一次运行
	 */
	public boolean isFirstVersion() {
		return getPrefs().getBoolean(PREF_IS_FIRST_VERSION + getVersionCode(), true);
	}

	public void setIsFirstVersion(boolean first) {
		getPrefs().edit().putBoolean(PREF_IS_FIRST_VERSION + getVersionCode(), first).commit();
	}

	/**
	 * 入口页面已正常启动
	 */
	public void setIS_RESTART_OF_MEM_LOW() {
		// Called by the entry page. A new process starts with the field true again, which is how a
		// page restored after the process was killed is detected.
		IS_RESTART_OF_MEM_LOW = false;
	}

	public boolean isIS_RESTART_OF_MEM_LOW() {
		return IS_RESTART_OF_MEM_LOW;
	}

	/**
	 * 删除应用在存储卡目录下的全部文件
	 */
	public void cleanAllFile() {
		// Removes the contents of the directory but keeps the directory itself.
		FileUtil.deleteChildren(new File(CorePreferences.getAppSDPath()));
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * 当前城市名称, 未知时为 null
	 */
	public String getCityName() {
		// Always null here; BaseApplicationWithMapService overrides it with a geocoded city.
		return null;
	}

	private SharedPreferences getPrefs() {
		return sharedPrefsUtil.getSharedPreferences();
	}
}
