/*
 * Posts an Android status-bar notification for an IM message. The constructor takes the shared
 * preferences, context and NotificationManager from the given XmppManager. notify checks the IM
 * manager's switches for notifications, sound and vibration, then builds a Notification. Tapping
 * it opens the activity class named by the "CALLBACK_ACTIVITY_CLASS_NAME" preference, with the
 * NotificationData attached as an extra.
 */
package cn.taldeno.im.client.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import cn.taldeno.core.R;
import cn.taldeno.im.client.XmppManager;
import cn.taldeno.im.client.dto.NotificationData;
import cn.taldeno.im.client.util.LogUtil;

import java.util.Random;

public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	private XmppManager xmppManager; // XMPP管理类
	private Context context;
	private SharedPreferences sharedPrefs; // 系统配置参数
	private NotificationManager notificationManager; // 系统通知管理类

	/**
	 * Seeded once when the class loads and shared by all instances; it supplies both the
	 * PendingIntent request codes and the notification ids.
	 */
	private final static Random random = new Random(System.currentTimeMillis());

	/**
	 * 构造器
	 * 
	 * @param xmppManager
	 *            XMPP管理类
	 */
	public Notifier(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.sharedPrefs = xmppManager.getImManager().getSharedPrefs();
		this.context = xmppManager.getContext();
		this.notificationManager = (NotificationManager) xmppManager
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示通知
	 * 
	 * @param notificationData
	 */
	public void notify(NotificationData notificationData) {
		Log.d(LOGTAG, "notify()...");

		// 如果允许发送通知
		if (xmppManager.getImManager().isNotificationEnabled()) {
			// 创建一个的通知
			Notification notification = new Notification();
			// The icon resource id comes from the "NOTIFICATION_ICON" preference, which falls back
			// to 0 when it is unset.
			notification.icon = getNotificationIcon();
			notification.defaults=Notification.DEFAULT_LIGHTS;
			// 如果允许使用声音
			if (xmppManager.getImManager().isNotificationSoundEnabled()) {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/" + R.raw.msg2);
			}
			// 如果允许使用震动
			if (xmppManager.getImManager().isNotificationVibrateEnabled()) {
				// The OR keeps DEFAULT_LIGHTS, which was set just above, and adds vibration to it.
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}


			// 设置消息内容
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.tickerText = notificationData.getMessage();

			// 设置通知显示的参数
			String className = sharedPrefs.getString(
					"CALLBACK_ACTIVITY_CLASS_NAME", "");
			Class<?> clazz=null;
			// If no class matches the stored name, including the empty default, the stack trace is
			// printed and clazz stays null when the Intent is built.
			try {
				clazz = Class.forName(className);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(context, clazz);
			intent.putExtra("NOTIFICATION_DATA", notificationData);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
			// not overwrite the NOTIFICATION_DATA extra of an earlier notification.
			PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(),
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, notificationData.getTitle(),
					notificationData.getMessage(), contentIntent);

			// A fresh random id posts each message as its own notification instead of replacing
			// the previous one.
			notificationManager.notify(random.nextInt(), notification);
		}
	}

	/**
	 * 根据创建者的设置，返回一个合适的通知图标
	 * 
	 * @return 通知图标
	 */
	private int getNotificationIcon() {
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}
}
