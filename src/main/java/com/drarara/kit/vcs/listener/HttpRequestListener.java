package com.drarara.kit.vcs.listener;

/**
 * Process-wide listener told when the server answers that the user token has expired.
 */
public interface HttpRequestListener {
    void onTokenTimeOutListener();
}
