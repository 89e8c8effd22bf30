/*
 * Holds the broadcast action strings used across the app as mutable static fields. Each field
 * starts with a default value. initTags prefixes every field except the WeChat one with an app
 * name and a dot. Any value read before that call keeps the unprefixed form.
 */
package cn.taldeno.core.action;

/**
 * 广播标识
 *
 */
public class ActionTag {

	/**
	 * Left non-final so that initTags can rewrite it at startup.
	 */
	public static String INTENT_ACTION_CHANGE_TAB = "com.house365.core.action.CHANGE_TAB";

	/**
	 * 注销
	 */
	public static String INTENT_ACTION_LOGGED_OUT = "com.house365.core.action.LOGGED_OUT";

	/**
	 * 登出
	 */
	public static String INTENT_ACTION_LOGGED_OUT_ACCOUNT = "com.house365.core.action.LOGGED_OUT_ACCOUNT";

	/**
	 * 登录
	 */
	public static String INTENT_ACTION_LOGGED_IN = "com.house365.core.action.LOGGED_IN";

	/**
	 * 切换城市
	 */
	public static String INTENT_ACTION_CHANGE_CITY = "com.house365.core.action.CHANGE_CITY";

	/**
	 * 方案截图
	 */
	public static String INTENT_ACTION_CAPTURE_FINISH = "com.house365.core.action.CAPTURE_FINISH";
	/**
	 * 刷新角色信息
	 */
	public static String INTENT_ACTION_REFRESH_USER_INFO = "com.house365.core.action.REFRESH_USER_INFO";
	/**
	 * 微信消息广播
	 */
	public static String INTENT_ACTION_WEIXIN = "com.tencent.mm";

	/**
	 * Builds each tag from its fixed default text rather than from the current field, so repeated
	 * calls never stack prefixes. For example, calling it twice with "demo" still gives "demo."
	 * followed by the default LOGGED_IN text. INTENT_ACTION_WEIXIN is not touched.
	 */
	public static void initTags(String app) {
		ActionTag.INTENT_ACTION_CHANGE_TAB = app + "." + "com.house365.core.action.CHANGE_TAB";
		ActionTag.INTENT_ACTION_LOGGED_OUT = app + "." + "com.house365.core.action.LOGGED_OUT";
		ActionTag.INTENT_ACTION_LOGGED_OUT_ACCOUNT = app + "." + "com.house365.core.action.LOGGED_OUT_ACCOUNT";
		ActionTag.INTENT_ACTION_LOGGED_IN = app + "." + "com.house365.core.action.LOGGED_IN";
		ActionTag.INTENT_ACTION_CHANGE_CITY = app + "." + "com.house365.core.action.CHANGE_CITY";
		ActionTag.INTENT_ACTION_CAPTURE_FINISH = app + "." + "com.house365.core.action.CAPTURE_FINISH";
		ActionTag.INTENT_ACTION_REFRESH_USER_INFO = app + "." + "com.house365.core.action.REFRESH_USER_INFO";
	}

}
