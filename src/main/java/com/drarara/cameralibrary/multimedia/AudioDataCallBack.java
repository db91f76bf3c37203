/*
 * Callback through which audio chunks arrive as a byte range of a buffer.
 */
package com.drarara.cameralibrary.multimedia;

/**
 * 音频数据回调：16位PCM
 */
public interface AudioDataCallBack {

    void onAudioDataCallBack(byte[] buffer, int offset, int length);
}
