package com.priviza.client.model;

/**
 * 二级字典项（如 common.getDict 的 bank_list 下的 conds），字段来自 HouseSecondConditionDict
 */
public class PrivizaSecondConditionDict2 extends HouseSecondConditionDict {

	private static final long serialVersionUID = 1L;

}
