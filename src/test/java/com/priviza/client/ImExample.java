/*
 * Runs the IM client end to end against an in-process XMPP server and the test API server. It
 * configures IMManager, registers a MessageReceiver that prints each incoming message, and logs
 * the receiving account in and out. The sending account then logs in to send a text and an image,
 * and finally the receiver logs back in and its unread count and stored history are printed. It
 * asserts nothing, so the printed lines are its only output, and logins are strictly one after
 * another because login() first waits for the previous connection to close.
 */
package com.priviza.client;

import android.app.Application;
import android.content.IntentFilter;

import cn.taldeno.im.client.IMAccount;
import cn.taldeno.im.client.IMBigDataTransListener;
import cn.taldeno.im.client.IMConfiguration;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.db.IMDBService;
import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.receiver.MessageReceiver;

import com.priviza.server.Xmpp;

import org.jivesoftware.smack.Chat;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The README's IM example: a caller of cn.taldeno.im.client sends a text and an image from alice to bob. */
public class ImExample extends AppTestBase {

	/**
	 * Counts listener callbacks, so the test can wait until both sends have reported.
	 */
	private int sent;

	@Test
	public void example() throws Exception {
		Xmpp xmpp = Xmpp.start(0);
		Application app = RuntimeEnvironment.getApplication();
		IMManager.init(app, new IMConfiguration(MenuActivity.class.getName(), "com.priviza.im.client.MESSAGE", R.drawable.ic_notify,
				"1234567890", Xmpp.HOST, xmpp.getPort(), "Priviza", "com.priviza.im.client.HEARTBEAT", "com.priviza.im.client.SYS",
				MenuActivity.class.getName(), server.getBaseUrl() + "?method=im.upload"));
		IMManager im = IMManager.getIMManager();
		app.registerReceiver(new MessageReceiver() {
			public String getNamespace() {
				return "rick:message:all";
			}

			public String getChater() {
				return "";
			}

			public void dealMessage(MessageData data) {
				System.out.println("arrived: " + data.getNamespace() + " from " + data.getFrom() + ": " + data.getBody());
			}
		}, new IntentFilter("com.priviza.im.client.MESSAGE"));
		IMBigDataTransListener result = new IMBigDataTransListener() {
			public void onResult(int r) {
				System.out.println("sent: " + (r == IMManager.SEND_SUCCESS ? "ok" : "failed " + r));
				sent++;
			}
		};

		// The receiver is offline while the sender sends, so whatever it gets comes from the
		// server on its next login.
		login(im, "bob");
		im.disconnect();
		login(im, "alice");
		Chat chat = im.getChat("bob@" + Xmpp.HOST);
		im.sendText(chat, new MessageDto(System.currentTimeMillis(), "alice", "bob", "", "你好，Bob", 11, 0, null), result);
		File pic = File.createTempFile("photo", ".png");
		// Four bytes starting a PNG signature are enough for this example, which sends the file by
		// its path.
		Files.write(pic.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		MessageDto image = new MessageDto(System.currentTimeMillis(), "alice", "bob", "", pic.getPath(), 11, 1, null);
		image.setId(1);
		im.sendImage(chat, image, result);
		// Waits in steps of 100 ms of looper time until both sends have reported through the
		// listener.
		while (sent < 2) {
			run(100);
		}
		im.disconnect();
		login(im, "bob");
		// Three seconds of looper time let the delivered history reach the local database before
		// it is read.
		run(3000);
		System.out.println("bob's unread messages: " + IMDBService.getDBService(app).getUnreadMessageCount("bob"));
		for (MessageDto m : IMDBService.getDBService(app).getMessageDtos("alice", "bob", 0, 0, 10)) {
			System.out.println("  from " + m.getFromuser() + ", type " + m.getType() + ": " + m.getMessage());
		}
		im.disconnect();
		xmpp.stop();
	}

	/** Logs the account in, once the previous one has left; the server's history brings what arrived meanwhile. */
	private static void login(IMManager im, String user) {
		// Polls isConnected every 50 ms of looper time, so the new account logs in only after the
		// old connection has closed.
		while (im.isConnected()) {
			run(50);
		}
		im.setAccount(new IMAccount(user, "123456"));
		System.out.println(user + " logged in: " + (im.login(false) == IMManager.AUTH_SUCCESS));
	}
}
