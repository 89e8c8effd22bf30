/*
 * Stores a pid and citykey pair through the shared-preferences base type, which tells entries
 * apart with isSame.
 */
package com.priviza.client.model;

import cn.taldeno.core.util.store.SharedPreferencesDTO;

public class CacheHouseXieyi extends SharedPreferencesDTO<CacheHouseXieyi>{

	private String pid;
	private String citykey;
	
	public CacheHouseXieyi() {
	}
	
	public CacheHouseXieyi(String pid,String citykey) {
		this.pid = pid;
		this.citykey = citykey;
	}
	
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCitykey() {
		return citykey;
	}
	public void setCitykey(String citykey) {
		this.citykey = citykey;
	}

	@Override
	public boolean isSame(CacheHouseXieyi o) {
		// Entries match only when both citykey and pid are equal. A null citykey or pid on o
		// throws NullPointerException.
		return o.getCitykey().equals(this.citykey)
				&& o.getPid().equals(this.pid);
	}

	
	
}
