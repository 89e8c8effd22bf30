/*
 * Describes an image by name, thumbnail and full URL, all kept as strings. It can be built empty
 * or from a name and a URL.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class Photo extends BaseBean {

	private String p_name;

	private String p_thumb;

	private String p_url;

	public Photo(){
		
	}
	
	/**
	 * Sets only the name and URL; p_thumb stays null until setP_thumb is called.
	 */
	public Photo(String name,String url){
		this.p_name=name;
		this.p_url=url;
	}
	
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

}
