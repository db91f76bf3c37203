package com.ksyun.media.streamer.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.ksyun.media.streamer.framework.ImgTexFrame;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import standin.Pictures;

/**
 * Part of the KSY streamer stand-in: the picture encoder behind VideoEncoderMgt. The codec size is
 * the last size set (setImgBufTargetSize or the encode format), else the first picture's, rounded
 * down to even; every picture is resized to it (nearest pixel) and turned into YUV 4:2:0 with
 * interleaved U, V (BT.601 video range) for the codec. While repeating (startRepeatLastFrame) the
 * last picture is encoded again at the frame rate with the current time.
 */
class MediaCodecVideoEncoder extends Encoder {
    private VideoEncodeFormat format;
    private int targetWidth;
    private int targetHeight;
    private int codecWidth;
    private int codecHeight;
    private volatile ImgTexFrame lastPicture;
    private ScheduledExecutorService repeater;
    private ScheduledFuture<?> repeating;

    synchronized void setFormat(VideoEncodeFormat format) {
        this.format = format;
        targetWidth = format.width;
        targetHeight = format.height;
    }

    synchronized void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    protected MediaFormat createFormat() {
        String mime = format != null && format.codecId == 2 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mime, codecWidth, codecHeight);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, format != null ? format.bitrate : 1600000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(format != null ? format.framerate : 15));
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Math.max(1, Math.round(format != null ? format.iframeInterval : 3)));
        return mediaFormat;
    }

    void encodePicture(ImgTexFrame picture, long ptsMillis) {
        byte[] yuv;
        synchronized (this) {
            if (!isEncoding()) {
                return;
            }
            lastPicture = picture;
            if (codecWidth == 0) {
                codecWidth = (targetWidth > 0 && targetHeight > 0 ? targetWidth : picture.format.width) & ~1;
                codecHeight = (targetWidth > 0 && targetHeight > 0 ? targetHeight : picture.format.height) & ~1;
            }
            int[] argb = Pictures.scale(picture.pixels, picture.format.width, picture.format.height, codecWidth, codecHeight, false);
            yuv = toYuv420SemiPlanar(argb, codecWidth, codecHeight);
        }
        encode(yuv, ptsMillis * 1000, 0);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        codecWidth = 0;
        codecHeight = 0;
    }

    @Override
    public synchronized void startRepeatLastFrame() {
        if (repeating != null) {
            return;
        }
        if (repeater == null) {
            repeater = Executors.newSingleThreadScheduledExecutor();
        }
        long periodMillis = (long) (1000 / (format != null && format.framerate > 0 ? format.framerate : 15));
        repeating = repeater.scheduleAtFixedRate(() -> {
            ImgTexFrame picture = lastPicture;
            if (picture != null) {
                encodePicture(picture, SystemClock.elapsedRealtime());
            }
        }, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stopRepeatLastFrame() {
        if (repeating != null) {
            repeating.cancel(false);
            repeating = null;
        }
    }

    @Override
    public void release() {
        stopRepeatLastFrame();
        synchronized (this) {
            if (repeater != null) {
                repeater.shutdown();
                repeater = null;
            }
        }
        super.release();
    }

    private static byte[] toYuv420SemiPlanar(int[] argb, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        int chroma = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int red = (pixel >> 16) & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = pixel & 0xff;
                yuv[y * width + x] = (byte) (((66 * red + 129 * green + 25 * blue + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int index = chroma + (y >> 1) * width + x;
                    yuv[index] = (byte) (((-38 * red - 74 * green + 112 * blue + 128) >> 8) + 128);
                    yuv[index + 1] = (byte) (((112 * red - 94 * green - 18 * blue + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
