/*
 * Carries ten string properties for one house type, all prefixed p_. Each has a getter and setter
 * that store or return the value unchanged, with no validation, so a property never set reads as
 * null. No property is derived from another, and the class adds no behaviour beyond what BaseBean
 * supplies.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class HouseTypeInfo extends BaseBean {

	private String p_name;

	private String p_thumb;

	private String p_url;

	private String p_area;

	private String p_layout;

	private String p_merit;

	/**
	 * p_cx, p_zj, p_sf and p_ss are strings like the others, so any numeric reading of them has to
	 * be parsed by the caller.
	 */
	private String p_cx;

	private String p_zj;

	private String p_sf;

	private String p_ss;

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_thumb() {
		return p_thumb;
	}

	public void setP_thumb(String p_thumb) {
		this.p_thumb = p_thumb;
	}

	public String getP_url() {
		return p_url;
	}

	public void setP_url(String p_url) {
		this.p_url = p_url;
	}

	public String getP_area() {
		return p_area;
	}

	public void setP_area(String p_area) {
		this.p_area = p_area;
	}

	public String getP_layout() {
		return p_layout;
	}

	public void setP_layout(String p_layout) {
		this.p_layout = p_layout;
	}

	public String getP_merit() {
		return p_merit;
	}

	public void setP_merit(String p_merit) {
		this.p_merit = p_merit;
	}

	public String getP_cx() {
		return p_cx;
	}

	public void setP_cx(String p_cx) {
		this.p_cx = p_cx;
	}

	public String getP_zj() {
		return p_zj;
	}

	public void setP_zj(String p_zj) {
		this.p_zj = p_zj;
	}

	public String getP_sf() {
		return p_sf;
	}

	public void setP_sf(String p_sf) {
		this.p_sf = p_sf;
	}

	public String getP_ss() {
		return p_ss;
	}

	public void setP_ss(String p_ss) {
		this.p_ss = p_ss;
	}

}
