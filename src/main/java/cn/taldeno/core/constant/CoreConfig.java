/*
 * Reads the application's manifest metadata and label once, in the constructor, and keeps the
 * results in final fields that the getters return. A failed lookup is logged and each value then
 * falls back to its default, so a missing or unreadable entry does not stop construction.
 */
package cn.taldeno.core.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 核心库的应用配置, 取自 AndroidManifest 中 application 的 meta-data:
 * APP_TAG(默认包名), ANALYSE_ENABLED(默认 false), ANALYSE_CHANNEL(默认空); 应用名取自 application 的 label
 */
public class CoreConfig {

	private final String appName;

	private final String appTag;

	private final boolean analyse;

	private final String analyseChannel;

	/**
	 * Package-private, so instances come from CorePreferences, whose getInstance keeps a single
	 * one.
	 */
	CoreConfig(Context context) {
		Bundle meta = null;
		CharSequence label = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			meta = info.metaData;
			label = info.loadLabel(pm);
		} catch (Exception e) {
			CorePreferences.ERROR("read application meta-data", e);
		}
		appName = label == null ? context.getPackageName() : label.toString();
		appTag = meta(meta, "APP_TAG", context.getPackageName());
		// parseBoolean accepts only "true" in any letter case; any other value, such as "yes" or
		// "1", gives false.
		analyse = Boolean.parseBoolean(meta(meta, "ANALYSE_ENABLED", "false"));
		analyseChannel = meta(meta, "ANALYSE_CHANNEL", "");
	}

	/**
	 * Looks up key in a bundle that may be null and returns the value's string form, so a manifest
	 * value stored as a number comes back as its toString text; a missing key or a null bundle
	 * yields def.
	 */
	private static String meta(Bundle meta, String key, String def) {
		Object value = meta == null ? null : meta.get(key);
		return value == null ? def : value.toString();
	}

	public String getAppName() {
		return appName;
	}

	public String getAppTag() {
		return appTag;
	}

	public boolean isAnalyse() {
		return analyse;
	}

	public String getAnalyseChannel() {
		return analyseChannel;
	}
}
