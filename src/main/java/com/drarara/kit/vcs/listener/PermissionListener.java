package com.drarara.kit.vcs.listener;

/**
 * Outcome of a runtime permission request.
 */
public interface PermissionListener {
    void onSucceed();

    void onFailed();
}
