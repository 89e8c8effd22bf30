/*
 * Serializable snapshot of a received message as it is handed to the app. The constructor takes
 * the routing and text fields and stamps the creation time. Only the time can be changed
 * afterwards.
 */
package cn.taldeno.im.client.dto;

import java.io.Serializable;

/**
 * 广播给应用的消息(extra NOTIFICATION_DATA)
 */
public class MessageData implements Serializable {

	private static final long serialVersionUID = 3929914541263624135L;
	private String namespace;
	private String from;
	private String to;
	private String subject;
	private String body;
	private String group;
	private long time;

	public MessageData(String namespace, String from, String to, String subject, String body, String group) {
		this.namespace = namespace;
		this.from = from;
		this.to = to;
		this.subject = subject;
		this.body = body;
		this.group = group;
		// Milliseconds since the epoch, taken when the object is built rather than when the
		// message was sent; call setTime to replace it with another timestamp.
		this.time = System.currentTimeMillis();
	}

	public String getNamespace() {
		return namespace;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getGroup() {
		return group;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
