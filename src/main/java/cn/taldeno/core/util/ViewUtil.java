/*
 * Converts dp to pixels and drives paged pull-to-refresh lists. Before a request, preLoading sets
 * RefreshInfo's page to 1 for a refresh or increments it for load-more. After the response, the
 * matching complete method clears the adapter only on refresh, appends the data, ends the refresh
 * indicator and posts whether another page may exist. Pre and complete calls share one
 * RefreshInfo, so the page number stays in step with the data appended.
 */
package cn.taldeno.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.taldeno.core.adapter.BaseExpandableListAdapter;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshExpandableListView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshGridView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 尺寸换算, 以及分页列表加载前后的处理: 刷新时回到第1页并替换数据, 加载更多时页码加1并追加数据
 */
public class ViewUtil {

	public static int dip2pix(DisplayMetrics metrics, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5.
		return (int) (dip * metrics.density + 0.5f);
	}

	public static void onPreLoadingListData(RefreshInfo refreshInfo, PullToRefreshListView listView, BaseListAdapter adapter) {
		preLoading(refreshInfo, listView);
	}

	public static void onPreLoadingGridData(RefreshInfo refreshInfo, PullToRefreshGridView gridView, BaseListAdapter adapter) {
		preLoading(refreshInfo, gridView);
	}

	public static void onPreLoadingExpandableListData(RefreshInfo refreshInfo, PullToRefreshExpandableListView listView) {
		preLoading(refreshInfo, listView);
	}

	@SuppressWarnings("unchecked")
	public static <T> void onListDataComplete(Context context, List<T> data, RefreshInfo refreshInfo, BaseListAdapter adapter,
			PullToRefreshListView listView) {
		// Only a refresh replaces the list; load-more keeps earlier pages and appends.
		if (refreshInfo.isRefresh()) {
			adapter.clear();
		}
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		if (refreshInfo.isRefresh()) {
			// A refresh passes the current time as yyyy-MM-dd HH:mm to the view; load-more ends
			// through a different overload.
			listView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
		} else {
			listView.onRefreshComplete(true);
		}
		setHasMore(listView, data, refreshInfo);
	}

	@SuppressWarnings("unchecked")
	public static <T> void onGridDataComplete(Context context, List<T> data, RefreshInfo refreshInfo, BaseListAdapter adapter,
			PullToRefreshGridView gridView) {
		if (refreshInfo.isRefresh()) {
			adapter.clear();
		}
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		if (refreshInfo.isRefresh()) {
			gridView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
		} else {
			gridView.onRefreshComplete();
		}
		setHasMore(gridView, data, refreshInfo);
	}

	@SuppressWarnings("unchecked")
	public static void onExpandableListDataComplete(Context context, List<?> data, RefreshInfo refreshInfo,
			BaseExpandableListAdapter adapter, PullToRefreshExpandableListView listView) {
		if (refreshInfo.isRefresh()) {
			adapter.clear();
		}
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		if (refreshInfo.isRefresh()) {
			listView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
		} else {
			listView.onRefreshComplete();
		}
		setHasMore(listView, data, refreshInfo);
	}

	private static void preLoading(RefreshInfo refreshInfo, PullToRefreshAdapterViewBase<?> view) {
		if (refreshInfo.isRefresh()) {
			refreshInfo.page = 1;
			// Starts the indicator only when it is not already showing, e.g. when code rather than
			// a pull triggered the refresh.
			if (view != null && !view.isRefreshing()) {
				view.setRefreshing();
			}
		} else {
			// Load-more requests the next page, e.g. page 2 after a first refresh.
			refreshInfo.page++;
		}
	}

	/**
	 * 不满一页时没有更多数据(在视图处理完刷新结束之后设置)
	 */
	private static void setHasMore(final PullToRefreshAdapterViewBase<?> view, List<?> data, RefreshInfo refreshInfo) {
		// A full page suggests more may exist: if getAvgpage() returns 20, then 20 items means
		// more and 19 items or null means the end.
		final boolean hasMore = data != null && data.size() >= refreshInfo.getAvgpage();
		view.post(new Runnable() {

			@Override
			public void run() {
				view.setHasMore(hasMore);
			}
		});
	}
}
