/*
 * Serializable carrier for one push message: a title, a body text and a uri string. It travels as
 * an Intent extra under NOTIFICATION_DATA between the push receiver, the activity a notification
 * opens and the app's callback broadcast.
 */
package cn.taldeno.apn.client.dto;

import java.io.Serializable;

/**
 * 推送通知内容
 */
public class NotificationData implements Serializable {

	private static final long serialVersionUID = -3316480263524851923L;
	private String title;
	private String message;
	/** 跳转信息,JSON {"t":..,"o":..} **/
	private String uri;

	public NotificationData(String title, String message, String uri) {
		this.title = title;
		this.message = message;
		this.uri = uri;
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
}
