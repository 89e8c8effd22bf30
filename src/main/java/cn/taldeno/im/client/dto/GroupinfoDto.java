/*
 * Holds one chat group's id, name, face, py, description and type. Values are read through getters
 * only, since the class declares no setter or constructor.
 */
package cn.taldeno.im.client.dto;

import cn.taldeno.core.bean.BaseBean;

/**
 * IM群组,对应表groupinfo
 */
public class GroupinfoDto extends BaseBean {

	/**
	 * Fixed serial id, so serialized instances stay readable while this field list is unchanged.
	 */
	private static final long serialVersionUID = -6250880390145117794L;
	private long groupid;
	private String groupname;
	private String face;
	private String py;
	private String groupdesc;
	private int type;

	public long getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getFace() {
		return face;
	}

	public String getPy() {
		return py;
	}

	public String getGroupdesc() {
		return groupdesc;
	}

	public int getType() {
		return type;
	}
}
