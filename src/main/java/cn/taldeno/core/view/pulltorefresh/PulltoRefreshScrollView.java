/*
 * Pull-to-refresh around a ScrollView; only the ready-for-pull test differs from the base.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView，内容通过getRefreshableView().addView(..)放入
 */
public class PulltoRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PulltoRefreshScrollView(Context context) {
		super(context);
	}

	public PulltoRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		// Pulling may start only when the content is at the very top; any positive scroll
		// position, even 1 px, returns false.
		return mRefreshableView.getScrollY() == 0;
	}
}
