/*
 * Keeps one Smack XMPPConnection for the IM client. The constructor creates the message listener
 * and registers a parser for the messagetype element in each IM message namespace. ConnectTask
 * opens the connection and attaches the listener, and LoginTask must follow on that live
 * connection; sendHeartBeatPkg pings the server, and terminatePersistentConnection detaches the
 * listener and disconnects. ConnectTask, LoginTask and terminatePersistentConnection are
 * synchronized on this object; the two status reads are not.
 */
package cn.taldeno.im.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.taldeno.im.client.listener.MessagePacketListener;
import cn.taldeno.im.client.util.LogUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * IM的XMPP连接:连接、注册/登录、接收消息、心跳
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

	private final IMManager imManager;
	/**
	 * One listener instance is shared by every connection, so terminatePersistentConnection can
	 * remove exactly what ConnectTask added.
	 */
	private final PacketListener messageListener;
	private XMPPConnection connection;

	public XmppManager(IMManager imManager) {
		this.imManager = imManager;
		this.messageListener = new MessagePacketListener(this);
		// <messagetype xmlns="rick:message:*" groupid="..."/>:读取groupid属性
		PacketExtensionProvider provider = new PacketExtensionProvider() {
			@Override
			public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
				DefaultPacketExtension extension = new DefaultPacketExtension(parser.getName(), parser.getNamespace());
				String groupid = parser.getAttributeValue("", "groupid");
				// An empty or missing groupid attribute is stored as null.
				extension.setGroupid(TextUtils.isEmpty(groupid) ? null : groupid);
				int depth = parser.getDepth();
				// Skips to the end tag at the element's own depth, ignoring any child content and
				// leaving the parser on the closing tag.
				while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				}
				return extension;
			}
		};
		String[] namespaces = new String[] { NamespaceC.NAMESPACE_MESSAGE_HISTORY, NamespaceC.NAMESPACE_MESSAGE_TEXT,
				NamespaceC.NAMESPACE_MESSAGE_IMAGE, NamespaceC.NAMESPACE_MESSAGE_VOICE,
				NamespaceC.NAMESPACE_MESSAGE_VCARD, NamespaceC.NAMESPACE_MESSAGE_WAP, NamespaceC.NAMESPACE_MESSAGE_H5 };
		for (String namespace : namespaces) {
			// ProviderManager's registry is process-wide, so these entries apply to every
			// connection.
			ProviderManager.getInstance().addExtensionProvider("messagetype", namespace, provider);
		}
	}

	public Context getContext() {
		return imManager.getContext();
	}

	public IMManager getImManager() {
		return imManager;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 连接服务器
	 * @param reconnect 是否断开后重新连接
	 * @return IMManager.CONN_*
	 */
	public synchronized int ConnectTask(boolean reconnect) {
		if (reconnect) {
			// With reconnect set, the current connection is dropped first, so the
			// already-connected check below cannot succeed.
			terminatePersistentConnection();
		}
		if (connection != null && connection.isConnected()) {
			return IMManager.CONN_ALREAY;
		}
		terminatePersistentConnection();
		SharedPreferences prefs = imManager.getSharedPrefs();
		try {
			// Host and port come from shared preferences, defaulting to empty and 5222.
			ConnectionConfiguration config = new ConnectionConfiguration(prefs.getString("XMPP_HOST", ""),
					prefs.getInt("XMPP_PORT", 5222));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSASLAuthenticationEnabled(false);
			// Smack's automatic reconnection is off; a new connection is made only by calling
			// ConnectTask again.
			config.setReconnectionAllowed(false);
			XMPPConnection conn = new XMPPConnection(config);
			conn.connect();
			// Only Message packets that are not of type error reach the listener.
			conn.addPacketListener(messageListener, new AndFilter(new PacketTypeFilter(Message.class),
					new NotFilter(new MessageTypeFilter(Message.Type.error))));
			// Stored only after connect succeeds, so a failed attempt leaves connection null.
			connection = conn;
			return IMManager.CONN_SUCCESS;
		} catch (Exception e) {
			Log.e(LOGTAG, "connect: " + e.getMessage());
			return IMManager.CONN_UNAVLIABLE;
		}
	}

	/**
	 * 登录,账户未注册时先注册
	 * @return IMManager.AUTH_*
	 */
	public synchronized int LoginTask(boolean reconnect, String username, String password) {
		if (connection == null || !connection.isConnected()) {
			// Returns a CONN_ code, not an AUTH_ code, when there is no live connection.
			return IMManager.CONN_UNAVLIABLE;
		}
		if (connection.isAuthenticated()) {
			return IMManager.AUTH_ALREAY;
		}
		SharedPreferences prefs = imManager.getSharedPrefs();
		// Registration is tried only when the credentials differ from the last ones that logged
		// in; a failure there is only logged, and login goes ahead.
		if (!username.equals(prefs.getString("XMPP_USERNAME", null))
				|| !password.equals(prefs.getString("XMPP_PASSWORD", null))) {
			try {
				connection.getAccountManager().createAccount(username, password);
			} catch (Exception e) {
				Log.w(LOGTAG, "register: " + e.getMessage());
			}
		}
		try {
			connection.login(username, password, NamespaceC.XMPP_RESOURCE_NAME);
			// Saving on success lets the next login with the same credentials skip registration;
			// clearing them on failure makes the next attempt register again.
			prefs.edit().putString("XMPP_USERNAME", username).putString("XMPP_PASSWORD", password).commit();
			return IMManager.AUTH_SUCCESS;
		} catch (Exception e) {
			Log.e(LOGTAG, "login: " + e.getMessage());
			prefs.edit().remove("XMPP_USERNAME").remove("XMPP_PASSWORD").commit();
			// Every login exception is reported as AUTH_USERNAME_INVLIDATE.
			return IMManager.AUTH_USERNAME_INVLIDATE;
		}
	}

	public boolean isAuthenticated() {
		// Reads the field once, without locking, so a concurrent terminatePersistentConnection
		// cannot null it between the checks.
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	/**
	 * 发送心跳包(XEP-0199 ping),服务器有应答即为成功
	 */
	public boolean sendHeartBeatPkg() {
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
			// The collector, filtered by the ping's packet ID, is created before sending so the
			// reply cannot arrive unseen.
			collector = conn.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
			conn.sendPacket(ping);
			Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			// Any reply with that ID counts, an error IQ included; no reply within Smack's packet
			// reply timeout gives false.
			return reply != null;
		} catch (Exception e) {
			Log.e(LOGTAG, "heartbeat: " + e.getMessage());
			return false;
		} finally {
			if (collector != null) {
				collector.cancel();
			}
		}
	}

	/**
	 * 断开连接
	 */
	public synchronized void terminatePersistentConnection() {
		if (connection != null) {
			XMPPConnection conn = connection;
			// The field is cleared before disconnecting, so readers see null rather than a closing
			// connection.
			connection = null;
			conn.removePacketListener(messageListener);
			conn.disconnect();
		}
	}
}
