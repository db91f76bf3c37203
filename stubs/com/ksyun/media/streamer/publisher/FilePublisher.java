package com.ksyun.media.streamer.publisher;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ksyun.media.streamer.framework.EncodedSample;

import java.io.IOException;

/**
 * Stand-in for the KSY streamer's file publisher: writes the encoded streams it is given into an
 * MP4 file through android.media.MediaMuxer (which, under Robolectric, writes the samples' bytes
 * one after another). startRecording(url) opens the file and reports info 1 (audio wanted) and
 * info 2 (video wanted), or error -4001 when the file cannot be made. The muxer starts with the
 * first video sample (the first sample of either kind when video is not forced first) and holds the
 * tracks whose formats are known by then; samples before that or of a stream with no track are
 * left out. The file is finished (info 4) on stop(), or once every stream that brought a format has
 * ended (any end when none has). -4002 reports a sample or the finish that could not be written.
 * Without startRecording the publisher only takes formats. Bit rates and frame rate are accepted
 * with no effect (the samples carry their own).
 */
public class FilePublisher extends Publisher {
    private MediaMuxer muxer;
    private boolean started;
    private boolean forceVideoFrameFirst;
    private final MediaFormat[] formats = new MediaFormat[2];
    private final int[] tracks = {-1, -1};
    private final boolean[] ended = new boolean[2];

    public synchronized void setForceVideoFrameFirst(boolean forceVideoFrameFirst) {
        this.forceVideoFrameFirst = forceVideoFrameFirst;
    }

    public void setVideoBitrate(int videoBitrate) {
    }

    public void setAudioBitrate(int audioBitrate) {
    }

    public void setFramerate(float framerate) {
    }

    public void setAudioExtra(MediaFormat format) {
        onStreamFormat(false, format);
    }

    public void setVideoExtra(MediaFormat format) {
        onStreamFormat(true, format);
    }

    public void startRecording(String url) {
        synchronized (this) {
            if (muxer != null) {
                return;
            }
            try {
                muxer = new MediaMuxer(url, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException | IllegalArgumentException e) {
                muxer = null;
            }
            started = false;
            for (int stream = 0; stream < 2; stream++) {
                formats[stream] = null;
                tracks[stream] = -1;
                ended[stream] = false;
            }
        }
        if (muxer == null) {
            reportError(-4001);
            return;
        }
        reportInfo(1);
        reportInfo(2);
    }

    @Override
    synchronized void onStreamFormat(boolean video, MediaFormat format) {
        if (!started && format != null) {
            formats[video ? 1 : 0] = format;
        }
    }

    @Override
    void onStreamSample(boolean video, EncodedSample sample) {
        boolean failed;
        synchronized (this) {
            if (muxer == null || !(started || startMuxer(video))) {
                return;
            }
            int track = tracks[video ? 1 : 0];
            if (track < 0) {
                return;
            }
            try {
                muxer.writeSampleData(track, sample.data.duplicate(), sample.info);
                failed = false;
            } catch (IllegalStateException | IllegalArgumentException e) {
                failed = true;
            }
        }
        if (failed) {
            reportError(-4002);
        }
    }

    private boolean startMuxer(boolean video) {
        if ((forceVideoFrameFirst && !video) || formats[video ? 1 : 0] == null) {
            return false;
        }
        for (int stream = 0; stream < 2; stream++) {
            if (formats[stream] != null) {
                tracks[stream] = muxer.addTrack(formats[stream]);
            }
        }
        muxer.start();
        started = true;
        return true;
    }

    @Override
    void onStreamEnd(boolean video) {
        boolean finished;
        synchronized (this) {
            if (muxer == null) {
                return;
            }
            ended[video ? 1 : 0] = true;
            finished = (formats[0] == null || ended[0]) && (formats[1] == null || ended[1]);
        }
        if (finished) {
            stop();
        }
    }

    public void stop() {
        boolean written;
        synchronized (this) {
            if (muxer == null) {
                return;
            }
            written = true;
            try {
                if (started) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                written = false;
            }
            muxer.release();
            muxer = null;
            started = false;
        }
        if (!written) {
            reportError(-4002);
        }
        reportInfo(4);
    }

    public void release() {
        stop();
    }
}
