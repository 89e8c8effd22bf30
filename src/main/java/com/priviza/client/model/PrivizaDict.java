/*
 * Dictionary item forming a tree: each entry has a key, a display value and a list of child items.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典项：dkey 键（或id），dvalue 显示名，conds 下级字典项
 */
public class PrivizaDict extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String dkey;
	private String dvalue;
	private List<PrivizaDict> conds;

	public String getDkey() {
		return dkey;
	}

	public void setDkey(String dkey) {
		this.dkey = dkey;
	}

	public String getDvalue() {
		return dvalue;
	}

	public void setDvalue(String dvalue) {
		this.dvalue = dvalue;
	}

	public List<PrivizaDict> getConds() {
		// Created on first access, so getConds never returns null. After setConds(null) the next
		// call creates a fresh empty list.
		if (conds == null) {
			conds = new ArrayList<PrivizaDict>();
		}
		return conds;
	}

	public void setConds(List<PrivizaDict> conds) {
		this.conds = conds;
	}

}
