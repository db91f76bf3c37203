package com.drarara.kit.vcs.listener;

import com.drarara.kit.vcs.bean.WaitingTaskBean;

/**
 * Told when the agent chooses to record a pending task.
 */
public interface OnWaitingTaskListener {
    void onTaskRecorded(WaitingTaskBean waitingTaskBean);
}
