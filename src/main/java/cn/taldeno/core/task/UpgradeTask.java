/*
 * Checks for a newer app version in the background and, on the UI thread, shows an update dialog
 * or a status message. A manual check (isAuto false) shows a loading dialog and reports network
 * errors or that there is no new version. An auto check shows the update dialog but stays silent
 * on connectivity, request and no-update outcomes.
 */
package cn.taldeno.core.task;

import android.content.Context;

import cn.taldeno.core.R;
import cn.taldeno.core.helper.VersionUpgradeHelper;
import cn.taldeno.core.util.ActivityUtil;
import cn.taldeno.core.util.DeviceUtil;

public class UpgradeTask extends CommonAsyncTask<Integer> {

    VersionUpgradeHelper verUpgrade;

    boolean isAuto;

    /**
     * These codes are returned by onDoInBackgroup and compared in onAfterDoInBackgroup. They are
     * separate from the base class's result codes.
     */
    private int NET_ERROR = 0;

    private int NEED_UPDATE = 1;

    private int NO_NEED_UPDATE = 2;

    public UpgradeTask(Context context, boolean isAuto) {
        super(context);
        this.isAuto = isAuto;
        if (!isAuto)
            setLoadingresid(R.string.version_infoing);
        verUpgrade = new VersionUpgradeHelper(context);
    }

    @Override
    public void onAfterDoInBackgroup(Integer result) {
        // A null new version is treated as a failed check whatever the background result was.
        if (verUpgrade.getNewVersion() != null) {
            if (result == NET_ERROR && !isAuto) {
                ActivityUtil.showToast(context, R.string.net_error);
            } else if (result == NEED_UPDATE) {
                verUpgrade.showUpdateDialog();
            } else if (!isAuto)
                verUpgrade.notNewVersionShow();
        } else if (!isAuto)
            ActivityUtil.showToast(context, R.string.net_error);
    }

    @Override
    public Integer onDoInBackgroup() {
        // Checking connectivity first avoids calling needUpdate while offline.
        if (!DeviceUtil.isNetConnect(context))
            return NET_ERROR;
        if (verUpgrade.needUpdate())
            return NEED_UPDATE;
        else
            return NO_NEED_UPDATE;
    }

    @Override
    protected void onNetworkUnavailable() {
        if (!isAuto)
            super.onNetworkUnavailable();
    }

    @Override
    protected void onHttpRequestError() {
        // Shows the generic network message instead of the base request-error toast, and skips
        // commonDealError.
        if (!isAuto)
            ActivityUtil.showToast(context, R.string.net_error);
    }

    @Override
    protected void onParseError() {
        super.onParseError();
    }

}
