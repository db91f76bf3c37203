package com.drarara.kit.vcs.listener;

import com.drarara.kit.common.bean.ConfigBean;

/**
 * Told when the capture configuration has been fetched from the server.
 */
public interface ConfigListener {
    void onRequestSuccess(ConfigBean configBean);
}
