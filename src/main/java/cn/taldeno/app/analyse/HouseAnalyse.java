/*
 * Collects app analytics events (launches, page views, API calls, clicks, ads, calls, city
 * location, crashes) into AnalyseMetaData records, saves them through AnalyticsDao and uploads
 * them in batches. setInitConfig must run before any event, because onEvent reads the app name,
 * channel and URL from the shared config. The first event runs init, which caches device, carrier,
 * network and digest values in static fields that every later record reuses. Stored records leave
 * the DAO only after the server confirms an upload, either through the blocking flush or through
 * ayncFlush's single background thread.
 */
package cn.taldeno.app.analyse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.taldeno.app.analyse.dao.AnalyticsDao;
import cn.taldeno.app.analyse.data.AnalyseMetaData;
import cn.taldeno.app.analyse.data.Platform;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.app.analyse.http.AnalyseHttpAPI;
import cn.taldeno.core.util.store.SharedPreferencesUtil;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.constant.CorePreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HouseAnalyse {

	private static final String HOUSE_ANALYSE = "HOUSE_ANALYSE";
	public static final int OP_E = 0;
	public static final int OP_S = 1;

	private static SharedPreferencesUtil pref;
	private static AnalyseConfig config;
	private static String deviceId;
	private static Map<String, String> headers;
	private static String digest;
	private static String version;
	private static String screen;
	public static String provider;
	private static String network;
	/**
	 * Default batch threshold for ayncFlush. setInitConfig replaces it with the configured buffer
	 * size.
	 */
	private static int flushSize = 10;
	private static AnalyticsDao mAnalyticsDao;
	private static AnalyseHttpAPI api = new AnalyseHttpAPI();
	private static Object syn_obj = new Object();
	/**
	 * Set while a background flush thread is running. All reads and writes through getAync and
	 * setAync are guarded by syn_obj.
	 */
	public static boolean isAyncing = false;

	/**
	 * Fills the device, header, version, carrier and network caches once. The null deviceId check
	 * makes later calls do nothing, so these values stay as they were at first use for the rest of
	 * the process.
	 */
	private static synchronized void init(Context mContext) {
		if (null == deviceId) {
			TelephonyManager tManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tManager.getDeviceId();
			headers = new HashMap<String, String>();
			digest = ((BaseApplication) mContext.getApplicationContext())
					.getDigest();
			// The digest is sent as header "d" on every upload made by flushData.
			headers.put("d", digest);
			try {
				PackageInfo info = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String IMSI = tManager.getSubscriberId();
			// Maps known IMSI prefixes to a carrier label. Any other prefix, or a missing IMSI,
			// falls back to the unknown label.
			if (null != IMSI) {
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
					// 中国移动
					provider = "中国移动";
				} else if (IMSI.startsWith("46001")) {
					// 中国联通
					provider = "中国联通";
				} else if (IMSI.startsWith("46003")) {
					// 中国电信
					provider = "中国电信";
				} else {
					provider = "未知";
				}
			} else {
				provider = "未知";
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// With no active network, network stays null and records carry null for it.
			if (null != networkInfo)
				network = networkInfo.getTypeName();

			mAnalyticsDao = new AnalyticsDao(mContext);
		}
	}

	public static String getScreen(Context mContext) {
		// Computed once and cached. Until setInitConfig has run this returns null, and later calls
		// still retry. A 1080x1920 display gives "1080*1920".
		if (null == screen && null != config) {
			DisplayMetrics dm = config.getDispalyMetrics();
			screen = dm.widthPixels + "*" + dm.heightPixels;
		}
		return screen;
	}

	public static void setInitConfig(AnalyseConfig tconfig) {
		config = tconfig;
		flushSize = config.getBufferSize();
	}

	/**
	 * Truncates to whole epoch seconds, so 1500 ms becomes 1.
	 */
	private static long getTimeWithSeconds(Date date) {
		return date.getTime() / 1000;
	}

	/**
	 * 事件分析的入口函数
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param operate_type
	 *            操作类型:1启动，2页面，3接口调用，4点击，5广告，6呼叫，11城市定位，99异常
	 * @param operate_object
	 *            操作对象:区域名、小区名、门店名、城市名、返回内容等标识
	 * @param operate_page
	 *            操作发生页面:操作发生页面类的名字
	 * @param mStartTime
	 *            操作开始时间
	 * @param mEnderTime
	 *            操作结束时间
	 * @param saveData
	 *            是否马上保存到本地
	 */
	public static AnalyseMetaData onEvent(Context mContext, int operate_type,
			String operate_object, String operate_page, Date mStartTime,
			Date mEnderTime, boolean saveData) {
		// Lazy initialisation keyed on digest. init itself checks deviceId, so both must stay
		// unset together for init to take effect.
		if (null == digest)
			init(mContext);
		String city=((BaseApplication)mContext.getApplicationContext()).getCityName();
		// A null start or end time is stored as -1. The record time is always the current second.
		AnalyseMetaData amd = new AnalyseMetaData(config.getApp(), version, Platform.PLATFORM_ANDROID,
				deviceId, operate_type, operate_object,
				getTimeWithSeconds(new Date()), operate_page, provider,
				getScreen(mContext), Build.MODEL, (mStartTime == null) ? -1
						: getTimeWithSeconds(mStartTime),
				(mEnderTime == null) ? -1 : getTimeWithSeconds(mEnderTime),
				config.getChannel(), network,city,android.os.Build.VERSION.RELEASE);
		if (saveData) {
			// Guards against init not having created the DAO. With saveData false the record is
			// only returned and nothing is stored.
			if (null == mAnalyticsDao)
				mAnalyticsDao = new AnalyticsDao(mContext);
			mAnalyticsDao.insert(amd);
		}
		return amd;
	}

	/**
	 * Same as the other onEvent, but also passes extra_data to the record constructor.
	 */
	public static AnalyseMetaData onEvent(Context mContext, int operate_type,
			String operate_object, String operate_page, Date mStartTime,
			Date mEnderTime, String extra_data,boolean saveData) {
		if (null == digest)
			init(mContext);
		String city=((BaseApplication)mContext.getApplicationContext()).getCityName();
		AnalyseMetaData amd = new AnalyseMetaData(config.getApp(), version, Platform.PLATFORM_ANDROID,
				deviceId, operate_type, operate_object,
				getTimeWithSeconds(new Date()), operate_page, provider,
				getScreen(mContext), Build.MODEL, (mStartTime == null) ? -1
						: getTimeWithSeconds(mStartTime),
				(mEnderTime == null) ? -1 : getTimeWithSeconds(mEnderTime),
				config.getChannel(), network,city,android.os.Build.VERSION.RELEASE,extra_data);
		if (saveData) {
			if (null == mAnalyticsDao)
				mAnalyticsDao = new AnalyticsDao(mContext);
			mAnalyticsDao.insert(amd);
		}
		return amd;
	}
	/**
	 * 统计页面Resume事件
	 * 
	 * @param mContext
	 *            上下文
	 * @return 分析元数据
	 */
	public static AnalyseMetaData onPageResume(Context mContext) {
		String pageName = "";
		// mContext must be an Activity or the cast throws. The page name is the manifest label, or
		// the class name when the activity info can't be found.
		ActivityInfo aInfo = getActivityInfo((Activity) mContext);
		if (null != aInfo) {
			CharSequence cs = aInfo.loadLabel(mContext.getPackageManager());
			if (null == cs) {
				pageName = "";
			} else {
				pageName = cs.toString();
			}
		} else {
			pageName = mContext.getClass().getName();
		}
		return onEvent(mContext, 2, pageName,
				pageName, new Date(), null,false);
	}

	/**
	 * 统计页面Pause事件
	 * 
	 * @param amd
	 *            页面Resume事件对应的元数据
	 * @return 更新Endtime后的元数据
	 */
	public static AnalyseMetaData onPagePause(AnalyseMetaData amd) {
		// Needs the DAO, so an onEvent-driven init must have happened earlier, normally through
		// onPageResume.
		amd.setEndtime(getTimeWithSeconds(new Date()));
		mAnalyticsDao.insert(amd);
		// Saving and then triggering a background flush lets page records reach the server once
		// the threshold is met.
		HouseAnalyse.ayncFlush();
		return amd;
	}

	/**
	 * The app name serves as the operate object of the launch event (type 1). Like onPageResume,
	 * it returns an unsaved record whose end time is filled in by onAppDestory.
	 */
	public static AnalyseMetaData onAppStart(Context mContext) {
		return onEvent(mContext, 1,
				config.getApp(), null, new Date(), null,false);
	}

	public static AnalyseMetaData onAppDestory(BaseApplication ba,
			AnalyseMetaData amd) {
		// The city is refreshed here because it may have changed since the launch record was
		// built.
		amd.setCity(ba.getCityName());
		amd.setEndtime(getTimeWithSeconds(new Date()));
		if (null == mAnalyticsDao)
			mAnalyticsDao = new AnalyticsDao(ba);
		mAnalyticsDao.insert(amd);
		return amd;
	}

	/**
	 * 统计View点击事件
	 * 
	 * @param mContext
	 *            >Activity:
	 * @param operate_object
	 *            点击对象标识
	 * @param operate_page
	 *            未使用，页面名取自Activity
	 * @param extra_data
	 *            附加数据
	 */
	public static AnalyseMetaData onViewClick(Context mContext,
			String operate_object, String operate_page,String extra_data) {
		// 统计开关
		AnalyseMetaData amd = null;
		// Events are recorded only when the core config's analyse switch is on. Otherwise the
		// method returns null and nothing is stored or sent.
		boolean isanalyse = CorePreferences.getInstance(mContext)
				.getCoreConfig().isAnalyse();
		if (isanalyse) {
			String pageName = "";
			ActivityInfo aInfo = getActivityInfo((Activity) mContext);
			if (null != aInfo) {
				CharSequence cs = aInfo.loadLabel(mContext.getPackageManager());
				if (null == cs) {
					pageName = "";
				} else {
					pageName = cs.toString();
				}
			} else {
				pageName = mContext.getClass().getName();
			}
			// Start and end are two separate new Date calls, so they normally fall in the same
			// second.
			amd = onEvent(mContext, 4,
					operate_object, pageName, new Date(), new Date(),extra_data, true);
			ayncFlush();
		}
		return amd;
	}

	/**
	 * 统计接口调用事件
	 * 
	 * @param mContext
	 *            >Activity:
	 * @param operate_object
	 *            接口动作标识
	 * @param operate_page
	 *            接口返回结果
	 */
	public static AnalyseMetaData onCallAPI(Context mContext,
			String operate_object, String operate_page) {
		AnalyseMetaData amd = null;
		boolean isanalyse = CorePreferences.getInstance(mContext)
				.getCoreConfig().isAnalyse();
		if (isanalyse) {
			// Type 3 API event. The page field here carries the API's returned result text.
			amd = onEvent(mContext, 3,
					operate_object, operate_page, new Date(), new Date(),true);
			ayncFlush();
		}
		return amd;
	}

	/**
	 * 统计广告点击事件
	 * 
	 * @param mContext
	 *            >Activity:
	 * @param operate_object
	 *            广告标识
	 * 
	 **/
	public static AnalyseMetaData onAD(Context mContext, String operate_object,
			String operate_page, String extra_data) {
		AnalyseMetaData amd = null;
		boolean isanalyse = CorePreferences.getInstance(mContext)
				.getCoreConfig().isAnalyse();
		if (isanalyse) {
			amd = onEvent(mContext, 5,
					operate_object, operate_page, new Date(), new Date(),
					extra_data,true);
			ayncFlush();
		}
		return amd;
	}

	/**
	 * 统计电话点击事件
	 * 
	 * @param mContext
	 *            >Activity:
	 * @param operate_object
	 *            电话号码
	 * @param operate_page
	 *            操作界面
	 */
	public static AnalyseMetaData onCall(Context mContext,
			String operate_object, String operate_page) {
		AnalyseMetaData amd = null;
		boolean isanalyse = CorePreferences.getInstance(mContext)
				.getCoreConfig().isAnalyse();
		if (isanalyse) {
			// Type 6 call event. The phone number is the operate object.
			amd = onEvent(mContext, 6,
					operate_object, operate_page, new Date(), new Date(),true);
			ayncFlush();
		}
		return amd;
	}

	/**
	 * 城市定位事件
	 * 
	 * @param mContext
	 *            >Activity:
	 */
	public static AnalyseMetaData onCity(Context mContext) {
		AnalyseMetaData amd = null;
		boolean isanalyse = CorePreferences.getInstance(mContext)
				.getCoreConfig().isAnalyse();
		if (isanalyse) {
			String pageName = "";
			ActivityInfo aInfo = getActivityInfo((Activity) mContext);
			if (null != aInfo) {
				CharSequence cs = aInfo.loadLabel(mContext.getPackageManager());
				if (null == cs) {
					pageName = "";
				} else {
					pageName = cs.toString();
				}
			} else {
				pageName = mContext.getClass().getName();
			}
			// Type 11 city event. The page label is used for both the object and the page.
			amd = onEvent(mContext, 11,
					pageName, pageName, new Date(), new Date(),true);
			ayncFlush();
		}
		return amd;
	}

	/**
	 * 统计程序异常
	 * 
	 * @param mContext
	 *            Activity上下文
	 * @param th
	 *            异常对象
	 */
	public static void onCrash(Context mContext, Throwable th) {
		boolean isanalyse = CorePreferences.getInstance(mContext)
				.getCoreConfig().isAnalyse();
		if (isanalyse) {
			// The full stack trace text becomes the operate object of the type 99 event.
			StringWriter bos = new StringWriter();
			th.printStackTrace(new PrintWriter(bos));
			onEvent(mContext, 99, bos.toString(),
					"", new Date(), new Date(),true);
			// Uses the blocking flush, so the upload is attempted on the calling thread whatever
			// the buffer size, before onCrash returns.
			flush();
		}
	}

	/**
	 * Sends every stored record at once. They are deleted one by one only after flushData reports
	 * success. If a delete throws partway, the method returns false even though some records have
	 * already been removed.
	 */
	public static boolean flush() {
		boolean isSuccess = false;
		try {
			if (null == mAnalyticsDao) {
				isSuccess = false;
			} else {
				List<AnalyseMetaData> datas = mAnalyticsDao.select();
				isSuccess = flushData(datas);
				if (isSuccess) {
					for (AnalyseMetaData d : datas) {
						mAnalyticsDao.delete(d);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	public static boolean getAync() {
		synchronized (syn_obj) {
			return isAyncing;
		}
	}

	/**
	 * Toggles rather than sets. Correct use depends on strict pairing: one call to start a flush
	 * and one when its thread ends.
	 */
	public static void setAync() {
		synchronized (syn_obj) {
			isAyncing = !isAyncing;
		}
	}

	/**
	 * At most one flush thread runs at a time. A call made while one is active returns without
	 * doing anything and does not queue another.
	 */
	public static synchronized void ayncFlush() {
		if (!getAync()) {
			setAync();
			new Thread() {
				@Override
				public void run() {
					boolean isSuccess = false;
					List<AnalyseMetaData> datas = null;
					try {
						datas = mAnalyticsDao.select();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Below flushSize nothing is sent. With a threshold of 10 and 9 stored
					// records, the thread just clears the flag and leaves the records stored.
					if (null != datas && datas.size() >= flushSize) {
						isSuccess = flushData(datas);
						if (isSuccess) {
							for (AnalyseMetaData d : datas) {
								mAnalyticsDao.delete(d);
							}
						}
					}
					// Clears the busy flag on every path that reaches here. An exception from
					// flushData's caller code or from delete would leave the flag set and block
					// later background flushes.
					setAync();
				}
			}.start();
		}
	}

	/**
	 * Posts the batch as a form field named "service" to the configured URL. Success requires both
	 * result "success" and returnobject 1. Any other response, or any exception, yields false so
	 * the caller keeps the records.
	 */
	private static boolean flushData(List<AnalyseMetaData> datas) {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("service",
					HouseAnalyse.generateRequestData("analyse",
							"addAnalyseMetaDataWithList", datas).toString()));
			String jsonString = api.post(config.getUrl(), nvps, headers);
			JSONObject resulObj = new JSONObject(jsonString);
			if (null != resulObj
					&& "success".equals(resulObj
							.getString("result"))
					&& 1 == resulObj.getInt("returnobject")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds {"name":service,"method":method,"params":[records]}. The records are wrapped as an
	 * array inside the params array, and the whole payload is written to the info log.
	 */
	private static JSONObject generateRequestData(String service,
			String method, List<AnalyseMetaData> datas) throws JSONException {
		JSONObject requestContent = new JSONObject();
		requestContent.put("name", service);
		requestContent.put("method", method);
		JSONArray params = new JSONArray();
		JSONArray dataArr = new JSONArray(datas);
		params.put(dataArr);
		requestContent.put("params", params);
		Log.i("HouseAnalyse", requestContent.toString());
		return requestContent;
	}

	/**
	 * Returns null when the package manager doesn't know the component, and callers then fall back
	 * to the class name.
	 */
	private static ActivityInfo getActivityInfo(final Activity activity) {
		ActivityInfo activityInfo = null;
		try {
			PackageManager pm = activity.getPackageManager();
			ComponentName componentName = activity.getComponentName();
			activityInfo = pm.getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return activityInfo;
	}

}
