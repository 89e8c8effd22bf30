/*
 * Carries one advertisement: title, picture, link, a related value and an int type to be compared
 * against the constants below.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class Ad extends BaseBean {

	/**
	 * Nothing here limits ad_type to TYPE_URL (1) or TYPE_TASK_DETAIL (2), and an unset ad_type
	 * reads 0, which matches neither.
	 */
	public static final int TYPE_TASK_DETAIL =2;
	
	public static final int TYPE_URL =1;
	
	private String ad_title;
	private String pic;
	private String ad_url;
	private String related;
	private int ad_type;
	
	public String getAd_title() {
		return ad_title;
	}
	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public String getRelated() {
		return related;
	}
	public void setRelated(String related) {
		this.related = related;
	}
	public int getAd_type() {
		return ad_type;
	}
	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}
	
	
	
}
