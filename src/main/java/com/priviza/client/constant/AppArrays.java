/*
 * Shared static values: dictionary keys, a one-item edit menu, a fallback phone number and a
 * process-wide Context.
 */
package com.priviza.client.constant;

import android.content.Context;

/**
 * 静态取值汇总
 * 
 */
public class AppArrays {

	/**
	 * 银行
	 */
	public static final String DICT_BANK = "bank_list";
	/**
	 * 房屋类型
	 */
	public static final String DICT_HOME_TYPE = "home_type";
	/**
	 * 房屋区域
	 */
	public static final String DICT_REGION = "house_region";

	public static String[] editMenu = { "删除"};
	
	public static String default_tel="400-000-0000";

	/**
	 * This stays null until some code assigns it.
	 */
	public static Context context;
}
