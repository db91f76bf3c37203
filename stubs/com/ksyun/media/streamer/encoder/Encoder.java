package com.ksyun.media.streamer.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import com.ksyun.media.streamer.framework.EncodedSample;
import com.ksyun.media.streamer.framework.SrcPin;

import java.nio.ByteBuffer;

/**
 * Stand-in for the KSY streamer's encoder base class. It hands the work on to android.media
 * MediaCodec: start() makes it encoding; the codec is opened with the first input (the input
 * decides the picture size or the sample rate and channels), the codec's output format goes out on
 * the output pin as the format, and every encoded sample as an EncodedSample. Each input is queued
 * and what the codec has ready is sent on at once; flush() sends on what is still ready; stop()
 * ends the stream (end-of-stream to the codec, the rest sent on, then onEndOfStream on the pin)
 * and closes the codec. getExtra() is the codec's output format (null before it has one), so a
 * publisher joining late can add the track. An error closes the codec and ends the stream, then
 * reaches the EncoderListener: -1002 when the codec cannot be opened, -1001 when an input cannot be
 * encoded (also when the codec takes no input for half a second). Audio is
 * queued whole across as many codec buffers as it needs; a picture goes in one buffer, cut to the
 * buffer's size when the codec's buffers are smaller (Robolectric's codec has 512-byte buffers).
 */
public abstract class Encoder {
    private static final long TIMEOUT_US = 10000;

    private SrcPin<EncodedSample> output;
    private EncoderListener listener;
    private MediaCodec codec;
    private MediaFormat outputFormat;
    private boolean encoding;
    private long lastPtsUs = -1;

    public interface EncoderListener {
        void onError(Encoder encoder, int err);
    }

    void setOutput(SrcPin<EncodedSample> output) {
        this.output = output;
    }

    void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    /** The codec format for the first input. */
    protected abstract MediaFormat createFormat();

    public synchronized boolean isEncoding() {
        return encoding;
    }

    public synchronized void start() {
        encoding = true;
    }

    public MediaFormat getExtra() {
        return outputFormat;
    }

    /** Queues data taken at ptsUs; bytesPerSecond > 0 lets it span several codec buffers. */
    protected void encode(byte[] data, long ptsUs, int bytesPerSecond) {
        int error = 0;
        synchronized (this) {
            if (!encoding) {
                return;
            }
            if (codec == null) {
                error = open();
            }
            if (error == 0) {
                try {
                    queue(data, ptsUs, bytesPerSecond);
                } catch (RuntimeException e) {
                    error = -1001;
                }
            }
            if (error != 0) {
                close();
                output.onEndOfStream();
            }
        }
        if (error != 0 && listener != null) {
            listener.onError(this, error);
        }
    }

    private int open() {
        try {
            MediaFormat format = createFormat();
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return 0;
        } catch (Exception e) {
            return -1002;
        }
    }

    private void queue(byte[] data, long ptsUs, int bytesPerSecond) {
        int offset = 0;
        int waits = 0;
        do {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                if (++waits > 50) {
                    throw new IllegalStateException("the codec takes no input");
                }
                drain(false);
                continue;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int length = bytesPerSecond > 0 ? Math.min(input.remaining(), data.length - offset) : Math.min(input.remaining(), data.length);
            input.put(data, offset, length);
            long time = bytesPerSecond > 0 ? ptsUs + offset * 1000000L / bytesPerSecond : ptsUs;
            time = Math.max(time, lastPtsUs + 1);
            lastPtsUs = time;
            codec.queueInputBuffer(index, 0, length, time, 0);
            offset = bytesPerSecond > 0 ? offset + length : data.length;
            drain(false);
        } while (offset < data.length);
    }

    /** Sends on what the codec has ready; at the end waits for the codec's end-of-stream sample. */
    private void drain(boolean end) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int tries = 0; tries < 50; ) {
            int index = codec.dequeueOutputBuffer(info, end ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!end) {
                    return;
                }
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
                output.onFormatChanged(outputFormat);
            } else if (index >= 0) {
                ByteBuffer encoded = codec.getOutputBuffer(index);
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer copy = ByteBuffer.allocate(info.size);
                    encoded.position(info.offset);
                    encoded.limit(info.offset + info.size);
                    copy.put(encoded);
                    copy.flip();
                    MediaCodec.BufferInfo sampleInfo = new MediaCodec.BufferInfo();
                    sampleInfo.set(0, info.size, info.presentationTimeUs, info.flags);
                    output.onFrameAvailable(new EncodedSample(copy, sampleInfo));
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public synchronized void flush() {
        if (codec != null) {
            drain(false);
        }
    }

    public synchronized void forceKeyFrame() {
        if (codec != null) {
            Bundle request = new Bundle();
            request.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            try {
                codec.setParameters(request);
            } catch (IllegalStateException e) {
                // a codec that cannot take the request just goes on with its own key frames
            }
        }
    }

    public synchronized void stop() {
        if (!encoding) {
            return;
        }
        if (codec != null) {
            try {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, lastPtsUs + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(true);
            } catch (RuntimeException e) {
                // the codec is closed below either way; what it still held is lost
            }
        }
        close();
        output.onEndOfStream();
    }

    private void close() {
        encoding = false;
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (RuntimeException e) {
            // already stopped by its failure
        }
        codec.release();
        codec = null;
    }

    /** Only pictures are repeated (see VideoEncoderMgt); sound has no last frame to repeat. */
    public void startRepeatLastFrame() {
    }

    public void stopRepeatLastFrame() {
    }

    public void release() {
        stop();
    }
}
