/*
 * Base for AsyncTasks that load grouped data into a pull-to-refresh expandable list. onPreExecute
 * may show a loading dialog and primes the list. doInBackground calls the subclass loader and maps
 * its three declared exceptions to result codes 1, 2 and 3, with 0 for success, inside a
 * CommonTaskInfo. onPostExecute dismisses the dialog, then either stops the refresh view and calls
 * the matching error hook or hands the data to ViewUtil.
 */
package cn.taldeno.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.taldeno.core.R;
import cn.taldeno.core.adapter.BaseExpandableListAdapter;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.bean.Group;
import cn.taldeno.core.bean.common.CommonTaskInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.util.TimeUtil;
import cn.taldeno.core.util.ViewUtil;
import cn.taldeno.core.view.LoadingDialog;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshExpandableListView;

import java.util.List;

/**
 * T and E only parameterise Group, and lists of Group<T,E> pass through unchanged from the loader
 * to ViewUtil and onAfterRefresh.
 */
public abstract class BaseExpandableListAsyncTask<T,E> extends AsyncTask<Object, Object, Object> {

	private BaseExpandableListAdapter adapter;

	private PullToRefreshExpandableListView listView;

	protected RefreshInfo listRefresh;

	protected BaseApplication mApplication;

	protected Context context;

	protected LoadingDialog loadingDialog;

	/**
	 * A value above zero turns the loading dialog on; the four-argument constructor leaves it at
	 * 0, so no dialog is shown or dismissed.
	 */
	protected int loadingresid;

	/**
	 * The dialog is created lazily and kept, so show in onPreExecute and dismiss in onPostExecute
	 * act on the same instance; cancelling it calls onDialogCancel, a no-op unless overridden.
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

	public BaseExpandableListAsyncTask(Context context, int loadingresid,
			PullToRefreshExpandableListView listView, RefreshInfo listRefresh,
			BaseExpandableListAdapter adapter) {
		super();
		this.context = context;
		this.loadingresid = loadingresid;
		this.listView = listView;
		this.listRefresh = listRefresh;
		this.adapter = adapter;
		// The context must be an Activity whose application is a BaseApplication, or these casts
		// throw ClassCastException during construction.
		mApplication = (BaseApplication) ((Activity) context).getApplication();
	}

	public BaseExpandableListAsyncTask(Context context, PullToRefreshExpandableListView listView,
			RefreshInfo listRefresh, BaseExpandableListAdapter adapter) {
		super();
		this.context = context;
		this.listRefresh = listRefresh;
		this.adapter = adapter;
		this.listView = listView;
		mApplication = (BaseApplication) ((Activity) context).getApplication();
	}

	@Override
	protected void onPreExecute() {
		if (loadingresid > 0) {
			getLoadingDialog().show();
		}
		if (listRefresh != null) {
			// Priming needs only listRefresh; the view is passed even when null.
			ViewUtil.onPreLoadingExpandableListData(listRefresh, listView);
		}

	}

	@Override
	protected CommonTaskInfo<List<Group<T,E>>> doInBackground(Object... params) {
		CommonTaskInfo<List<Group<T,E>>> commonTaskInfo = new CommonTaskInfo<List<Group<T,E>>>();
		// The code starts at 0 and each caught exception overwrites it, so on failure the data set
		// below is null.
		commonTaskInfo.setResult(0);
		List<Group<T,E>> v = null;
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
		// All UI work is skipped when the context is an Activity that is finishing; a non-Activity
		// context always proceeds.
		if (!(context instanceof Activity&&((Activity)context).isFinishing())) {
			@SuppressWarnings("unchecked")
			CommonTaskInfo<List<Group<T,E>>> commonTaskInfo = (CommonTaskInfo<List<Group<T,E>>>) result;
			// For each error code the refresh view is stopped first, stamped with the current time
			// in seconds when refresh is set, so the spinner does not keep running before the hook
			// shows its toast.
			if (commonTaskInfo.getResult() == 1) {
				if (listRefresh != null && listView != null) {
					if (listRefresh.refresh) {
						listView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
					} else {
						listView.onRefreshComplete();
					}
				}
				onNetworkUnavailable();
			} else if (commonTaskInfo.getResult() == 2) {
				if (listRefresh != null && listView != null) {
					if (listRefresh.refresh) {
						listView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
					} else {
						listView.onRefreshComplete();
					}
				}
				onHttpRequestError();
			} else if (commonTaskInfo.getResult() == 3) {
				if (listRefresh != null && listView != null) {
					if (listRefresh.refresh) {
						listView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
					} else {
						listView.onRefreshComplete();
					}
				}
				onParseError();
			} else {
				List<Group<T,E>> v = commonTaskInfo.getData();
				// With a null listRefresh a successful result updates nothing; otherwise ViewUtil
				// receives the list, adapter and view, and onAfterRefresh runs only on a refresh.
				if (listRefresh != null ) {
					if (listView != null) {
						ViewUtil.onExpandableListDataComplete(context, v, listRefresh, adapter, listView);
					}else{
						ViewUtil.onExpandableListDataComplete(context, v, listRefresh, adapter, listView);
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

	protected void onAfterRefresh(List<Group<T,E>> v) {

	}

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
	 * This loader runs on the worker thread, so it must not touch views; only the three declared
	 * exceptions are turned into result codes.
	 */
	public abstract List<Group<T,E>> onDoInBackgroup() throws NetworkUnavailableException,
			HtppApiException, HttpParseException;

}
