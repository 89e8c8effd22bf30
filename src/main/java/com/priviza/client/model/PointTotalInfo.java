/*
 * Holds four point totals as primitive ints: overall, exchanged, over and usable. The class
 * enforces no relation between them; for example, it never checks that usable equals total minus
 * exchanged.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class PointTotalInfo extends BaseBean {


	/**
	 * As int fields, all four totals read 0 when never set, so an absent value cannot be told
	 * apart from a real zero.
	 */
	private int totalpoint;

	private int totalexchangepoint;

	private int totaloverpoint;

	private int totalusablepoint;

	public int getTotalpoint() {
		return totalpoint;
	}

	public void setTotalpoint(int totalpoint) {
		this.totalpoint = totalpoint;
	}

	public int getTotalexchangepoint() {
		return totalexchangepoint;
	}

	public void setTotalexchangepoint(int totalexchangepoint) {
		this.totalexchangepoint = totalexchangepoint;
	}

	public int getTotaloverpoint() {
		return totaloverpoint;
	}

	public void setTotaloverpoint(int totaloverpoint) {
		this.totaloverpoint = totaloverpoint;
	}

	public int getTotalusablepoint() {
		return totalusablepoint;
	}

	public void setTotalusablepoint(int totalusablepoint) {
		this.totalusablepoint = totalusablepoint;
	}

}
