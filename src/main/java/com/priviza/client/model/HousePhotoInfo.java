/*
 * One photo of a housing project: a display name and an image path.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 楼盘图片：名称和图片地址
 */
public class HousePhotoInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String picname;
	private String path;

	/**
	 * No-arg constructor leaves both fields null, for callers that fill them through the setters.
	 */
	public HousePhotoInfo() {
	}

	public HousePhotoInfo(String picname, String path) {
		this.picname = picname;
		this.path = path;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
