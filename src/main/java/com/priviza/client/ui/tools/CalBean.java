/*
 * Holds the display name for calculator options; subclasses assign key themselves.
 */
package com.priviza.client.ui.tools;

/**
 * 计算器可选项的基类，key为显示名称
 */
abstract class CalBean {
	protected String key;

	public String getKey() {
		return key;
	}
}
