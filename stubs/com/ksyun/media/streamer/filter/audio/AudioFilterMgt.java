package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.FrameFilter;

/**
 * Stand-in for the KSY streamer's audio filter manager (audio effects). The project sets no filter
 * on it, so formats and PCM pass through unchanged.
 */
public class AudioFilterMgt extends FrameFilter<AudioBufFrame> {

    @Override
    protected AudioBufFrame filter(AudioBufFrame frame) {
        return frame;
    }
}
