package com.ksyun.media.streamer.encoder;

/**
 * Stand-in for the KSY streamer's software audio encoder (encode method 3). It does the same work
 * as MediaCodecAudioEncoder, handing on to android.media.MediaCodec.
 */
public class AVCodecAudioEncoder extends MediaCodecAudioEncoder {
}
