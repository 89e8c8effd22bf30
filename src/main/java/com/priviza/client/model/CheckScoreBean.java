/*
 * Bean pairing a costpoint with totalusablepoint. It only stores the two and never checks that the
 * cost fits the total.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class CheckScoreBean extends BaseBean{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
	 */
	private static final long serialVersionUID = 8274905888311897150L;
	private int costpoint;
	private int totalusablepoint;
	
	public int getCostpoint() {
		return costpoint;
	}
	public void setCostpoint(int costpoint) {
		this.costpoint = costpoint;
	}
	public int getTotalusablepoint() {
		return totalusablepoint;
	}
	public void setTotalusablepoint(int totalusablepoint) {
		this.totalusablepoint = totalusablepoint;
	}
	
	
}
