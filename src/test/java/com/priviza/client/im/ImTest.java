/*
 * Uses the IM library the way the app does, against a fresh XMPP server per test and the
 * AppTestBase backend, which takes uploads and serves files. init clears the library's static
 * singletons, initialises IMManager with a configuration that points at both servers, and
 * registers a receiver that records every delivered message in got. Every send reports its result
 * code through one shared listener into results. Tests poll with await for up to 60 s, and stop
 * closes the library's connection before the server goes down.
 */
package com.priviza.client.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.im.client.IMAccount;
import cn.taldeno.im.client.IMBigDataTransListener;
import cn.taldeno.im.client.IMConfiguration;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.XmppManager;
import cn.taldeno.im.client.db.IMDBService;
import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.dto.NotificationData;
import cn.taldeno.im.client.receiver.MessageReceiver;
import cn.taldeno.updown.download.DFile;
import cn.taldeno.updown.download.Downloader;
import cn.taldeno.updown.download.DownloaderDBService;
import cn.taldeno.updown.upload.UFile;
import cn.taldeno.updown.upload.Uploader;
import cn.taldeno.updown.upload.UploaderDBService;

import com.priviza.client.AppTestBase;
import com.priviza.client.MenuActivity;
import com.priviza.client.R;
import com.priviza.server.Xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Connection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 53, 54 and 58: the IM library as a caller uses it, against prosody with stubs/xmpp/mod_house365.lua. */
public class ImTest extends AppTestBase {

	/**
	 * Broadcast action used both in IMConfiguration and in the receiver's filter, so the two must
	 * stay equal or no message reaches got.
	 */
	private static final String CALLBACK = "com.priviza.im.client.MESSAGE";

	private Xmpp xmpp;
	private IMManager im;
	private Application app;
	/**
	 * Written from callbacks and read by polling loops; a copy-on-write list lets a loop iterate
	 * while a callback adds.
	 */
	private final List<MessageData> got = new CopyOnWriteArrayList<MessageData>();
	private final List<Integer> results = new CopyOnWriteArrayList<Integer>();
	/**
	 * One listener for every send, so results holds codes in the order they came: results.get(0)
	 * is the first send's code.
	 */
	private final IMBigDataTransListener result = new IMBigDataTransListener() {
		public void onResult(int r) {
			results.add(r);
		}
	};

	@Before
	public void init() throws Exception {
		// A new server for each test on a port it picks; the port is read back from xmpp.getPort()
		// in the configuration.
		xmpp = Xmpp.start(0);
		// each test is a new process on the phone; Robolectric keeps the library's singletons between tests
		for (Class<?> c : new Class<?>[] { IMManager.class, IMDBService.class, UploaderDBService.class, DownloaderDBService.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields typed as the class itself or as XmppManager are cleared,
				// which drops the instances the last test left, so init builds new ones.
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getType() == XmppManager.class)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		// The last argument is the backend's im.upload URL, so images sent in these tests go to
		// the backend from AppTestBase.
		IMManager.init(app, new IMConfiguration(MenuActivity.class.getName(), CALLBACK, R.drawable.ic_notify, "1234567890",
				Xmpp.HOST, xmpp.getPort(), "Priviza", "com.priviza.im.client.HEARTBEAT", "com.priviza.im.client.SYS",
				MenuActivity.class.getName(), server.getBaseUrl() + "?method=im.upload"));
		im = IMManager.getIMManager();
		// Records each MessageData handed over for CALLBACK, in arrival order; last() reads the
		// newest.
		app.registerReceiver(new MessageReceiver() {
			public String getNamespace() {
				return "rick:message:all";
			}

			public String getChater() {
				return "a";
			}

			public void dealMessage(MessageData data) {
				got.add(data);
			}
		}, new IntentFilter(CALLBACK));
	}

	@After
	public void stop() {
		// The library's connection is closed first, so it is not still talking to a server that is
		// going away.
		IMManager.getXmppManager().terminatePersistentConnection();
		xmpp.stop();
	}

	/**
	 * Each round runs 100 ms of work and then the check, up to 600 rounds (60 s); done is a
	 * one-element array because the anonymous Runnable can only capture final locals but has to
	 * set the flag.
	 */
	private static void await(String what, boolean[] done, Runnable check) {
		for (int i = 0; i < 600 && !done[0]; i++) {
			run(100);
			check.run();
		}
		assertTrue(what, done[0]);
	}

	private void awaitGot(final String namespace) {
		final boolean[] done = new boolean[1];
		await(namespace, done, new Runnable() {
			public void run() {
				for (MessageData d : got) {
					// The |= keeps done true once any recorded message has the namespace, whatever
					// comes after it.
					done[0] |= d.getNamespace().equals(namespace);
				}
			}
		});
	}

	private MessageData last() {
		// Throws on an empty list, so it is called only after awaitGot has seen a message.
		return got.get(got.size() - 1);
	}

	private void loginAs(String user) {
		// Waits, with no bound, until the previous session is fully down before the account
		// changes.
		while (im.isConnected()) {
			run(50);
		}
		im.setAccount(new IMAccount(user, "123456"));
		// login(false) returns its code directly, so success is checked without polling.
		assertEquals(IMManager.AUTH_SUCCESS, im.login(false));
	}

	private MessageDto text(String body) {
		// A text from a to b; the image messages below use the same fields with 1 in place of the
		// 0 here.
		return new MessageDto(System.currentTimeMillis(), "a", "b", "", body, 11, 0, null);
	}

	@Test
	public void aTextAndAnImageSentFromAArriveAtB() throws Exception {
		// B: the heartbeat that init scheduled logs this phone in
		im.setAccount(new IMAccount("b", "123456"));
		// The heartbeat alarm is set asynchronously by init, so its presence is polled for first.
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		final boolean[] set = new boolean[1], online = new boolean[1];
		await("heartbeat scheduled", set, new Runnable() {
			public void run() {
				set[0] = alarms.peekNextScheduledAlarm() != null;
			}
		});
		// Fires the heartbeat by hand; with account b set, its run logs this phone in.
		alarms.peekNextScheduledAlarm().operation.send();
		// the phone stays awake until the heartbeat's login is done
		shadowOf(Looper.getMainLooper()).idle();
		final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Done only when b is connected and the wake lock has been let go.
		await("b logged in, then let sleep", online, new Runnable() {
			public void run() {
				online[0] = im.isConnected() && !lock.isHeld();
			}
		});
		// A: a second phone, here a second session of the library
		XmppManager a = new XmppManager(im);
		// ConnectTask and LoginTask run directly here, so a is logged in before the chat is made.
		a.ConnectTask(false);
		assertEquals(IMManager.AUTH_SUCCESS, a.LoginTask(false, "a", "123456"));
		// The chat lives on a's connection, so im.sendText(chat, …) sends as a to b.
		Chat chat = a.getConnection().getChatManager().createChat("b@" + Xmpp.HOST, null);

		im.sendText(chat, text("你好"), result);
		// Read right after the call, so this test expects sendText to report its code before it
		// returns.
		assertEquals(IMManager.SEND_SUCCESS, (int) results.get(0));
		awaitGot("rick:message:text");
		assertEquals("你好", last().getBody());
		// The text is stored on b's side as one unread message.
		assertEquals(1, IMDBService.getDBService(app).getUnreadMessageCount("b"));

		File pic = File.createTempFile("pic", ".png");
		// Seven bytes: a PNG signature prefix and three more, checked again as the length of b's
		// downloaded copy.
		Files.write(pic.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		MessageDto image = new MessageDto(System.currentTimeMillis(), "a", "b", "", pic.getPath(), 11, 1, null);
		image.setId(1);
		im.sendImage(chat, image, result);
		// b's downloaded message comes only after b fetched the uploaded file, and its body is the
		// file's URL on the backend.
		awaitGot("rick:message:downloaded");
		assertEquals(IMManager.SEND_SUCCESS, (int) results.get(1));
		String url = last().getBody();
		assertTrue(url.startsWith("http://127.0.0.1:" + server.getPort() + "/files/"));
		// The local copy takes the URL's last path segment as its name, inside the im subdirectory
		// of the app's SD path.
		File local = new File(CorePreferences.getAppSDPathWithSubDir("im"), url.substring(url.lastIndexOf('/') + 1));
		assertEquals(7, local.length());
		// Two unread from a to b: the text and the image.
		assertEquals(2, IMDBService.getDBService(app).getUnreadMessageCountByFromUser("a", "b"));
		// each notification opens with its own message
		HashSet<String> opened = new HashSet<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// Each notification's intent carries its NotificationData, whose uri is the text body
			// or the image URL.
			opened.add(((NotificationData) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("NOTIFICATION_DATA")).getUri());
		}
		// One notification per message, each with its own content, rather than one notification
		// reused.
		assertEquals(new HashSet<String>(Arrays.asList("你好", url)), opened);
		// a send's reply collector goes once its reply has come
		Method collectors = Connection.class.getDeclaredMethod("getPacketCollectors");
		collectors.setAccessible(true);
		assertTrue(((Collection<?>) collectors.invoke(a.getConnection())).isEmpty());
		// a's session is closed here; stop only closes the library's own connection.
		a.terminatePersistentConnection();
	}

	@Test
	public void aSendWithTheServerDownReportsItsFailureCode() {
		// The chat is taken while connected, then the server goes away under it.
		loginAs("a");
		Chat chat = im.getChat("b@" + Xmpp.HOST);
		xmpp.stop();
		final boolean[] down = new boolean[1];
		await("connection lost", down, new Runnable() {
			public void run() {
				down[0] = !im.isConnected();
			}
		});
		im.sendText(chat, text("在吗"), result);
		// A send after the connection was lost reports SEND_CONNECT_RESET instead of success.
		assertEquals(IMManager.SEND_CONNECT_RESET, (int) results.get(0));
	}

	@Test
	public void historyBringsWhatCameWhileOfflineAsTheConversationWithItsSender() throws Exception {
		// b logs in once and leaves, so a's four messages below are sent while b is offline.
		loginAs("b");
		im.disconnect();
		loginAs("a");
		Chat chat = im.getChat("b@" + Xmpp.HOST);
		im.sendText(chat, text("明天见"), result);
		im.sendText(chat, text("带上照片"), result);
		final File[] pics = new File[2];
		for (int i = 0; i < 2; i++) {
			pics[i] = File.createTempFile("pic", ".png");
			// Five bytes each, the last being i, so the two images differ and their downloads can
			// be told apart.
			Files.write(pics[i].toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) i });
			MessageDto image = new MessageDto(System.currentTimeMillis(), "a", "b", "", pics[i].getPath(), 11, 1, null);
			image.setId(i + 1);
			im.sendImage(chat, image, result);
			// The two texts have already reported, so the first image brings results to 3 entries
			// and the second to 4.
			final int sent = 3 + i;
			final boolean[] done = new boolean[1];
			await("image sent", done, new Runnable() {
				public void run() {
					done[0] = results.size() == sent;
				}
			});
		}
		assertEquals(Arrays.asList(IMManager.SEND_SUCCESS, IMManager.SEND_SUCCESS, IMManager.SEND_SUCCESS, IMManager.SEND_SUCCESS), results);
		im.disconnect();
		loginAs("b");
		final IMDBService db = IMDBService.getDBService(app);
		final boolean[] stored = new boolean[1];
		await("history stored", stored, new Runnable() {
			public void run() {
				// Four unread from a: two texts and two images, stored when b comes back online.
				stored[0] = db.getUnreadMessageCountByFromUser("a", "b") == 4;
			}
		});
		List<MessageDto> conversation = db.getMessageDtos("a", "b", 0, 0, 10);
		// The conversation comes back in send order: texts at 0 and 1, images at 2 and 3, whose
		// message is the download URL.
		assertEquals("明天见", conversation.get(0).getMessage());
		assertEquals("带上照片", conversation.get(1).getMessage());
		for (int i = 0; i < 2; i++) {
			String url = conversation.get(2 + i).getMessage();
			final File local = new File(CorePreferences.getAppSDPathWithSubDir("im"), url.substring(url.lastIndexOf('/') + 1));
			final boolean[] loaded = new boolean[1];
			// Downloads run after the history is stored, so each file is awaited until it has its
			// 5 bytes.
			await("image downloaded", loaded, new Runnable() {
				public void run() {
					loaded[0] = local.length() == 5;
				}
			});
			assertArrayEquals(Files.readAllBytes(pics[i].toPath()), Files.readAllBytes(local.toPath()));
		}
		// Marking the conversation read brings b's unread count from a to 0.
		db.setMessageReaded("a", "b");
		assertEquals(0, db.getUnreadMessageCountByFromUser("a", "b"));
	}

	@Test
	public void aPausedDownloadWaitsInTheQueueAndAFileRemovedInTransferIsGone() throws Exception {
		File pic = File.createTempFile("pic", ".png");
		Downloader downloader = im.getDownloader();
		DFile dFile = new DFile();
		dFile.setRemoteFileUri("http://127.0.0.1:" + server.getPort() + "/files/u1.png");
		dFile.setLocalFileUri(pic.getPath() + ".down");
		dFile.setOuterid("7");
		// Adding starts the download at once, as the DOWNING status shows.
		downloader.addDFile(dFile);
		assertEquals(Downloader.DOWN_STAUTS_DOWNING, downloader.getStatusByOuterId("7"));
		// destory puts the running download back in the queue rather than dropping it.
		downloader.destory();
		assertEquals(Downloader.DOWN_STAUTS_QUEUE, downloader.getStatusByOuterId("7"));
		downloader.startNewDownFile();
		// Removed while downloading, the file is no longer known under outer id 7.
		downloader.removeFileByOuterId("7");
		assertEquals(Downloader.DOWN_STAUTS_UNKONW, downloader.getStatusByOuterId("7"));

		Uploader uploader = im.getUploader();
		UFile uFile = new UFile();
		uFile.setRemoteFileUri(server.getBaseUrl() + "?method=im.upload");
		uFile.setLocalFileUri(pic.getPath());
		uFile.setOuterid("8");
		uFile.setFileParam("file");
		// The upload posts the file under the form field named file and starts at once, as the
		// UPLOADING status shows.
		uploader.addUFile(uFile);
		assertEquals(Uploader.UPLOAD_STAUTS_UPLOADING, uploader.getStatusByOuterId("8"));
		// Removing it mid-upload leaves no status under outer id 8.
		uploader.removeFileByOuterId("8");
		assertEquals(Uploader.UPLOAD_STAUTS_UNKONW, uploader.getStatusByOuterId("8"));
	}
}
