/*
 * ListView that draws an extra header view over the top of its rows; the header is not a child but
 * is measured, laid out and drawn by hand. configureHeaderView, run after each layout and by
 * whoever watches scrolling, asks the adapter about the first visible position: visible keeps the
 * header at the top fully opaque, pushed up slides it above the top and fades it as the first
 * row's bottom comes up, and anything else hides it. The adapter is consulted only when it
 * implements PinnedHeaderAdapter.
 */
package cn.taldeno.core.view.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView：适配器实现PinnedHeaderAdapter，
 * 滚动时（适配器作为OnScrollListener调用configureHeaderView）顶部画出当前分组的标题，
 * 下一个分组到来时把它向上推出。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置固定在顶部的标题视图
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (view != null) {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter clears mAdapter, which turns configureHeaderView into a no-op.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so it has to be measured here for its height to be known.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			// Re-evaluates the header after every layout, so it matches rows changed by data or
			// size.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按第一个可见位置更新顶部标题的内容和位置
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int headerHeight = mHeaderView.getMeasuredHeight();
		// 该位置没有行（如空列表）时不显示标题
		switch (mAdapter.getPinnedHeaderState(position < getCount() ? position : -1)) {
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			moveHeader(0, headerHeight);
			mHeaderVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View first = getChildAt(0);
			if (first == null) {
				mHeaderVisible = false;
				break;
			}
			int bottom = first.getBottom();
			// With header height 40, a first row ending at 25 gives top -15, so the header rides
			// 15 px above the list; a bottom of 50 keeps it at 0.
			int top = bottom < headerHeight ? bottom - headerHeight : 0;
			// Alpha follows the visible part: top -15 of 40 gives 255*25/40 = 159. A zero height
			// skips the division.
			int alpha = headerHeight == 0 ? MAX_ALPHA : MAX_ALPHA * (headerHeight + top) / headerHeight;
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			moveHeader(top, headerHeight);
			mHeaderVisible = true;
			break;
		default:
			mHeaderVisible = false;
			break;
		}
		invalidate();
	}

	private void moveHeader(int top, int headerHeight) {
		// Skips the relayout when the header is already at that top.
		if (mHeaderView.getTop() != top) {
			mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + headerHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows, so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
