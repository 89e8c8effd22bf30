/*
 * Android service that owns the XmppManager and keeps it logged in. onCreate registers three
 * receivers guarded by the app's push permission (heartbeat, show notification, account change)
 * and schedules a repeating wake-up alarm that broadcasts the heartbeat action. Each start
 * command, and each account change, runs XmppManager.connect on a new thread, because connecting
 * blocks on the network. The account receiver writes the XMPP_F_* keys that connect reads.
 * onDestroy cancels the alarm, unregisters the receivers and disconnects on a background thread.
 */
package cn.taldeno.apn.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.taldeno.apn.client.Constants;
import cn.taldeno.apn.client.PullAccount;
import cn.taldeno.apn.client.XmppManager;
import cn.taldeno.apn.client.receiver.HeartbeatReceiver;
import cn.taldeno.apn.client.receiver.NotificationReceiver;
import cn.taldeno.apn.client.util.LogUtil;

/**
 * 推送服务:保持XMPP连接,定时心跳,显示收到的通知
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);
	/**
	 * The interval is 60 × 1000 ms, one minute.
	 */
	private static final long HEARTBEAT_INTERVAL = 60 * 1000L;

	private XmppManager xmppManager;
	private HeartbeatReceiver heartbeatReceiver;
	private NotificationReceiver notificationReceiver;
	/**
	 * Kept so that onDestroy cancels the same alarm it scheduled.
	 */
	private PendingIntent heartbeatIntent;

	/** 推送账户变更:保存新账户并重新登录 **/
	private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without an account extra is ignored.
			PullAccount account = (PullAccount) intent.getSerializableExtra("ACTION_PULLACCOUNT_FIELD_ACCOUNT");
			if (account == null) {
				return;
			}
			getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
					.putString("XMPP_F_USERNAME", account.getUsername())
					.putString("XMPP_F_PASSWORD", account.getPassword())
					.putInt("XMPP_F_ACCOUNTTYPE", account.getAccountType())
					.putString("XMPP_F_APP", account.getApp()).commit();
			// With reconnect true, the current login is dropped, so the newly stored account takes
			// effect.
			startConnect(true);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOGTAG, "onCreate()...");
		// The XmppManager constructor also registers the notification IQ provider.
		xmppManager = new XmppManager(this);
		heartbeatReceiver = new HeartbeatReceiver(this);
		notificationReceiver = new NotificationReceiver();
		String heartbeatAction = Constants.getActionHeartbeat(this);
		// 只接收持有本应用签名级权限者(本应用)发出的广播
		String permission = getPackageName() + ".permission.PUSH";
		registerReceiver(heartbeatReceiver, new IntentFilter(heartbeatAction), permission, null);
		registerReceiver(notificationReceiver, new IntentFilter(Constants.getActionShowNotification(this)), permission, null);
		registerReceiver(accountReceiver, new IntentFilter(Constants.getActionPullaccountChange(this)), permission, null);

		Intent intent = new Intent(heartbeatAction);
		intent.setPackage(getPackageName());
		// FLAG_IMMUTABLE is set from API 23 on; earlier versions get no flags.
		heartbeatIntent = PendingIntent.getBroadcast(this, 0, intent,
				Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. The first alarm fires one interval from now. From API 19
		// on, repeating alarms are inexact, so the period is approximate.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_INTERVAL,
				HEARTBEAT_INTERVAL, heartbeatIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(LOGTAG, "onStartCommand()...");
		startConnect(false);
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// this method again and retries the connection.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()...");
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(heartbeatIntent);
		unregisterReceiver(heartbeatReceiver);
		unregisterReceiver(notificationReceiver);
		unregisterReceiver(accountReceiver);
		// Because disconnect is synchronized, it waits for any connect that is still running.
		new Thread() {
			@Override
			public void run() {
				xmppManager.disconnect();
			}
		}.start();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	/**
	 * Each call starts its own thread; the synchronized connect makes overlapping calls run one
	 * after another.
	 */
	private void startConnect(final boolean reconnect) {
		new Thread() {
			@Override
			public void run() {
				xmppManager.connect(reconnect);
			}
		}.start();
	}
}
