package com.drarara.kit.common.listener;

/**
 * Stops the upload that is running.
 */
public interface TaskListener {

    void stopTask();
}
