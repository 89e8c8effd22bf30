/*
 * Data holder for one app version with public fields; versionName has no getter, so callers read
 * that field directly.
 */
package cn.taldeno.core.bean;

/**
 * 应用版本信息: 本机安装的版本(PackageInfo)或服务器上的最新版本(common.update 的 data)
 */
public class VersionInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int versionCode;

	public String versionName;

	public String apkFileUrl;

	public String versionNote;

	public int getVersionCode() {
		return versionCode;
	}

	public String getApkFileUrl() {
		return apkFileUrl;
	}

	public String getVersionNote() {
		return versionNote;
	}
}
