/*
 * Callback that receives a WaitDealsBean together with a listHash string.
 */
package com.drarara.kit.vcs.listener;

import com.drarara.kit.vcs.bean.WaitDealsBean;

public interface RecordListener {
    void recordTransaction(WaitDealsBean waitDealsBean, String listHash);
}
