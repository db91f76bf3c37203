package com.ksyun.media.streamer.publisher;

import android.media.MediaFormat;

import com.ksyun.media.streamer.framework.EncodedSample;

/**
 * Stand-in for the KSY streamer's publisher base class: what PublisherMgt hands the encoded
 * streams to. A publisher reports to its PubListener; FilePublisher says which codes it uses.
 */
public abstract class Publisher {
    private volatile PubListener pubListener;

    public interface PubListener {
        void onInfo(int info, long extra);

        void onError(int error, long extra);
    }

    public void setPubListener(PubListener pubListener) {
        this.pubListener = pubListener;
    }

    protected void reportInfo(int info) {
        PubListener listener = pubListener;
        if (listener != null) {
            listener.onInfo(info, 0);
        }
    }

    protected void reportError(int error) {
        PubListener listener = pubListener;
        if (listener != null) {
            listener.onError(error, 0);
        }
    }

    /** The codec format of the audio (video false) or video (video true) stream. */
    abstract void onStreamFormat(boolean video, MediaFormat format);

    abstract void onStreamSample(boolean video, EncodedSample sample);

    /** The stream's encoder stopped: no more samples follow. */
    abstract void onStreamEnd(boolean video);
}
