/*
 * An AndPermission Rationale that shows a PermissionDialog listing the requested permissions; the
 * context is cast to an Activity, so it must be one.
 */
package com.drarara.kit.vcs.widget;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class DefaultRationale implements Rationale {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        new PermissionDialog((Activity) context).permissionFailed(permissions);
    }
}
