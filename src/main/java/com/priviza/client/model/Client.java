/*
 * Holds one client record, with contact details, a list of houses, int flags, free-text fields and
 * a LogData entry. It is persisted through the shared-preferences base type, and isSame identifies
 * a client by c_id.
 */
package com.priviza.client.model;

import cn.taldeno.core.util.store.SharedPreferencesDTO;

import java.util.List;

public class Client extends SharedPreferencesDTO<Client> {

	/**
	 * c_id is the only field isSame compares, so two records sharing it are treated as the same
	 * client whatever else differs.
	 */
	private String c_id;
	
	private String c_name;
	private String c_phone;
	private int sex;
	/**
	 * The setter stores the given list reference and the getter returns it, so changes a caller
	 * makes to that list change this client's state.
	 */
	private List<House> c_houses;
	/**
	 * c_isfocus and c_isread are plain ints. Unset, they read 0, and nothing here restricts their
	 * values.
	 */
	private int c_isfocus;
	private String c_desc;
	private int c_isread;
	private String c_prjname;
	private String zongjia;
	private String quyu;
	private String huxing;
	private LogData c_log;
	
	private int c_status; //日志状态
	
	public String getC_id() {
		return c_id;
	}
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getC_phone() {
		return c_phone;
	}
	public void setC_phone(String c_phone) {
		this.c_phone = c_phone;
	}
	public List<House> getC_houses() {
		return c_houses;
	}
	public void setC_houses(List<House> c_houses) {
		this.c_houses = c_houses;
	}
	public int getC_isfocus() {
		return c_isfocus;
	}
	public void setC_isfocus(int c_isfocus) {
		this.c_isfocus = c_isfocus;
	}
	public String getC_desc() {
		return c_desc;
	}
	public void setC_desc(String c_desc) {
		this.c_desc = c_desc;
	}
	public int getC_isread() {
		return c_isread;
	}
	public void setC_isread(int c_isread) {
		this.c_isread = c_isread;
	}
	public String getC_prjname() {
		return c_prjname;
	}
	public void setC_prjname(String c_prjname) {
		this.c_prjname = c_prjname;
	}
	@Override
	public boolean isSame(Client o) {
		// A null c_id on o throws NullPointerException. A null c_id on this object alone gives
		// false, so such a client never matches a stored one.
		if (o.getC_id().equals(this.getC_id())) {
			return true;
		}
		return false;
	}
	public String getZongjia() {
		return zongjia;
	}
	public void setZongjia(String zongjia) {
		this.zongjia = zongjia;
	}
	public String getQuyu() {
		return quyu;
	}
	public void setQuyu(String quyu) {
		this.quyu = quyu;
	}
	public String getHuxing() {
		return huxing;
	}
	public void setHuxing(String huxing) {
		this.huxing = huxing;
	}
	public LogData getC_log() {
		return c_log;
	}
	public void setC_log(LogData c_log) {
		this.c_log = c_log;
	}
	public int getC_status() {
		return c_status;
	}
	public void setC_status(int c_status) {
		this.c_status = c_status;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	
	
}
