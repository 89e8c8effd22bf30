/*
 * Provides a pull-to-refresh grid by plugging a GridView into the adapter-view base.
 * createRefreshableView builds the inner grid from the same XML attributes, addMoreLayout hangs
 * the load-more view on this container, and setAdapter gives the adapter to the grid and then to
 * watchAdapter.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.taldeno.core.R;

/**
 * 下拉刷新、滚动到底部加载更多的GridView；列数、间距可用PullGridView属性设置
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		// Without attributes the grid keeps GridView defaults. With attributes, each PullGridView
		// value is applied only when hasValue reports it, so an absent entry never forces the
		// fallback of 1 column or 0 spacing over what the GridView itself read.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullGridView);
			if (a.hasValue(R.styleable.PullGridView_colNums)) {
				grid.setNumColumns(a.getInt(R.styleable.PullGridView_colNums, 1));
			}
			if (a.hasValue(R.styleable.PullGridView_horizontalSpacing)) {
				grid.setHorizontalSpacing(a.getDimensionPixelSize(R.styleable.PullGridView_horizontalSpacing, 0));
			}
			if (a.hasValue(R.styleable.PullGridView_verticalSpacing)) {
				grid.setVerticalSpacing(a.getDimensionPixelSize(R.styleable.PullGridView_verticalSpacing, 0));
			}
			if (a.hasValue(R.styleable.PullGridView_stretchMode)) {
				grid.setStretchMode(a.getInt(R.styleable.PullGridView_stretchMode, GridView.STRETCH_COLUMN_WIDTH));
			}
			a.recycle();
		}
		return grid;
	}

	@Override
	protected void addMoreLayout(View moreLayout) {
		// GridView没有footer，放在它下面
		addView(moreLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
		watchAdapter(adapter);
	}
}
