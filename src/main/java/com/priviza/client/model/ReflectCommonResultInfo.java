/*
 * Wraps a server reply as an integer result code, a message and a raw JSON string in data, which
 * is turned into beans only when asked. Callers store data first, then call getData for one object
 * or getListData for an array. Each call passes a sample instance whose runtime class
 * ReflectUtil.copy fills from the JSON.
 */
package com.priviza.client.model;

import cn.taldeno.core.bean.BaseBean;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public class ReflectCommonResultInfo<T> extends BaseBean {

	public static final int RESULT_OK = 1;

	public static final int RESULT_FAILURE = 0;

	private int result;

	private String msg;

	private T t;
	
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Raw JSON text; it is parsed afresh on each getData or getListData call, so nothing is cached
	 * between calls.
	 */
	private String data;
	
	/**
	 * The parameter hides the field t and serves only to supply a runtime class, so it must be
	 * non-null. Parse or copy failures are printed and produce a null return instead of an
	 * exception.
	 */
	public T getData(T t) {
		T dt = null;
		try {
			dt = (T) ReflectUtil.copy(t.getClass(),new JSONObject(this.data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dt;
	}
	public void setData(String data){
		this.data=data;
	}
	
	/**
	 * Declares its own T, hiding the class type parameter, so the element type comes only from the
	 * argument. Each array element is copied into a new instance of t's class.
	 */
	public <T> List<T> getListData(T t) throws HttpParseException {
		JSONArray aJsonArray;
		try {
			aJsonArray = new JSONArray(data);
			List<T> ts = new ArrayList<T>();
			if (aJsonArray != null) {
				for (int i = 0; i < aJsonArray.length(); i++) {
					T n = (T) ReflectUtil.copy(t.getClass(),aJsonArray.getJSONObject(i));
					ts.add(n);
				}
				return ts;
			} else {
				return ts;
			}
		} catch (Exception e) {
			// Unlike getData, failures here propagate as HttpParseException, carrying the raw data
			// text for diagnosis.
			throw new HttpParseException("data parese  occurs exception:"+data, e);
		}
	}
	
	
	
	
}
