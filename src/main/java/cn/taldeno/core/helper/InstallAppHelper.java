/*
 * Decides how to open a downloaded file that needs a companion app. If the app named by
 * packageName is not installed, its APK is fetched or launched first; otherwise the file is
 * downloaded when absent or opened directly. Downloads go through Downloadhelper and prompts
 * through ViewHelper, and each downloaded file lands at the same path openFile later checks, so a
 * second call opens what the first one fetched. packageName and apkUrl are set only by the
 * four-argument constructor, so openFile and installApp expect that constructor to have been used.
 */
package cn.taldeno.core.helper;

import android.content.Context;
import android.content.DialogInterface;

import cn.taldeno.core.R;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.DeviceUtil;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.IntentUtil;

import java.io.File;

public class InstallAppHelper {

	private Context mContext;

	private static InstallAppHelper instance = null;

	private String apkUrl;

	private String appName;

	private boolean isconfirm;

	private String packageName;

	public InstallAppHelper(Context context) {
		this.mContext = context;
	}

	public InstallAppHelper(Context context, String packagename, String appname, String apkurl) {
		this.mContext = context;
		this.packageName = packagename;
		this.apkUrl = apkurl;
		this.appName = appname;
	}

	public static InstallAppHelper getInstance(Context context) {
		return instance == null ? new InstallAppHelper(context) : instance;
	}

	public static InstallAppHelper getInstance(Context context, String packagename, String appname, String apkurl) {
		return instance == null ? new InstallAppHelper(context, packagename, appname, apkurl) : instance;
	}

	public void openFile(String fileurl) {
		// The app check comes first: until the app named by packageName is installed, the file
		// itself is never downloaded or opened.
		if (!PackageHelper.isInstalledApp(mContext, packageName)) {
			// 应用未安装，先安装
			installApp();
		} else {
			if (!FileUtil.isExistFile(this.getFilePath(fileurl))) {
				// 文件下载确认
				downloadFileConfirm(fileurl);
			} else {
				IntentUtil.openFileByType(mContext, new File(this.getFilePath(fileurl)));
			}
		}
	}

	public String getFilePath(String fileurl) {
		// The local path depends only on what FileUtil derives from the URL, so downloadFile and
		// the existence check in openFile agree on where the file lives.
		return CorePreferences.getAppDownloadSDPath() + "/" + FileUtil.getFileNameFromUrl(fileurl);
	}

	/**
	 * 安装应用
	 */
	private void installApp() {
		// The APK is kept under the temp path, apart from downloaded documents, and an existing
		// copy is opened instead of being downloaded again.
		final String installapkfile = CorePreferences.getAppTmpSDPath() + "/" + FileUtil.getFileNameFromUrl(apkUrl);
		if (!FileUtil.isExistFile(installapkfile)) {
			// 不存在文件下载并安装
			if (DeviceUtil.isWifiConnect(mContext)) {

			final String downloadtitle = mContext.getResources().getString(R.string.confirm_install_title);
			final String downloadmessage = mContext.getResources().getString(R.string.apk_confirm_install_msg,
					this.appName);
			final String downloading = mContext.getResources().getString(R.string.apk_downloading, this.appName);

			ViewHelper.showConfirmDialog(mContext, downloadtitle, downloadmessage,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 直接下载并安装
							Downloadhelper dm = new Downloadhelper(mContext, true);
							dm.downLoadFile(downloading, apkUrl, installapkfile);
						}
					});
			
			}else{

				// Off Wi-Fi no APK download is offered at all; this dialog only informs, and its
				// button just dismisses it.
				ViewHelper.showDialog(mContext, R.string.confirm_wifinet_title, R.string.confirm_nowifi_install_msg, new  DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}
				});
			}
		} else {
			// 存在文件直接安装
			IntentUtil.openFileByType(mContext, new File(installapkfile));
		}
	}

	/**
	 * 下载确认
	 */
	private void downloadFileConfirm(final String fileurl) {
		// This is the opposite of installApp: off Wi-Fi the user may still confirm a download,
		// while on Wi-Fi the download starts with no prompt.
		if (!DeviceUtil.isWifiConnect(mContext)) {
			final String msg_title = mContext.getResources().getString(R.string.confirm_wifinet_title);
			final String msg_cont = mContext.getResources().getString(R.string.confirm_wifinet_msg);

			ViewHelper.showConfirmDialog(mContext, msg_title, msg_cont, R.string.confirm_download_button_ok,
					R.string.confirm_download_button_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadFile(fileurl);
						}
					});
		} else {
			downloadFile(fileurl);
		}
	}

	/**
	 * 下载文件
	 */
	private void downloadFile(String fileurl) {
		final String downloading = mContext.getResources().getString(R.string.downloading);
		Downloadhelper dm = new Downloadhelper(mContext);
		dm.downLoadFile(downloading, fileurl, this.getFilePath(fileurl));
	}

}
