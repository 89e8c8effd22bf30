/*
 * Serializable content of one notification: an id, a title, a message text and a target uri. Only
 * the uri can be changed after construction.
 */
package cn.taldeno.im.client.dto;

import java.io.Serializable;

/**
 * IM通知内容
 */
public class NotificationData implements Serializable {

	private static final long serialVersionUID = -8471005823395514671L;
	private String id;
	private String title;
	private String message;
	private String uri;

	public NotificationData(String id, String title, String message, String uri) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.uri = uri;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * The only setter, letting the target uri be swapped after the notification has been built.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}
}
