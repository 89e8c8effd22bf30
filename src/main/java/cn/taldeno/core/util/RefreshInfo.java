/*
 * Mutable paging state: a refresh flag, a current page starting at 1, and a page size defaulting
 * to CorePreferences.avgpage.
 */
package cn.taldeno.core.util;

import cn.taldeno.core.constant.CorePreferences;

public class RefreshInfo {
    /**
     * These public fields can be changed directly, bypassing the setters.
     */
    public boolean refresh = true;
    public int page = 1;
    private int avgpage = CorePreferences.avgpage;

    public int getAvgpage() {
	return avgpage;
    }

    public void setAvgpage(int avgpage) {
	this.avgpage = avgpage;
    }

    public boolean isRefresh() {
	return refresh;
    }

    public int getPage() {
	return page;
    }

    public void setRefresh(boolean refresh) {
	this.refresh = refresh;
    }

    public void setPage(int page) {
	this.page = page;
    }

}
