/*
 * Holds one rating entry with its int optype, description text and time string, and produces a
 * masked copy of opusername so that only its leading characters show.
 */
package com.priviza.client.model;

import android.text.TextUtils;

import cn.taldeno.core.bean.BaseBean;

public class CreditInfo extends BaseBean{

	public static final int STAUTS_GOOD = 1;// 好评
	public static final int STAUTS_BAD = -1;// 差评
	public static final int STAUTS_MIDDLE = 0;//中评
	/**
	 * Differs from all three rating values above, so it cannot be confused with any single one of
	 * them.
	 */
	public static final int STAUTS_ALL = -2;


	private String id;
	private String userid;
	private int optype;
	private String opdesc;
	private String opnum;
	private String addtime;
	private String opusername;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public int getOptype() {
		return optype;
	}
	public void setOptype(int optype) {
		this.optype = optype;
	}
	public String getOpdesc() {
		return opdesc;
	}
	public void setOpdesc(String opdesc) {
		this.opdesc = opdesc;
	}
	public String getOpnum() {
		return opnum;
	}
	public void setOpnum(String opnum) {
		this.opnum = opnum;
	}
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
	
	/**
	 * Masks the last two characters of names longer than two and the last one otherwise: "abcd"
	 * gives "ab**", "ab" gives "a*", "a" gives "*"; null or empty names come back unchanged.
	 */
	public String getEncryUsername(){
		if (!TextUtils.isEmpty(opusername)) {
			int namelength = opusername.length();
			if (namelength>0) {
				if (namelength>2) {
					return opusername.substring(0, namelength-2) + "**";
				}else{
					return opusername.substring(0, namelength-1) + "*";
				}
			}else{
				return opusername;
			}
		}else{
			return opusername;
		}
	}
	
	
	
}
