/*
 * On each broadcast, holds a partial wake lock and, if the network is up, starts a worker thread.
 * That thread sends a heartbeat over the service's XMPP connection when it is authenticated and
 * reconnects otherwise. The lock is released through a handler when the worker ends, or at once
 * when the network is down.
 */
package cn.taldeno.apn.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.taldeno.apn.client.service.NotificationService;
import cn.taldeno.apn.client.util.LogUtil;
import cn.taldeno.apn.client.util.NetworkUtil;

/**
 * 
 * 心跳包接收器
 */
public class HeartbeatReceiver extends BroadcastReceiver{
 
	/** 操作锁：打开 **/
	public static final int WAKE_LOCK_OPEN = 1;
	/** 操作锁：关闭 **/
	public static final int WAKE_LOCK_CLOSE = 2;

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationReceiver.class);
	/**通知服务**/
	private NotificationService notificationService;
	private PowerManager.WakeLock wakeLock;

	public HeartbeatReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i(LOGTAG, "HeartbeatReceiver.onReceive...");

		// The lock is taken before the network check so the device stays awake until the worker
		// thread finishes.
		this.acquireWakeLock();
		// 检测网络
		if (NetworkUtil.isNetworkAvailable(notificationService)) {
			new Thread() {
				@Override
				public void run() {
					// The finally block sends the release message even if sending or connecting
					// throws.
					try {
					// 判断是否已连接上
					if (notificationService.getXmppManager().isAuthenticated()) {
						// 发送心跳包
						boolean isSuccess = notificationService.getXmppManager().sendHeartBeatPkg();
						// 判断是否发送成功,如果未成功则重新连接
						Log.i(LOGTAG, "HeartbeatReceiver.sendHeartBeatPkg..." + isSuccess);
						if (!isSuccess) {
							notificationService.getXmppManager().connect(true);
						}
					} else {
						// 未连接上则重新连接
						Log.i(LOGTAG, "HeartbeatReceiver.login...");
						notificationService.getXmppManager().connect(false);
					}
					} finally {
						// 心跳或重连完成后再释放锁
						wakeLockHandler.sendEmptyMessage(WAKE_LOCK_CLOSE);
					}
				}
			}.start();

		}else{
			Log.i(LOGTAG, "HeartbeatReceiver. Network  Is UnAvailable...,re heart\u2014beat at next min");
			// No worker was started, so the lock is released directly instead of through the
			// handler.
			this.releaseWakeLock();
		}
	}

	/**
	 * 释放锁
	 */
	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Clearing the field lets the next acquireWakeLock create and take a new lock.
			wakeLock = null;
		}
	}

	/**
	 * 获取锁
	 */
	@SuppressWarnings("deprecation")
	public void acquireWakeLock() {
		// A lock that is already held is reused, not acquired again, so overlapping broadcasts
		// share one lock and a single release frees it.
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) (notificationService
					.getSystemService(Context.POWER_SERVICE));
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
					.getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * With no Looper given, the handler binds to the thread that builds the receiver. The release
	 * therefore runs on that thread, which must have a Looper.
	 */
	private Handler wakeLockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WAKE_LOCK_OPEN) {
				acquireWakeLock();
			} else if (msg.what == WAKE_LOCK_CLOSE) {
				releaseWakeLock();
			}
		}
	};

}
