/*
 * Callback that receives the parsed version record after an update check.
 */
package com.drarara.collect.listener;

import com.drarara.collect.bean.UpdateBean;

public interface UpdateListener {

    void onRequestSuccess(UpdateBean updateBean);
}
