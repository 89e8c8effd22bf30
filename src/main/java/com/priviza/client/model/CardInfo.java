/*
 * Holds one bank card record and derives shortened or masked forms of its card number for display,
 * reading banknumber directly, so both derived getters throw NullPointerException if it was never
 * set.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class CardInfo extends BaseBean{

	private String id;
	private String banknumber;
	private String depositname;
	private String name;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDepositname() {
		return depositname;
	}
	public void setDepositname(String depositname) {
		this.depositname = depositname;
	}
	public String getBanknumber() {
		return banknumber;
	}
	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}
	
	/**
	 * Numbers shorter than 6 characters come back whole; longer ones keep only their last four,
	 * e.g. "6222001234" gives "1234".
	 */
	public String getEndFourNum(){
		if (banknumber.length()<6) {
			return banknumber;
		}else{
			return  banknumber.substring(banknumber.length()-4);
		}
		
	}
	
	/**
	 * Keeps the first four and last four characters with seven asterisks between, whatever the
	 * real middle length: "6222001234" gives "6222*******1234".
	 */
	public String getEncryNum(){
		int numlength = banknumber.length();
		if (numlength <6) {
			return banknumber;
		}
		return banknumber.substring(0, 4) + "*******" + banknumber.substring(numlength-4);
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
