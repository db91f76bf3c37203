package com.ksyun.media.streamer.capture;

import android.content.Context;
import android.os.SystemClock;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SrcPin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the KSY streamer's audio capture (com.ksyun.media.streamer.capture.AudioCapture).
 * The microphone is a device: its sound is the 16-bit little-endian PCM handed to deliverPcm (by a
 * device layer or a test) at the set sample rate and channels (44100 Hz mono until set). start()
 * sends the format AudioBufFormat(1, rate, channels); between start() and stop() the PCM goes out
 * on the caller's thread in frames of 40 ms each (3840 bytes at 48000 Hz mono), the rest waiting
 * for the next call; PCM outside start/stop is dropped. A frame's pts is the start time plus the
 * samples sent before it. mSrcPin and getSrcPin() are the same pin. The capture type (the source)
 * is accepted with no effect: there is one microphone.
 */
public class AudioCapture {
    public final SrcPin<AudioBufFrame> mSrcPin = new SrcPin<>();

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile boolean capturing;
    private int sampleRate = 44100;
    private int channels = 1;
    private AudioBufFormat format;
    private long startTime;
    private long bytesSent;

    public AudioCapture(Context context) {
    }

    public void setAudioCaptureType(int type) {
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public SrcPin<AudioBufFrame> getSrcPin() {
        return mSrcPin;
    }

    public synchronized void start() {
        format = new AudioBufFormat(1, sampleRate, channels);
        pending.reset();
        startTime = SystemClock.elapsedRealtime();
        bytesSent = 0;
        capturing = true;
        mSrcPin.onFormatChanged(format);
    }

    public void stop() {
        capturing = false;
    }

    /** Sound from the microphone: length bytes of PCM from offset. */
    public synchronized void deliverPcm(byte[] pcm, int offset, int length) {
        if (!capturing) {
            return;
        }
        pending.write(pcm, offset, length);
        int frameBytes = format.bytesPerSecond() * 40 / 1000;
        byte[] all = pending.toByteArray();
        int used = 0;
        while (all.length - used >= frameBytes) {
            byte[] frame = new byte[frameBytes];
            System.arraycopy(all, used, frame, 0, frameBytes);
            used += frameBytes;
            long pts = startTime + bytesSent * 1000 / format.bytesPerSecond();
            bytesSent += frameBytes;
            mSrcPin.onFrameAvailable(new AudioBufFrame(format, ByteBuffer.wrap(frame), pts));
        }
        pending.reset();
        pending.write(all, used, all.length - used);
    }

    public void release() {
        capturing = false;
        mSrcPin.disconnectAll();
    }
}
