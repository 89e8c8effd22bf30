/*
 * Holds one operation log record as four strings: when it was added, who performed it, the
 * operation name and its content. addtime is kept as text, so any date parsing or ordering of
 * records is left to callers.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

public class OpLogInfo extends BaseBean {

	
	private String addtime;
	private String opusername;
	private String opcontent;
	private String opname;
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getOpusername() {
		return opusername;
	}
	public void setOpusername(String opusername) {
		this.opusername = opusername;
	}
	public String getOpcontent() {
		return opcontent;
	}
	public void setOpcontent(String opcontent) {
		this.opcontent = opcontent;
	}
	public String getOpname() {
		return opname;
	}
	public void setOpname(String opname) {
		this.opname = opname;
	}
}
