/*
 * Runs a paged list load off the UI thread and applies the outcome to a pull-to-refresh list.
 * onPreExecute can show a loading dialog and prepares the list. doInBackground calls the
 * subclass's onDoInBackgroup and turns its three checked exceptions into result codes 1 to 3, with
 * 0 meaning success. onPostExecute reads that code and either collapses the refresh header or
 * footer and runs an error hook, or hands the data to ViewUtil. The RefreshInfo page counter is
 * shared with the caller and is stepped back when a load-more fails.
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
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public abstract class BaseListAsyncTask<T> extends AsyncTask<Object, Object, Object> {

    private PullToRefreshListView pullListView;

    protected RefreshInfo listRefresh;

    protected BaseApplication mApplication;

    private BaseListAdapter adapter;

    private ListFooterView footerView;

    /**
     * loadingresid 这个参数为0不显示对话框
     */
    protected int loadingresid;

    protected LoadingDialog loadingDialog;

    protected Context context;

    /**
     * Leaves the list view, RefreshInfo and adapter null, so the list steps in onPreExecute and
     * onPostExecute are skipped and a successful result reaches no hook. The context must be an
     * Activity or the cast throws ClassCastException.
     */
    public BaseListAsyncTask(Context context) {
        this.context = context;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    /**
     * 当加载更多数据的时候没有对话框
     *
     * @param context
     * @param pullListView
     * @param listRefresh
     * @param adapter
     */
    public BaseListAsyncTask(Context context, PullToRefreshListView pullListView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        // Keeps loadingresid at 0, so no dialog is shown. The context must be an Activity for the
        // application cast to work.
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.pullListView = pullListView;
        this.mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    /**
     * 当加载更多数据的时候需要有对话框的时候
     *
     * @param context
     * @param loadingresid
     * @param pullListView
     * @param listRefresh
     * @param adapter
     */
    public BaseListAsyncTask(Context context, int loadingresid, PullToRefreshListView pullListView, RefreshInfo listRefresh, BaseListAdapter adapter) {
        // A positive loadingresid both turns the dialog on and is passed to LoadingDialog when the
        // dialog is first built.
        this.context = context;
        this.loadingresid = loadingresid;

        this.pullListView = pullListView;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public LoadingDialog getLoadingDialog() {
        // Built once and then reused for both show and dismiss. Cancelling it only calls
        // onDialogCancel and does not stop the task itself.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this.context, R.style.dialog, loadingresid);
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

    @Override
    protected void onPreExecute() {
        // Zero or negative values mean no dialog.
        if (loadingresid > 0) {
            getLoadingDialog().show();
        }

        if (listRefresh != null && pullListView != null) {
            ViewUtil.onPreLoadingListData(listRefresh, pullListView, adapter);
        }
    }

    @Override
    protected CommonTaskInfo<List<T>> doInBackground(Object... params) {
        CommonTaskInfo<List<T>> commonTaskInfo = new CommonTaskInfo<List<T>>();
        // The result stays 0 unless a catch below replaces it with 1 (network), 2 (API) or 3
        // (parse). onPostExecute branches on these codes.
        commonTaskInfo.setResult(0);

        boolean catchE = false;
        List<T> v = null;
        try {
            v = onDoInBackgroup();
        } catch (NetworkUnavailableException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setResult(1);
        } catch (HtppApiException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setResult(2);
        } catch (HttpParseException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setResult(3);
        } finally {
            // This runs in finally so the page is stepped back after every caught failure. An
            // unchecked exception leaves catchE false, keeps the page unchanged and propagates out
            // of the task.
            pageDecrement(catchE);
        }

        // After a failure v is still null, so the error results carry no data.
        commonTaskInfo.setData(v);
        return commonTaskInfo;
    }

    private void pageDecrement(boolean catchE) {
        // Only load-more requests (isRefresh false) are undone. For example, a failed load-more
        // with page 3 leaves page 2, while a failed refresh keeps its page.
        if (catchE && listRefresh != null && !listRefresh.isRefresh()) { // 加载更多失败的时候
            listRefresh.page--;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The dialog is closed before the finishing check, so it is dismissed even when the rest
        // of the UI work is skipped.
        if (loadingresid > 0) {
            getLoadingDialog().dismiss();
        }

        // A finishing Activity gets no list updates, toasts or hooks.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        @SuppressWarnings("unchecked")
        CommonTaskInfo<List<T>> commonTaskInfo = (CommonTaskInfo<List<T>>) result;

        // Each error branch collapses the header or footer first, then calls its overridable
        // handler and returns without touching the adapter.
        if (commonTaskInfo.getResult() == 1) {
            /**
             * 这里必须把刷新的 header 和 footer 收回去
             */
            if (listRefresh != null && pullListView != null) {
                if (listRefresh.isRefresh()) {
                    // The refresh header gets the current time in seconds; for example, 1,000,000
                    // ms becomes 1000 before TimeUtil formats it. Load-more uses the boolean form
                    // instead.
                    pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }

            onNetworkUnavailable();
            return;
        } else if (commonTaskInfo.getResult() == 2) {
            /**
             * 这里必须把刷新的 header 和 footer 收回去
             */
            if (listRefresh != null && pullListView != null) {
                if (listRefresh.isRefresh()) {
                    pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }

            onHttpRequestError();
            return;
        } else if (commonTaskInfo.getResult() == 3) {
            /**
             * 这里必须把刷新的 header 和 footer 收回去
             */
            if (listRefresh != null && pullListView != null) {
                if (listRefresh.isRefresh()) {
                    pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
                } else {
                    pullListView.onRefreshComplete(false);
                }
            }

            onParseError();
            return;
        }

        List<T> v = commonTaskInfo.getData();

        if (listRefresh != null) {
            if (pullListView != null) {
                // ViewUtil applies the loaded data to the adapter and the list. onAfterRefresh
                // then runs only for a refresh, not for load-more, even when no list view was
                // given.
                ViewUtil.onListDataComplete(context, v, listRefresh, adapter, pullListView);
            }

            if (listRefresh.isRefresh()) {
                onAfterRefresh(v);
            }
        }
    }

    public PullToRefreshListView getPullListView() {
        return pullListView;
    }

    /**
     * Hook for subclasses that runs after a successful refresh; it is empty by default.
     */
    protected void onAfterRefresh(List<T> v) {
    }

    protected void onDialogCancel() {
    }

    /**
     * Each of the three error handlers shows its own toast and then calls commonDealError.
     * Overriding commonDealError therefore adds shared failure handling while keeping the
     * messages.
     */
    protected void onNetworkUnavailable() {
        ActivityUtil.showToast(context, R.string.text_network_unavailable);

        commonDealError();
    }

    protected void onHttpRequestError() {
        ActivityUtil.showToast(context, R.string.text_http_request_error);

        commonDealError();
    }

    protected void onParseError() {
        ActivityUtil.showToast(context, R.string.text_http_parse_error);

        commonDealError();
    }

    protected void commonDealError() {

    }

    /**
     * Runs on the background thread, so it must not touch views. Its three declared exceptions map
     * to result codes 1, 2 and 3.
     */
    public abstract List<T> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException;

}
