/*
 * Static package queries: whether a given package is installed, and which version this app itself
 * runs, returned as a VersionInfo.
 */
package cn.taldeno.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.FileUtil;

import java.util.List;

/**
 * 安装升级处理
 */
public class PackageHelper {

	private Context mContext = null;
	private ProgressDialog mProgress = null;

	public PackageHelper(Context context) {
		mContext = context;
	}

	/**
	 * 是否安装应用 （通过包名）
	 */
	public static boolean isInstalledApp(Context context, String packagename) {
		boolean result = false;
		PackageManager pckManager = context.getPackageManager();
		// Scans every installed package with no flags. A match also needs a non-null versionName,
		// and a null packagename never matches because String.equals(null) is false.
		List<PackageInfo> packageInfoL = pckManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfoL.size(); i++) {
			PackageInfo packageInfo = packageInfoL.get(i);
			if (packageInfo.versionName!=null&&packageInfo.packageName.equals(packagename)) {
				result = true;
				break;
			}
		}
		return result;
	}


	/**
	 * 检查安装文件是否存在
	 */
	public static void installApk(Context context, String apkfile) {
		FileUtil.isExistFile(apkfile);
	}

	/**
	 * 获取当前版本
	 */
	public static VersionInfo getCurrentVersion(Context context) {
		VersionInfo versionInfo = null;
		try {
			// Looks up this app's own package. On NameNotFoundException the trace is printed and
			// null is returned, so callers must handle a null result.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionInfo = new VersionInfo();
			versionInfo.versionCode = packageInfo.versionCode;
			versionInfo.versionName = packageInfo.versionName;
			CorePreferences.DEBUG("\ufffd\ufffd\u01f0\ufffd\u6c7e\ufffd\ufffd" + versionInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionInfo;
	}

}
