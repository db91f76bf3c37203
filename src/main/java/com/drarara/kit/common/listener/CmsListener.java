package com.drarara.kit.common.listener;

/**
 * Told by CMSTool each time an upload starts, with the handle that stops it.
 */
public interface CmsListener {

    void onStopTask(TaskListener listener);
}
