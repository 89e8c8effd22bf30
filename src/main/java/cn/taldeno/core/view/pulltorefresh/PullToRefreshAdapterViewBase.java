/*
 * Adds load-more to pull-to-refresh for AbsListView subclasses. When the last data item comes into
 * view while idle, it records the item count, enters STATE_LOADING_MORE and calls onFooterRefresh.
 * After completion, a posted check compares the new count with the recorded one; no growth sets
 * mNoMore and hides the footer until a header refresh clears it. A failed load freezes the footer
 * and stops automatic loads until a tap on the footer starts a new one.
 */
package cn.taldeno.core.view.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.taldeno.core.view.pulltorefresh.internal.AbstractMoreLayout;
import cn.taldeno.core.view.pulltorefresh.internal.MoreLayout;

/**
 * 列表类（ListView、GridView、ExpandableListView）的下拉刷新：头部下拉刷新，
 * 滚动到底部时显示"加载更多"并回调OnRefreshListener.onFooterRefresh()。
 * 一次加载更多后数据条数没有增加，就认为没有更多数据，隐藏底部（下拉刷新后恢复）。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
		AbsListView.OnScrollListener {

	private AbstractMoreLayout mMoreLayout;
	/**
	 * Set when no more data is expected; hides the footer and blocks loads until a header refresh
	 * or setHasMore(true).
	 */
	private boolean mNoMore;
	/**
	 * Set by a failed load; blocks automatic loads and footer updates until the next load or
	 * header refresh.
	 */
	private boolean mLoadError;
	private int mScrollState;
	/**
	 * Item count recorded when load-more starts, compared once it completes.
	 */
	private int mCountAtLoad;
	private Adapter mWatchedAdapter;
	private DataSetObserver mDataSetObserver;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		initMore(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMore(context);
	}

	private void initMore(Context context) {
		// The base constructor has already built the view, so the scroll listener and footer can
		// be attached here.
		mRefreshableView.setOnScrollListener(this);
		mMoreLayout = new MoreLayout(context);
		mMoreLayout.show(false);
		mMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored during any refresh or load, and once there is no more data.
				if (getState() == STATE_IDLE && !mNoMore) {
					startLoadMore();
				}
			}
		});
		addMoreLayout(mMoreLayout);
		mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				updateFooter();
			}

			@Override
			public void onInvalidated() {
				updateFooter();
			}
		};
	}

	/**
	 * 把"加载更多"布局放到可刷新视图的底部
	 */
	protected abstract void addMoreLayout(View moreLayout);

	@Override
	protected int getDefaultMode() {
		return MODE_BOTH;
	}

	@Override
	protected boolean isReadyForPull() {
		T view = mRefreshableView;
		if (view.getChildCount() == 0) {
			return true;
		}
		// Pulling is allowed only when the first item is showing and its top is not above the
		// padding; an empty list can always be pulled.
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * 数据变化时更新底部的显示
	 */
	protected void watchAdapter(Adapter adapter) {
		if (mWatchedAdapter != null) {
			mWatchedAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mWatchedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		// Updates the footer right away for the adapter's current contents.
		updateFooter();
	}

	/**
	 * 是否还有更多数据（没有时隐藏底部、不再加载更多）
	 */
	public void setHasMore(boolean hasMore) {
		mNoMore = !hasMore;
		updateFooter();
	}

	/**
	 * 刷新或加载更多结束；success为false表示加载失败，底部显示"点击重试"
	 */
	public void onRefreshComplete(boolean success) {
		// Only a failed load-more is special; a failed header refresh completes like a success.
		if (!success && getState() == STATE_LOADING_MORE) {
			setState(STATE_IDLE);
			mLoadError = true;
			mMoreLayout.onLoadError();
			return;
		}
		onRefreshComplete();
	}

	@Override
	protected void onRefreshFinished(final boolean loadingMore) {
		// 等调用方把数据放进适配器后再判断是否还有更多
		post(new Runnable() {
			@Override
			public void run() {
				if (loadingMore) {
					// Example: 20 items before the load and still 20 after means no growth, so
					// mNoMore is set.
					mNoMore = getItemCount() <= mCountAtLoad;
				} else {
					mNoMore = false;
					mLoadError = false;
				}
				updateFooter();
			}
		});
	}

	private int getItemCount() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int count = adapter.getCount();
		if (mRefreshableView instanceof ListView) {
			ListView list = (ListView) mRefreshableView;
			// Header and footer views are subtracted, so only adapter data is counted.
			count -= list.getHeaderViewsCount() + list.getFooterViewsCount();
		}
		return count;
	}

	private void updateFooter() {
		// While loading, or after an error, the footer keeps its current look.
		if (getState() == STATE_LOADING_MORE || mLoadError) {
			return;
		}
		mMoreLayout.reset();
		// Shown only when pull-up is in the mode, more data may exist and there is at least one
		// item.
		mMoreLayout.show((getMode() & MODE_PULL_UP_TO_REFRESH) != 0 && !mNoMore && getItemCount() > 0);
	}

	private void startLoadMore() {
		mLoadError = false;
		setState(STATE_LOADING_MORE);
		// Recorded before the listener runs, so onRefreshFinished can tell whether the load added
		// items.
		mCountAtLoad = getItemCount();
		mMoreLayout.reset();
		mMoreLayout.show(true);
		if (getOnRefreshListener() != null) {
			getOnRefreshListener().onFooterRefresh();
		}
	}

	private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads start only from idle, with pull-up enabled, more data possible and no pending
		// error, so scrolling cannot start a second load.
		if ((getMode() & MODE_PULL_UP_TO_REFRESH) == 0 || mNoMore || mLoadError || getState() != STATE_IDLE) {
			return;
		}
		int items = getItemCount();
		// True once the last data item is on screen: first 15 with 6 visible and 20 items gives 21
		// >= 20.
		if (items > 0 && firstVisibleItem + visibleItemCount >= items) {
			startLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			// When scrolling stops, the view's own positions are used, since onScroll may not fire
			// again.
			checkLoadMore(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// During a scroll every callback checks; the stopped case is handled in
		// onScrollStateChanged.
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
