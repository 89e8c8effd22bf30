/*
 * Checks the app's push client against an XMPP server started once for the whole class, whose host
 * and port are written into system properties before any test logs in. Each test logs user 10001
 * in through the splash screen, starts by hand the service the app asked for, and waits until that
 * service is authenticated. It then drives the server with PushSender, or with a second raw XMPP
 * connection, and checks notifications, receivers, alarms and wake locks. The started service is
 * destroyed after each test, so the next test begins with a new one.
 */
package com.priviza.client.apn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.CheckBox;

import cn.taldeno.apn.client.dto.NotificationData;
import cn.taldeno.apn.client.service.NotificationService;

import com.priviza.client.AppTestBase;
import com.priviza.client.MenuActivity;
import com.priviza.client.SplashActivity;
import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.ui.me.SettingActivity;
import com.priviza.client.ui.task.TaskDetailActivity;
import com.priviza.server.PushSender;
import com.priviza.server.Xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/** Jobs 44–46 and 55: the push service after login, a pushed notification and where tapping it leads, the switch, reconnects. */
public class PushTest extends AppTestBase {

	/**
	 * Shared by all tests; created in startXmpp and stopped in stopXmpp.
	 */
	private static Xmpp xmpp;
	private ServiceController<? extends Service> service;

	@BeforeClass
	public static void startXmpp() {
		// Integer.getInteger falls back to 0 when the property is unset; the port in use is then
		// read back from xmpp.getPort() below, not from this argument.
		xmpp = Xmpp.start(Integer.getInteger("priviza.apn.port", 0));
		// Written after the server is up, so the client reads the port the server really listens
		// on.
		System.setProperty("priviza.apn.server", Xmpp.HOST);
		System.setProperty("priviza.apn.port", String.valueOf(xmpp.getPort()));
	}

	@AfterClass
	public static void stopXmpp() {
		xmpp.stop();
	}

	@After
	public void stopService() {
		// Null when the test already destroyed the service, which keeps it from being destroyed
		// twice.
		if (service != null) {
			service.destroy();
		}
	}

	/** User 10001 comes back with saved credentials: the splash logs in and asks for the push service. */
	private FyApplication login() {
		FyApplication app = (FyApplication) RuntimeEnvironment.getApplication();
		app.setUserPass("13800000001", "123456");
		launch(SplashActivity.class, null);
		// Lets the splash's delayed work play out, so the login and the service request have
		// happened before the caller looks for them.
		run(3500);
		return app;
	}

	/** Starts the service the app asked for, as the phone would, and waits until it is logged in to the push server. */
	private NotificationService startAskedService(Context app) throws Exception {
		// Takes the oldest service request the app made; a second call needs a second request, as
		// in the connectivity test.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		@SuppressWarnings("unchecked")
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(
				app.getPackageManager().resolveService(asked, 0).serviceInfo.name);
		// create() followed by startCommand(flags 0, startId 1) is the lifecycle the system would
		// run for a start request.
		service = Robolectric.buildService(type, asked).create().startCommand(0, 1);
		NotificationService push = (NotificationService) service.get();
		// Polls for up to 100 × 100 ms = 10 s and returns even if login never finished, so each
		// caller asserts the state itself.
		for (int i = 0; i < 100 && !push.getXmppManager().isAuthenticated(); i++) {
			Thread.sleep(100);
		}
		return push;
	}

	private boolean push(String uri) throws Exception {
		// Addresses user 10001 with a fixed title and text. The tests expect true while the
		// service holds a session and false once it is destroyed.
		return PushSender.send(Xmpp.HOST, xmpp.getPort(), "10001", "新任务", "优衣库任务上线了", uri);
	}

	@Test
	public void aPushedNotificationShowsAndTappingItOpensItsTask() throws Exception {
		FyApplication app = login();
		assertTrue(startAskedService(app).getXmppManager().isAuthenticated());
		// the service's receivers take broadcasts only from holders of the app's signature permission
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Only receivers from the push client library are checked; the app's own receivers may
			// carry other permissions.
			if (w.broadcastReceiver.getClass().getName().startsWith("cn.taldeno.apn.client")) {
				assertEquals("com.priviza.client.permission.PUSH", w.broadcastPermission);
			}
		}
		// The uri is JSON: "t" is the type and "o" its object; type task with "101" should open
		// the detail of task 101.
		assertTrue(push("{\"t\":\"task\",\"o\":\"101\"}"));
		// Gives the packet time to arrive and the notification time to be posted.
		run(500);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("新任务", shadowOf(shown.get(0)).getContentTitle());
		assertEquals("优衣库任务上线了", shadowOf(shown.get(0)).getContentText());
		// The notification's PendingIntent keeps the intent it wraps; launching APNActivity with
		// it stands in for the tap, and follow returns the activity that APNActivity started.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		Activity opened = follow(launch(APNActivity.class, tap));
		assertEquals(TaskDetailActivity.class, opened.getClass());
		assertEquals("101", opened.getIntent().getStringExtra("id"));
		// Lets the task detail load its data before its texts are read.
		run(1000);
		assertTrue(texts(opened).contains("优衣库朋友圈转发第1期"));
	}

	@Test
	public void pushSwitchedOffInSettingsStopsTheService() throws Exception {
		FyApplication app = login();
		startAskedService(app);
		SettingActivity settings = launch(SettingActivity.class, null);
		((CheckBox) settings.findViewById(R.id.push_msg_box)).performClick();
		// The click turned the switch off, which must also ask for the service to stop.
		assertFalse(app.isEnablePushNotification());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals("com.priviza.apn.client.client_notification_service", stopped.getAction());
		// A stop request does not destroy the service here, so the test does it; nulling the field
		// keeps @After from destroying it again.
		service.destroy();
		service = null;
		// Gives the server time to drop the session, after which a push to 10001 is expected to
		// fail.
		Thread.sleep(500);
		assertFalse(push("{\"t\":\"task\",\"o\":\"101\"}"));
	}

	@Test
	public void aConnectivityChangeRestartsPush() throws Exception {
		FyApplication app = login();
		startAskedService(app);
		// On this broadcast the app stops the push service and asks for it again; the second
		// startAskedService below picks up the new request.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		run(500);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		service.destroy();
		assertTrue(startAskedService(app).getXmppManager().isAuthenticated());
		// Type msg with an empty object still has to reach the reconnected session.
		assertTrue(push("{\"t\":\"msg\",\"o\":\"\"}"));
	}

	@Test
	public void theHeartbeatReconnectsALostConnection() throws Exception {
		final NotificationService push = startAskedService(login());
		// the same user logs in elsewhere with the client's resource: the server drops the client's session
		ConnectionConfiguration config = new ConnectionConfiguration(Xmpp.HOST, xmpp.getPort());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		other.login("10001", "123456", "AndroidpnClient");
		other.disconnect();
		// Waits up to 10 s for the client to see its session dropped.
		for (int i = 0; i < 100 && push.getXmppManager().isAuthenticated(); i++) {
			Thread.sleep(100);
		}
		assertFalse(push.getXmppManager().isAuthenticated());
		// Fires the next scheduled alarm's PendingIntent by hand; the heartbeat it triggers has to
		// notice the lost connection and log in again.
		shadowOf((AlarmManager) push.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		// the phone stays awake until the heartbeat's reconnect is done
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Runs in 100 ms steps, up to 100 of them, until the client is logged in again and the
		// wake lock is released.
		for (int i = 0; i < 100 && (!push.getXmppManager().isAuthenticated() || lock.isHeld()); i++) {
			run(100);
		}
		assertFalse(lock.isHeld());
		// A link push must reach the session the heartbeat restored.
		assertTrue(push("{\"t\":\"link\",\"o\":\"http://127.0.0.1/\"}"));
	}

	@Test
	public void aNotificationOfAnUnknownTypeOpensTheMenu() {
		// Type news has no screen of its own, so APNActivity is expected to open the menu.
		Intent tap = new Intent().putExtra("NOTIFICATION_DATA", new NotificationData("活动", "周末活动", "{\"t\":\"news\",\"o\":\"7\"}"));
		assertEquals(MenuActivity.class, follow(launch(APNActivity.class, tap)).getClass());
	}
}
