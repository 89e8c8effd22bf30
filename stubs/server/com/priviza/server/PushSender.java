/*
 * Stand-in for the part of the backend that pushes (an androidpn server's sender): logs in to the XMPP server (Xmpp)
 * as "pushsender", registering it, and sends the androidpn notification IQ (title, message, uri = JSON {"t","o"}) to
 * the push client of a user, the full JID uid@host/AndroidpnClient. IQs are not stored offline: the user must be connected.
 */
package com.priviza.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class PushSender {

	/** Sends one notification; true when the user's push client confirmed it. */
	public static boolean send(String host, int port, String uid, String title, String message, String uri) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection conn = new XMPPConnection(config);
		conn.connect();
		try {
			try {
				conn.getAccountManager().createAccount("pushsender", "123456");
			} catch (XMPPException e) {
				// registered before
			}
			conn.login("pushsender", "123456", "sender");
			final String xml = "<notification xmlns=\"androidpn:iq:notification\"><id>" + StringUtils.randomString(8)
					+ "</id><apiKey>1234567890</apiKey><title>" + StringUtils.escapeForXML(title) + "</title><message>"
					+ StringUtils.escapeForXML(message) + "</message><uri>" + StringUtils.escapeForXML(uri) + "</uri></notification>";
			IQ iq = new IQ() {
				public String getChildElementXML() {
					return xml;
				}
			};
			iq.setType(IQ.Type.SET);
			iq.setTo(uid + "@" + host + "/AndroidpnClient");
			PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
			conn.sendPacket(iq);
			Packet reply = collector.nextResult(5000);
			collector.cancel();
			return reply instanceof IQ && ((IQ) reply).getType() == IQ.Type.RESULT;
		} finally {
			conn.disconnect();
		}
	}

	/** Arguments: host port uid title message uri, e.g. localhost 5222 10001 新任务 快来领取 {"t":"task","o":"1"} */
	public static void main(String[] args) throws XMPPException {
		boolean ok = send(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4], args[5]);
		System.out.println(ok ? "delivered" : "not delivered (is the user's push client connected?)");
	}
}
