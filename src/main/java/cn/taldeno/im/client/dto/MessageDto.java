/*
 * Row of the message table, carrying sender, receiver, subject, body, status, type and group. The
 * full constructor fills every column except id, which is assigned afterwards through setId.
 */
package cn.taldeno.im.client.dto;

import cn.taldeno.core.bean.BaseBean;

/**
 * 消息,对应表message
 * status: 0未读 1已读 11发送中 12发送失败;type: 0文本 1图片 2语音 3名片 4wap 5H5
 */
public class MessageDto extends BaseBean {

	private static final long serialVersionUID = -1187335361512373427L;
	/**
	 * Stays 0 after either constructor, because neither sets it. setId is the only way to give it
	 * a value, such as the row id once the message is stored.
	 */
	private int id;
	/**
	 * Start time as a long value, passed in unchanged by the full constructor. No unit or
	 * conversion is applied here.
	 */
	private long starttime;
	private String fromuser;
	private String touser;
	private String subject;
	private String message;
	private int status;
	private int type;
	/**
	 * Kept as a String, whereas GroupinfoDto holds its group id as a long, so comparing the two
	 * needs a conversion.
	 */
	private String groupid;

	public MessageDto() {
	}

	public MessageDto(long starttime, String fromuser, String touser, String subject, String message,
			int status, int type, String groupid) {
		this.starttime = starttime;
		this.fromuser = fromuser;
		this.touser = touser;
		this.subject = subject;
		this.message = message;
		this.status = status;
		this.type = type;
		this.groupid = groupid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getStarttime() {
		return starttime;
	}

	public String getFromuser() {
		return fromuser;
	}

	public String getTouser() {
		return touser;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getGroupid() {
		return groupid;
	}
}
