/*
 * Base activity that, once permissions are granted, runs an app update check in MainActivity only
 * and drives the whole update flow. The server's version number is compared with the installed
 * versionCode. A higher number leads to a blocking update dialog, a permission check, a download
 * with a progress dialog and finally an install prompt. An equal or lower number leads to a
 * signing MD5 comparison that forces the app to exit on mismatch. Before installing, the
 * downloaded archive's package name and signatures must match the running app, and exiting needs a
 * second back press within two seconds.
 */
package com.drarara.collect.modular.base.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.AppUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.drarara.collect.AppContext;
import com.drarara.collect.R;
import com.drarara.collect.bean.UpdateBean;
import com.drarara.collect.listener.UpdateListener;
import com.drarara.collect.manager.UpdateManager;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.collect.utils.AppSigning;
import com.drarara.kit.common.bean.DownloadBean;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.listener.PermissionListener;
import com.drarara.kit.vcs.manager.PermissionManager;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;
import com.drarara.kit.vcs.utils.VideoUtils;

import java.util.Arrays;

public abstract class AppBaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends CompatActivity<V, P> {

    @Override
    public void setContentLayoutAfter() {
        super.setContentLayoutAfter();

    }

    /**
     * Each time the base class reports granted permissions, an update check is started.
     */
    @Override
    protected void permissionSuccess() {
        super.permissionSuccess();
        checkUpdate();
    }


    private void checkUpdate() {
        // Only MainActivity checks, so other subclasses of this base do not repeat the request.
        if (!(this instanceof MainActivity)) return;
        UpdateManager updateManager = new UpdateManager();
        updateManager.checkUpdate(this, updateListener);
    }

    private UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onRequestSuccess(UpdateBean updateBean) {
            parseVersion(updateBean);
        }
    };

    private void parseVersion(UpdateBean updateBean) {
        try {
            // Without installed app info there is nothing to compare, so the check stops silently.
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
            if (appInfo == null) {
                return;
            }
            int checkVersion = updateBean.getCheckVersion();
            int versionCode = appInfo.getVersionCode();
            // For example, a server checkVersion of 12 against an installed versionCode of 11
            // offers the update; 11 against 11 goes to the signature check instead.
            if (checkVersion > versionCode) {
                updateDialog(checkVersion, updateBean);
            } else {
                checkMd5(updateBean);
            }
        } catch (Exception e) {
            // Failures, including those thrown from checkMd5, are reported to the server together
            // with the version record.
            LogTool.sendInfoToServer(updateBean, e.getMessage(), e);
        }

    }

    private void checkMd5(UpdateBean updateBean) {
        // Only the first entry of the signing info list is used, and it is lowercased, so the
        // server's md5 must be lowercase in the same format to match; a null md5 from the server
        // never matches.
        String msg = (String) AppSigning.getSingInfo("MD5").get(0);
        String md5 = msg.toLowerCase();
        String netMd5 = updateBean.getMd5();
        if (md5.equals(netMd5)) {
            return;
        }
        BaseDialog mBaseDialog = new BaseDialog(this);
        // The dialog cannot be cancelled, so the only way out is its button, which exits the app.
        mBaseDialog.setCanceledOnTouchOutside(false);
        mBaseDialog.setCancelable(false);
        mBaseDialog.setTitleText(R.string.string_remind_message)
                .setMessage(getString(R.string.string_check_failed))
                .setTextLeft()
                .setButton(2, R.string.string_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mBaseDialog.dismiss();
                                AppManager.getInstance().appExit();
                            }
                        }).show();
    }


    private void updateDialog(final int lastVersion, final UpdateBean updateBean) {
        BaseDialog mBaseDialog = new BaseDialog(this);
        // Not cancellable, so the user cannot skip the update; the button is the only action.
        mBaseDialog.setCanceledOnTouchOutside(false);
        mBaseDialog.setCancelable(false);
        mBaseDialog.setTitleText(R.string.string_update_title)
                .setMessage(updateContent(updateBean))
                .setTextLeft()
                .setButton(2, R.string.string_btn_update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mBaseDialog.dismiss();
                                checkPermission(lastVersion, updateBean);
                            }
                        }).show();
    }

    private String updateContent(UpdateBean updateBean) {
        String details = updateBean.getUpdateDetails();
        // Null or empty details fall back to a default message.
        if (TextUtils.isEmpty(details)) {
            return getString(R.string.string_check_update_message);
        }
        return updateBean.getUpdateDetails();
    }

    private void checkPermission(final int lastVersion, final UpdateBean updateBean) {
        new PermissionManager().checkPermission(this, new PermissionListener() {
            @Override
            public void onSucceed() {
                downloadUpdatePackage(lastVersion, updateBean);
            }

            // Denied permission does nothing: the update dialog is already dismissed and no
            // download starts.
            @Override
            public void onFailed() {

            }
        });
    }

    private void downloadUpdatePackage(int lastVersion, UpdateBean updateBean) {
        try {
            String updateDownloadDir = VideoUtils.getUpdateDownloadDir();
            // The file name is derived from the new version number, so each version gets its own
            // file.
            String file = VideoUtils.getUpdateDownloadFileName(lastVersion);
            DownloadBean bean = new DownloadBean();
            bean.setUrl(updateBean.getFullFile());
            // Range requests allow resuming a partial download, and an old file with the same name
            // is deleted.
            bean.setRange(true);
            bean.setDeleteOld(true);
            bean.setWhat(APIType.DOWNLOAD.getCode());
            bean.setFileFolder(updateDownloadDir);
            bean.setFilename(file);
            bean.setDownloadListener(downloadListener);
            HttpTool.download(bean);
        } catch (Exception e) {
            // Errors while preparing the download are shown as a toast and logged; no retry is
            // made.
            Toast.makeText(this, "更新失败", Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Shared by the progress helpers below; created when the download starts and only touched
     * while showing.
     */
    private ProgressDialog dialog;

    private void showProgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.string_remind_message));
        dialog.setMessage(getString(R.string.string_current_download));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 means progress values from the download listener are treated as
        // percentages.
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setProgress(0);
    }

    private void updateProgress(int progress) {
        // The null and showing checks make progress updates harmless before onStart or after the
        // dialog is closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(progress);
        }
    }

    private void closeProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Drives the progress dialog: onStart creates it, onProgress updates it, and onFinish or
     * onDownloadError closes it.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            showProgressDialog();
            //start download
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            updateProgress(progress);
        }

        @Override
        public void onFinish(int what, String filePath) {
            closeProgressDialog();
            //install apk
            showInstallPackage(filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // The progress dialog is closed on error and a toast is shown.
            closeProgressDialog();
            onFailedResult(getString(R.string.string_download_error));
        }

        @Override
        public void onCancel(int what) {

        }
    };

    private void showInstallPackage(final String installPath) {
        final BaseDialog dialog = new BaseDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.string_remind_message)
                .setMessage(R.string.string_download_finish)
                .setButton(2, R.string.string_btn_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The install dialog is not dismissed here; installApp verifies the file
                        // before installing.
                        installApp(installPath);
                    }
                }).show();
    }

    private void installApp(String filePath) {
        try {
            // A file that fails the signature check is not installed and is reported with the
            // download error message.
            if (!isSignedLikeThisApp(filePath)) {
                onFailedResult(getString(R.string.string_download_error));
                return;
            }
            // The application context from AppContext is used for the install rather than this
            // activity.
            AppUtils.installApp(AppContext.getInstance(), filePath);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
            // This also catches NameNotFoundException thrown by the signature check.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onFailedResult(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private boolean isSignedLikeThisApp(String filePath) throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        // A file that cannot be parsed as a package yields null and is rejected, as is one with a
        // different package name.
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        Signature[] archiveSignatures = archive.signatures;
        if (archiveSignatures == null || archiveSignatures.length == 0) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        // Arrays.equals compares signatures element by element, so count and order must both match
        // the installed app's.
        return Arrays.equals(archiveSignatures, installed.signatures);
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms stores that time; a second press at 11500 ms is
            // 1500 ms later and exits, while one at 12500 ms shows the hint again and resets the
            // time.
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                AppManager.getInstance().appExit();
            }
            // The back press is consumed, so the default handling does not finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
