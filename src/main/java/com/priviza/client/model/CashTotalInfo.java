/*
 * Bean of three int cash figures (totalcash, waitcash, getcash) with plain accessors. No relation
 * between them is enforced, and unset fields read 0.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class CashTotalInfo extends BaseBean {

	/**
	 * Being ints, these figures cannot hold fractional amounts.
	 */
	private int totalcash;
	private int waitcash;
	private int getcash;
	
	public int getTotalcash() {
		return totalcash;
	}
	public void setTotalcash(int totalcash) {
		this.totalcash = totalcash;
	}
	public int getWaitcash() {
		return waitcash;
	}
	public void setWaitcash(int waitcash) {
		this.waitcash = waitcash;
	}
	public int getGetcash() {
		return getcash;
	}
	public void setGetcash(int getcash) {
		this.getcash = getcash;
	}
	
	
}
