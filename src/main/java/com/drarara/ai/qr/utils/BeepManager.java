/*
 * The activity's volume-key stream is switched in the constructor. The setting stays on the
 * activity until close is called.
 */
package com.drarara.ai.qr.utils;

import android.app.Activity;
import android.media.AudioManager;

/**
 * 扫码提示音的音量控制：扫码期间音量键调节媒体音量，close后恢复默认。
 */
public class BeepManager {

    private final Activity activity;

    public BeepManager(Activity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void close() {
        activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
