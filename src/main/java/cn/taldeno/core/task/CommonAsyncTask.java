/*
 * Runs one background operation that yields a single value and reports the outcome on the UI
 * thread. doInBackground calls the subclass's onDoInBackgroup and converts its three checked
 * exceptions into result codes 1 to 3, with 0 meaning success. onPostExecute dismisses the
 * optional loading dialog and drops everything if the Activity is finishing. Otherwise it calls
 * either an error hook or onAfterDoInBackgroup with the value. The context may be an Activity or
 * the BaseApplication itself.
 */
package cn.taldeno.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.taldeno.core.R;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.bean.common.CommonTaskInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.view.LoadingDialog;

public abstract class CommonAsyncTask<V> extends AsyncTask<Object, Object, Object> {

    protected LoadingDialog loadingDialog;

    protected Context context;

    protected BaseApplication mApplication;
    /**
     * loadingresid 这个参数为0不显示对话框
     */
    protected int loadingresid;

    /**
     * If the context is not an Activity, the first cast fails and the context itself is taken as
     * the BaseApplication. Any other Context throws ClassCastException from the second cast.
     */
    public CommonAsyncTask(Context context) {
        this.context = context;
        try {
            mApplication = (BaseApplication) ((Activity) context).getApplication();
        } catch (ClassCastException e) {
            mApplication = (BaseApplication) context;
        }
    }

    public CommonAsyncTask(Context context, int loadingresid) {
        this.context = context;
        this.loadingresid = loadingresid;
        try {
            mApplication = (BaseApplication) ((Activity) context).getApplication();
        } catch (ClassCastException e) {
            mApplication = (BaseApplication) context;
        }

    }

    /**
     * Created lazily on first use with the loadingresid current at that time. Later calls to
     * setLoadingresid do not change an existing dialog.
     */
    public LoadingDialog getLoadingDialog() {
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

    /**
     * Replaces the lazily built dialog. A dialog set here does not get this class's cancel
     * listener.
     */
    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public int getLoadingresid() {
        return loadingresid;
    }

    /**
     * Must be called before execute to affect onPreExecute, which reads the value once.
     */
    public void setLoadingresid(int loadingresid) {
        this.loadingresid = loadingresid;
    }

    @Override
    protected void onPreExecute() {
        // the dialog is only shown for a running activity
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        if (loadingresid > 0 && this.getLoadingDialog() != null) {
            getLoadingDialog().show();
        }
    }

    @Override
    protected CommonTaskInfo<V> doInBackground(Object... params) {
        CommonTaskInfo<V> commonTaskInfo = new CommonTaskInfo<V>();
        commonTaskInfo.setResult(0);

        V v = null;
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
        // The dialog is closed before the finishing check, so it is dismissed even when the result
        // is then dropped.
        if (loadingresid > 0) {
            getLoadingDialog().dismiss();
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        @SuppressWarnings("unchecked")
        CommonTaskInfo<V> commonTaskInfo = (CommonTaskInfo<V>) result;

        // Codes 1 to 3 each go to their own handler and skip onAfterDoInBackgroup. Only code 0
        // delivers the value, which is null if the subclass returned null.
        if (commonTaskInfo.getResult() == 1) {
            onNetworkUnavailable();
            return;
        } else if (commonTaskInfo.getResult() == 2) {
            onHttpRequestError();
            return;
        } else if (commonTaskInfo.getResult() == 3) {
            onParseError();
            return;
        }

        onAfterDoInBackgroup(commonTaskInfo.getData());
    }

    protected void onDialogCancel() {
    }

    /**
     * Each error handler shows its toast and then calls commonDealError, an empty hook for shared
     * failure handling.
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
     * Runs on the background thread. Its declared exceptions become result codes 1, 2 and 3.
     */
    public abstract V onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException;

    /**
     * Runs on the UI thread, and only after success.
     */
    public abstract void onAfterDoInBackgroup(V v);
}
