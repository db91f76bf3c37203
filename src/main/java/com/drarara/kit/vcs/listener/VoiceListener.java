package com.drarara.kit.vcs.listener;

/**
 * Outcome of starting the speech engine.
 */
public interface VoiceListener {
    void initSuccess();

    void initFailed();
}
