package com.drarara.reocrd;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

import standin.SpokenText;

/**
 * Camera pictures for the tests: NV21 (and I420 for TRTC) frames of WIDTH x HEIGHT, grey unless a
 * skin-coloured square (Y 150, Cb 100, Cr 150) or a QR code is put in; and microphone sound.
 */
public final class Frames {
    public static final int WIDTH = 240;
    public static final int HEIGHT = 160;

    private Frames() {
    }

    public static byte[] grey() {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        return nv21;
    }

    /** One skin-coloured square of 48 x 48 pixels at (left, top), both even. */
    static byte[] face(int left, int top) {
        return paintFace(grey(), left, top);
    }

    /** A skin-coloured square of 48 x 48 pixels at each (left, 56), the lefts even and 56 apart or more. */
    public static byte[] faces(int... lefts) {
        byte[] nv21 = grey();
        for (int left : lefts) {
            paintFace(nv21, left, 56);
        }
        return nv21;
    }

    private static byte[] paintFace(byte[] nv21, int left, int top) {
        for (int y = top; y < top + 48; y++) {
            Arrays.fill(nv21, y * WIDTH + left, y * WIDTH + left + 48, (byte) 150);
            if (y % 2 == 0) {
                for (int x = left; x < left + 48; x += 2) {
                    int uv = WIDTH * HEIGHT + (y / 2) * WIDTH + x;
                    nv21[uv] = (byte) 150;
                    nv21[uv + 1] = (byte) 100;
                }
            }
        }
        return nv21;
    }

    public static byte[] qr(String text) throws WriterException {
        byte[] nv21 = grey();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, HEIGHT, HEIGHT, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int left = (WIDTH - HEIGHT) / 2;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < HEIGHT; x++) {
                nv21[y * WIDTH + left + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The same picture as I420 (U plane, then V plane). */
    public static byte[] toI420(byte[] nv21) {
        int frameSize = WIDTH * HEIGHT;
        byte[] i420 = nv21.clone();
        for (int i = 0; i < frameSize / 4; i++) {
            i420[frameSize + i] = nv21[frameSize + 2 * i + 1];
            i420[frameSize + frameSize / 4 + i] = nv21[frameSize + 2 * i];
        }
        return i420;
    }

    /** A text as the microphone hears it (PCM at 48000 Hz): 100 ms of silence, the text as tones, 300 ms of silence. */
    public static byte[] spoken(String text) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        pcm.write(new byte[9600], 0, 9600);
        byte[] tones = SpokenText.speak(text, 48000);
        pcm.write(tones, 0, tones.length);
        pcm.write(new byte[28800], 0, 28800);
        return pcm.toByteArray();
    }
}
