/*
 * Loads the native securityf library on class load, backing the native device-digest method.
 */
package cn.taldeno.core.security;

import android.content.Context;

public class SecurityFunction {
	static {
		System.loadLibrary("securityf");
	}

	/**
	 * getDevDigest 获得设备数字签名,根据设备特征生成的
	 * 
	 * @return
	 */
	public native String getDevDigest(Context context);
}
