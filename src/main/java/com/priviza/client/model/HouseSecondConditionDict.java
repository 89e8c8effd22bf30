/*
 * Holds one dictionary entry as two strings, an identifier in did and its value in dvalue. Each
 * has a plain getter and setter.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class HouseSecondConditionDict extends BaseBean {

	private String did;
	private String dvalue;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDvalue() {
		return dvalue;
	}

	public void setDvalue(String dvalue) {
		this.dvalue = dvalue;
	}



}
