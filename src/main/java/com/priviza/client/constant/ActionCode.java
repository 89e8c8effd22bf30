/*
 * Holds shared integer request codes and broadcast action strings, so that senders and receivers
 * in different screens use the same values. The integer codes tag activity results for photo
 * capture, album pick, photo result and coupon choice, and PHOTO_NONE is zero. The string
 * constants are intent actions. A receiver reacts only when its filter names exactly the same
 * string as the sender, so renaming one side without the other silently stops delivery.
 * ACTION_SYS_BOOT equals the platform's own boot-completed action, not an app-specific one.
 */
package com.priviza.client.constant;

/**
 * The integer request codes are all distinct (20, 0x0c, 0x0d, 0x0e and 0), so one result handler
 * can tell them apart. Any new code must avoid these values.
 */
public class ActionCode {

	/** 选择秘宝优惠券 */
	public static final int CHOOSE_MIBOX_COUPON = 20;

	/** 拍照 */
	public static final int PHOTO_CAMERA = 0x000c;
	/** 从相册中选择 */
	public static final int PHOTO_ALBUM = 0x000d;
	/** 拍照结果 */
	public static final int PHOTO_RESULT = 0x000e;
	/** 无 */
	public static final int PHOTO_NONE = 0;

	/** 微信支付结果广播 */
	public static final String INTENT_ACTION_WXPAY_RESULT = "com.priviza.intent.action.WXPAY_RESULT";

	/** 启动广播 */
	public static final String ACTION_SYS_BOOT = "android.intent.action.BOOT_COMPLETED";

	/** 登录成功/刷新当前用户信息广播 */
	public static final String ACTION_USER_REFRESH = "com.priviza.action.refresh_user.priviza";

	/** 退出登录刷新当前用户信息广播 */
	public static final String ACTION_USER_LOGOUT_REFRESH = "com.priviza.action.refresh_user.logout.priviza";

	/** 切换城市刷新当前城市信息广播 */
	public static final String ACTION_CHANGE_CITY = "com.priviza.action.CHANGE_CITY.priviza";

	/** 刷新MenuActivity / TabActivity之间切换广播 */
	public static final String ACTION_CHANGE_TAB = "com.priviza.action.CHANGE_TAB.priviza";

	/** 刷新 房源详情页 / 集客列表页 广播 */
	public static final String ACTION_HOUSE_DETAIL_REFRESH = "com.priviza.action.refresh_house_detail.priviza";

	/** 刷新 截图优惠列表页 广播 */
	public static final String ACTION_CARD_LIST_REFRESH = "com.priviza.action.refresh_card_list.priviza";

	/**
	 * This is the broadcast action for refreshing the daily list. Like the others, it follows the
	 * com.priviza.action.*.priviza pattern, and it must match the receiver's filter exactly,
	 * including case.
	 */
	public static final String ACTION_DAILY_LIST_REFRESH = "com.priviza.action.refresh_daily_list.priviza";
	/** 加载策划动态列表成功广播 */
	public static final String ACTION_APPLY_LOAD_COMMPLETE = "com.priviza.action.apply_load_compelte.priviza";

	/** 刷新 闹铃列表页 广播 */
	public static final String ACTION_ALARM_LIST_REFRESH = "com.priviza.action.refresh_alarm_detail.priviza";

	/** 闹铃广播 */
	public static final String ACTION_ALARM_BORADCAST = "com.priviza.alarm.priviza";

	/** 刷新 动态列表页 广播 */
	public static final String ACTION_TREND_REFRESH = "com.priviza.action.refresh_trend.priviza";

	/** 集客动态详情点赞/发送评论后返回/很长时间后返回操作广播 */
	public static final String ACTION_TREND_DETAIL_ZAN_COMMENT_BORADCAST = "com.priviza.action.trend_detail_zan_comment.priviza";

	/** 集客动态详情删除评论后返回DailyDetailActivity操作广播 */
	public static final String ACTION_TREND_DETAIL_DEL_BORADCAST = "com.priviza.action.trend_detail_del.priviza";

	/** 意见反馈成功通知刷新我的体验 */
	public static final String ACTION_EXPERIENCE_REFRESH = "com.priviza.action.refresh_experience.priviza";

	/** 刷新 找房客户列表页 广播 */
	public static final String ACTION_CUSTOMER_REFRESH = "com.priviza.action.refresh_customer.priviza";
	/** 系统消息刷新广播 */
	public static final String ACTION_SYSTEM_MSG_REFRESH_STATUS = "com.priviza.action.refresh_sys_msg.priviza";
	
	/** 菜单消息数量刷新 */
	public static final String ACTION_MENU_MESSAGE_COUNT_REFRESH = "com.priviza.action.refresh_menu_message_count.priviza";
	   
	/** 注册成功刷新广播 */
	public static final String ACTION_REG_SUCCESS = "com.priviza.action.reg_success.priviza";
	/** 刷新 自动带看详情页 / 集客列表页 广播 */
	public static final String ACTION_CUSTOMER_DETAIL_REFRESH = "com.priviza.action.refresh_customer_DETAIL.priviza";
	
	/** 刷新 群组列表页 广播 */
	public static final String ACTION_IM_GROUP_REFRESH = "com.priviza.action.refresh_im_group.priviza";
	/** 刷新 会员列表页 广播 */
	public static final String ACTION_IM_USER_REFRESH = "com.priviza.action.refresh_im_user.priviza";
	
	/** im任务接收成功 广播 */
	public static final String ACTION_IM_SYNC_TASK_COMPLETE = "com.priviza.action.im_sync_task_complete.priviza";
	
	/** 群信息变更 */
	public static final String ACTION_IM_GROUP_INFO_CHANGE = "com.priviza.action.im_group_info_change.priviza";
	
	
}
