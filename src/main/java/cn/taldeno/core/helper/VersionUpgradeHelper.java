/*
 * Checks a server for a newer build of this app and offers to download and install it. needUpdate
 * drives everything: it refreshes currVersion from the package manager and newVersion from the
 * application's HTTP API, then compares version codes. The check methods read the newVersion it
 * leaves behind to tell a failed fetch from an up-to-date app. Results are shown through
 * AlertDialogs cached in fields so that repeated checks do not stack dialogs, and the chosen APK
 * is fetched by Downloadhelper into the temp download path.
 */
package cn.taldeno.core.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.taldeno.core.R;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.HttpAPIAdapter;
import cn.taldeno.core.util.DeviceUtil;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.view.LoadingDialog;

public class VersionUpgradeHelper {

    public Context context = null;

    private static boolean isCannel = false;

    private ProgressDialog progressDialog;
    private VersionInfo newVersion;
    private VersionInfo currVersion;

    private AlertDialog alertDialog;  // 显示提示信息的对话框
    private AlertDialog alertUpdateDialog;  // 显示提示信息的对话框

    private BaseApplication<HttpAPIAdapter> mApplication;

    protected LoadingDialog tloadingDialog;

    private static VersionUpgradeHelper instance = null;

    /**
     * VersionUpgradeHelper(版本更新处理)
     */
    public VersionUpgradeHelper(Context context) {
        this.context = context;
        // The application context must be a BaseApplication, because getServerVerCode reaches the
        // HTTP API through it; any other Application makes this cast throw ClassCastException.
        mApplication = (BaseApplication<HttpAPIAdapter>) context.getApplicationContext();
    }

    private void initData() {
        isCannel = false;
    }

    /**
     * 手动检查升级版本号
     */
    public void checkAndUpdateByHand() {

        if (DeviceUtil.isNetConnect(context)) {

          // needUpdate must run before the else branches because it is what sets newVersion. A
          // null newVersion there means the server fetch failed, so a network error is shown
          // rather than the up-to-date dialog.
          if (needUpdate()) {
                showUpdateDialog();
            } else if (newVersion == null) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else {
                notNewVersionShow();
            }
        } else {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 手动检查升级版本号
     */
    public void checkAndUpdateByHand(VersionUpgradeListener versionUpListener) {

        if (DeviceUtil.isNetConnect(context)) {

            // The listener brackets only the version fetch, so a caller can show progress while
            // needUpdate runs. onGetedVersion fires before any dialog or toast, whether the fetch
            // worked or not.
            versionUpListener.onPreGetVersion();
            boolean needUpdate = needUpdate();
            versionUpListener.onGetedVersion();

            if (needUpdate) {
                showUpdateDialog();
            } else if (newVersion == null) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else {
                notNewVersionShow();
            }
        } else {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 自动检查升级版本号
     */
    public void checkAndUpdateByAuto() {

        // This is the silent variant: no network, a failed fetch and an up-to-date app all end
        // without any message, and only an available update shows a dialog.
        if (DeviceUtil.isNetConnect(context)) {

            if (needUpdate()) {
                showUpdateDialog();
            }
        }
    }

    public void getVerInfo() {
        currVersion = getCurrentVersion();
        newVersion = getServerVerCode();
    }

    /**
     * getServerVerCode(从服务器获取apk最新版本号)
     */
    private VersionInfo getServerVerCode() {
        VersionInfo appNewVersion = null;
        try {
            // Any exception from the API is logged and swallowed, leaving null, which needUpdate
            // treats as no update.
            appNewVersion = mApplication.getApi().getAppNewVersion();

        } catch (Exception e) {
            CorePreferences.ERROR(e.getMessage());
        }
        return appNewVersion;
    }

    /**
     * 是否需要更新
     */
    public boolean needUpdate() {
        getVerInfo();
        boolean isNeedUpdate = false;
        if (newVersion != null) {
            // Only a strictly higher server code counts: server 12 against installed 11 gives
            // true, while 11 against 11, or a lower server code, gives false.
            if (newVersion.getVersionCode() > currVersion.getVersionCode()) {
                //有新版本
                isNeedUpdate = true;
            }
        }
        return isNeedUpdate;
    }

    /**
     * VersionInfo
     */
    public VersionInfo getNewVersion() {
        return newVersion;
    }

    /**
     * notNewVersionShow(没有更新版本,显示对话框)
     */
    public void notNewVersionShow() {
        // 显示提示对话框
        StringBuffer sb = new StringBuffer();
        // The message reads the current-version label, the installed versionName, a line break,
        // then the up-to-date text.
        sb.append(context.getResources().getString(R.string.version_current));
        sb.append(currVersion.versionName);
        sb.append("\n" + context.getResources().getString(R.string.version_current_is_newset));

        // While a dialog is showing, alertDialog stays non-null and further calls do nothing. Both
        // the OK button and a cancel reset it, so the next call can build a new one.
        if (alertDialog == null) {

            AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(R.string.version_update_title)
                    .setMessage(sb.toString()).setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            alertDialog = null;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            alertDialog = null;
                        }
                    });
            alertDialog = alert.create();
            alertDialog.show();

        }
    }

    /**
     * showUpdateDialog(新版本发现,显示对话框)
     */
    public void showUpdateDialog() {

        // The update dialog is built once and reused. Its title, note and target path are captured
        // from newVersion at build time, and only the cancel button clears the field, so choosing
        // update keeps showing the same dialog on later calls.
        if (alertUpdateDialog == null) {
            final String newverStr = context.getResources().getString(R.string.version_update_newver,
                    newVersion.versionName);

            final String version_downloading = context.getResources().getString(
                    R.string.version_downloading, newVersion.versionName);

            // This uses the same temp-path naming as InstallAppHelper.installApp, so the APK goes
            // where that code looks for an existing installer.
            final String installapkfile = CorePreferences.getAppTmpSDPath() + "/"
                    + FileUtil.getFileNameFromUrl(newVersion.apkFileUrl);

            AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(newverStr)
                    .setMessage(newVersion.getVersionNote())
                    .setPositiveButton(R.string.version_update_immediately, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //引导至下载并安装
                            Downloadhelper dm = new Downloadhelper(context, true);
                            dm.downLoadFile(version_downloading, newVersion.getApkFileUrl(), installapkfile);
                        }
                    }).setNegativeButton(R.string.version_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            alertUpdateDialog = null;
                        }
                    });
            alertUpdateDialog = alert.create();
        }
        alertUpdateDialog.show();
    }

    /**
     * getCurrentVersion(获取当前版本号)
     */
    public VersionInfo getCurrentVersion() {

        VersionInfo versionInfo = null;
        try {
            // This is the same lookup as PackageHelper.getCurrentVersion; it returns null on
            // NameNotFoundException after printing the trace.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionInfo = new VersionInfo();
            versionInfo.versionCode = packageInfo.versionCode;
            versionInfo.versionName = packageInfo.versionName;
            CorePreferences.DEBUG("\ufffd\ufffd\u01f0\ufffd\u6c7e\ufffd\ufffd" + versionInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionInfo;
    }

    /**
     * VersionUpgradeListener
     */
    public interface VersionUpgradeListener {
        /**
         * Called just before the server version is fetched.
         */
        void onPreGetVersion();

        /**
         * Called once the fetch has returned, success or failure, before any dialog is shown.
         */
        void onGetedVersion();
    }
}
