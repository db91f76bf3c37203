/*
 * An AndPermission Rationale that ends the request at once: cancel() hands the still-denied
 * permissions to the request's onDenied action, which shows the PermissionDialog.
 */
package com.drarara.kit.vcs.widget;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class DefaultRationale implements Rationale {
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        executor.cancel();
    }
}
