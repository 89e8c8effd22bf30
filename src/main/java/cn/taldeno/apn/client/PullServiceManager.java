/*
 * Writes the push configuration into a private shared preferences file when constructed, then
 * starts or stops the push service with an intent limited to this app's package. Account details
 * and notification switches are stored later under fixed string keys, and each setter commits its
 * own edit at once. The keys are plain literals, so code reading the same file must spell them
 * exactly the same way.
 */
package cn.taldeno.apn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.taldeno.apn.client.util.LogUtil;

/**
 * 
 * 主类
 * </br>保存推送配置并启动、停止推送服务
 * 
 */
public final class PullServiceManager {

	private static final String LOGTAG = LogUtil.makeLogTag(PullServiceManager.class);
	
	private Context context;
	private SharedPreferences sharedPrefs;
	private PullConfiguration pullConfiguration;

	public PullServiceManager(Context context,PullConfiguration pullConfiguration) {
		this.context = context;
		this.pullConfiguration = pullConfiguration;
		// Every method below writes through this one preferences instance, so all values end up in
		// the same file named by Constants.
		this.sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// The constant is used here as the key itself, not as the value.
		editor.putString(Constants.ACTION_PREFIX, pullConfiguration.getActionPrefix());
		editor.putString("API_KEY", pullConfiguration.getApiKey());
		editor.putString("VERSION", pullConfiguration.getVersion());
		editor.putString("XMPP_HOST", pullConfiguration.getHost());
		editor.putInt("XMPP_PORT", pullConfiguration.getPort());
		editor.putString("CALLBACK_ACTIVITY_CLASS_NAME",
				pullConfiguration.getNotifyDetailClass());
		editor.putInt("NOTIFICATION_ICON", pullConfiguration.getIconId());
		editor.putString("CALLBACK_BROADCAST_ACTION", pullConfiguration.getBroadcastAction());

		// commit writes synchronously, so the values are stored before the constructor returns and
		// before startService can be called.
		editor.commit();
	}

	/**
	 * 启动服务
	 */
	public void startService() {
		// The intent is built and sent on a new thread, so this call returns before the start
		// request is made.
		Thread serviceThread = new Thread(new Runnable() {
			public void run() {
				Intent intent = new Intent(pullConfiguration.getServiceAction());
				// Limiting the intent to this package stops services in other apps with the same
				// action from matching it.
				intent.setPackage(context.getPackageName());
				context.startService(intent);
			}
		});
		serviceThread.start();

	}

	/**
	 * 停止服务
	 */
	public void stopService() {
		Intent intent = new Intent(pullConfiguration.getServiceAction());
		intent.setPackage(context.getPackageName());
		// This runs on the caller's thread, unlike startService, so a stop can reach the system
		// before a start still waiting on its worker thread.
		context.stopService(intent);
	}

	/**
	 * 设置帐户
	 * @param pullAccount
	 */
	public void setAccount(PullAccount pullAccount) {
		
		// PullAccount does not override toString, so this logs the class name and hash code, not
		// the fields.
		Log.d(LOGTAG, "setAccount()..." + pullAccount);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("XMPP_F_USERNAME", pullAccount.getUsername());
		// The Android editor treats a null value as removal, so an account built without a
		// password clears any stored one.
		editor.putString("XMPP_F_PASSWORD", pullAccount.getPassword());
		editor.putInt("XMPP_F_ACCOUNTTYPE", pullAccount.getAccountType());
		editor.putString("XMPP_F_APP", pullAccount.getApp());
		
		editor.commit();
	}
	
	/**
	 * 清空当前帐户
	 */
	public void cleanAccount(){
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Only the four account keys are removed. The server and notification settings written by
		// the constructor stay.
		editor.remove("XMPP_F_USERNAME");
		editor.remove("XMPP_F_PASSWORD");
		editor.remove("XMPP_F_ACCOUNTTYPE");
		editor.remove("XMPP_F_APP");
		
		editor.commit();
	}

	/**
	 * 设置是否显示通知
	 * @param isNotificationEnabled
	 */
	public void setNotificationEnable(boolean isNotificationEnabled) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", isNotificationEnabled);
		editor.commit();
	}

	/**
	 * 设置通知是否有声音
	 */
	public void setNotificationSoundEnable(boolean isNotificationSoundEnabled) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("SETTINGS_SOUND_ENABLED", isNotificationSoundEnabled);
		editor.commit();

	}

	/**
	 * 设置通知是否振动
	 */
	public void setNotificationVibrateEnable(boolean isNotificationVibrateEnabled) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("SETTINGS_VIBRATE_ENABLED", isNotificationVibrateEnabled);
		editor.commit();

	}

	/**
	 * 设置是否以Toast方式提示通知
	 */
	public void setNotificationToastEnable(boolean isNotificationToastEnabled) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("SETTINGS_TOAST_ENABLED", isNotificationToastEnabled);
		editor.commit();

	}

	/**
	 * 设置接收到推送信息时是否发送广播
	 * @param isNotificationBroadcastEnabled
	 */
	public void setNotificationBroadCastenable(boolean isNotificationBroadcastEnabled) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("SETTINGS_BROADCAST_ENABLED", isNotificationBroadcastEnabled);
		editor.commit();
	}

}
