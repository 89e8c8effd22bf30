/*
 * Handles a push broadcast that carries NotificationData. Unless notifications are switched off in
 * client_preferences, it may show a toast and then posts a system notification; tapping it opens
 * the configured callback activity with the same data. Whatever the notification setting, it also
 * re-broadcasts the data to a configured action that only this app's package receives. Every
 * behaviour is read from SharedPreferences flags on each call, so a changed setting applies from
 * the next push.
 */
package cn.taldeno.apn.client.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.taldeno.apn.client.Constants;
import cn.taldeno.apn.client.dto.NotificationData;
import cn.taldeno.apn.client.util.LogUtil;

import java.util.Random;

/**
 * 收到推送后显示通知,并按设置广播给应用
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationReceiver.class);
	/**
	 * Shared by all receiver instances. One random int serves as both the notification id and the
	 * PendingIntent request code, so successive pushes get their own notifications and pending
	 * intents instead of replacing one another, unless two draws happen to be equal.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the NOTIFICATION_DATA extra yields null and is ignored.
		NotificationData data = (NotificationData) intent.getSerializableExtra(Constants.NOTIFICATION_DATA);
		if (data == null) {
			return;
		}
		Log.d(LOGTAG, "notify: " + data.getTitle());
		SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true)) {
			if (prefs.getBoolean("SETTINGS_TOAST_ENABLED", false)) {
				Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
			}
			// Lights are always on; sound and vibration are on unless switched off. Example: sound
			// true and vibrate false gives DEFAULT_LIGHTS | DEFAULT_SOUND.
			int defaults = Notification.DEFAULT_LIGHTS;
			if (prefs.getBoolean("SETTINGS_SOUND_ENABLED", true)) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (prefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true)) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			Intent detail = new Intent();
			detail.setClassName(context, prefs.getString("CALLBACK_ACTIVITY_CLASS_NAME", ""));
			detail.putExtra(Constants.NOTIFICATION_DATA, data);
			detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int id = random.nextInt();
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// FLAG_IMMUTABLE exists from API 23, so older releases get only FLAG_UPDATE_CURRENT.
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(prefs.getInt("NOTIFICATION_ICON", 0))
					.setTicker(data.getMessage())
					.setContentTitle(data.getTitle())
					.setContentText(data.getMessage())
					.setDefaults(defaults)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(PendingIntent.getActivity(context, id, detail, flags))
					.build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		}
		// This step runs even when the notification is disabled. It is skipped when the broadcast
		// setting is off or no callback action is stored.
		String action = prefs.getString("CALLBACK_BROADCAST_ACTION", "");
		if (prefs.getBoolean("SETTINGS_BROADCAST_ENABLED", true) && !TextUtils.isEmpty(action)) {
			Intent broadcast = new Intent(action);
			// setPackage limits delivery to receivers inside this app.
			broadcast.setPackage(context.getPackageName());
			broadcast.putExtra(Constants.NOTIFICATION_DATA, data);
			context.sendBroadcast(broadcast);
		}
	}
}
