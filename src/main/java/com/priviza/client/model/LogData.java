/*
 * Serializable BaseBean with no fields of its own.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;

/**
 * 客户日志（Client.c_log，接口未用到其字段）
 */
public class LogData extends BaseBean {

	private static final long serialVersionUID = 1L;

}
