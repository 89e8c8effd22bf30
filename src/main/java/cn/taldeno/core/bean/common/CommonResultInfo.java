package cn.taldeno.core.bean.common;

import cn.taldeno.core.bean.BaseBean;

/**
 * 接口的通用返回 {result, msg, data}: result 1 为成功; data 保存为其 JSON 文本, 由调用方再解析
 */
public class CommonResultInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	private int result;

	private String msg;

	private String data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
