/*
 * init is called from this constructor, before any subclass field initializers run, so it must not
 * depend on them. contentHeight is refreshed by every measure pass and read through
 * getContentHeight.
 */
package cn.taldeno.core.view.pulltorefresh.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 下拉刷新的头部布局：子类在init中填充内容，PullToRefreshBase只改变它的高度，
 * 内容按自然高度测量（超出部分被裁掉），所以拉出多少就露出多少。
 */
public abstract class AbstractLoadingLayout extends FrameLayout {

	private int contentHeight;

	public AbstractLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel) {
		super(context);
		init(context, mode, releaseLabel, pullLabel, refreshingLabel);
	}

	public abstract void init(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel);

	public abstract void onPull(int scrollY, int height);// 拉动中，scrollY为负的拉动距离

	public abstract void reset();// 重置

	public abstract void releaseToRefresh();// 松开即可刷新

	public abstract void refreshing();// 刷新中

	public abstract void pullToRefresh();// 下拉状态

	public abstract void setLastUpdate(CharSequence lastUpdate);// 最后更新时间

	/**
	 * 内容完全展开时的高度
	 */
	public int getContentHeight() {
		// Zero means never measured. A forced measure at screen width with unspecified height
		// fills contentHeight through onMeasure; content that really measures 0 is re-measured on
		// every call.
		if (contentHeight == 0) {
			measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return contentHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentHeight = getMeasuredHeight();
		// Example: content 120 px tall under an EXACTLY 40 spec measures 40 tall while
		// contentHeight stays 120.
		setMeasuredDimension(getMeasuredWidth(), resolveSize(contentHeight, heightMeasureSpec));
	}
}
