/*
 * One brand hall entry on the home page: its id, title and picture address, all held as strings.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 首页品牌馆
 */
public class HomeBrandBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String bp_id;
	private String title;
	private String pic;

	public String getBp_id() {
		return bp_id;
	}

	public void setBp_id(String bp_id) {
		this.bp_id = bp_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
