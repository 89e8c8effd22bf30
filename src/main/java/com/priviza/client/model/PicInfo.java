/*
 * Result of an image upload: the address of the large image and of its thumbnail.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 上传图片的结果：pic_l 大图地址，pic_s 缩略图地址
 */
public class PicInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String pic_l;
	private String pic_s;

	public String getPic_l() {
		return pic_l;
	}

	public void setPic_l(String pic_l) {
		this.pic_l = pic_l;
	}

	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

}
