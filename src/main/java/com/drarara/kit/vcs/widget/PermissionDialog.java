/*
 * Shows a non-cancelable BaseDialog saying that permissions were denied, listing each one with its
 * name and description from PermissionType. Its single button closes the dialog and opens the
 * app's permission settings through AndPermission's SettingService. Each permissionFailed call
 * builds a new dialog and replaces mBaseDialog, so closeDialog dismisses only the latest one.
 */
package com.drarara.kit.vcs.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;

import com.belsatra.repository.widget.BaseDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.type.PermissionType;

import java.util.List;

/**
 * 没有获取到权限的时候显示Dialog
 */

public class PermissionDialog {
    private Activity activity;
    private BaseDialog mBaseDialog;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void closeDialog() {
        if (mBaseDialog != null) {
            mBaseDialog.dismiss();
        }
    }

    /**
     * 显示权限失败对话框
     *
     * @param data 数据
     */
    public void permissionFailed(List<String> data) {
        final SettingService settingService = AndPermission.permissionSetting(activity);
        final BaseDialog baseDialog = mBaseDialog = new BaseDialog(activity);
        mBaseDialog.setCanceledOnTouchOutside(false);
        mBaseDialog.setCancelable(false);
        mBaseDialog
                .setTitleText(R.string.string_permission_failed)
                .setMessageTextSize(18)
                .setMessageGravity(Gravity.LEFT)
                .setMessage(getPermission(data))
                .setButton(0, R.string.string_setting_permission, R.color.color_main, (DialogInterface.OnClickListener) (dialog, which) -> {
                    baseDialog.dismiss();
                    settingService.execute();
                });
        // Nothing is shown for a finishing activity, though mBaseDialog still holds the unshown
        // dialog.
        if (!activity.isFinishing()) {
            mBaseDialog.show();
        }
    }

    /**
     * Builds an intro line, a blank line and a list heading, then one numbered line per
     * permission, such as 1、value:desc, in list order; an empty list leaves just the heading.
     */
    private String getPermission(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.string_permission_failed_info));
        sb.append("\n\n");
        sb.append(getString(R.string.string_permission_failed_list));
        sb.append("\n");
        for (int i = 0; i < permissions.size(); i++) {
            PermissionType permissionType = PermissionType.byPermissionToObj(permissions.get(i));
            sb.append((i + 1)).append("、").append(permissionType.getValue()).append(":").append(permissionType.getDesc()).append("\n");
        }
        return sb.toString();
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }
}
