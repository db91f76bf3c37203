package com.drarara.kit.vcs.type;

/**
 * 功能描述 话术播报状态: finished (or not started), playing, paused.
 */
public enum PlayType {
    COMPLETE,
    PLAYBACK,
    SUSPEND,
}
