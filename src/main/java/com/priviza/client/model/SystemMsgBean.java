/*
 * One system message: id, title, text, time added and read flag.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 系统消息：isread 0 未读，1 已读
 */
public class SystemMsgBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String msg;
	/**
	 * Time is kept as a string as received; no parsing happens here.
	 */
	private String addtime;
	private int isread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

}
