/*
 * Adds IM settings to PullConfiguration; all five are set once in the constructor and have no
 * setters.
 */
package cn.taldeno.im.client;

import cn.taldeno.apn.client.PullConfiguration;

/**
 * IM配置
 */
public class IMConfiguration extends PullConfiguration {

	/** 应用名称(通知标题) **/
	private String appName;
	/** 心跳广播 **/
	private String heartbeatAction;
	/** 系统消息广播 **/
	private String sysAction;
	/** 应用的根Activity **/
	private String rootActivity;
	/** 图片、语音的上传地址 **/
	private String uploadUrl;

	public IMConfiguration(String notifyDetailClass, String broadcastAction, int iconId, String apiKey,
			String host, int port, String appName, String heartbeatAction, String sysAction,
			String rootActivity, String uploadUrl) {
		// The first two PullConfiguration arguments are passed as null; notification class,
		// broadcast action, icon, API key, host and port go through unchanged.
		super(null, null, notifyDetailClass, broadcastAction, iconId, apiKey, host, port);
		this.appName = appName;
		this.heartbeatAction = heartbeatAction;
		this.sysAction = sysAction;
		this.rootActivity = rootActivity;
		this.uploadUrl = uploadUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getHeartbeatAction() {
		return heartbeatAction;
	}

	public String getSysAction() {
		return sysAction;
	}

	public String getRootActivity() {
		return rootActivity;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}
}
