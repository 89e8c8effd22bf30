/*
 * One pushed message: its type, target object, content and push time.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 推送消息记录：t 类型（link/task/msg），o 对象（网址或任务id），content 内容，pushtime 推送时间（秒）
 */
public class Message extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String t;
	private String o;
	private String content;
	/**
	 * Multiply by 1000 before comparing with millisecond values such as MessageData's time.
	 */
	private long pushtime;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getO() {
		return o;
	}

	public void setO(String o) {
		this.o = o;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPushtime() {
		return pushtime;
	}

	public void setPushtime(long pushtime) {
		this.pushtime = pushtime;
	}

}
