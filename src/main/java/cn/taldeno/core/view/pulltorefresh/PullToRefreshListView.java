/*
 * Pull-to-refresh list whose inner view is a plain ListView built from the XML attributes;
 * setAdapter passes the adapter to the list and then to watchAdapter.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、滚动到底部加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addMoreLayout(View moreLayout) {
		// Added as a footer with no data and not selectable, so the load-more row is not a
		// clickable list item.
		mRefreshableView.addFooterView(moreLayout, null, false);
	}

	/**
	 * 内部的ListView
	 */
	public ListView getActureListView() {
		return mRefreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
		watchAdapter(adapter);
	}
}
