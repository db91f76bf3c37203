package com.ksyun.media.streamer.framework;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Part of the KSY streamer stand-in (no such class in the streamer): one encoded sample as an
 * encoder hands it to the publishers, its bytes and the codec's buffer info (time, flags). The
 * format on the same pin is the codec's android.media.MediaFormat.
 */
public class EncodedSample {
    public final ByteBuffer data;
    public final MediaCodec.BufferInfo info;

    public EncodedSample(ByteBuffer data, MediaCodec.BufferInfo info) {
        this.data = data;
        this.info = info;
    }
}
