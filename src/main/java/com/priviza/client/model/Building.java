/*
 * Adds only a serialVersionUID to BaseBean.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 楼栋信息（House.building 的元素，接口未用到其字段）
 */
public class Building extends BaseBean {

	private static final long serialVersionUID = 1L;

}
