/*
 * Pull-to-refresh with load-more for an ExpandableListView, which is created from the same XML
 * attributes as the outer layout.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、滚动到底部加载更多的ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ExpandableListView(context, attrs);
	}

	@Override
	protected void addMoreLayout(View moreLayout) {
		// Added as a footer with no data that cannot be selected.
		mRefreshableView.addFooterView(moreLayout, null, false);
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
		// Observes the flat adapter the list actually uses rather than the expandable one, so item
		// counts match the rows on screen.
		watchAdapter(mRefreshableView.getAdapter());
	}
}
