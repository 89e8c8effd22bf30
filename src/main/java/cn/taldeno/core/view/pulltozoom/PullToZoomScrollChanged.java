package cn.taldeno.core.view.pulltozoom;

/**
 * 监听滚动距离
 */
public interface PullToZoomScrollChanged {

	/**
	 * 监听滚动距离
	 * 
	 * @param l
	 *            Current horizontal scroll origin.
	 * @param t
	 *            Current vertical scroll origin.
	 * @param oldl
	 *            Previous horizontal scroll origin.
	 * @param oldt
	 *            Previous vertical scroll origin.
	 */
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
