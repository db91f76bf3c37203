/*
 * Notified when playback starts and when it finishes.
 */
package com.drarara.ai.text2voice;

public interface AudioPlayerCallback {
    void playStart();
    void playOver();
}
