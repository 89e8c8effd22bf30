/*
 * Base for AsyncTasks that load a flat List<T> into a pull-to-refresh grid, following the same
 * flow as the expandable-list task. onPreExecute may show a lazily created loading dialog and
 * primes the grid through ViewUtil. doInBackground wraps the subclass loader's result or failure
 * in a CommonTaskInfo, with code 0 for success and 1, 2 or 3 for the network, API and parse
 * exceptions. onPostExecute dismisses the dialog and either finishes the refresh and calls an
 * error hook or passes the list to ViewUtil.
 */
package cn.taldeno.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.taldeno.core.R;
import cn.taldeno.core.adapter.BaseListAdapter;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.bean.common.CommonTaskInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.ListFooterView;
import cn.taldeno.core.view.LoadingDialog;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshGridView;

import java.util.List;

public abstract class BaseGridAsyncTask<T> extends AsyncTask<Object, Object, Object> {

	private BaseListAdapter adapter;

	private PullToRefreshGridView pullListView;

	protected RefreshInfo listRefresh;

	protected BaseApplication mApplication;

	protected Context context;

	private ListFooterView footerView;

	protected LoadingDialog loadingDialog;

	/**
	 * A value above zero enables the loading dialog; both shorter constructors leave it at 0, so
	 * no dialog appears.
	 */
	protected int loadingresid;

	/**
	 * The single lazily built instance keeps show and dismiss paired, and a user cancel routes to
	 * onDialogCancel.
	 */
	public LoadingDialog getLoadingDialog() {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, R.style.dialog, loadingresid);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					onDialogCancel();
				}
			});
		}
		return loadingDialog;
	}

	public BaseGridAsyncTask(Context context, int loadingresid, PullToRefreshGridView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter) {
		super();
		this.context = context;
		this.loadingresid = loadingresid;
		this.pullListView = listView;
		this.listRefresh = listRefresh;
		this.adapter = adapter;
		// The context must be an Activity whose application is a BaseApplication, or the casts
		// fail with ClassCastException.
		mApplication = (BaseApplication) ((Activity) context).getApplication();
	}

	public BaseGridAsyncTask(Context context, PullToRefreshGridView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter) {
		super();
		this.context = context;
		this.listRefresh = listRefresh;
		this.adapter = adapter;
		this.pullListView = listView;
		mApplication = (BaseApplication) ((Activity) context).getApplication();
	}

	@Override
	protected void onPreExecute() {
		if (loadingresid > 0) {
			getLoadingDialog().show();
		}
		// Unlike the expandable task, priming needs both listRefresh and the grid, and it also
		// receives the adapter.
		if (listRefresh != null && pullListView != null) {
			ViewUtil.onPreLoadingGridData(listRefresh, pullListView, adapter);
		}

	}

	/**
	 * This constructor leaves the grid, listRefresh and adapter null, so the task still runs the
	 * loader and error toasts but a successful result updates no view.
	 */
	public BaseGridAsyncTask(Context context) {
		super();
		this.context = context;
		mApplication = (BaseApplication) ((Activity) context).getApplication();
	}

	@Override
	protected CommonTaskInfo<List<T>> doInBackground(Object... params) {
		CommonTaskInfo<List<T>> commonTaskInfo = new CommonTaskInfo<List<T>>();
		// Success is the default; a caught exception overwrites the code and leaves the data null.
		commonTaskInfo.setResult(0);
		List<T> v = null;
		try {
			v = onDoInBackgroup();

		} catch (NetworkUnavailableException e) {
			CorePreferences.ERROR(e);
			commonTaskInfo.setResult(1);
		} catch (HtppApiException e) {
			CorePreferences.ERROR(e);
			commonTaskInfo.setResult(2);
		} catch (HttpParseException e) {
			CorePreferences.ERROR(e);
			commonTaskInfo.setResult(3);
		}
		commonTaskInfo.setData(v);
		return commonTaskInfo;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (loadingresid > 0) {
			getLoadingDialog().dismiss();
		}
		// Nothing on screen is touched when the owning Activity is already finishing.
		if (!(context instanceof Activity && ((Activity)context).isFinishing())) {
			@SuppressWarnings("unchecked")
			CommonTaskInfo<List<T>> commonTaskInfo = (CommonTaskInfo<List<T>>) result;
			// Each error branch first ends the pull-to-refresh state, passing the current time in
			// seconds as the label when refresh is set, so the grid does not stay in its loading
			// state.
			if (commonTaskInfo.getResult() == 1) {
				if (listRefresh != null && pullListView != null) {
					if (listRefresh.refresh) {
						pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
					} else {
						pullListView.onRefreshComplete();
					}
				}
				onNetworkUnavailable();
			} else if (commonTaskInfo.getResult() == 2) {
				if (listRefresh != null && pullListView != null) {
					if (listRefresh.refresh) {
						pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
					} else {
						pullListView.onRefreshComplete();
					}
				}
				onHttpRequestError();
			} else if (commonTaskInfo.getResult() == 3) {
				if (listRefresh != null && pullListView != null) {
					if (listRefresh.refresh) {
						pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
					} else {
						pullListView.onRefreshComplete();
					}
				}
				onParseError();
			} else {
				List<T> v = commonTaskInfo.getData();
				// On success the grid is updated only when both listRefresh and the grid exist,
				// and onAfterRefresh runs only when the load was a refresh.
				if (listRefresh != null ) {
					if (pullListView != null) {
						ViewUtil.onGridDataComplete(context, v, listRefresh, adapter, pullListView);
					}
					if (listRefresh.isRefresh()) {
						onAfterRefresh(v);
					}
				}
			}
		}

	}

	protected void onDialogCancel() {

	}

	protected void onAfterRefresh(List<T> v) {

	}

	/**
	 * The three error hooks each show one toast by default and can be overridden to react
	 * differently.
	 */
	protected void onNetworkUnavailable() {
		ActivityUtil.showToast(context, R.string.text_network_unavailable);

	}

	protected void onHttpRequestError() {
		ActivityUtil.showToast(context, R.string.text_http_request_error);

	}

	protected void onParseError() {
		ActivityUtil.showToast(context, R.string.text_http_parse_error);

	}

	/**
	 * This runs on the worker thread, so it must not touch views; only its three declared
	 * exceptions map to result codes.
	 */
	public abstract List<T> onDoInBackgroup() throws NetworkUnavailableException,
			HtppApiException, HttpParseException;

}
