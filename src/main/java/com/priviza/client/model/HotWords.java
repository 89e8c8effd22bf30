/*
 * One search hot word, holding only its name.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 搜索热词
 */
public class HotWords extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
