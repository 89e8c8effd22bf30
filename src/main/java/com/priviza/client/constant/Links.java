/*
 * Holds the web page URLs the client opens. Each is built by appending an index.php query to
 * TOUCH_BASE_URL, so changing that one constant moves every link. The pages differ only in their m
 * and c query values.
 */
package com.priviza.client.constant;

public class Links {
	public static final String TOUCH_BASE_URL = "http://www.app.example";

	/**
	 * 首页跳转-页面关于我们
	 */
	public static final String ABOUT = TOUCH_BASE_URL+"/index.php?m=about&c=home";
	
	/**
	 * 首页跳转-点击下载二维码
	 */
	public static final String DONWLOAD = TOUCH_BASE_URL+"/index.php?m=touch&c=download";
	
	/**
	 * 首页跳转-页面帮助中心
	 */
	public static final String HELP = TOUCH_BASE_URL+"/index.php?m=help&c=home";

	public static final String HELP_BAOZHENJIN = TOUCH_BASE_URL+"/index.php?m=touch_help_q7&c=home";

	public static final String HELP_CASH = TOUCH_BASE_URL+"/index.php?c=home&m=cash";

	public static final String HELP_RECHARGE = TOUCH_BASE_URL+"/index.php?c=home&m=pay";

	/**
	 * 首页跳转-页面注册协议
	 */
	public static final String REG_XIEYI = TOUCH_BASE_URL+"/index.php?m=xieyi&c=home";

}
