/*
 * Requests eight runtime permissions in one batch through AndPermission and reports the outcome.
 * checkPermission stores the activity and listener, creates a PermissionDialog and a
 * DefaultRationale, then starts the request; the granted and denied Actions read those fields. A
 * grant closes the dialog and calls onSucceed. A denial shows the denied list in the dialog and
 * calls onFailed, except when READ_PHONE_STATE alone was denied, which is ignored.
 */
package com.drarara.kit.vcs.manager;

import android.app.Activity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.listener.PermissionListener;
import com.drarara.kit.vcs.type.PermissionType;
import com.drarara.kit.vcs.widget.DefaultRationale;
import com.drarara.kit.vcs.widget.PermissionDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class PermissionManager {
    private WeakReference<Activity> weakActivity;
    private Activity activity;
    /**
     * Null when the one-argument checkPermission is used; the callbacks then only log and update
     * the dialog.
     */
    private PermissionListener listener;
    private Rationale mRationale;

    private PermissionDialog permissionDialog;

    //动态权限申请成功的回调
    private Action onSucceedAction = new Action() {
        @Override
        public void onAction(List<String> permissions) {
            try {

                LogTool.info(permissions + "权限获取成功");
                // permissionDialog is created in checkPermission before the request starts, so it
                // exists when this runs.
                permissionDialog.closeDialog();
                if (listener != null) {
                    listener.onSucceed();
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed, so the listener is not called if an earlier
                // step throws.
                LogTool.error(e.getMessage(), e);
            }
        }
    };

    //权限申请失败的回调
    private Action onFailedAction = new Action() {
        @Override
        public void onAction(List<String> permissions) {
            try {
                // When only the phone-state permission is denied, this returns early: no log, no
                // dialog and no onFailed.
                if (permissions.size() == 1 && permissions.get(0).equals("android.permission.READ_PHONE_STATE")) {
                    return;
                }
                LogTool.info(permissions + "权限获取失败");
                permissionDialog.permissionFailed(permissions);
                if (listener != null) {
                    listener.onFailed();
                }
            } catch (Exception e) {
                LogTool.error(e.getMessage(), e);
            }


        }
    };

    public void checkPermission(Activity activity) {
        this.checkPermission(activity, null);
    }

    public void checkPermission(Activity activity, PermissionListener listener) {
        this.weakActivity = new WeakReference<>(activity);
        this.activity = activity;
        this.listener = listener;
        mRationale = new DefaultRationale();

        // Each call creates a new dialog, and a later call replaces the listener and dialog that
        // pending callbacks will use.
        permissionDialog = new PermissionDialog(weakActivity.get());
        AndPermission.with(activity)
                .permission(PermissionType.READ.getPermission(),
                        PermissionType.WRITE.getPermission(),
                        PermissionType.MICROPHONE.getPermission(),
                        PermissionType.CAMERA.getPermission(),
                        PermissionType.LOCATION.getPermission(),
                        PermissionType.COARSE_LOCATION.getPermission(),
                        PermissionType.WIFI_STATE.getPermission(),
                        PermissionType.PHONE.getPermission()
                )
                .rationale(mRationale)
                .onGranted(onSucceedAction)
                .onDenied(onFailedAction)
                .start();

    }
}
