/*
 * Callback contract through which a caller asks its implementer to switch to the tab with an
 * integer id.
 */
package cn.taldeno.core.action;

public interface TabChanger {
	public void changeTab(int tabId);
}
