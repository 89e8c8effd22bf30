/*
 * Replacement for org.jivesoftware.smack.packet.DefaultPacketExtension of smack 3.2.1 (same public
 * members, written from its API), with the `groupid` attribute added: the IM code
 * (cn.taldeno.im.client.listener.MessagePacketListener) calls getGroupid(), which no smack version has
 * (the original app used a patched smack). Compiled into the app's classes, it comes before the smack jar
 * on the classpath, so smack's parser builds this class; the provider for <messagetype xmlns="rick:message:*">
 * registered by cn.taldeno.im.client.XmppManager fills in the groupid.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class DefaultPacketExtension implements PacketExtension {

	private final String elementName;
	private final String namespace;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private String groupid;

	public DefaultPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public synchronized Collection<String> getNames() {
		return new ArrayList<String>(values.keySet());
	}

	public synchronized String getValue(String name) {
		return values.get(name);
	}

	public synchronized void setValue(String name, String value) {
		values.put(name, value);
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public synchronized String toXML() {
		StringBuilder buf = new StringBuilder("<").append(elementName).append(" xmlns=\"").append(namespace).append("\"");
		if (groupid != null) {
			buf.append(" groupid=\"").append(StringUtils.escapeForXML(groupid)).append("\"");
		}
		buf.append(">");
		for (Map.Entry<String, String> entry : values.entrySet()) {
			String value = entry.getValue() == null ? "" : StringUtils.escapeForXML(entry.getValue());
			buf.append("<").append(entry.getKey()).append(">").append(value).append("</").append(entry.getKey()).append(">");
		}
		return buf.append("</").append(elementName).append(">").toString();
	}
}
