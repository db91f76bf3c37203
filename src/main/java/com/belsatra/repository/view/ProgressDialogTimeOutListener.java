package com.belsatra.repository.view;

/**
 * Told when an MProgressDialog closes itself because its timeout ran out (isTimeOut is then true).
 */
public interface ProgressDialogTimeOutListener {
    void onTimeOut(boolean isTimeOut);
}
