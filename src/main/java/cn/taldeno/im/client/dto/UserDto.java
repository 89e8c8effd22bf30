/*
 * One contact of the user table: openid, remark name, user name, face, py, description, position
 * and type. Values are exposed only through getters; no setter or constructor is declared.
 */
package cn.taldeno.im.client.dto;

import cn.taldeno.core.bean.BaseBean;

/**
 * IM联系人,对应表userinfo
 */
public class UserDto extends BaseBean {

	private static final long serialVersionUID = 5402716218960542171L;
	/**
	 * Numeric id held as a long, so callers that key contacts by it must not narrow it to int.
	 */
	private long openid;
	private String remarkname;
	private String username;
	private String face;
	private String py;
	private String desc;
	private String position;
	private int type;

	public long getOpenid() {
		return openid;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public String getUsername() {
		return username;
	}

	public String getFace() {
		return face;
	}

	public String getPy() {
		return py;
	}

	public String getDesc() {
		return desc;
	}

	public String getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}
}
