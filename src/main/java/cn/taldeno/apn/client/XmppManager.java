/*
 * Keeps one XMPP connection to the push server for the notification service. connect reads the
 * wanted account and the server address from shared preferences, and opens an unencrypted
 * connection when none is live. It registers the account when it differs from the last one that
 * logged in, then logs in. Notification IQs are turned into NotificationIQ objects by the provider
 * registered in the constructor; the listener acknowledges each one and rebroadcasts its
 * NotificationData to the app as an Intent. connect and disconnect are synchronized and are the
 * only places that replace the connection field; the other readers copy it into a local first, so
 * their null check and later use see the same object.
 */
package cn.taldeno.apn.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.taldeno.apn.client.dto.NotificationData;
import cn.taldeno.apn.client.service.NotificationService;
import cn.taldeno.apn.client.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * 推送的XMPP连接:连接、注册/登录、接收通知IQ、心跳
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);
	/**
	 * Resource part of the full JID used at login.
	 */
	private static final String RESOURCE = "AndroidpnClient";
	/**
	 * Shared by the provider registration and NotificationIQ, so incoming pushes must use this
	 * exact namespace.
	 */
	private static final String NOTIFICATION_NAMESPACE = "androidpn:iq:notification";

	private final NotificationService notificationService;
	private final SharedPreferences sharedPrefs;
	/**
	 * Null while disconnected; it is set only after a successful connect().
	 */
	private XMPPConnection connection;

	public XmppManager(NotificationService notificationService) {
		this.notificationService = notificationService;
		this.sharedPrefs = notificationService.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// ProviderManager is a process-wide singleton, so each new XmppManager replaces the
		// provider for the element "notification" in this namespace.
		ProviderManager.getInstance().addIQProvider("notification", NOTIFICATION_NAMESPACE, new IQProvider() {
			@Override
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				Map<String, String> fields = new HashMap<String, String>();
				// Walks the events until the closing notification tag, storing each child
				// element's text under its name; for example, <title>Hi</title> stores title→Hi,
				// and a repeated child overwrites the earlier value.
				while (!(parser.next() == XmlPullParser.END_TAG && "notification".equals(parser.getName()))) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						fields.put(parser.getName(), parser.nextText());
					}
				}
				// A child that was not sent leaves the matching NotificationData field null.
				return new NotificationIQ(new NotificationData(fields.get("title"), fields.get("message"), fields.get("uri")));
			}
		});
	}

	/**
	 * 连接并登录,必要时先注册
	 * @param reconnect 是否断开后重新连接
	 */
	public synchronized void connect(boolean reconnect) {
		// The XMPP_F_* keys hold the wanted account, written by NotificationService's account
		// receiver; XMPP_USERNAME and XMPP_PASSWORD record the last pair that logged in.
		String username = sharedPrefs.getString("XMPP_F_USERNAME", null);
		String password = sharedPrefs.getString("XMPP_F_PASSWORD", "123456");
		// Dropping the connection first makes the isAuthenticated check below false, so the
		// current (possibly new) account logs in again.
		if (reconnect) {
			disconnect();
		}
		if (username == null || isAuthenticated()) {
			return;
		}
		try {
			// A live connection is reused; a dead one is closed first, which also detaches the
			// listener from it.
			if (connection == null || !connection.isConnected()) {
				disconnect();
				ConnectionConfiguration config = new ConnectionConfiguration(
						sharedPrefs.getString("XMPP_HOST", ""), sharedPrefs.getInt("XMPP_PORT", 5222));
				// TLS and SASL are both off, and Smack's own reconnection is off, so recovery
				// depends on callers invoking connect again.
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				config.setSASLAuthenticationEnabled(false);
				config.setReconnectionAllowed(false);
				XMPPConnection conn = new XMPPConnection(config);
				conn.connect();
				// The listener is attached before login so that pushes arriving right after
				// authentication are not missed.
				conn.addPacketListener(notificationListener, new PacketTypeFilter(NotificationIQ.class));
				// The field is assigned only after conn.connect() returned, so a failed connect
				// leaves it null.
				connection = conn;
			}
			// Registration is tried only when the wanted pair differs from the last one that
			// logged in; a registration failure is only logged, and login is still attempted.
			if (!username.equals(sharedPrefs.getString("XMPP_USERNAME", null))
					|| !password.equals(sharedPrefs.getString("XMPP_PASSWORD", null))) {
				try {
					connection.getAccountManager().createAccount(username, password);
				} catch (Exception e) {
					Log.w(LOGTAG, "register: " + e.getMessage());
				}
			}
			connection.login(username, password, RESOURCE);
			// The pair is recorded only after login succeeds, so the next connect with the same
			// account skips registration.
			sharedPrefs.edit().putString("XMPP_USERNAME", username).putString("XMPP_PASSWORD", password).commit();
			Log.i(LOGTAG, "logged in as " + connection.getUser());
		} catch (Exception e) {
			Log.e(LOGTAG, "connect: " + e.getMessage());
			// Any failure forgets the recorded pair, so the next attempt registers again; a
			// connected but unauthenticated connection stays in the field and is reused.
			sharedPrefs.edit().remove("XMPP_USERNAME").remove("XMPP_PASSWORD").commit();
		}
	}

	/**
	 * 断开连接
	 */
	public synchronized void disconnect() {
		if (connection != null) {
			XMPPConnection conn = connection;
			// The field is cleared before the slow disconnect, so concurrent readers see null
			// rather than a connection that is closing.
			connection = null;
			conn.removePacketListener(notificationListener);
			conn.disconnect();
		}
	}

	public boolean isAuthenticated() {
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	/**
	 * 发送心跳包(XEP-0199 ping),服务器有应答即为成功
	 */
	public boolean sendHeartBeatPkg() {
		// Sends an XEP-0199 ping and returns true if any packet with the same id comes back,
		// including an error IQ, within Smack's reply timeout; otherwise it returns false.
		XMPPConnection conn = connection;
		if (conn == null || !conn.isAuthenticated()) {
			return false;
		}
		PacketCollector collector = null;
		try {
			IQ ping = new IQ() {
				@Override
				public String getChildElementXML() {
					return "<ping xmlns=\"urn:xmpp:ping\"/>";
				}
			};
			// The collector is registered before sending, so a reply that arrives immediately is
			// still captured.
			collector = conn.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
			conn.sendPacket(ping);
			Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			return reply != null;
		} catch (Exception e) {
			Log.e(LOGTAG, "heartbeat: " + e.getMessage());
			return false;
		} finally {
			if (collector != null) {
				// Cancelling unregisters the collector from the connection on every path,
				// including a timeout.
				collector.cancel();
			}
		}
	}

	private final PacketListener notificationListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			// The cast holds because the listener is added with a PacketTypeFilter for
			// NotificationIQ.
			NotificationIQ iq = (NotificationIQ) packet;
			// Only pushes of type SET are handled; result, get and error IQs are ignored.
			if (iq.getType() != IQ.Type.SET) {
				return;
			}
			XMPPConnection conn = connection;
			if (conn != null) {
				// The server receives the result IQ before the broadcast, even if showing the
				// notification later fails.
				conn.sendPacket(IQ.createResultIQ(iq));
			}
			Intent intent = new Intent(Constants.getActionShowNotification(notificationService));
			// The explicit package keeps the broadcast inside this app; the receiver in
			// NotificationService also requires the push permission.
			intent.setPackage(notificationService.getPackageName());
			intent.putExtra(Constants.NOTIFICATION_DATA, iq.data);
			notificationService.sendBroadcast(intent);
		}
	};

	/**
	 * 推送通知IQ
	 */
	static class NotificationIQ extends IQ {
		/**
		 * Parsed fields from the push; getChildElementXML does not write them back out.
		 */
		final NotificationData data;

		NotificationIQ(NotificationData data) {
			this.data = data;
		}

		@Override
		public String getChildElementXML() {
			return "<notification xmlns=\"" + NOTIFICATION_NAMESPACE + "\"/>";
		}
	}
}
