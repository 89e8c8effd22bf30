/*
 * Defines the numeric lifecycle states of a customer record and two mappings over them. getStep
 * folds a state into a progress step from 1 to 5, and getStatusDesc turns a state into a display
 * label. Both read the current values of these public static fields, so changing a field value
 * changes both results.
 */
package com.priviza.client.constant;

import cn.taldeno.core.bean.BaseBean;

public class Status extends BaseBean{

	/**
	 * 无效客户
	 */
	public static int STATUS_INVALIDATE = -2;
	/**
	 * 申诉
	 */
	public static int STATUS_APPLY = -3;
	/**
	 * 未报备
	 */
	public static int STATUS_UN_REG = -1;
	/**
	 * 已报备
	 */
	public static int STATUS_REG = 1;
	/**
	 * 已接收
	 */
	public static int STATUS_REG_CHECKED = 3;
	/**
	 * 审核未通过
	 */
	public static int STATUS_REG_UN_CHECKED = 2;
	/**
	 * 预约到访
	 */
	public static int STATUS_DATE = 4;
	/**
	 * 到期未到访
	 */
	public static int STATUS_DATE_INVALITE = 5;
	/**
	 * 已到访
	 */
	public static int STATUS_DATE_VALITE = 6;
	/**
	 * 意向客户
	 */
	public static int STATUS_PRE_BUY = 7;
	/**
	 * 不认购
	 */
	public static int STATUS_PRE_BUY_INVALIDATE = 8;
	/**
	 * 已认购
	 */
	public static int STATUS_PRE_BUY_VALIDATE = 9;
	/**
	 * 签约客户
	 */
	public static int STATUS_BUY = 10;
	/**
	 * 不签约
	 */
	public static int STATUS_BUY_INVALIDATE = 11;
	/**
	 * 已签约
	 */
	public static int STATUS_BUY_VALIDATE = 12;
	/**
	 * 结佣客户
	 */
	public static int STATUS_DONE = 13;
	/**
	 * 结佣拒绝
	 */
	public static int STATUS_DONE_INVALIDATE = 14;
	/**
	 * 已结佣
	 */
	public static int STATUS_DONE_VALIDATE = 20;

	/**
	 * 结佣审核中
	 */
	public static int STATUS_DONE_OPERATION_CHECK_INVALIDATE = 18;
	/**
	 * 待打款
	 */
	public static int STATUS_DONE_OPERATION_CHECK_VALIDATE = 19;
	/**
	 * 员工待结佣
	 */
	public static int STATUS_DONE_MANAGER_INFO_UPLOAD = 16;
	/**
	 * 待复核
	 */
	public static int STATUS_DONE_MANAGER_APPLY = 17;

	/**
	 * 未分配
	 */
	public static int STATUS_UN_ARRANGEMENT = 101;
	/**
	 * 已分配(未报备)
	 */
	public static int STATUS_ARRANGEMENT = 102;
	/**
	 * 已到访未签约
	 */
	public static int STATUS_DATE_REG = 103;

	/**
	 * 客户,买房,租房状态转流程值
	 */
	public static int getStep(int state) {
		// Step 1 is the default for every state up to STATUS_REG_CHECKED (3), which covers the
		// negative states and 1 to 3. It also stays 1 for any state above STATUS_DONE_VALIDATE
		// (20), such as 101 to 103.
		int step = 1;
		if (state > STATUS_REG_CHECKED) {
			// The checks rely on ascending thresholds: 4 to 6 give 2, 7 to 9 give 3, 10 to 12 give
			// 4, and 13 to 20 give 5. So state 8 yields 3, and 16 to 19 fall into step 5.
			if (state <= STATUS_DATE_VALITE) {
				step = 2;
			} else if (state <= STATUS_PRE_BUY_VALIDATE) {
				step = 3;
			} else if (state <= STATUS_BUY_VALIDATE) {
				step = 4;
			} else if (state <= STATUS_DONE_VALIDATE) {
				step = 5;
			}
		}
		
		return step;
	}

	public static String getStatusDesc(int state) {
		// In this chained conditional, the first matching field wins. Any unmatched value, such as
		// 15 or 0, yields an empty string rather than null. For example, 9 returns "已认购" and 102
		// returns "已分配".
		return state == STATUS_UN_REG ? "未报备"
				:  state == STATUS_REG ? "已报备"
				:  state == STATUS_REG_CHECKED ? "已接收"
				:  state == STATUS_REG_UN_CHECKED ? "审核未通过"
				:  state == STATUS_DATE ? "预约到访"
				:  state == STATUS_DATE_INVALITE ? "到期未到访"
				:  state == STATUS_DATE_VALITE ? "已到访"
				:  state == STATUS_PRE_BUY ? "申请认购"
				:  state == STATUS_PRE_BUY_INVALIDATE ? "未认购"
				:  state == STATUS_PRE_BUY_VALIDATE ? "已认购"
				:  state == STATUS_BUY ? "申请签约"
				:  state == STATUS_BUY_INVALIDATE ? "未签约"
				:  state == STATUS_BUY_VALIDATE ? "已签约"
				:  state == STATUS_DONE ? "申请结佣"
				:  state == STATUS_DONE_INVALIDATE ? "结佣未通过"
				:  state == STATUS_DONE_VALIDATE ? "已结佣"
				:  state == STATUS_INVALIDATE ? "无效客户"
				:  state == STATUS_APPLY ? "我的申诉"
				:  state == STATUS_DATE_REG ? "已到访登记"
				:  state == STATUS_DONE_MANAGER_INFO_UPLOAD ? "待结佣"
				:  state == STATUS_DONE_MANAGER_APPLY ? "待复核"
				:  state == STATUS_DONE_OPERATION_CHECK_INVALIDATE ? "审核中"
				:  state == STATUS_DONE_OPERATION_CHECK_VALIDATE ? "待打款"
				:  state == STATUS_UN_ARRANGEMENT ? "未分配"
				:  state == STATUS_ARRANGEMENT ? "已分配"
				: "";
	}

}
